/*
 * Pager adapter over a list of bitmaps. Each page is a new zoomable PhotoView filling the pager,
 * and the view itself is the page key, which is why isViewFromObject compares identity.
 */
package com.dalrevex.cloud.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taltetor.common.image.zoonView.PhotoView;

import java.util.List;

/** 全屏看图的翻页适配器：每页一张可缩放的图片。 */
public class PicListAdapter extends PagerAdapter {
	private Context context;
	private List<Bitmap> piclist;

	public PicListAdapter(Context context, List<Bitmap> piclist) {
		this.context = context;
		this.piclist = piclist;
	}

	@Override
	public int getCount() {
		// The list is read live, so after changing it the owner must call notifyDataSetChanged.
		return piclist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		photoView.setImageBitmap(piclist.get(position));
		// Each page gets its own PhotoView, so zoom state is lost when the pager destroys and
		// recreates a page.
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view is all the cleanup there is; the bitmaps stay in the caller's list.
		container.removeView((View) object);
	}
}
