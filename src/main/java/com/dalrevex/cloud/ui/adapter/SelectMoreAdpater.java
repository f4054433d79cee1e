/*
 * Lists SelectMoreNodes by name with an optional checkbox column and keeps two records of
 * selection. Each node's ischoose field is what getView shows, and isCheckMap, keyed by row
 * position, is what callers read through getCheckMap. configCheckMap and SetAllChecked set both
 * together, and removeItem shifts isCheckMap keys so they stay aligned with datas after a row is
 * removed. The names of removed rows collect in deleteSns until clearDelete.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.SelectMoreNodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMoreAdpater extends BaseAdapter {
	private Context context;
	private List<SelectMoreNodes> datas;
	private LayoutInflater inflater;
	private List<String> deleteSns;
	private boolean isShowCheck = false;

	/**
	 * Keys are row positions, not node identities, so they must be shifted whenever rows are
	 * removed.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public SelectMoreAdpater(Context c, List<SelectMoreNodes> d) {
		inflater = LayoutInflater.from(c);
		context = c;
		datas = d;
		deleteSns = new ArrayList<String>();
		// Needs a non-null list, since configCheckMap iterates it.
		configCheckMap(false);

	}
	
	public SelectMoreAdpater(Context c, List<SelectMoreNodes> d,boolean isShowCheck) {
		inflater = LayoutInflater.from(c);
		context = c;
		datas = d;
		this.isShowCheck = isShowCheck;
		deleteSns = new ArrayList<String>();
		configCheckMap(false);

	}
	
	/**
	 * 设置需要显示的数据
	 * @param list 数据
	 */
	public void setData(List<SelectMoreNodes> list){
		// Only swaps the list; isCheckMap keeps its old entries until configCheckMap or
		// SetAllChecked runs.
		datas = list;
	}

	/**
	 * Example: with three nodes and bool true, isCheckMap becomes {0:true, 1:true, 2:true} and
	 * every node's ischoose is true; keys at or beyond datas.size() are left as they were.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < datas.size(); i++) {
			isCheckMap.put(i, bool);
			datas.get(i).ischoose = bool;
		}
	}
	
	/**
	 * 返回数据长度字段
	 */
	public int getCount() {
		return datas.size();
	}

	/**
	 * 返回position项对应的数据
	 */
	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout params of the row layout's root element
			// are not applied.
			convertView = inflater.inflate(R.layout.adapter_list_check,null);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_item);
			holder.itemCheckBox = (CheckBox)convertView.findViewById(R.id.item_checkbox);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.textView.setText(datas.get(position).getName());
		// The checkbox reflects the node's ischoose field, not isCheckMap.
		holder.itemCheckBox.setChecked(datas.get(position).ischoose);
		if(isShowCheck)
		{
			holder.itemCheckBox.setVisibility(View.VISIBLE);
		}else
		{
			holder.itemCheckBox.setVisibility( View.GONE);
		}
		 // Fills a missing key with false, so getCheckMap has an entry for every row that has been
		 // drawn.
		 if (isCheckMap.get(position) == null) {
			 isCheckMap.put(position, false);
		 }
		 
		return convertView;
	}

	public final class ViewHolder {
		public TextView textView;
		public CheckBox itemCheckBox;
	}

	/**
	 * The removed name is recorded in deleteSns. isCheckMap entries after position are shifted
	 * down by one so they stay with their rows.
	 */
	public void removeItem(int position) {
		deleteSns.add(datas.get(position).getName());
		datas.remove(position);
		// Example: names [a, b, c] with map {0:T, 1:F, 2:T}; removing 0 moves key 1 to 0 and key 2
		// to 1, giving {0:F, 1:T}.
		for (int i = position; i < datas.size(); i++) {
			Boolean next = isCheckMap.remove(i + 1);
			if (next != null) {
				isCheckMap.put(i, next);
			} else {
				isCheckMap.remove(i);
			}
		}
		// Drops the old last key, which has no row after the shift.
		isCheckMap.remove(datas.size());
	}

	public void clearDelete() {
		deleteSns.clear();
	}

	public List<String> getDeletes() {
		// Returns the live list, so a later clearDelete also empties what the caller holds.
		return deleteSns;
	}

	/**
	 * 获取指定位置（position）的名称
	 * @param position 位置
	 * @return 名称
	 */
	public String getSN(int position) {
		return datas.get(position).getName();
	}

	/**
	 * 获取当前选中状态
	 * @return 所有item选中状态变量
	 */
	public Map<Integer, Boolean> getCheckMap() {
		return this.isCheckMap;
	}

	/**
	 * 设置所有item选中状态变量全为参数状态（bool）
	 * @param bool 更改状态
	 */
	public void SetAllChecked(boolean bool) {
		configCheckMap(bool);

	}
   
	public boolean getShowCheck()
	{
		return isShowCheck;
	}
	public void setShowCheck(boolean isShowCheck)
	{
		this.isShowCheck = isShowCheck;
	}
}
