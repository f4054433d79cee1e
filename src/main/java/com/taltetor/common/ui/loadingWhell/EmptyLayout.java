/*
 * Builds a centred overlay of a spinner, a message and a retry button, appends it to the target's
 * parent, and toggles it against the target. Loading shows the spinner, an error shows the retry
 * button, and showList hides the overlay and shows the target again.
 */
package com.taltetor.common.ui.loadingWhell;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中 / 出错 的提示层，放在目标视图旁边（同一父布局）；isShowParent 为 true 时加载和出错期间目标视图仍显示。
 */
public class EmptyLayout {

	private final View target;
	private final boolean isShowParent;
	private final LinearLayout layout;
	private final ProgressBar progress;
	private final TextView message;
	private final Button errorButton;

	public EmptyLayout(Context context, View target, boolean isShowParent) {
		this.target = target;
		this.isShowParent = isShowParent;
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		progress = new ProgressBar(context);
		message = new TextView(context);
		errorButton = new Button(context);
		errorButton.setText("重试");
		layout.addView(progress);
		layout.addView(message);
		layout.addView(errorButton);
		layout.setVisibility(View.GONE);
		// The overlay attaches only if the target is already inside a ViewGroup at construction;
		// otherwise only the target's visibility changes later. Because it is appended last, the
		// overlay sits above the target in a FrameLayout but after it in a LinearLayout.
		if (target.getParent() instanceof ViewGroup) {
			((ViewGroup) target.getParent()).addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void showLoading() {
		show(true, "数据加载中...");
	}

	public void showError(String text) {
		show(false, text);
	}

	public void showList() {
		layout.setVisibility(View.GONE);
		target.setVisibility(View.VISIBLE);
	}

	public void setErrorButtonClickListener(View.OnClickListener listener) {
		errorButton.setOnClickListener(listener);
	}

	private void show(boolean loading, String text) {
		// The spinner and the retry button are never visible together.
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		errorButton.setVisibility(loading ? View.GONE : View.VISIBLE);
		message.setText(text);
		layout.setVisibility(View.VISIBLE);
		target.setVisibility(isShowParent ? View.VISIBLE : View.GONE);
	}
}
