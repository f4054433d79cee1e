/*
 * Lists Union entries by unionName using the history row layout. An image column is shown or
 * hidden for all rows by ifShowImage, and an arrow drawable is placed to the right of each label
 * when isShowGroup is set. Both flags are fixed at construction, and rows are recycled through a
 * ViewHolder in the view's tag.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.Union;

import java.util.List;

public class UnionSelectAdapter extends BaseAdapter {
	public Context context;
	public List<Union> union_list;
	/**
	 * Drives the image visibility of every row.
	 */
	boolean ifShowImage;
	/**
	 * When true, each label gets the arrow drawable on its right side.
	 */
	boolean isShowGroup;
	// constructor
	public UnionSelectAdapter(Context context, List<Union> union_list, boolean ifShowImage, boolean isShowGroup) {
		this.context = context;
		this.union_list = union_list;
		this.ifShowImage = ifShowImage;
		this.isShowGroup = isShowGroup;
	}

	@Override
	public int getCount() {
		return union_list.size();
	}

	@Override
	public Object getItem(int position) {
		return union_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder  holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_history, parent,false);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.text_history);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_history);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility because recycled rows keep their previous state.
		if(!ifShowImage)
		{
			holder.imageView.setVisibility(View.GONE);
		}else
		{
			holder.imageView.setVisibility( View.VISIBLE);
		}
		holder.textView.setText(union_list.get(position).unionName);
		if(isShowGroup)
		{
			//设置图标在右边
			Drawable drawable=context.getResources().getDrawable(R.drawable.group_arrow);
			// setCompoundDrawables draws only drawables that have bounds, so the bounds are set to
			// the drawable's minimum size from 0,0.
			drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());  
			// The slots are left, top, right and bottom; only the right one is filled.
			holder.textView.setCompoundDrawables(null, null, drawable, null);
		}
		
		return convertView;
	}
	
	static class ViewHolder 
	{
		ImageView imageView;
		TextView textView;
	}
	
}
