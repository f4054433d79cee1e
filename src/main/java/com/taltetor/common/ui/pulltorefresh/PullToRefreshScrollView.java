/*
 * Supplies a ScrollView as the refreshable child and reports its scroll changes to an optional
 * listener. Every child added to this layout, such as those inflated from XML, is rerouted into
 * that ScrollView.
 */
package com.taltetor.common.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/** 可下拉刷新、上拉加载的 ScrollView；布局里写在它里面的子控件放进这个 ScrollView。 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView view, int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener mOnScrollChangedListener;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// The anonymous subclass reads the outer listener field on each scroll, so the listener
		// can be set or replaced at any time.
		return new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (mOnScrollChangedListener != null) {
					mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
				}
			}
		};
	}

	public void setmOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// ViewGroup's other addView overloads end up here, so all children go into the ScrollView,
		// which holds only one child.
		getRefreshableView().addView(child, index, params);
	}
}
