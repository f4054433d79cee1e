/*
 * Adds no behaviour to TopIndicator and has the same two constructors, so a layout can use it
 * under this name.
 */
package com.dalrevex.cloud.common.tabtop;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 顶部标签栏（同 TopIndicator，标签为布局里的子控件）。
 */
public class LDTopIndicator extends TopIndicator {

	public LDTopIndicator(Context context) {
		super(context);
	}

	public LDTopIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
