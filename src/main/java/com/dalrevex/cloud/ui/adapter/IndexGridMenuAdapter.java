/*
 * Fills the home-screen menu grid, where each cell shows the icon from itemImages and the label
 * from itemTexts at the same index. getView sizes the icon to a seventh of the screen width. It
 * sets each cell's height to a third of the screen height left after the status bar, the top bar
 * of IndexOfGridActivity and the bottom bar of whichever host activity is active. Those heights
 * come from static fields, so the cells are only sized right once the fields hold the measured
 * heights.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetor.common.image.DensityUtils;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.IndexOfGridActivity;
import com.dalrevex.cloud.ui.UnionActivity;
import com.dalrevex.cloud.ui.manage.UnionAdminActivity;

/**
 * 首页的菜单的适配器
 */
public class IndexGridMenuAdapter extends BaseAdapter {

	public Context context;
	/**
	 * itemImages sets the item count, so itemTexts must be at least as long.
	 */
	public int[] itemImages, itemImages2;
	public String[] itemTexts;

	public IndexGridMenuAdapter(Context context, int[] itemImages, int[] itemImages2, String[] itemTexts) {
		this.context = context;
		this.itemImages = itemImages;
		this.itemTexts = itemTexts;
		this.itemImages2 = itemImages2;
	}

	@Override
	public int getCount() {
		return itemImages.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the icon resource id, boxed as an Integer.
		return itemImages[position];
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
			convertView = inflater.inflate(R.layout.adapter_main_grid_item2, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.index_grid_item_image);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.index_grid_item_text);
			viewHolder.main_index_grid = (RelativeLayout) convertView.findViewById(R.id.main_index_grid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.imageView.setBackgroundResource(itemImages[position]);
		ViewGroup.LayoutParams lp = viewHolder.imageView.getLayoutParams();
		// Integer division: a 1080-pixel-wide screen gives a square icon of 154 by 154 pixels.
		lp.width = DensityUtils.getScreenWidth(context) / 7;
		lp.height = DensityUtils.getScreenWidth(context) / 7;
		viewHolder.imageView.setLayoutParams(lp);
		viewHolder.textView.setText(itemTexts[position]);
		// 屏幕中除去状态栏、顶部栏和底部栏后的剩余高度，按三行均分
		int h1;
		// A live UnionActivity supplies the bottom bar height; otherwise UnionAdminActivity's
		// value is used.
		if (UnionActivity.unionActivity != null) {
			h1 = UnionActivity.bottom_height + DensityUtils.getStatusHeight(context) + IndexOfGridActivity.top_height;
		} else {
			h1 = UnionAdminActivity.bottom_height + DensityUtils.getStatusHeight(context) + IndexOfGridActivity.top_height;
		}
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		int h = d.heightPixels - h1;
		android.view.ViewGroup.LayoutParams params = viewHolder.main_index_grid.getLayoutParams();
		// Example: heightPixels 1920 with bottom 150, status 75 and top 150 gives h1 375 and h
		// 1545, so each cell is 515 pixels tall and three rows fill the space.
		params.height = h / 3;
		viewHolder.main_index_grid.setLayoutParams(params);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;
		RelativeLayout main_index_grid;
	}
}
