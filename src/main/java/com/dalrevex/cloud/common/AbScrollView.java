/*
 * Extends ScrollView to pass every scroll change to one listener and to derive two edge events
 * from the old and new vertical offsets; with no listener set it scrolls like a plain ScrollView.
 */
package com.dalrevex.cloud.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** 滚动时通知监听器的 ScrollView：回到顶部时 onRefresh，滚到底部时 onLoadMore。 */
public class AbScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView view, int l, int t, int oldl, int oldt);

		/** scrolled back to the top */
		void onRefresh();

		/** scrolled to the bottom */
		void onLoadMore();
	}

	private OnScrollChangedListener mOnScrollChangedListener;

	public AbScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
			// Refresh fires only when a move lands on offset 0 from a positive one, such as 40 to
			// 0. Otherwise load-more fires on a downward move (t grew) once canScrollVertically(1)
			// reports no room left below.
			if (t == 0 && oldt > 0) {
				mOnScrollChangedListener.onRefresh();
			} else if (t > oldt && !canScrollVertically(1)) {
				mOnScrollChangedListener.onLoadMore();
			}
		}
	}
}
