/*
 * Shows a grid of image URIs in which slot 0 is an add-photo tile, and every later slot loads
 * images.get(position) through Universal Image Loader and carries a delete badge. Tapping a badge
 * removes that entry from images and, when images_up is given, the matching entry from images_up,
 * then refreshes the grid. images_up is indexed one behind images because it has no entry for the
 * add tile. Each tile is sized to a fifth of the screen width.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.cloud.R;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	public Context context;
	public List<String> images;
	/**
	 * A parallel list kept one index behind images; it may be null, and remove checks for that.
	 */
	List<String> images_up;
	// constructor
	public PhotoGridAdapter(Context context, List<String> images,List<String> images_up) {
		this.context = context;
		this.images = images;
		this.images_up = images_up;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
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
			convertView = inflater.inflate(R.layout.adapter_photo_grid_item, parent,false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.photo_img);
			holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: on a 1080-pixel-wide screen each tile becomes 216 by 216 pixels; integer
		// division drops any remainder.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		android.view.ViewGroup.LayoutParams lp =  holder.image.getLayoutParams();
        lp.width=dm.widthPixels/5;
        lp.height=dm.widthPixels/5;
        holder.image.setLayoutParams(lp);
		//增加图标设置
		if(position==0)
		{
			// Position 0 ignores the string stored in images and shows the add icon, so
			// images.get(0) serves only as the tile's slot.
			holder.image.setImageResource(R.drawable.ic_photo_add1);
			holder.img_delete.setVisibility(View.GONE);
		}else
		{
            ImageLoader.getInstance().displayImage(images.get(position), holder.image);
			holder.img_delete.setVisibility( View.VISIBLE);
		}
		// The listener is attached on slot 0 too, but its badge is GONE there, so it cannot be
		// tapped.
		holder.img_delete.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(position);
            }
       } );

		
		return convertView;
	}
	
    protected void remove(int position) {
		// Example: deleting grid position 3 removes images[3] and images_up[2]. Both lists are
		// changed in place, so the caller sees the change.
		images.remove(position);	
		if(images_up!=null)
		{
			images_up.remove(position-1);
		}
		// This rebinds the visible tiles, so click listeners capture the shifted positions after a
		// removal.
		notifyDataSetChanged();
    }

	static class ViewHolder 
	{
		ImageView image;
		ImageView img_delete;
	}
	
}
