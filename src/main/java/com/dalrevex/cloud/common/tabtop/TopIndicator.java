/*
 * Treats each child view, in layout order, as a tab. Click handlers are wired once inflation
 * finishes, and each one reports its child's index to a single listener. setTabsDisplay marks one
 * index as selected. Callers that own a pager usually pass its page index here to keep the two in
 * step.
 */
package com.dalrevex.cloud.common.tabtop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.cloud.R;

/**
 * 顶部标签栏：布局里写在它下面的子控件就是各个标签，点击标签回调其序号，setTabsDisplay 高亮当前标签。
 */
public class TopIndicator extends LinearLayout {

	public interface OnTopIndicatorListener {
		void onIndicatorSelected(int index);
	}

	private OnTopIndicatorListener mListener;

	public TopIndicator(Context context) {
		super(context);
	}

	public TopIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Wiring happens only in onFinishInflate, so children added in code afterwards get no
		// click listener.
		for (int i = 0; i < getChildCount(); i++) {
			// A final copy is needed because the anonymous listener captures the index of its own
			// child.
			final int index = i;
			getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onIndicatorSelected(index);
					}
				}
			});
		}
		// The first tab starts highlighted before any listener is set.
		setTabsDisplay(getContext(), 0);
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
		mListener = listener;
	}

	/**
	 * Every child gets its selected state. Only TextView children also get a colour from
	 * resources. An index outside 0..count-1 leaves every tab unselected.
	 */
	public void setTabsDisplay(Context context, int index) {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == index);
			if (tab instanceof TextView) {
				((TextView) tab).setTextColor(context.getResources().getColor(
						i == index ? R.color.tab_text_selected : R.color.tab_text_normal));
			}
		}
	}
}
