/*
 * Shows a web page in a WebView and sets up its title bar, a progress strip whose width follows
 * load progress, and a cover view that blocks touches while a page loads. onCreate picks the page
 * from the launching intent, then setupWebView connects three pieces. A JavaScript bridge named
 * "app" can close the activity with a result or load another URL. A WebViewClient sends ".pdf"
 * links to PDFViewerActivity and other URLs to WebAppUrlProcessor. A chrome client handles
 * progress, console messages and window close. Page start and finish show and remove the loading
 * dialog and cover, and any load or SSL error shows a toast and finishes.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.taltetor.common.ui.listener.ProgressOnKeyDownListener;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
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

public class WebViewActivity extends Activity {
    /**
     * Set true in onResume and false in onPause, so it is true only while the activity is in the
     * foreground.
     */
    boolean isActiviting = false;
    WebView webView;
    TextView textTitle;
    EditText editDebug;
    String homeUrl = "";
    View progressView;
    View cover;
    /**
     * Counts taps on the cover during a load. It is reset to zero at page start, at page finish
     * and each time the warning dialog appears.
     */
    int coverClickCount;
    WebAppUrlProcessor urlProcessor;
    /**
     * Stays null when the intent has no "title" extra, and setText(null) then shows an empty title
     * until the first page finishes.
     */
    String defaultTitle;
    RelativeLayout title_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Server.saveCookies(this);
        setContentView(R.layout.act_web);

        findViewById(R.id.btn_back).setOnClickListener(onBackClick);
        findViewById(R.id.btn_setting).setOnClickListener(onSettinClick);
        webView = (WebView) findViewById(R.id.webview);
        urlProcessor = new WebAppUrlProcessor(this, webView);
        textTitle = (TextView) findViewById(R.id.text_title);
        editDebug = (EditText) findViewById(R.id.edit_debug);
        progressView = findViewById(R.id.progress_loading);
        cover = findViewById(R.id.cover);
        title_layout=findViewById(R.id.group_banner);
        // The banner starts hidden and is hidden again after every finished page.
        title_layout.setVisibility(View.GONE);
        cover.setOnClickListener(onCoverClick);
        findViewById(R.id.btn_reload).setOnClickListener(onReloadClick);
        Intent itnt = getIntent();
        // A "data" extra takes priority over "url". If the intent has neither, nothing is loaded.
        if (itnt.hasExtra("data")) {
            webView.loadData(itnt.getStringExtra("data"), "text/html", "UTF-8");
        } else if (itnt.hasExtra("url")) {
            // The URL request carries a fixed extra "source" header. Pages loaded later through
            // loadUrl(url) calls, such as the bridge's, do not send it.
            Map<String, String> header = new HashMap<>();
            header.put("source", "ct_isale");
            webView.loadUrl(itnt.getStringExtra("url"), header);
        }
        if (itnt.hasExtra("title"))
            defaultTitle = itnt.getStringExtra("title");
        textTitle.setText(defaultTitle);
        setupWebView();
    }

    View.OnClickListener onReloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back button stays hidden until the next onPageFinished shows it again.
            findViewById(R.id.btn_back).setVisibility(View.GONE);
            webView.reload();
        }
    };

    View.OnClickListener onCoverClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            coverClickCount++;
            // The seventh tap shows a dialog asking the user to wait and check the network, then
            // the count restarts. Fourteen taps during one load therefore show it twice.
            if (coverClickCount >= 7) {
                coverClickCount = 0;
                new AlertDialog.Builder(WebViewActivity.this)
                        .setMessage("加载过程中请耐心等候，不要乱戳屏幕。实在太慢的话请检查下你的网络。")
                        .setCancelable(false)
                        .setPositiveButton("我知道了", null).show();
            }

        }
    };

    View.OnClickListener onSettinClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no account, the login screen opens. Otherwise the account is refreshed: success
            // closes this activity, and failure opens login on top of it.
            if (Account.getCurrentAccount() == null) {
                goLoginActivity();
            } else {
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
            // The on-screen back button walks the WebView history and closes only when no history
            // is left. The hardware back key closes the activity at once.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    };

    void goLoginActivity() {
        Intent itnt = new Intent(this, LoginActivity.class);
        startActivity(itnt);
    }

    void LogDev(String category, String content) {
        // Output goes to the debug field only in dev mode, which is also the only mode in which
        // onResume makes that field visible.
        if (Constants.isDevMode) {
            editDebug.append("[" + category + "] " + content + "\n");
        }
    }

    void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");//设置网页编码
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置网页不使用缓存

        WebJavascriptInterface jsInterface = new WebJavascriptInterface(this);
        // The script's result string is returned to the caller as the "data" extra with RESULT_OK.
        jsInterface.setOnRequestDismissListener(new WebJavascriptInterface.RequestDismissListener() {
            @Override
            public void onRequestDismiss(String result) {
                Intent itnt = new Intent();
                itnt.putExtra("data", result);
                setResult(RESULT_OK, itnt);
                finish();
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The match is case-sensitive on the whole URL, so "a.PDF" or "a.pdf?x=1" falls
                // through to the URL processor. Returning true stops the WebView from loading the
                // URL itself.
                if (url.endsWith(".pdf")) {
                    Intent itnt = new Intent(WebViewActivity.this, PDFViewerActivity.class);
                    itnt.putExtra("url", url);
                    startActivity(itnt);
                    return true;
                } else if (urlProcessor.dealUrl(url)) {
                    LogDev("override", url);
                    return true;
                }

                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("WebView page started", url);
                LogDev("page start", url);
                // The processor is asked again here. Only URLs it does not handle get the loading
                // dialog and the touch-blocking cover.
                if (!urlProcessor.dealUrl(url)) {
                    ClassPublicAndroid.showProgressDialog(WebViewActivity.this, "正在加载", 1, new ProgressOnKeyDownListener() {

                        @Override
                        public void onKeyDown(DialogInterface dialog, int keyCode,
                                              KeyEvent event) {
                            // A key press in the dialog only closes the dialog. The page keeps
                            // loading and the cover stays until onPageFinished.
                            dialog.cancel();
                        }
                    });
                    cover.setVisibility(View.VISIBLE);
                    coverClickCount = 0;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ClassPublicAndroid.closeProgressDialog();
                cover.setVisibility(View.GONE);
                coverClickCount = 0;
                Log.d("WebView page finished", url);
                LogDev("page finish", url);
                // The page's own title replaces the one set from the intent.
                String webTitle = webView.getTitle();
                Log.v("标题", webTitle);
                textTitle.setText(webTitle);
                title_layout.setVisibility(View.GONE);
                findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (description != null) {
                    LogDev("error", description);
                }
                MessageDialogs.bottomLongToast(WebViewActivity.this, "访问失败");
                finish();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handler cancels the load, and the activity then closes, so pages
                // with certificate errors are never shown.
                super.onReceivedSslError(view, handler, error);
                if (error != null) {
                    LogDev("ssl error", error.toString());
                }
                MessageDialogs.bottomLongToast(WebViewActivity.this, "访问失败");
                finish();
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener sees both down and up events and closes the activity on either.
                // Returning false lets the event reach onKeyDown, which also finishes.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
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
                    // The strip is scaled to the WebView's width. For example, 40% on a
                    // 1080-pixel-wide view gives a width of 432 pixels.
                    lp.width = (int) (webView.getWidth() * ((float) newProgress / 100f));
                    progressView.setLayoutParams(lp);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("js console message", consoleMessage.message());
                LogDev("console", consoleMessage.message());
                // The superclass result is returned, so default console handling still applies
                // after logging.
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes the activity directly without going back in page history, and
            // returns false instead of marking the event as handled.
            finish();
            return false;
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
        // Request and result codes are passed on unchanged so the URL processor can handle the
        // activities it starts.
        urlProcessor.onActivityResult(requestCode, resultCode, data);
    }
}
