/*
 * Shows Union entries as grid cells, each with its unionName and a delete badge. Tapping a badge
 * removes that entry from the list passed in, which the caller also holds, and refreshes the grid.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.Union;

import java.util.List;

public class UnionsGridAdapter extends BaseAdapter {
	public Context context;
	List<Union> union_list;
	// constructor
	public UnionsGridAdapter(Context context, List<Union> union_list) {
		this.context = context;
		this.union_list = union_list;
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
			convertView = inflater.inflate(R.layout.adapter_union_grid_item, parent,false);
			holder = new ViewHolder();
			holder.tv_unionName = (TextView) convertView.findViewById(R.id.tv_unionName);
			holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_unionName.setText(union_list.get(position).unionName);
		// Set on every bind so the badge is visible whatever state a recycled cell had.
		holder.img_delete.setVisibility( View.VISIBLE);
		// The listener captures position at bind time; notifyDataSetChanged in remove rebinds the
		// visible cells, so each one picks up its new position.
		holder.img_delete.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(position);
            }
       } );

		
		return convertView;
	}
	
    protected void remove(int position) {
		// Removes in place from the caller's list; an index past the end throws
		// IndexOutOfBoundsException.
		union_list.remove(position);	
		notifyDataSetChanged();
    }

	static class ViewHolder 
	{
		ImageView img_delete;
		TextView tv_unionName;
	}
	
}
