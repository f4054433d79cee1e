/*
 * Shows ADImageVo items as image-only rows of the image_item layout. getView reuses rows through a
 * ViewHolder kept in the view's tag and hands each item's image URL to xUtilsImageUtils.display
 * for the row's ImageView.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.model.ADImageVo;
import com.dalrevex.cloud.utils.xUtilsImageUtils;

import java.util.List;

/**
 * 图片列表适配器
 */
public class ImageListAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * Backing rows; must be non-null once the adapter is attached, since getCount calls size on
	 * it.
	 */
	private List<ADImageVo> meetVos;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<ADImageVo> getMeetVos() {
		return meetVos;
	}

	/**
	 * Replaces the backing list without notifying the view; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setMeetVos(List<ADImageVo> meetVos) {
		this.meetVos = meetVos;
	}

	/**
	 * 设置上下文，信息内容
	 * 
	 * @param context
	 * @param objects
	 */
	public ImageListAdapter(Context context, List<ADImageVo> objects) {
		this.context = context;
		this.meetVos = objects;
	}

	@Override
	public int getCount() {
		return meetVos.size();
	}

	@Override
	public Object getItem(int position) {
		return meetVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.image_item, null);
			holder.imagev = (ImageView) convertView.findViewById(R.id.imagev);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ADImageVo ciVo = meetVos.get(position);

		String iconUrl = ciVo.getImageUrl();
		// The URL is passed as is, with no host prefix, so getImageUrl must return a complete
		// address.
		xUtilsImageUtils.display(holder.imagev, iconUrl); 

		return convertView;
	}

	/**
	 * 自定义View显示
	 */
	class ViewHolder {
		// 图标
		ImageView imagev; 
	}
}
