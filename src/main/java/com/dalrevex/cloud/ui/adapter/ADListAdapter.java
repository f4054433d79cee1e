/*
 * Binds a list of ADVo items to rows of the ad_main_item layout for a list view. getCount and
 * getItem read straight from the held list. getView reuses a recycled row through a ViewHolder
 * stored in the view's tag, then fills the image, title, date range, address and signup count from
 * the item at that position. The list is kept by reference, so changes made to it by the caller
 * show only after the list view refreshes.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.model.ADVo;
import com.dalrevex.cloud.utils.xUtilsImageUtils;

import java.util.List;

/**
 * 活动列表适配器
 */
public class ADListAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * Backing rows; must be non-null once the adapter is attached, since getCount calls size on
	 * it.
	 */
	private List<ADVo> meetVos;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<ADVo> getMeetVos() {
		return meetVos;
	}

	/**
	 * Replaces the backing list without notifying the view; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setMeetVos(List<ADVo> meetVos) {
		this.meetVos = meetVos;
	}

	/**
	 * 设置上下文，信息内容
	 * 
	 * @param context
	 * @param objects
	 */
	public ADListAdapter(Context context, List<ADVo> objects) {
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
		// Ids are plain positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// No row to recycle: inflate one and cache its child views in a holder tag, so later calls
		// skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ad_main_item, null);
			holder.huo_im_1 = (ImageView) convertView
					.findViewById(R.id.huo_im_1);
			holder.huo_tx_1 = (TextView) convertView
					.findViewById(R.id.huo_tx_1);
			holder.huo_time_1 = (TextView) convertView
					.findViewById(R.id.huo_time_1);
			holder.huo_address_1 = (TextView) convertView
					.findViewById(R.id.huo_address_1);
			holder.huo_bao_1 = (TextView) convertView
					.findViewById(R.id.huo_bao_1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ADVo ciVo = meetVos.get(position);

		String iconUrl = ciVo.getImage();
		// The image value is appended to a fixed host prefix, so getImage must return a
		// server-relative path.
		xUtilsImageUtils.display(holder.huo_im_1, "http://www.union-cloud.example" + iconUrl);

		holder.huo_tx_1.setText(ciVo.getTitle());

		// Start and end values are shown exactly as the item holds them, joined by the label text.
		holder.huo_time_1.setText("活动时间:" + ciVo.getDate_start() + "至" + ciVo.getDate_end());

		holder.huo_address_1.setText("地点:" + ciVo.getAddress());
 
		holder.huo_bao_1.setText("已有" + ciVo.getNum() + "人报名");

		return convertView;
	}

	/**
	 * 自定义View显示
	 */
	class ViewHolder {
		// 图标
		ImageView huo_im_1;
		// 标题
		TextView huo_tx_1;
		// 活动时间
		TextView huo_time_1;
		// 活动地址
		TextView huo_address_1;
		// 报名人数
		TextView huo_bao_1;

	}
}
