/*
 * A plain, settable description of one swipe-menu button. Each setter stores its value in a
 * package-visible field without any check, so int fields stay 0 and the background stays null
 * until they are set.
 */
package com.taltetor.common.ui.pulltorefresh.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一个按钮：标题、颜色、字号、宽度(px)、背景与图标。
 */
public class SwipeMenuItem {
	Context context;
	String title;
	int titleColor;
	int titleSize;
	/**
	 * Width in pixels, per the class comment; it stays 0 until setWidth is called.
	 */
	int width;
	Drawable background;
	int icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
