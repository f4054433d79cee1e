/*
 * Feeds a grid menu from parallel arrays: each cell shows the drawable at itemImages[i] as its
 * background and the string at itemTexts[i] as its label. Cells are inflated once and then reused
 * through a ViewHolder kept in the view's tag.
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

public class IndexMenuAdapter extends BaseAdapter {
	public Context context;
	public int[] itemImages;
	public String[] itemTexts;
	public int[] itemImages2;
	// constructor
	public IndexMenuAdapter(Context context, int[] itemsImage,int[] itemImages2, String[] itemsText) {
		this.context = context;
		this.itemImages = itemsImage;
		this.itemTexts = itemsText;
		this.itemImages2 = itemImages2;
	}

	@Override
	public int getCount() {
		// The count comes from itemImages alone, so itemTexts must be at least as long or getView
		// throws ArrayIndexOutOfBoundsException.
		return itemImages.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed drawable resource id, not the label text.
		return itemImages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// A null convertView means no recycled cell is available, so one is inflated against
		// parent for its layout params without being attached (false).
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.adapter_main_grid_item, parent,false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.index_grid_item_image);
			holder.textView = (TextView) view.findViewById(R.id.index_grid_item_text);
			holder.main_index_grid = (RelativeLayout) view.findViewById(R.id.main_index_grid);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Both fields are set on every call because a recycled cell still shows the data of the
		// position it last held.
		holder.imageView.setBackgroundResource(itemImages[position]);
		holder.textView.setText(itemTexts[position]);
		return view;
	}
	static class ViewHolder {
		ImageView imageView;
		TextView textView;
		RelativeLayout main_index_grid;
	}
}
