/*
 * Shows news items as rows of adapter_main_list_item with a photo, title, author and date. getView
 * reuses rows through a ViewHolder kept in the view's tag. It loads the photo with Universal Image
 * Loader using the shared UnionApplication.options and chooses between the creation and modified
 * timestamps for the date.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetor.common.formats.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.UnionApplication;
import com.dalrevex.cloud.ui.entity.NewsBean;

import java.util.List;

/**
 * 首页的新闻列表的适配器
 */
public class IndexListAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Raw list; getView casts each element to NewsBean.
	 */
	public List news;

	public IndexListAdapter(Context context, List<NewsBean> news) {
		this.context = context;
		this.news = news;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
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
			convertView = inflater.inflate(R.layout.adapter_main_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.news_list_image);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.news_list_title);
			viewHolder.athorView = (TextView) convertView.findViewById(R.id.news_list_athor);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.news_list_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewsBean nws = (NewsBean) news.get(position);
		// A null or empty Photo hides the image view; otherwise its path is appended to a fixed
		// host prefix. Both branches set visibility, so a recycled row matches its own item.
		if (nws.Photo != null && nws.Photo.length() > 0) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://www.union-cloud.example" + nws.Photo, viewHolder.imageView, UnionApplication.options);
		} else {
			viewHolder.imageView.setVisibility(View.GONE);
		}
		viewHolder.titleView.setText(nws.Title);
		viewHolder.athorView.setText(nws.Author);
		// CreationDate must be non-null. A value of six characters or fewer, e.g. "0", is treated
		// as absent and ModifiedDate is formatted instead; longer values are formatted as
		// yyyy-MM-dd.
		if (nws.CreationDate.length() > 6) {
			viewHolder.dateView.setText(DateUtils.timeStamp2Date(nws.CreationDate, "yyyy-MM-dd"));
		} else {
			viewHolder.dateView.setText(DateUtils.timeStamp2Date(nws.ModifiedDate, "yyyy-MM-dd"));
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView titleView;
		TextView athorView;
		TextView dateView;
	}
}
