/*
 * Shows a web page picked from the intent: raw HTML in "data", a URL in "url" sent with a source
 * header, or else a home page chosen from a fixed table keyed by the "title" extra. setupWebView
 * sets up a JavaScript bridge named "app" so page scripts can ask for a camera shot or a picture
 * preview. takePhoto starts the camera, which writes to a file, and onActivityResult hands that
 * path back to the page. The fromTakePhoto flag links these steps: it hides the loading dialog
 * during a photo round trip and is cleared after every activity result.
 */
package com.dalrevex.cloud.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.AndroidJavaScriptInterface;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.taltetor.common.ui.listener.ProgressOnKeyDownListener;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.LoadingWhell;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.Constants;
import com.dalrevex.cloud.common.WebAppUrlProcessor;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.net.Server;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.dlg.LoadingDialog;
import com.dalrevex.utility.network.ResultCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

// 显示WEB页面的用Activity
@SuppressLint("JavascriptInterface")
public class WebShowActivity extends BaseActivity {
	WebView webView;
	RelativeLayout title_layout;
	EditText editDebug;
	WebAppUrlProcessor urlProcessor;
	View cover, progressView;
	/**
	 * Counts taps on the cover view while a page loads; it is reset to zero on page start, on page
	 * finish and after the seventh tap.
	 */
	int coverClickCount;
	String defaultTitle;
	/**
	 * Set true in onResume and false in onPause.
	 */
	boolean isActiviting = false;
	/**
	 * Keeps its initial value when the title extra matches none of the titles in onCreate.
	 */
	String homeUrl = "";
	Dialog dialog = null;
	/**
	 * True from the moment a camera capture is requested until the next onActivityResult; while
	 * true, onPageStarted shows no loading dialog.
	 */
	private boolean fromTakePhoto = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Server.saveCookies(this);

		setContentView(R.layout.activity_webshow);
		webView = (WebView) findViewById(R.id.webview);
		urlProcessor = new WebAppUrlProcessor(this, webView);
		cover = findViewById(R.id.cover);
		cover.setOnClickListener(onCoverClick);
		Intent itnt = getIntent();
		// When both extras are present, "data" wins, is loaded as UTF-8 text/html, and "url" is
		// ignored.
		if (itnt.hasExtra("data")) {
			webView.loadData(itnt.getStringExtra("data"), "text/html", "UTF-8");
		} else if (itnt.hasExtra("url")) {
			Map<String, String> header = new HashMap<String, String>();
			// The header goes only with this first request, not with later navigation inside the
			// page.
			header.put("source", "ct_isale");
			webView.loadUrl(itnt.getStringExtra("url"), header);
		}

		// Titles are compared exactly; each check uses a distinct string, so at most one branch
		// sets homeUrl, and "法律援助" and "工会地图" both map to the same asset page.
		if (itnt.hasExtra("title")) {
			defaultTitle = itnt.getStringExtra("title");
			if (defaultTitle.equals("困难帮扶")) {
				homeUrl = "file:///android_asset/Cloud/pages/bangfu.html";
			}
			if (defaultTitle.equals("劳动维权")) {
				homeUrl = "file:///android_asset/Cloud/pages/laodongweiquan.html";
			}
			if (defaultTitle.equals("法律援助")) {
				homeUrl = "file:///android_asset/Cloud/pages/falunyuanzhu.html";
			}
			if (defaultTitle.equals("医疗互助")) {
				homeUrl = "file:///android_asset/Cloud/pages/yiliaohuzhu.html";
			}
			if (defaultTitle.equals("心理关爱")) {
				homeUrl = "file:///android_asset/Cloud/pages/xinliguanai.html";
			}
			if (defaultTitle.equals("职工活动")) {
				homeUrl = "http://www.portal.example/index.php/shouji/index/listgongyi";
			}
			if (defaultTitle.equals("工会地图")) {
				homeUrl = "file:///android_asset/Cloud/pages/falunyuanzhu.html";
			}
			if (defaultTitle.equals("我要入会")) {
				homeUrl = "file:///android_asset/Cloud/pages/woyaoruhui.html";
			}
			if (defaultTitle.equals("在线咨询")) {
				homeUrl = "file:///android_asset/Cloud/pages/zaixianzixun.html";
			}
		}
		setTitleText(defaultTitle);
		// The title-based home page is loaded only when neither "data" nor "url" was given.
		if (!itnt.hasExtra("data") && !itnt.hasExtra("url")) {
			webView.loadUrl(homeUrl);
		}
		setupWebView();
	}

	View.OnClickListener onCoverClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			coverClickCount++;
			// The hint dialog appears on the seventh tap; for example, taps 1 to 6 only count, and
			// tap 7 shows the dialog and starts the count again at zero.
			if (coverClickCount >= 7) {
				coverClickCount = 0;
				new AlertDialog.Builder(WebShowActivity.this)
						.setMessage("加载过程中请耐心等候，不要乱戳屏幕。实在太慢的话请检查下你的网络。")
						.setCancelable(false)
						.setPositiveButton("我知道了", null)
						.show();
			}
		}
	};


	@Override
	public void onTitleReloadClick(View v) {
		webView.reload();
	}

	@Override
	public void onTitleRightClick(View v) {
		// With no current account the login screen opens. Otherwise the account is refreshed, and
		// success closes this screen while failure sends the user to log in.
		if (Account.getCurrentAccount() == null) {
			goLoginActivity();
		} else {
			Account.refresh(new ResultCallback<Account>() {
				@Override
				public void onResult(Boolean succeed, String message,
						Account data) {
					if (succeed) {
						WebShowActivity.this.finish();
					} else {
						goLoginActivity();
					}
				}
			});

		}
	}

	void goLoginActivity() {
		Intent itnt = new Intent(this, LoginActivity.class);
		startActivity(itnt);
	}

	@Override
	public void onTitleLeftClick(View v) {
		// Steps back through the WebView history first and closes the screen only when there is no
		// earlier page.
		if (webView.canGoBack())
			webView.goBack();
		else
			finish();
	}

	void LogDev(String category, String content) {
		// Writes to the debug box only in dev mode and only when editDebug has been set.
		if (Constants.isDevMode && editDebug != null)
			editDebug.append("[" + category + "] " + content + "\n");
	}

	void setupWebView() {
		 WebSettings webSettings = webView.getSettings();  
		 webSettings.setSaveFormData(false);
		 webSettings.setJavaScriptEnabled(true);
		 webSettings.setDefaultTextEncodingName("utf-8");
		 webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		 webSettings.setSavePassword(false);
		 // Page scripts reach this bridge as "app". openCamera sets fromTakePhoto before starting
		 // the camera, and its file name puts a random double between "testimg" and "1.jpg", for
		 // example "testimg523.71234561.jpg".
		 webView.addJavascriptInterface(new AndroidJavaScriptInterface(this, new AndroidJavaScriptInterface.onWebJsCallListener() {
			@Override
			public void openCamera() {
				fromTakePhoto = true;
				takePhoto("testimg" + Math.random() * 1000 + "1" + ".jpg");
			}

			@Override
			public void showPic(String pathName) {
				showPicture(pathName);
			}

		 }), "app");
		 webView.setWebViewClient(new WebViewClient() {
		 LoadingDialog dlgLoading = null;

		 @Override
		 public boolean shouldOverrideUrlLoading(WebView view, String url) {
		 // A URL ending in ".pdf" opens PDFViewerActivity instead. Other URLs are consumed when
		 // urlProcessor.dealUrl returns true, and returning false lets the WebView load them
		 // itself.
		 if (url.endsWith(".pdf")) {
		 Intent itnt = new Intent(WebShowActivity.this,
		 PDFViewerActivity.class);
		 itnt.putExtra("url", url);
		 startActivity(itnt);
		 return true;
		 } else if (WebShowActivity.this.urlProcessor.dealUrl(url)) {
		 LogDev("override", url);
		 return true;
		 }
		 return false;
		 }

		 @Override
		 public void onPageStarted(WebView view, String url,
		 Bitmap favicon) {
		 Log.d("WebView page started", url);
		 LogDev("page start", url);
		 // The back key pressed inside the loading dialog only cancels the dialog; the page keeps
		 // loading.
		 if (!fromTakePhoto) {
		 LoadingWhell.showProgressDialog(WebShowActivity.this,
		 false, "正在加载", 1, new ProgressOnKeyDownListener() {
		 @Override
		 public void onKeyDown(DialogInterface dialog,
		 int keyCode, KeyEvent event) {
		 dialog.cancel();
		 }
		 });
		 }
		 // The cover is shown only for URLs that urlProcessor does not take; it blocks taps until
		 // onPageFinished hides it.
		 if (!WebShowActivity.this.urlProcessor.dealUrl(url)) {
		 cover.setVisibility(View.VISIBLE);
		 coverClickCount = 0;
		 }
		 }

		 @Override
		 public void onPageFinished(WebView view, String url) {
		 cover.setVisibility(View.GONE);
		 coverClickCount = 0;
		 ClassPublicAndroid.closeProgressDialog();
		 }

		 @Override
		 public void onReceivedError(WebView view, int errorCode,
		 String description, String failingUrl) {
		 // Any load error closes the dialog, shows a "访问失败" toast and closes the screen.
		 super.onReceivedError(view, errorCode, description, failingUrl);
		 if (description != null)
		 LogDev("error", description);
		 ClassPublicAndroid.closeProgressDialog();
		 MessageDialogs.bottomLongToast(WebShowActivity.this, "访问失败");
		 finish();
		 }

		 @Override
		 public void onReceivedSslError(WebView view,
		 SslErrorHandler handler, SslError error) {
		 // The base WebViewClient cancels the SSL load, and then this screen closes with the same
		 // failure toast.
		 super.onReceivedSslError(view, handler, error);
		 if (error != null)
		 LogDev("ssl error", error.toString());
		 ClassPublicAndroid.closeProgressDialog();
		 MessageDialogs.bottomLongToast(WebShowActivity.this, "访问失败");
		 finish();
		 }
		 });
		 webView.setOnKeyListener(new View.OnKeyListener() {
			 @Override
			 public boolean onKey(View v, int keyCode, KeyEvent event) {
			 // The key event is still reported as not consumed, so the activity's onKeyDown also
			 // sees the back key.
			 if (keyCode == KeyEvent.KEYCODE_BACK) {
				 ClassPublicAndroid.closeProgressDialog();
				 finish();
			 }
			 return false;
			 }
		 });
		 webView.setWebChromeClient(new WebChromeClient() {
		 @Override
		 public void onProgressChanged(WebView view, int newProgress) {
			 // Closing the dialog at 100 percent progress means it is dismissed even if
			 // onPageFinished arrives later.
			 if(newProgress == 100) {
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
		 finish();
		 }
		
		 @Override
		 public boolean onJsConfirm(WebView view, String url, String
		 message, JsResult result) {
		 return super.onJsConfirm(view, url, message, result);
		 }
		 });
	}

	Dialog showDialog = null;

	/**
	 * The dialog offers to retake the photo, which uses a timestamp file name, or to delete it,
	 * which removes the file and calls deletePicture() in the page.
	 */
	public void showPicture(final String pathName) {
		showDialog = DialogTools.createShowPicDialog(this, pathName,
				new DialogTools.OnDoClickLister() {
					@Override
					public void onReCamera() {
						showDialog.cancel();
						fromTakePhoto = true;
						takePhoto("screenshot" + System.currentTimeMillis() + ".jpg");
					}

					@Override
					public void onDelete() {
						showDialog.cancel();
						try {
							File file = new File(pathName);
							file.delete();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The JavaScript call is posted to the WebView's thread queue, so it runs
						// after the dialog callback returns.
						webView.post(new Runnable() {
							public void run() {
								webView.loadUrl("javascript:deletePicture()");
							}
						});
					}
				});
		showDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always closes the screen at once and does not step back through page
		// history, unlike the title's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ClassPublicAndroid.closeProgressDialog();
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 保存拍照文件的完整路径
	public String fileFullName;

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

	// js调用照相
	public void takePhoto(String filename) {
		// The photo is stored in a "webview_camera" folder, which is created if needed, under
		// external storage when it is mounted and under the system root otherwise. Request code 1
		// marks the result as a photo for onActivityResult.
		System.out.println("----start to take photo2 ----");
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_MEDIA_TITLE, "TakePhoto");

		// SD卡状态
		boolean isSDcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// 根目录
		File rootdir = null;
		String sddir = null;
		String rootdirpath = null;
		if (isSDcardExist) {
			rootdirpath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			rootdirpath = Environment.getRootDirectory().getAbsolutePath();
		}
		sddir = rootdirpath + "/" + "webview_camera";
	      rootdir = new File(sddir);
             if (!rootdir.exists()) {
                 rootdir.mkdirs();
             }
		             
		// For example, "screenshot123.jpg" becomes "<root>/webview_camera/screenshot123.jpg", and
		// onActivityResult reads this field later.
		fileFullName = sddir+"/"+filename;

		System.out.println("----taking photo fileFullName: " + fileFullName);

		intent.putExtra("mime_type", "image/jpeg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(fileFullName)));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The page's showPicture is called only for a flagged capture with request code 1 and
		// RESULT_OK, with the path placed inside a single-quoted JavaScript string.
		if (fromTakePhoto) {
			if (requestCode == 1) {
				if (resultCode == RESULT_OK) { // 拍照成功
					webView.loadUrl("javascript:showPicture('" + fileFullName + "')");
				}
			}
		}
		// The flag is cleared for every result, cancelled ones too, so the loading dialog shows
		// again on the next page start.
		fromTakePhoto = false;
		// Every result, photo or not, is also passed to urlProcessor.
		urlProcessor.onActivityResult(requestCode, resultCode, data);
	}
}
