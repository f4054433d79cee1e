/*
 * Shows a web page in a WebView with a title bar, loading inline HTML from the "data" extra, a URL
 * from the "url" extra sent with a "source" header, or a fixed home URL when neither extra is
 * present. The WebViewClient sends links ending in ".pdf" to PDFViewerActivity and passes other
 * links to WebAppUrlProcessor. It shows a loading wheel when a page starts and closes it on
 * finish, at progress 100, or on an error. A JavaScript bridge named "app" lets the page ask for
 * the camera. The fromTakePhoto flag links that request to onActivityResult, which hands the saved
 * file path back to the page's showPicture function.
 */
package com.dalrevex.cloud.ui.indexActvity;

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
import com.dalrevex.cloud.net.Server;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.LoginActivity;
import com.dalrevex.cloud.ui.PDFViewerActivity;
import com.dalrevex.cloud.ui.dlg.LoadingDialog;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class IndexOfJiuYeActivity extends BaseActivity {

	RelativeLayout title_layout;
	/**
	 * Static, so the view can be reached without an instance; onDestroy clears it only if it still
	 * holds this activity's view.
	 */
	public static WebView webView;
	View progressView;
	EditText editDebug;
	/**
	 * Set to true in onResume and to false in onPause.
	 */
	boolean isActiviting = false;
	String defaultTitle;
	String homeUrl = "";
	Dialog dialog = null;

	/**
	 * Counts taps on the cover since the last reset; onPageFinished resets it, and so does
	 * onPageStarted for URLs the processor does not handle.
	 */
	int coverClickCount;
	View.OnClickListener onCoverClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// after seven taps on the cover, ask the user to wait
			coverClickCount++;
			if (coverClickCount >= 7) {
				// Resetting after the dialog means seven more taps are needed before it appears
				// again.
				coverClickCount = 0;
				new AlertDialog.Builder(IndexOfJiuYeActivity.this)
						.setMessage(
								"加载过程中请耐心等候，不要乱戳屏幕。实在太慢的话请检查下你的网络。")
						.setCancelable(false)
						.setPositiveButton("我知道了", null).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Server.saveCookies(this);
		setContentView(R.layout.activity_webshow);
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.VISIBLE);
		setRightDrawable(R.drawable.btn_reload);

		webView = (WebView) findViewById(R.id.webview);

		// The processor must exist before any page loads, because both the link override and the
		// page-start callback call dealUrl.
		urlProcessor = new WebAppUrlProcessor(this, webView);
		Intent itnt = getIntent();
		// "data" wins over "url": if both extras are present, only the inline HTML is loaded.
		if (itnt.hasExtra("data")) {
			webView.loadData(itnt.getStringExtra("data"), "text/html", "UTF-8");
		} else if (itnt.hasExtra("url")) {
			Map<String, String> header = new HashMap<String, String>();
			header.put("source", "ct_isale");
			webView.loadUrl(itnt.getStringExtra("url"), header);
		}
		defaultTitle = "就业培训";
		homeUrl = "http://www.union.example/index.php/shouji/index/listjiuye";
		setTitleText(defaultTitle);
		// The home URL is loaded only when the intent brings neither extra, so the title is always
		// the default one set above.
		if (!itnt.hasExtra("data") && !itnt.hasExtra("url")) {
			webView.loadUrl(homeUrl);
		}
		setupWebView();
	}

	@Override
	public void onTitleReloadClick(View v) {
		webView.reload();

	}

	@Override
	public void onTitleRightClick(View v) {
		webView.reload();

	}

	void goLoginActivity() {
		Intent itnt = new Intent(this, LoginActivity.class);
		startActivity(itnt);
	}

	@Override
	public void onTitleLeftClick(View v) {
		// Only steps back through WebView history; with no history the click does nothing.
		if (webView.canGoBack()) {
			webView.goBack();
		} 
	}

	WebAppUrlProcessor urlProcessor;

	void LogDev(String category, String content) {
		// Debug lines are appended only in dev mode and only when editDebug has been set.
		if (Constants.isDevMode && editDebug != null) {
			editDebug.append("[" + category + "] " + content + "\n");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	void setupWebView() {

		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// With LOAD_NO_CACHE every page is fetched again from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSavePassword(false);

		webView.addJavascriptInterface(new AndroidJavaScriptInterface(this,
				new AndroidJavaScriptInterface.onWebJsCallListener() {

					@Override
					public void openCamera() {
						// Setting the flag first keeps the loading wheel hidden and lets
						// onActivityResult accept the photo. For a random value of 0.5 the name
						// becomes "testimg" + 500.0 + "1.jpg", which is "testimg500.01.jpg".
						fromTakePhoto = true;
						takePhoto("testimg" +Math.random() * 1000.0+"1.jpg");
					}

					@Override
					public void showPic(String pathName) {
					}
				}), "app");
		webView.setWebViewClient(new WebViewClient() {

			LoadingDialog dlgLoading = null;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only a plain suffix test: "doc.pdf?x=1" does not match and falls through to the
				// processor.
				if (url.endsWith(".pdf")){
					Intent itnt = new Intent(IndexOfJiuYeActivity.this,PDFViewerActivity.class);
					itnt.putExtra("url", url);
					startActivity(itnt);
					return true;
				}
				// Returning true stops the WebView from loading the URL itself.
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
				// The wheel is skipped while a photo request is pending.
				if (!fromTakePhoto)
				LoadingWhell.showProgressDialog(IndexOfJiuYeActivity.this, false,"正在加载",1, new ProgressOnKeyDownListener() {
					
					@Override
					public void onKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
						   // Any key pressed while the wheel is showing cancels it.
						   dialog.cancel();
						
					}
				});

				// The processor is asked again here; for URLs it does not handle, the tap counter
				// resets and the back button is shown only when there is history.
				if (!urlProcessor.dealUrl(url)) {
					coverClickCount = 0;
					if (webView.canGoBack()) {
						setTitleLeftVisibility(View.VISIBLE);
					} else {
						setTitleLeftVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				coverClickCount = 0;
				// Closing the wheel here and again at progress 100 means it closes whichever of
				// the two callbacks comes first.
				ClassPublicAndroid.closeProgressDialog();
				if (webView.canGoBack()) {
					setTitleLeftVisibility(View.VISIBLE);
				} else {
					setTitleLeftVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (description != null) {
					LogDev("error", description);
				}
				
				ClassPublicAndroid.closeProgressDialog();
				
				// Every load error both closes the wheel and shows a long toast, so the user is
				// not left on a spinner.
				MessageDialogs.bottomLongToast(IndexOfJiuYeActivity.this,"访问失败");
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// The base handler is called first, then the wheel is closed and the same failure
				// toast is shown as for other errors.
				super.onReceivedSslError(view, handler, error);
				if (error != null) {
					LogDev("ssl error", error.toString());
				}
				
				ClassPublicAndroid.closeProgressDialog();
				
				MessageDialogs.bottomLongToast(IndexOfJiuYeActivity.this,"访问失败");
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the value 100 matters; progress below that leaves the wheel open.
				if (newProgress == 100) {
					ClassPublicAndroid.closeProgressDialog();
				}
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d("js console message", consoleMessage.message());
				LogDev("console", consoleMessage.message());
				// Each JavaScript console message goes to logcat and, in dev mode, to the debug
				// box.
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		isActiviting = true;
	}

	public String fileFullName;
	private boolean fromTakePhoto = false;

	public void takePhoto(String filename) {
		System.out.println("----start to take photo2 ----");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("android.intent.extra.title", "TakePhoto");
		// 判断SD卡是否存在
		String sdDir;
		boolean isSDcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isSDcardExist) {
			// Uses the external storage root when it is mounted, otherwise the system root
			// directory.
			sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			sdDir = Environment.getRootDirectory().getAbsolutePath();
		}

		String targetDir = sdDir + "/webview_camera";
		File file = new File(targetDir);
		if (!file.exists()) {
			// The webview_camera folder is created when it does not exist yet.
			file.mkdirs();
		}
		// The full path is stored in a field because onActivityResult needs it later to tell the
		// page where the photo is.
		fileFullName = targetDir + "/" + filename;
		System.out.println("----taking photo fileFullName: " + fileFullName);
		intent.putExtra("mime_type", "image/jpeg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(fileFullName)));
		// Request code 1 is the value onActivityResult checks for.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The page is told about the photo only when all three conditions hold.
		if (fromTakePhoto && requestCode == 1 && resultCode == RESULT_OK) {
			webView.loadUrl("javascript:showPicture('" + fileFullName + "')");
		}
		// The flag is cleared after every result, and each result is still forwarded to the URL
		// processor.
		fromTakePhoto = false;
		urlProcessor.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		// The same "lastTime" key is written on pause and on destroy, as a 24-hour year-month-day
		// hour:minute:second string.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		SharePreferenceUtils.saveSharePref(this, "lastTime", date);
		isActiviting = false;
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		SharePreferenceUtils.saveSharePref(this, "lastTime", date);
		// The static field is cleared only if it still points to this activity's view, so a
		// WebView set by a newer instance is left in place.
		if (webView != null && webView == findViewById(R.id.webview)) {
			webView = null;
		}
		super.onDestroy();
	}
}
