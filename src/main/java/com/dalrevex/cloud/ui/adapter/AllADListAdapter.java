/*
 * Binds ADVo items to rows of the all_ad_main_item layout, reusing recycled rows through a
 * ViewHolder kept in the view's tag. Each row shows image, title, date range, address and signup
 * count. The item's is_end value then picks which of two extra labels is visible, and when it is
 * set, it also replaces the signup count with a target step count.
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
 * 全部活动列表适配器
 */
public class AllADListAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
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

	public void setMeetVos(List<ADVo> meetVos) {
		this.meetVos = meetVos;
	}

	/**
	 * 设置上下文，信息内容
	 * 
	 * @param context
	 * @param objects
	 */
	public AllADListAdapter(Context context, List<ADVo> objects) {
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
		// No row to recycle: inflate one and cache all seven child views, including the two extra
		// labels, in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.all_ad_main_item, null);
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
			
			
			
			holder.huo_bao_2 = (TextView) convertView
					.findViewById(R.id.huo_bao_2);
			holder.huo_bao_3 = (TextView) convertView
					.findViewById(R.id.huo_bao_3);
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

		holder.huo_time_1.setText("活动时间:" + ciVo.getDate_start() + "至" + ciVo.getDate_end());

		holder.huo_address_1.setText("地点:" + ciVo.getAddress());
 
		// Default text only: the non-empty is_end branch below overwrites it, so this call must
		// stay before that branch.
		holder.huo_bao_1.setText("已有" + ciVo.getNum() + "人报名");
		
		
	String is_end = 	ciVo.getIs_end();


	   
	   	

	
	   	// Null and empty count the same. Both branches set both labels' visibility, because a
	   	// recycled row may still carry the other branch's state. Example: is_end "" shows
	   	// huo_bao_3, hides huo_bao_2 and keeps the signup count; a value such as "1" shows
	   	// huo_bao_2 and hides huo_bao_3.
	   	if (is_end==null || "".equals(is_end)) {
	   		holder.huo_bao_3.setVisibility(View.VISIBLE);		
	   		holder.huo_bao_2.setVisibility(View.GONE);
		   
	   		}else {
	   			holder.huo_bao_2.setVisibility(View.VISIBLE);		
	   			holder.huo_bao_3.setVisibility(View.GONE);
	   			// Example: a step_num of 10000 makes the first label read "目标步数10000" instead of
	   			// the signup count.
	   			holder.huo_bao_1.setText("目标步数"+ciVo.getStep_num());
	   			}
	   		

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
 
		TextView huo_bao_2;
		
		
		TextView huo_bao_3;
		
		
	}
}
