/*
 * Shows a fixed web page inside a WebView, under a simple header whose back image closes the
 * activity. onCreate sets up the header, enables JavaScript and DOM storage, installs a plain
 * WebViewClient so navigation stays inside the view, and loads the page. onPause and onDestroy
 * both store the current time as text under the shared-preference key lastTime.
 */
package com.dalrevex.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 职工书屋网页界面
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class BookWebShowActivity extends Activity {
	private BookWebShowActivity context=this;
	private WebView webView;
	private ImageView backBtn;
	private TextView addresstoptitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_showinfo_activity);
		initView();
		String url="http://wk.bookan.com.cn/wei/hj40379/index/?wxid=28&userid=256&status=1&cache=1";
		webView=(WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		
		// A default WebViewClient makes link clicks load in this WebView instead of being handed
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {// 处理JavaScript 的对话框
		});
		webView.loadUrl(url);
		// This client replaces the one set above, and its onJsAlert only defers to the default
		// handling.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			});
			
	}
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back);
		addresstoptitle=(TextView) findViewById(R.id.addresstoptitle);
		backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addresstoptitle.setText("职工书屋");
	
	}

	@Override
	protected void onPause() {
		// The timestamp has second precision in the yyyy-MM-dd HH:mm:ss pattern; onDestroy writes
		// the same key again, overwriting the value saved here.
		SimpleDateFormat formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");       
		SharePreferenceUtils.saveSharePref(context, "lastTime", formatter.format(new java.util.Date()));
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		SimpleDateFormat formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");       
		SharePreferenceUtils.saveSharePref(context, "lastTime", formatter.format(new java.util.Date()));
		super.onDestroy();
	}
	
}
