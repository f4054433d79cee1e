/*
 * Shows a grid of UserPicture items in which slot 0 is an add tile and later slots load each
 * picture's Purl, with a delete badge whose visibility follows isShowDelete. A tap on a badge
 * calls remove. A picture with an empty ID is dropped locally at once; otherwise a delete request
 * goes out through HttpTool, and its JSON reply is turned into a Message for myHandler. The
 * handler shows a toast for each outcome. On success it removes the picture by looking up its
 * current index, since the list may shift while the request is in flight.
 */
package com.dalrevex.cloud.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.UserPicture;

import java.util.List;

public class  PictureAdapter extends BaseAdapter {
	public Context context;
	public List<UserPicture> images;
	/**
	 * Read in getView, so a change made through setShowDelete appears only once rows are rebound.
	 */
	boolean isShowDelete;
	// constructor
	public PictureAdapter(Context context, List<UserPicture> images, boolean isShowDelete) {
		this.context = context;
		this.images = images;
		this.isShowDelete = isShowDelete;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_photo_grid_item, parent,false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.photo_img);
			holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each tile's side is a fifth of the screen width; for example, 1440 px gives 288 px
		// squares.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		android.view.ViewGroup.LayoutParams lp =  holder.image.getLayoutParams();
        lp.width=dm.widthPixels/5;
        lp.height=dm.widthPixels/5;
        holder.image.setLayoutParams(lp);
		//增加图标设置
		if(position==0)
		{
			// Slot 0 always shows the add icon and never its own picture, with the badge hidden
			// regardless of isShowDelete.
			holder.image.setImageResource(R.drawable.ic_photo_add1);
			holder.img_delete.setVisibility(View.GONE);
		}else
		{
            ImageLoader.getInstance().displayImage(images.get(position).Purl, holder.image);
			if(isShowDelete)
			{
				holder.img_delete.setVisibility( View.VISIBLE);
			}
			else
			{
				holder.img_delete.setVisibility(View.GONE);
			}
		}
		holder.img_delete.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(position);
            }
       } );

		
		return convertView;
	}
	
	/**
	 * Does not notify the adapter, so callers refresh the grid themselves for visible rows to
	 * change.
	 */
	public void setShowDelete(boolean isShow)
	{
		this.isShowDelete = isShow;
	}
	
    protected void remove(int position) {
    	// Both tests must hold, so only an ID equal to the empty string takes the local branch and
    	// skips the server.
    	if(images.get(position).ID.equals("")&&images.get(position).ID.length()<=0)
    	{
    		images.remove(position);
    		MessageDialogs.centerShortToast(context, "文件删除成功");
    	}else
    	{
    		// The picture object is captured now so the success path can find it later with
    		// indexOf, even if positions have changed.
    		final UserPicture picture = images.get(position);
    		// The server ID is appended directly as the last path segment of the delete URL.
    		HttpTool.sentRequest("http://www.portal.example/index.php/api/mobile/DeletePic/ID/" + images.get(position).ID, new HttpTool.HttpCallbackListener() {
    			
    			@Override
    			public void onFinish(String response) {
    				Log.v("删除文件",response);
    				Message msg = new Message();
    				try {
    					// The reply is read as a JSON object with a result string; if result is
    					// missing, contains throws on null and the catch turns that into code 3.
    					JSONObject jasonObject = JSON.parseObject(response);
    		        	String info = jasonObject.getString("result");
    		        	// If result matches none of the three markers, msg.what stays at its
    		        	// default 0 and the failure toast is shown.
    		        	if(info.contains("删除文件失败"))
    		        	{
    		        		msg.what = 0;
    		        	}else if(info.contains("删除数据库失败"))
    		        	{
    		        		msg.what = 0;
    		        	}
    		        	else if(info.contains("删除成功"))
    		        	{
    		        		msg.what = 1;
					        // obj carries the picture captured when delete was tapped, not its
					        // position.
					        msg.obj=picture;
    		        	}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 3;
					}
    			    // The list change and the toast happen in myHandler, on the looper the handler
    			    // was bound to, rather than in this callback.
    			    myHandler.sendMessage(msg);
    			}
				
				@Override
				public void onError(String errorStr) {
					Message msg = new Message();
				    msg.what = 2;
				    myHandler.sendMessage(msg);
				}
    		});
    	}
		// Runs right after the request is sent, before any reply arrives; on the server path the
		// row is removed only later, in the handler.
		notifyDataSetChanged();
    }
	// Handler
	Handler myHandler = new Handler() {
		// Codes: 0 is server failure, 1 is success with the picture in obj, 2 is network error,
		// and 3 is parse error. The no-argument constructor binds this handler to the looper of
		// the thread that builds the adapter.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MessageDialogs.centerShortToast(context, "文件删除失败");
				break;
			case 1: 
				MessageDialogs.centerShortToast(context, "文件删除成功");
				// indexOf compares with equals; if the picture has already left the list, the
				// index is -1 and nothing is deleted.
				int index = images.indexOf(msg.obj);
				if (index >= 0) Delete(index);
				break;
			case 2: 
				MessageDialogs.centerShortToast(context, "网络请求失败");
				break;
			case 3:
				MessageDialogs.centerShortToast(context, "网络数据解析异常");
				break;
			}
		}
	};
    /**
     * Removes by index; the handler looks up the picture's current index when the reply
     * arrives.
     */
    protected void Delete(int position) {
    	// The caller must pass a current index, as the handler does after its lookup.
    	images.remove(position);
  	  notifyDataSetChanged();
	}
	static class ViewHolder 
	{
		ImageView image;
		ImageView img_delete;
	}
	
}
