/*
 * Lists MapPoint entries as rows that show each point's id and mapName. An image area is shown or
 * hidden for the whole list by the ifShowImage flag, which is fixed at construction. The adapter
 * keeps the caller's list reference, so changes to that list appear once the adapter is notified.
 * Row views are recycled through a ViewHolder stored in the tag.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.MapPoint;

import java.util.List;

public class ListPointAdapter extends BaseAdapter {
	public Context context;
	public List<MapPoint> points;
	/**
	 * Applies to every row, and there is no setter, so changing it needs a new adapter.
	 */
	boolean ifShowImage;
	// constructor
	public ListPointAdapter(Context context, List<MapPoint> points,boolean ifShowImage) {
		this.context = context;
		this.points = points;
		this.ifShowImage = ifShowImage;
	}

	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public Object getItem(int position) {
		return points.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_list, parent,false);
			holder = new ViewHolder();
			holder.layout_image = (RelativeLayout) convertView.findViewById(R.id.layout_list_image);
			holder.list_image = (ImageView) convertView.findViewById(R.id.list_image);
			holder.list_image_no = (TextView) convertView.findViewById(R.id.list_image_no);
			holder.list_content = (TextView) convertView.findViewById(R.id.list_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row keeps whatever visibility it
		// had before.
		if(!ifShowImage)
		{
			holder.layout_image.setVisibility(View.GONE);
		}else
		{
			holder.layout_image.setVisibility( View.VISIBLE);
		}
		// Concatenating with an empty string turns id into a String, so setText shows its value as
		// text.
		holder.list_image_no.setText("" + points.get(position).id);
		holder.list_content.setText(points.get(position).mapName);
		return convertView;
	}
	static class ViewHolder 
	{
		RelativeLayout layout_image;
		ImageView list_image;
		TextView list_image_no;
		TextView list_content;
	}
	
}
