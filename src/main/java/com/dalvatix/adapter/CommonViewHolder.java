/*
 * Caches child views per row in a SparseArray stored as the row's tag, so findViewById runs once
 * per id per row.
 */
package com.dalvatix.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 行内控件缓存（存在行的 tag 中）
 */
public class CommonViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// Assumes the row's tag is used for nothing else.
		SparseArray<View> views = (SparseArray<View>) view.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			view.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = view.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
