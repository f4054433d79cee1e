/*
 * Binds a list of ADVo records to rows showing an image, a title, a date range, a step count and a
 * finish date. Each image path from getImage is appended to a fixed host and loaded through
 * xUtilsImageUtils.display. The list and context can be swapped with setters; getCount and getView
 * read meetVos on each call, so a swapped list appears once the adapter is notified.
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

public class StepADListAdapter extends BaseAdapter {

	private Context context;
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
	 * Replaces the reference only; callers call notifyDataSetChanged for the list to redraw.
	 */
	public void setMeetVos(List<ADVo> meetVos) {
		this.meetVos = meetVos;
	}

	public StepADListAdapter(Context context,List<ADVo> meetVos) {
		this.context=context;
		this.meetVos=meetVos;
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
			// Inflated without a parent, so the root layout params in the row layout are not used.
			convertView = LayoutInflater.from(context).inflate(R.layout.ad_main_item, null);
			holder.huo_im_1 = (ImageView) convertView.findViewById(R.id.huo_im_1);
			holder.huo_tx_1 = (TextView) convertView.findViewById(R.id.huo_tx_1);
			holder.huo_time_1 = (TextView) convertView.findViewById(R.id.huo_time_1);
			holder.huo_address_1 = (TextView) convertView.findViewById(R.id.huo_address_1);
			holder.huo_bao_1 = (TextView) convertView.findViewById(R.id.huo_bao_1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ADVo ciVo = (ADVo) meetVos.get(position);
		String iconUrl=ciVo.getImage();
		// The URL is the host string followed directly by getImage with no separator added, so the
		// path must carry its own leading slash.
		xUtilsImageUtils.display(holder.huo_im_1, "http://www.portal.example"+iconUrl);
		holder.huo_tx_1.setText(ciVo.getTitle());
		// The start and end dates are joined with a literal separator; a null date prints as
		// "null".
		holder.huo_time_1.setText("活动时间:"+
				ciVo.getDate_start()+"至"+ciVo.getDate_end()
		);
		holder.huo_address_1.setText("活动步数:"+ciVo.getStep_num());
		holder.huo_bao_1.setText("抽奖时间:"+ciVo.getDate_finished());
		
		return convertView;
	}

	class ViewHolder {
		ImageView huo_im_1;
		TextView huo_tx_1;
		TextView huo_time_1;
		TextView huo_address_1;
		TextView huo_bao_1;
	}


}
