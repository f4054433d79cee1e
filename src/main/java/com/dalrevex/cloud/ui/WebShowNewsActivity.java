/*
 * Shows one news item inside a WebView by filling a bundled HTML page with content fetched from
 * the server. onCreate reads a NewsBean from the "news" intent extra, loads the asset page,
 * configures the WebView, then requests the item by its ID. The HTTP callback parses the JSON
 * reply, caches the first entry and posts a code to mHandler. mHandler then calls the page's
 * shownews function, shows a placeholder body, or toasts and finishes. A cover view is shown while
 * a page loads, and the progress dialog opened in getData is closed at full progress, on errors or
 * on back.
 */
package com.dalrevex.cloud.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.NewsJavaScriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.acache.ACache;
import com.taltetor.common.formats.DateUtils;
import com.taltetor.common.network.HtmlTRegexpUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.Constants;
import com.dalrevex.cloud.common.WebAppUrlProcessor;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.net.Server;
import com.dalrevex.cloud.ui.dlg.LoadingDialog;
import com.dalrevex.cloud.ui.entity.NewsBean;
import com.dalrevex.utility.network.ResultCallback;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class WebShowNewsActivity extends BaseActivity {

	/**
	 * Overlay shown from page start to page finish; taps on it are counted in coverClickCount.
	 */
	View cover;
	/**
	 * Reset to 0 on page start, page finish and after the seventh tap opens the patience dialog.
	 */
	int coverClickCount;

	/**
	 * True between onResume and onPause.
	 */
	boolean isActiviting = false;

	String defaultTitle;

	/**
	 * Bundled page that defines the shownews and closevideo JavaScript functions called from Java.
	 */
	String homeUrl = "";

	WebView webView;
	WebAppUrlProcessor urlProcessor;

	View progressView;

	Dialog dialog = null;

	private boolean fromTakePhoto = false;

	String newsId = "";

	public String fileFullName;

	ACache mCache;

	/**
	 * The news ID is appended directly, giving ".../newsID/" followed by the ID.
	 */
	public String urlStr = "http://news.example/index.php/api/mobile/getnewsContent/newsID/";

	NewsBean selectNews;

	NewsBean nowNews;

	/**
	 * Appended to the news content; every 100 ms it shrinks any img wider than the window width
	 * minus 50 to that width, keeping the aspect ratio. With a 400 px window w is 350, and a
	 * 700x500 image becomes 350x250 because 350*500/700 = 250.
	 */
	String js = "<script type=\"text/javascript\">"
			+ "function init(){"
			+ "var w = getTotalWidth();"
			+ "w = w - 50;"
			+ "$(\"img\").each(function(){"
			+ "var img_w = $(this).width();"
			+ "var img_h = $(this).height();"
			+ "if(img_w>w){"
			+ "var height = (w*img_h)/img_w;" + "$(this).css({" + "\"width\":w,"
			+ "\"height\":height});" + "}" + "});" + "}"
			+ "var inti=self.setInterval(\"init()\", 100);"
			+ "function getTotalHeight() {"
			+ "if(navigator.userAgent.indexOf(\"MSIE\")>0) {"
			+ "return document.compatMode == \"CSS1Compat\" ? document.documentElement.clientHeight : document.body.clientHeight;"
			+ "} else {"
			+ "return self.innerHeight;" + "}" + "}" + "function getTotalWidth ()"
			+ "{"
			+ "if(navigator.userAgent.indexOf(\"MSIE\")>0){"
			+ "return document.compatMode == \"CSS1Compat\"? document.documentElement.clientWidth : document.body.clientWidth;"
			+ "} else{" + "	return self.innerWidth;" + "}" + "}" + "" + "</script>";

	/**
	 * The Handler is created with the activity on the main thread, so the HTTP callback's results
	 * reach the WebView through it: code 1 shows nowNews, 2 reports failure and closes, 11 shows
	 * selectNews with placeholder text.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Log.v("冬瓜撒更多", nowNews.Content.replace("\"", "\\\""));
				String s = HtmlTRegexpUtils.getPInner(nowNews.Content.replace(
						"\"", "'"));
				HtmlTRegexpUtils.getImgSrc(nowNews.Content.replace("\"", "'"));
				Log.v("List", s);
				// Each argument goes through escapeJsString so quotes or line breaks in the news
				// cannot end the single-quoted literals. The second argument is the author, six
				// non-breaking spaces and the creation date as yyyy-MM-dd.
				webView.loadUrl("javascript:shownews('" + escapeJsString(nowNews.Title) + "','"
						+ escapeJsString(nowNews.Author + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
						+ DateUtils.timeStamp2Date(nowNews.CreationDate, "yyyy-MM-dd"))+ "','"
						+ escapeJsString(nowNews.Content+"</br></br>"
						+js)
						+"')");
				Log.v("冬瓜撒更多", nowNews.Content.replace("\"", "\\\""));
				break;
			case 2:
				// Closes the progress dialog opened in getData before leaving the screen.
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(WebShowNewsActivity.this, "获取信息失败，请重试");
				finish();
				break;
			case 11:
				// The server returned an empty data array, so only the title, author and date
				// passed in the intent are shown.
				webView.loadUrl("javascript:shownews('" + escapeJsString(selectNews.Title) + "','"
						+ escapeJsString(selectNews.Author + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
						+ DateUtils.timeStamp2Date(selectNews.CreationDate, "yyyy-MM-dd"))+ "','" +
								"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;暂无如何信息')");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 保存最后一次访问的cookie值
		Server.saveCookies(this);

		setContentView(R.layout.activity_webshow);
		
		setTitleText("新闻浏览");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.webview);
		urlProcessor = new WebAppUrlProcessor(this, webView);

		cover = findViewById(R.id.cover);
		cover.setOnClickListener(onCoverClick);

		findViewById(R.id.btn_reload).setOnClickListener(onReloadClick);

		// 隐藏刷新功能
		findViewById(R.id.btn_reload).setVisibility(View.GONE);

		Intent itnt = getIntent();
		if (itnt.hasExtra("data")) {
			webView.loadData(itnt.getStringExtra("data"), "text/html", "UTF-8");
		} else if (itnt.hasExtra("url")) {
			Map<String, String> header = new HashMap<String, String>();
			header.put("source", "ct_isale");
			webView.loadUrl(itnt.getStringExtra("url"), header);
		}

		mCache = ACache.get(this);

		// 查询指定id新闻内容
		selectNews = (NewsBean) getIntent().getSerializableExtra("news");
		// The activity requires the "news" extra; without it selectNews is null and this line
		// throws.
		newsId = selectNews.ID;
		homeUrl = "file:///android_asset/Cloud/pages/news.html";
		webView.loadUrl(homeUrl);
		setupWebView();
		try {
			// getData declares FileNotFoundException; it is only printed here and the screen stays
			// open.
			getData();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		finish();
	}

	private static String escapeJsString(String s) {
		String value = String.valueOf(s);
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '%': sb.append("\\u0025"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void getData() throws FileNotFoundException {
		// 显示进度框
		ClassPublicAndroid.showProgressDialog(this, "正在加载数据...", 1);
		doAskData();

	}

	private void doAskData() {
		// Runs its callback off the UI thread, so results are handed to mHandler as messages
		// rather than touching views here.
		HttpTool.sentRequest(urlStr + newsId, "",
				new HttpTool.HttpCallbackListener() {

					@Override
					public void onFinish(String requestStr) {
						Message msg = new Message();
						try {
						JSONObject object = JSON.parseObject(requestStr);
						// A missing "data" key makes this throw, which the catch below turns into
						// code 2 like any other parse failure.
						if (object.getJSONArray("data").size() == 0) {
							msg.what = 11;
						} else {
							msg.what = 1;
							// Only the first array entry is used; nowNews is set before the
							// message is sent, so the handler reads the new value.
							nowNews = JSON.parseObject(object
									.getJSONArray("data").get(0).toString(),
									NewsBean.class);
							
							// Stored in ACache under the literal key "newsId", so each fetched
							// item overwrites the previous one.
							mCache.put("newsId",nowNews);
							
						}
						} catch (Exception e) {
							msg.what = 2;
						}
						mHandler.sendMessage(msg);
					}

					@Override
					public void onError(String errorStr) {
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				});
	}

	View.OnClickListener onReloadClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			webView.reload();
		}
	};

	View.OnClickListener onCoverClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The count is not reset between taps, so seven taps during one page load open the
			// dialog once.
			coverClickCount++;
			if (coverClickCount >= 7) {
				coverClickCount = 0;

				new AlertDialog.Builder(WebShowNewsActivity.this)
						.setMessage(
								"加载过程中请耐心等候，不要乱戳屏幕。实在太慢的话请检查下你的网络。")
						.setCancelable(false)
						.setPositiveButton("我知道了", null)
						.show();
			}
		}
	};
	
	View.OnClickListener onSettinClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no current account the user goes to login; otherwise a refresh finishes this
			// screen on success and falls back to login on failure.
			if (Account.getCurrentAccount() == null) {
				// 跳转到登录界面
				goLoginActivity();
			} else {
				Account.refresh(new ResultCallback<Account>() {

					@Override
					public void onResult(Boolean succeed, String message,
							Account data) {
						if (succeed) {
							finish();
						} else {
							goLoginActivity();
						}
					}
				});
			}
		}
	};
	
	View.OnClickListener onBackClick  = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Logs the page title before closing.
			Log.v("返回时的标题", webView.getTitle());
			finish();
			
		}
	};

	void goLoginActivity() {
		Intent itnt = new Intent(this, LoginActivity.class);
		startActivity(itnt);
	}

	void LogDev(String category, String content) {
		boolean isDevMode = Constants.isDevMode;
	}

	@SuppressLint("SetJavaScriptEnabled")
	void setupWebView() {
		WebSettings webSettings = webView.getSettings();

		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true); // 支持js

		// 设置默认文本格式为UTF-8
		webSettings.setDefaultTextEncodingName("utf-8");

		// 不使用页面缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSavePassword(false); // 不保存密码

		/* 桥接 */
		webView.addJavascriptInterface(new NewsJavaScriptInterface(this), "app");
		
		webView.setWebViewClient(new WebViewClient() {
			LoadingDialog dlgLoading = null;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// PDF links open in PDFViewerActivity with the URL passed as "url"; returning true
				// stops the WebView from loading them.
				if (url.endsWith(".pdf")) {
					Intent itnt = new Intent(WebShowNewsActivity.this,
							PDFViewerActivity.class);
					itnt.putExtra("url", url);
					startActivity(itnt);

					return true;
				}

				// 特殊拦截
				if (urlProcessor.dealUrl(url)) {
					LogDev("override", url);
					return true;
				}

				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d("WebView page started", url);

				LogDev("page start", url);

				// 处理相关页面
				if (urlProcessor.dealUrl(url)) {
					return;
				}

				cover.setVisibility(View.VISIBLE);
				coverClickCount = 0;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
				cover.setVisibility(View.GONE);
				coverClickCount = 0;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error closes the progress dialog, shows a toast and finishes the
				// activity.
				super.onReceivedError(view, errorCode, description, failingUrl);

				if (description != null) {
					LogDev("error", description);
				}

				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.bottomLongToast(WebShowNewsActivity.this, "访问失败");
				finish();
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// The default implementation cancels the load, so the page is not shown when the
				// certificate fails.
				super.onReceivedSslError(view, handler, error);

				if (error != null) {
					LogDev("ssl error", error.toString());
				}

				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.bottomLongToast(WebShowNewsActivity.this, "访问失败");
				finish();
			}
		});

		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The page's closevideo runs first, then the progress dialog is closed and the
				// activity finishes; returning false leaves the event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					webView.loadUrl("javascript:closevideo()");
					ClassPublicAndroid.closeProgressDialog();
					finish();
				}
				return false;
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At full progress the dialog from getData is closed.
				if (newProgress == 100) {
					ClassPublicAndroid.closeProgressDialog();
				}
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d("js console message", consoleMessage.message());

				LogDev("console", consoleMessage.message());

				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);

				// A window.close() from the page ends the activity.
				finish();
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Matches the WebView key listener, so back closes the same way whichever view receives
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webView.loadUrl("javascript:closevideo()");
			ClassPublicAndroid.closeProgressDialog();
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		isActiviting = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		isActiviting = false;
	}
}
