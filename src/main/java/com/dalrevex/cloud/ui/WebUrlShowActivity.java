/*
 * Opens the URL from the "url" intent extra in a WebView with JavaScript and DOM storage enabled,
 * under a fixed title and a back button that finishes. When the screen pauses and when it is
 * destroyed, the current time is saved under "lastTime" in shared preferences as yyyy-MM-dd
 * HH:mm:ss.
 */
package com.dalrevex.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
 * 通过url获取主体信息界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebUrlShowActivity extends Activity {

	private WebView webView;
	private String webUrl;

	private ImageView backBtn;
	private TextView addresstoptitle;

	private WebUrlShowActivity context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web_showinfo_activity);

		// Runs after setContentView so the title views exist when looked up.
		initView();
		
		// 初始化进入信息查询界面
		webUrl = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.webView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(webUrl);

		// This client replaces the one set above; its alert handler returns the default result.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(android.webkit.WebView view, String url,
					String message,

					final JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}

		});

	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back);
		addresstoptitle = (TextView) findViewById(R.id.addresstoptitle);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		addresstoptitle.setText("工具");
	}

	@Override
	protected void onPause() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// onDestroy writes the same key later, so its time replaces this one.
		SharePreferenceUtils.saveSharePref(this, "lastTime",
				dateFormat.format(new Date()));
		super.onPause();
	}
	

	@Override
	protected void onDestroy() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SharePreferenceUtils.saveSharePref(this, "lastTime",
				dateFormat.format(new Date()));
		super.onDestroy();
	}
}
