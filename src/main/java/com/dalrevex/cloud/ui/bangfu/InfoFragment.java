/*
 * Fragment whose whole view is a WebView with JavaScript enabled, loading the address passed as
 * the argument "loadUrl".
 */
package com.dalrevex.cloud.ui.bangfu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 服务介绍页：用 WebView 显示参数 "loadUrl" 的页面。
 */
public class InfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient makes link navigation stay inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		// Needs arguments to be set; if getArguments() returns null this line throws.
		webView.loadUrl(getArguments().getString("loadUrl"));
		return webView;
	}
}
