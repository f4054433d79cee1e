/*
 * Plays the video of one news item. onCreate takes the ID of the NewsBean passed as the "news"
 * extra and requests that item's content. The response callback pulls a video path out of the
 * first "data" entry's Content and sends a status code to mHandler. mHandler then either starts
 * playback or shows a toast and closes the screen.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HtmlTRegexpUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.NewsBean;

/**
 * 视频播放页面
 */
public class VideoActivity extends Activity{

	VideoView videoView;
	
	String newsId="";
	
	/**
	 * Written by the response callback before it sends code 1, so it is already set when
	 * handleMessage plays it.
	 */
	String videoPath="";
	
	/**
	 * Status codes: 0 means the server returned an empty "data" array, 1 means videoPath is ready
	 * to play, 2 means parsing threw, and 3 means the request reported an error. The no-argument
	 * Handler is bound to the thread that builds the activity, so the view work runs there.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				MessageDialogs.centerShortToast(VideoActivity.this, "没有获得任何数据");
				VideoActivity.this.finish();
				break;
			case 1:
				videoView.setVideoURI(Uri.parse(videoPath));
				videoView.start();
				videoView.requestFocus();
				break;
			case 2:
				MessageDialogs.centerShortToast(VideoActivity.this, "数据解析异常");
				VideoActivity.this.finish();
				break;
			case 3:
				MessageDialogs.centerShortToast(VideoActivity.this, "网络请求失败");
				VideoActivity.this.finish();
				break;
			}
		}
	};
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		videoView = (VideoView)findViewById(R.id.myvideo);
		NewsBean selectNews=(NewsBean) getIntent().getSerializableExtra("news");
		newsId=selectNews.ID;
		initData();
	}
	private void initData() {
		HttpTool.sentRequest("http://www.news-portal.example/index.php/api/mobile/getnewsContent/newsID/"+newsId, "", new HttpTool.HttpCallbackListener(){
			@Override
			public void onFinish(String requestStr) {
				Message msg=new Message();
				try {
					JSONObject object=JSON.parseObject(requestStr);
					// A missing "data" key or a null response makes this line throw, which the
					// catch turns into code 2.
					if(object.getJSONArray("data").size()==0){
						msg.what=0;
					}else{
						msg.what=1;
						JSONObject o1= object.getJSONArray("data").getJSONObject(0);
						
						// Only the first entry is used; any further entries are ignored.
						videoPath=HtmlTRegexpUtils.getVedioPath(o1.getString("Content"));
						
						
					}
				} catch (Exception e) {
					msg.what=2;
					e.printStackTrace();
				}
				// Exactly one message is sent per response, whichever branch set msg.what.
				mHandler.sendMessage(msg);
			}
			@Override
			public void onError(String errorStr) {
				Message msg=new Message();
				msg.what=3;
				mHandler.sendMessage(msg);
			}
		});
	}
}
