/*
 * ViewPager meant to host PhotoView pages; it keeps the normal intercept logic, but an
 * IllegalArgumentException thrown during interception becomes a plain "do not intercept".
 */
package com.taltetor.common.image.zoonView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 放 PhotoView 的 ViewPager：缩放手势中 ViewPager 偶尔抛出的 IllegalArgumentException 在这里吞掉。 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
