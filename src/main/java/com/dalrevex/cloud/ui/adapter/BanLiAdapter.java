/*
 * Shows BanLijiLu application records as rows giving the record type, the creation date and a
 * status label. getView reuses rows through a ViewHolder in the view's tag and formats createTime
 * as yyyy-MM-dd with DateUtils. It derives the status label from the record's type and state code.
 * The type is matched by substring in a fixed order, so the first category it contains decides how
 * the state code is read.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetor.common.formats.DateUtils;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.BanLijiLu;

import java.util.List;

public class BanLiAdapter extends BaseAdapter{

	
	public Context context;
	/**
	 * Raw list; getView casts each element to BanLijiLu, so any other element type fails there
	 * with a ClassCastException.
	 */
	public List list_banli;
	 public BanLiAdapter(Context context, List<BanLijiLu> list_banli) {
		this.context = context;
		this.list_banli = list_banli;
	}
	
	 @Override
		public int getCount() {
			return list_banli.size();
		}

		@Override
		public Object getItem(int position) {
			return list_banli.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder viewHolder;
	        if (convertView == null) {
	        	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	convertView = inflater.inflate(R.layout.adapter_banlilist_item,parent, false);
	        	viewHolder = new ViewHolder();
	        	viewHolder.tv_title = (TextView) convertView.findViewById(R.id.banli_title);
	        	viewHolder.tv_time = (TextView) convertView.findViewById(R.id.banli_time);
	        	viewHolder.tv_state = (TextView) convertView.findViewById(R.id.banli_state);
	        	convertView.setTag(viewHolder);
	        } else {
	        	viewHolder = (ViewHolder) convertView.getTag();
	        }
	        BanLijiLu jilu = (BanLijiLu)list_banli.get(position);
	        viewHolder.tv_title.setText(jilu.type);
	        viewHolder.tv_time.setText(DateUtils.timeStamp2Date(jilu.createTime, "yyyy-MM-dd"));
	        // Cleared first so that a recycled row shows no stale status when the type matches
	        // none of the categories below.
	        viewHolder.tv_state.setText("");
	        //困难帮扶办理状态
	        if (jilu.type.contains("困难帮扶")) {
	        	if (jilu.state.equals("1")) {
	        		viewHolder.tv_state.setText("审核中");
				} else if (jilu.state.equals("3")) {
					viewHolder.tv_state.setText("审核未通过");
				}else{
	        		viewHolder.tv_state.setText("审核通过");
				}
			}
	        //劳动维权办理状态
	        else if (jilu.type.contains("劳动维权")) {
	        	if (jilu.state.equals("1")) {
	        		viewHolder.tv_state.setText("审核中");
				} else if (jilu.state.equals("3")) {
					viewHolder.tv_state.setText("审核未通过");
				}else {
	        		viewHolder.tv_state.setText("审核通过");
				}
			}
	        //医疗互助办理状态
	        else if (jilu.type.contains("医疗互助")) {
	        	if (jilu.state.equals("1")) {
	        		viewHolder.tv_state.setText("审核中");
				} else if (jilu.state.equals("3")) {
					viewHolder.tv_state.setText("审核未通过");
				}else{
	        		viewHolder.tv_state.setText("审核通过");
				}
			}
	        //关爱服务办理状态
	        else if (jilu.type.contains("关爱")) {
	        	if (jilu.state.equals("1")) {
	        		viewHolder.tv_state.setText("审核中");
				} else if (jilu.state.equals("3")) {
					viewHolder.tv_state.setText("审核未通过");
				}else{
	        		viewHolder.tv_state.setText("审核通过");
				}
			}
	        //法律援助办理状态
	        else if (jilu.type.contains("法律援助")) {
	        	// This category reads codes differently: "2" means rejected and "3" under review.
	        	// So a state of "3" shows under review here but rejected in the categories above;
	        	// other values show approved.
	        	if (jilu.state.equals("2")) {
	        		viewHolder.tv_state.setText("审核未通过");
				} else if (jilu.state.equals("3")) {
					viewHolder.tv_state.setText("审核中");
				}else{
	        		viewHolder.tv_state.setText("审核通过");
				}
			}
	        return convertView;
		}

		/**
		 * Static, so holders keep no reference to the adapter instance.
		 */
		static class ViewHolder {
			TextView tv_title;
			TextView tv_time;
			TextView tv_state;
		}
}
