/*
 * Shows family members as narrow one-line rows of the adapter_famliyinfo_item_norrow layout, each
 * giving a name and ID number. getView reuses rows through a ViewHolder kept in the view's tag.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.FamliesInfo;

import java.util.List;

/**
 * 家庭成员窄型列表的适配器，用做删除配置
 */
public class FamliesWithDeleteAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Held by reference: entries the caller removes disappear from the list view only after
	 * notifyDataSetChanged.
	 */
	public List<FamliesInfo> famlies;

	public FamliesWithDeleteAdapter(Context context, List<FamliesInfo> famlies) {
		this.context = context;
		this.famlies = famlies;
	}

	@Override
	public int getCount() {
		return famlies.size();
	}

	@Override
	public Object getItem(int position) {
		return famlies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_famliyinfo_item_norrow, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_userFamliy);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FamliesInfo info = famlies.get(position);
		// Name and ID number are separated by three tab characters; a null field prints as "null"
		// through string concatenation.
		viewHolder.tv_info.setText(info.Name + "\t\t\t" + info.IDNumber);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_info;
	}

}
