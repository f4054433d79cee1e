/*
 * Hosts web pages in a WebView with its own title bar, back button, loading cover and progress
 * bar. onCreate loads either raw HTML ("data") or a URL ("url") from the intent, then setupWebView
 * wires the clients. Link clicks go to PDFViewerActivity for ".pdf" URLs, to urlProcessor when it
 * claims them, or to the WebView otherwise. Page start and finish toggle the cover, loading
 * dialog, title and back button, using homeUrl and a fixed page title as the home marker. The back
 * key sends the user to homeUrl, and it finishes the activity only from there.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.Constants;
import com.dalrevex.cloud.common.WebAppUrlProcessor;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.net.Server;
import com.dalrevex.cloud.ui.dlg.LoadingDialog;
import com.dalrevex.cloud.ui.dlg.WebJavascriptInterface;
import com.dalrevex.utility.network.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 WebView
 *
 */
public class WebActivity extends Activity {
    /**
     * True only between onResume and onPause, so the loading dialog is created only while the
     * activity is in the foreground.
     */
    boolean isActiviting = false;
    WebView webView;
    TextView textTitle;
    View cover;
    View progressView;
    WebAppUrlProcessor urlProcessor;
    /**
     * Taps on the cover during loading; it is reset to zero on every page start and finish.
     */
    int coverClickCount;
    EditText editDebug;
    /**
     * Null unless the "title" extra was passed, in which case it is shown whenever the page gives
     * no usable title.
     */
    String defaultTitle;

    /**
     * Built in onCreate from the server address and the value of Server.makeEncStr(), and compared
     * by exact string equality with the current URL.
     */
    String homeUrl = "";

    RelativeLayout title_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Server.saveCookies(this);
        setContentView(R.layout.act_web);

        // 标题栏事件
        findViewById(R.id.btn_back).setOnClickListener(onBackClick);
        findViewById(R.id.btn_setting).setOnClickListener(onSettinClick);

        webView = (WebView) findViewById(R.id.webview);
        urlProcessor = new WebAppUrlProcessor(this, webView);
        textTitle = (TextView) findViewById(R.id.text_title);
        editDebug = (EditText) findViewById(R.id.edit_debug);
        progressView = findViewById(R.id.progress_loading);
        cover = findViewById(R.id.cover);
        title_layout = (RelativeLayout) findViewById(R.id.group_banner);
        //home
        homeUrl = String.format("%s/index.php/%s/client/android/verify/%s/layout/%s", Server.ServerAddress, "api/Wap/index", Server.makeEncStr(), "wide");
        cover.setOnClickListener(onCoverClick);
        findViewById(R.id.btn_reload).setOnClickListener(onReloadClick);

        // 从其他activity中获取参数
        Intent itnt = getIntent();
        // "data" takes precedence, and "url" is used only when no HTML was passed; with neither
        // extra, nothing is loaded here.
        if (itnt.hasExtra("data")) {
            webView.loadDataWithBaseURL(null, itnt.getStringExtra("data"), "text/html", "UTF-8", null);
        } else if (itnt.hasExtra("url")) {
            Map<String, String> header = new HashMap<String, String>();
            header.put("source", "ct_isale");
            webView.loadUrl(itnt.getStringExtra("url"), header);
        }
        if (itnt.hasExtra("title")) {
            defaultTitle = itnt.getStringExtra("title");
        }
        // 设置标题
         textTitle.setText(defaultTitle);
        
        // A screen opened with the fixed home title starts with no back button.
        if ("工会智慧云".equals(textTitle.getText().toString())) {
			findViewById(R.id.btn_back).setVisibility(View.GONE);
		}

        if (itnt.getBooleanExtra("hideBanner", false)) {
            findViewById(R.id.group_banner).setVisibility(View.GONE);
        }

        setupWebView();
    }

    View.OnClickListener onReloadClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			findViewById(R.id.btn_back).setVisibility(View.GONE);
			
			webView.reload();
			// The visibility is decided from the URL and title as they are at the moment of the
			// tap.
			if (!webView.getUrl().equals(homeUrl)) {
				if (!"工会智慧云".equals(webView.getTitle()))
					findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
				else
					findViewById(R.id.btn_back).setVisibility(View.GONE);
			}else {
				findViewById(R.id.btn_back).setVisibility(View.GONE);
			}
		}
	};
    void goLoginActivity() {
        Intent itnt = new Intent(WebActivity.this, LoginActivity.class);
        startActivity(itnt);
    }

    View.OnClickListener onCoverClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ++coverClickCount;
            // Worked example: the seventh tap within one load shows the dialog and sets the count
            // back to 0, so the fourteenth tap shows it again.
            if (coverClickCount >= 7) {
                coverClickCount = 0;
                new AlertDialog.Builder(WebActivity.this).setMessage("加载过程中请耐心等候，不要乱戳屏幕。实在太慢的话请检查下你的网络。").setCancelable(false)
                        .setPositiveButton("我知道了", null).show();
            }
        }

    };
    View.OnClickListener onSettinClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 检查是否已登录
            if (Account.getCurrentAccount() == null) {
                goLoginActivity();
            } else {
                // On a logged-in account, a successful refresh closes this screen and a failed
                // refresh goes to login.
                Account.refresh(new ResultCallback<Account>() {

                    @Override
                    public void onResult(Boolean succeed, String message, Account data) {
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
    View.OnClickListener onBackClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
             Log.v("返回时的标题", String.valueOf(webView.getTitle()));

            // Finishes rather than going back when there is no history or the home title is
            // showing.
            if (!webView.canGoBack() || "工会智慧云".equals(webView.getTitle())) {
                finish();
            } else {
                webView.goBack();

                // Checked after goBack so the button hides once the first history entry is
                // reached.
                if (!webView.canGoBack()) {
                    findViewById(R.id.btn_back).setVisibility(View.GONE);

                } else {
                    findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Writes to editDebug only in dev mode, which is also the only mode in which onResume makes
     * that field visible.
     */
    void LogDev(String category, String content) {
        if (Constants.isDevMode) {
            editDebug.append("[" + category + "] " + content + "\n");
        }
    }

    void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8"); // 设置以utf-8方式打开html编码
         webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存

        // Exposed to page script as "app": a dismiss request returns its string as the "data"
        // extra with RESULT_OK, and a load request opens the URL in this WebView.
        WebJavascriptInterface jsInterface = new WebJavascriptInterface(this);
        jsInterface.setOnRequestDismissListener(new WebJavascriptInterface.RequestDismissListener() {

            @Override
            public void onRequestDismiss(String result) {
                Intent itnt = new Intent();
                itnt.putExtra("data", result);
                setResult(RESULT_OK, itnt);
                WebActivity.this.finish();
            }
        });
        jsInterface.setOnRequestLoadUrlListener(new WebJavascriptInterface.RequestLoadUrlListener() {

            @Override
            public void onRequestLoadUrl(String url) {
                webView.loadUrl(url);
            }
        });
        webView.addJavascriptInterface(jsInterface, "app");
        webView.setWebViewClient(new WebViewClient() {
            LoadingDialog dlgLoading = null;

            // Returning true keeps the WebView from loading the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 需要返回true，阻止默认行为
                if (url.endsWith(".pdf")) {
                    Intent itnt = new Intent(WebActivity.this, PDFViewerActivity.class);
                    itnt.putExtra("url", url);
                    startActivity(itnt);
                    return true;
                }else if (urlProcessor.dealUrl(url)) {
                    LogDev("override", url);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("WebView page started", url);
                LogDev("page start", url);
                // URLs claimed by urlProcessor get none of the loading UI.
                if (urlProcessor.dealUrl(url)) {
                    // use android function instead.
                } else {
                    // The null check keeps one dialog per load even if onPageStarted fires again
                    // before onPageFinished.
                    if (dlgLoading == null && isActiviting) {
                        dlgLoading = new LoadingDialog();
                        dlgLoading.show(getFragmentManager(), null);
                    }
                    if (!url.equals(homeUrl)) {
					
                    	if (!"工会智慧云".equals(webView.getTitle()))
                    		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
                    	else
                    		findViewById(R.id.btn_back).setVisibility(View.GONE);
					}else {
						findViewById(R.id.btn_back).setVisibility(View.GONE);
					}
                    // show cover view
                    cover.setVisibility(View.VISIBLE);
                    coverClickCount = 0;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // hide cover view
                if (dlgLoading != null) {
                    // Dismisses with state loss allowed because the page can finish after onPause.
                    dlgLoading.dismissAllowingStateLoss();
                    dlgLoading = null;
                }
                cover.setVisibility(View.GONE);
                coverClickCount = 0;

                Log.d("WebView page finished", url);
                LogDev("page finish", url);
                String webTitle = webView.getTitle();
                if (webTitle != null) {
                    Log.v("标题", webTitle);
                }
                // Worked example: a page without a <title> often reports its URL, so a title equal
                // to the URL also falls back to defaultTitle with the banner visible.
                if (webTitle == null || webTitle.length() == 0 || webTitle.equals(url)) {
                    textTitle.setText(defaultTitle);
                    title_layout.setVisibility(View.VISIBLE);
                } else {
                	// Any other page title hides the title bar, while the home title keeps it
                	// visible and hides the back button.
                	if (!webTitle.equals("工会智慧云")) {
                		  textTitle.setText(webTitle);
                          title_layout.setVisibility(View.GONE);
					}else if (webTitle.equals("工会智慧云")) {
						textTitle.setText(webTitle);
						 findViewById(R.id.btn_back).setVisibility(View.GONE);
						title_layout.setVisibility(View.VISIBLE);
					}
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (description != null) {
                    LogDev("error", description);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The inherited handling is kept, and it cancels the load on an SSL error; the
                // error is only logged.
                super.onReceivedSslError(view, handler, error);
                if (error != null) {
                    LogDev("ssl error", error.toString());
                }
            }

        });
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Every back event is consumed, but only ACTION_DOWN acts, so one key press
                    // triggers one action rather than two.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // 表示按返回键 判断是否根据定义的首页跳转
                    if (webView.getUrl().equals(homeUrl) && "工会智慧云".equals(webView.getTitle())) {
						 finish();
					}else {
						  webView.loadUrl(homeUrl);
					}
                    return true;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = progressView.getLayoutParams();
                    // Worked example: at 40% progress in a 1080-pixel-wide WebView, the bar is
                    // 1080 × 0.40 = 432 pixels wide.
                    lp.width = (int) (webView.getWidth() * ((float) newProgress / 100f));
                    progressView.setLayoutParams(lp);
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
                // A page's window.close() finishes this activity.
                WebActivity.this.finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key here only when the back button is hidden, using the same
        // home-or-finish rule as the WebView key listener; otherwise the default back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById(R.id.btn_back).getVisibility() == View.GONE) {
             Log.v("返回事件", "应该退出");

             Log.v("uil", webView.getUrl());
            if (webView.getUrl().equals(homeUrl) && "工会智慧云".equals(webView.getTitle())) {
				finish();
			}else {
				webView.loadUrl(homeUrl);
			}
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isActiviting = true;
        editDebug.setVisibility(Constants.isDevMode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActiviting = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so that screens started by urlProcessor can report back to it.
        urlProcessor.onActivityResult(requestCode, resultCode, data);
    }
}
