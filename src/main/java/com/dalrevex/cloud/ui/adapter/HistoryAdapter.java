/*
 * Shows history strings in adapter_history rows. Two flags, fixed at construction, decide how each
 * row looks. ifShowImage toggles the row's image view, and isShowGroup puts the group_arrow
 * drawable to the right of the text. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.cloud.R;

import java.util.List;

/**
 * 历史记录列表的适配器
 */
public class HistoryAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Raw list; each element is shown through toString, so it must be non-null.
	 */
	public List historys;
	boolean ifShowImage;
	boolean isShowGroup;
	public HistoryAdapter(Context context, List<String> historys,boolean ifShowImage,boolean isShowGroup) {
		this.context = context;
		this.historys = historys;
		this.ifShowImage = ifShowImage;
		this.isShowGroup = isShowGroup;
	}

	@Override
	public int getCount() {
		return historys.size();
	}

	@Override
	public Object getItem(int position) {
		return historys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_history, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.text_history);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_history);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches, so a recycled row always matches the flag.
		if(!ifShowImage)
		{
			viewHolder.imageView.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.imageView.setVisibility(View.VISIBLE);
		}
		viewHolder.textView.setText(historys.get(position).toString());
		if (isShowGroup) {
			// setCompoundDrawables draws nothing without explicit bounds; using the drawable's
			// minimum width and height draws it at its intrinsic size.
			Drawable rightDrawable = context.getResources().getDrawable(R.drawable.group_arrow);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			viewHolder.textView.setCompoundDrawables(null, null, rightDrawable, null);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView textView;
		ImageView imageView;
	}
}
