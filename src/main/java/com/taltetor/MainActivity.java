/*
 * Shows a screen whose button opens a progress dialog and fetches a fixed URL through HttpTool.
 * The finish or error callback closes the dialog and shows a toast. initData takes another path to
 * the same URL: it opens the dialog, then getData runs on a new thread with the Apache HTTP
 * client. When a 200 response has a non-empty body, getData posts what=1 to MyHandler, which
 * closes the dialog on the main thread. In both paths the back key also closes the dialog.
 */
package com.taltetor;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.listener.ProgressOnKeyDownListener;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends Activity {

	String info;
	HttpResponse httpResponse;
	HttpEntity httpEntity;
	Button btn;
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Built here on the main thread, so messages that getData posts from its worker thread are
		// handled on the main looper, where touching the dialog is allowed.
		handler = new MyHandler(this);
		btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initData2();
			}

		});
	}

	protected void initData2() {
		ClassPublicAndroid.showProgressDialog(MainActivity.this, "正在加载，请稍等.......", 1, new ProgressOnKeyDownListener() {

			@Override
			public void onKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the back key closes the dialog; every other key is ignored.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ClassPublicAndroid.closeProgressDialog();
				}
			}
		});

		HttpTool.sentRequest("http://www.baidu.com", new HttpTool.HttpCallbackListener() {
			@Override
			public void onFinish(String requestStr) {
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.topShortToast(MainActivity.this, "访问成功");
			}

			@Override
			public void onError(String errorStr) {
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.topShortToast(MainActivity.this, "访问失败");
			}
		});
	}

	public void initData() {
		ClassPublicAndroid.showProgressDialog(MainActivity.this, "正在加载，请稍等.......", 1, new ProgressOnKeyDownListener() {

			@Override
			public void onKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ClassPublicAndroid.closeProgressDialog();
				}
			}
		});

		// getData blocks on network I/O, which Android does not allow on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData();
			}
		}).start();
	}

	public void getData() {

		String url = "http://www.baidu.com";

		HttpGet httpGet = new HttpGet(url);
		HttpClient httpclient = new DefaultHttpClient();

		InputStream is = null;

		try {
			httpResponse = httpclient.execute(httpGet);
			httpEntity = httpResponse.getEntity();
			// Only a 200 reads the body; other statuses and caught exceptions send no message,
			// leaving the back key to close the dialog.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 第二步，使用getContent方法获得响应内容的流
				is = httpEntity.getContent();

				// 第三步：读取内容
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line = "";
				String result = "";
				// readLine drops line breaks, so a body of "a\nb" becomes "ab"; the reader decodes
				// with the platform default charset.
				while ((line = reader.readLine()) != null) {
					result += line;
				}

				if (result.length() > 0) {
					Message message = Message.obtain();
					message.what = 1;
					//通过handler发送一个消息
					handler.sendMessage(message);
				}

			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// 最后关闭输入流
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Each call builds its own client, so shutting its connection manager here frees that
			// call's connections.
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 静态内部类
	 */
	public static class MyHandler extends Handler {
		WeakReference<MainActivity> weakReference = null;
		MainActivity activity;

		public MyHandler(MainActivity activity) {
			this.activity = activity;
			weakReference = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// what 1 and 2 both close the dialog and other values are ignored; getData sends only
			// 1.
			switch (msg.what) {
			case 1:
				ClassPublicAndroid.closeProgressDialog();
				break;
			case 2:
				ClassPublicAndroid.closeProgressDialog();
				break;
			}

		}
	}
}
