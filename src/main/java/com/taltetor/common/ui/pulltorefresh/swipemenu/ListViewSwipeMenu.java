/*
 * Attaches per-row swipe menus to a ListView by installing a wrapper adapter in place of the
 * caller's. Each row is the caller's item view, with weight 1, followed by a strip of buttons made
 * from the SwipeMenuItem list. Only the row whose position equals openPosition shows its strip. A
 * touch listener turns horizontal swipes into opening or closing, and any data change from the
 * wrapped adapter closes the menu.
 */
package com.taltetor.common.ui.pulltorefresh.swipemenu;

import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 给 ListView 装上侧滑菜单：把 adapter 装到列表上，每行右侧放菜单按钮；向左滑动一行显示它的菜单，
 * 向右滑动或点按钮后收起；点按钮回调 OnMenuItemClickListener(行号, 菜单, 按钮序号)。
 */
public class ListViewSwipeMenu {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final ListView listView;
	private final ListAdapter adapter;
	private final SwipeMenu menu;
	private OnMenuItemClickListener listener;
	/**
	 * -1 means no row shows its buttons.
	 */
	private int openPosition = -1;
	private final BaseAdapter wrapper;

	public ListViewSwipeMenu(ListView listView, ListAdapter adapter, ArrayList<SwipeMenuItem> items) {
		this.listView = listView;
		this.adapter = adapter;
		this.menu = new SwipeMenu(items);
		// Counts, items and ids come straight from the caller's adapter; only getView is replaced.
		wrapper = new BaseAdapter() {
			@Override
			public int getCount() {
				return ListViewSwipeMenu.this.adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return ListViewSwipeMenu.this.adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return ListViewSwipeMenu.this.adapter.getItemId(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return row(position, (LinearLayout) convertView, parent);
			}
		};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Positions may shift after a data change, so the open row is reset rather than
				// left on a different item.
				openPosition = -1;
				wrapper.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				wrapper.notifyDataSetInvalidated();
			}
		});
		listView.setAdapter(wrapper);
		// Three times the system touch slop; with a slop of 8 px, for example, a swipe needs more
		// than 24 px of horizontal travel.
		final int slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop() * 3;
		listView.setOnTouchListener(new View.OnTouchListener() {
			float downX, downY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					float dx = event.getX() - downX;
					// A swipe must be longer than the slop and more horizontal than vertical: dx =
					// -40 with dy = 10 opens the row where the finger went down, while any
					// rightward swipe closes all menus.
					if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
						// pointToPosition returns -1 when the point is on no row, which also
						// closes all menus.
						open(dx < 0 ? ListViewSwipeMenu.this.listView.pointToPosition((int) downX, (int) downY) : -1);
						// The up event becomes a cancel before the ListView handles it (the
						// listener returns false), so the swipe does not also count as an item
						// click.
						event.setAction(MotionEvent.ACTION_CANCEL);
					}
				}
				return false;
			}
		});
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	/** 显示某行的菜单（-1 全部收起） */
	public void open(int position) {
		openPosition = position;
		wrapper.notifyDataSetChanged();
	}

	/**
	 * The ListView reuses rows, so a recycled row keeps its button strip and only its content view
	 * is refreshed. Click handlers are rebound every time because the position they report
	 * changes.
	 */
	private View row(final int position, LinearLayout row, ViewGroup parent) {
		LinearLayout buttons;
		if (row == null) {
			row = new LinearLayout(parent.getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			// A new row gets the caller's view at child 0 and the buttons at child 1; the recycled
			// branch relies on that order.
			row.addView(adapter.getView(position, null, row),
					new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			buttons = new LinearLayout(parent.getContext());
			for (SwipeMenuItem item : menu.getMenuItems()) {
				TextView b = new TextView(parent.getContext());
				b.setText(item.title);
				b.setTextColor(item.titleColor);
				b.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				b.setGravity(Gravity.CENTER);
				b.setBackground(item.background);
				// An icon of 0 means text only; otherwise the icon is drawn above the title.
				if (item.icon != 0) {
					b.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
				}
				buttons.addView(b, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			row.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			View content = row.getChildAt(0);
			View fresh = adapter.getView(position, content, row);
			// If the caller's adapter returned a new view instead of reusing the old one, that
			// view replaces child 0.
			if (fresh != content) {
				row.removeViewAt(0);
				row.addView(fresh, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			buttons = (LinearLayout) row.getChildAt(1);
		}
		for (int i = 0; i < buttons.getChildCount(); i++) {
			final int index = i;
			buttons.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu closes before the callback runs, and the list redraws after it, so
					// changes the callback makes appear at once.
					openPosition = -1;
					if (listener != null) {
						listener.onMenuItemClick(position, menu, index);
					}
					wrapper.notifyDataSetChanged();
				}
			});
		}
		// Collapsed rows hide the strip entirely, so the content takes the full width.
		buttons.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
		return row;
	}
}
