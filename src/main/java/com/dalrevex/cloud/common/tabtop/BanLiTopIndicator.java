/*
 * Adds no behaviour to TopIndicator and has the same two constructors, so a layout can use it
 * under its own name.
 */
package com.dalrevex.cloud.common.tabtop;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 顶部标签栏（同 TopIndicator，标签为布局里的子控件）。
 */
public class BanLiTopIndicator extends TopIndicator {

	public BanLiTopIndicator(Context context) {
		super(context);
	}

	public BanLiTopIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
