/*
 * Vertical LinearLayout holding a status header above a child view created by the subclass.
 * dispatchTouchEvent records where a touch starts and, on release, compares the vertical distance
 * with a 60 dp threshold. If the child cannot scroll any further in that direction and the mode
 * allows it, the header is shown and the matching listener method is called. mRefreshing blocks
 * new triggers until onRefreshComplete.
 */
package com.taltetor.common.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：包着一个可滚动的控件，在它滚到顶时下拉、滚到底时上拉，松手后回调监听器，
 * 直到 onRefreshComplete 为止显示“正在刷新...”。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setText("正在刷新...");
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		// super.addView bypasses any addView override in a subclass, so the header and the child
		// always land in this layout itself.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Called from the constructor, so fields declared in the subclass are not yet initialised
		// when it runs.
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only down and up events are inspected; every event is still passed on below, so the
		// child keeps scrolling normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !mRefreshing && mListener != null) {
			float dy = ev.getY() - mDownY;
			// This is 60 dp in pixels: at density 2 it is 120 px, so a 150 px drag down with the
			// child at its top triggers onPullDownToRefresh.
			float min = 60 * getResources().getDisplayMetrics().density;
			// canScrollVertically(-1) returning false means the child is already at its top;
			// canScrollVertically(1) below checks the bottom.
			if (dy > min && mMode != Mode.PULL_FROM_END && !mRefreshableView.canScrollVertically(-1)) {
				startRefreshing("正在刷新...");
				mListener.onPullDownToRefresh(this);
			} else if (dy < -min && mMode != Mode.PULL_FROM_START && !mRefreshableView.canScrollVertically(1)) {
				startRefreshing("正在加载...");
				mListener.onPullUpToRefresh(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefreshing(String text) {
		mRefreshing = true;
		mHeader.setText(text);
		mHeader.setVisibility(VISIBLE);
	}
}
