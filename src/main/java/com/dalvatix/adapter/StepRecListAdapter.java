/*
 * Supplies the rows of a numbered step-count list. Each row shows its position, a name, the step
 * count with the unit 步, and a fixed icon. A holder stored in the row's tag caches its four views,
 * so the views are looked up only when a new row is inflated and a reused row only needs its text
 * refreshed. Names made of exactly eleven digits have their middle four digits masked.
 */
package com.dalvatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatix.model.StepScoreVo;
import com.dalrevex.cloud.R;

import java.util.List;

public class StepRecListAdapter extends BaseAdapter {
	private List<StepScoreVo> list;
	/**
	 * Shared by every getView call and overwritten each time, so it only refers to the row
	 * currently being bound.
	 */
	private ViewHolder holder ;
	private Context context;
	public List<StepScoreVo> getList() {
		return list;
	}
	public void setList(List<StepScoreVo> list) {
		this.list = list;
	}
	public StepRecListAdapter(Context context, List<StepScoreVo> list){
		this.list=list;
		this.context=context;
	}
	public int getCount() {
		// The list must be non-null; an empty list yields no rows.
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.step_rec_item, null);
			holder.numText = (TextView) convertView.findViewById(R.id.numText);
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.scoreText = (TextView) convertView.findViewById(R.id.scoreText);
			holder.headIm = (ImageView) convertView.findViewById(R.id.headIm);
			convertView.setTag(holder);
		} else {
			// A reused row already carries its holder, so no view lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		StepScoreVo CheckDepDetailVo = list.get(position);
		// Positions are zero-based, so the first row shows 1.
		holder.numText.setText((position+1)+"");	
		String rename = CheckDepDetailVo.getRealName();
		boolean isnum = isNumeric(rename);
		// Mask the middle digits of names that are 11-digit numbers
		if(isnum && rename.length() == 11){
			StringBuilder sb = new StringBuilder(rename);
			// This replaces indexes 3 to 6, so 13812345678 becomes 138****5678.
			sb.replace(3,7, "****");
			rename = sb.toString();
		}
		holder.nameText.setText(rename);
		holder.scoreText.setText(CheckDepDetailVo.getCount_sum()+"步");
		holder.headIm.setImageResource(R.drawable.icon_5);
		return convertView;
	}
	
	/**
	 * Scans from the last character to the first and stops at the first non-digit. An empty string
	 * counts as numeric because the loop body never runs. Character.isDigit also accepts non-ASCII
	 * digits.
	 */
	private boolean isNumeric(String str) {
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private static class ViewHolder {
		public TextView numText, nameText, scoreText;
		public ImageView headIm;
	}
}
