/*
 * Base list adapter: inflates rows from one layout id, recycles them and hands each row with its
 * item to convertView in a subclass.
 */
package com.dalvatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行用 layoutId，由子类 convertView 填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;
	private int layoutId;

	public CommonAdapter(Context context, List<T> list, int layoutId) {
		this.context = context;
		// The list is kept by reference, so changes to it appear after notifyDataSetChanged.
		this.list = list;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep old values, so convertView must set every field for every item.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		convertView(convertView, list.get(position));
		return convertView;
	}

	protected abstract void convertView(View item, T t);
}
