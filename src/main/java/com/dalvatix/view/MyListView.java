/*
 * Adds no behaviour of its own; it passes the layout constructor through to NoScrollListview.
 */
package com.dalvatix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrevex.cloud.common.NoScrollListview;

/**
 * 放在 ScrollView 中、按全部行的高度显示的 ListView
 */
public class MyListView extends NoScrollListview {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
