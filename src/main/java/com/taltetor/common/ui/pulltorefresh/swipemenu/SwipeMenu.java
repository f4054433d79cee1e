/*
 * Holds one row's swipe-menu buttons in the list given at construction and hands back that same
 * list.
 */
package com.taltetor.common.ui.pulltorefresh.swipemenu;

import java.util.List;

/**
 * 一行的侧滑菜单：它的按钮。
 */
public class SwipeMenu {
	private final List<SwipeMenuItem> items;

	SwipeMenu(List<SwipeMenuItem> items) {
		this.items = items;
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
