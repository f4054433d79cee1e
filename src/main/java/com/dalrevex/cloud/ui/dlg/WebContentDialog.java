/*
 * Shows a web page or an HTML string in a dialog with a title bar, an in-page back button and a
 * close button. The WebView runs JavaScript and exposes a bridge named app, through which the page
 * can close the dialog with a result for the ResultListener or load another URL. Links ending in
 * .pdf open PDFViewerActivity, and other URLs go first to WebAppUrlProcessor, which also receives
 * activity results. A LoadingDialog covers page loads, and setUrl and setData each clear the other
 * source and reload once the view exists.
 */
package com.dalrevex.cloud.ui.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.WebAppUrlProcessor;
import com.dalrevex.cloud.ui.PDFViewerActivity;

public class WebContentDialog extends BaseDialog {

    /**
     * Receives the string the page passes when it asks the dialog to close.
     */
    public interface ResultListener {
        void onResult(String result);
    }
    WebAppUrlProcessor urlProcessor;
    WebView webView;
    /**
     * Fixed title; when null, the title bar shows the URL while loading and the page's own title
     * once loaded.
     */
    String title;
    String url;
    /**
     * HTML content; the setters keep only one of data and url set at a time.
     */
    private String data;
    TextView textTitle;
    View btnBack;
    LoadingDialog loading;
    ResultListener resultListener;
    /**
     * When true, onStart stretches the dialog window to fill its parent in both directions.
     */
    boolean wantsWideWindow = false;

    @Override
    public void onStart() {
        super.onStart();

        // Checked on every start, so a change made later takes effect the next time the dialog
        // starts.
        if (wantsWideWindow) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setLayout(width, height);
            }
        }
    }

    public void setOnResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /**
     * Works before or after the view is built: the value is stored for onCreateView and pushed to
     * the label if it already exists.
     */
    public void setTitle(String text) {
        title = text;
        if (textTitle != null) {
            textTitle.setText(text);
        }
    }
    public boolean isWantingWideWindow() {
        return wantsWideWindow;
    }
    public void setWantsWideWindow(boolean wide) {
        wantsWideWindow = wide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_webcontent, null);

        textTitle = (TextView)view.findViewById(R.id.text_title);
        textTitle.setText(title);

        webView = (WebView)view.findViewById(R.id.webview);
        urlProcessor = new WebAppUrlProcessor(getActivity(), webView);
        btnBack = view.findViewById(R.id.btn_web_back);
        // Hidden until there is history; the page callbacks toggle it with canGoBack.
        btnBack.setVisibility(View.GONE);

        loading = new LoadingDialog();
        loading.setCancelable(false);

        // JavaScript has to be enabled for the page to reach the app bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        WebJavascriptInterface jsInterface = new WebJavascriptInterface(getActivity());
        jsInterface.setOnRequestDismissListener(new WebJavascriptInterface.RequestDismissListener() {
            @Override
            public void onRequestDismiss(String result) {
                if (resultListener != null) {
                    resultListener.onResult(result);
                }
                // The result is delivered before the dialog is dismissed.
                WebContentDialog.this.dismiss();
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
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // When the processor takes the URL, the title, back button and loading dialog are
                // left as they are.
                if(!urlProcessor.dealUrl(url)){
                    if (WebContentDialog.this.title == null) {
                        WebContentDialog.this.textTitle.setText(url);
                    }
                    btnBack.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
                    // isAdded keeps the single LoadingDialog from being shown twice when a second
                    // page starts before the first finishes.
                    if (!loading.isAdded()) {
                        loading.show(getFragmentManager(), null);
                    }

                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (WebContentDialog.this.title == null) {
                    WebContentDialog.this.textTitle.setText(view.getTitle());
                }
                btnBack.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
                // Same guard on the way out, so a finish with no loading dialog showing does
                // nothing.
                if (loading.isAdded()) {
                    loading.dismissAllowingStateLoss();
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                new AlertDialog.Builder(getActivity()).setTitle("脚本错误").setMessage(description).show();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default SSL handling cancels the load, so the alert only reports the error.
                super.onReceivedSslError(view, handler, error);

                new AlertDialog.Builder(getActivity()).setTitle("SSL错误").setMessage(error.toString()).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the end of the URL is matched, so a link ending in .pdf opens the viewer,
                // while one followed by a query string goes on to the processor.
                if (url.endsWith(".pdf")) {
                    Intent itnt = new Intent(getActivity(), PDFViewerActivity.class);
                    itnt.putExtra("url", url);
                    startActivity(itnt);
                    return true;
                } else {
                    if (urlProcessor.dealUrl(url)) {
                        return true;
                    }
                }
                // Returning false lets the WebView load the URL itself.
                return false;
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebContentDialog.this.dismiss();
            }
        });

        // Loads whichever url or data was set before the view existed.
        reload();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        urlProcessor.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing until onCreateView has built the WebView; setters called earlier rely on the
     * reload call made there.
     */
    void reload() {
        if (webView != null) {
            if (data != null) {
                webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            }
            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }

    public String getUrl() {
        return url;
    }
    /**
     * Clears data so that reload loads only the URL.
     */
    public void setUrl(String value) {
        url = value;
        data = null;
        reload();
    }
    public String getData() {
        return data;
    }
    public void setData(String value) {
        data = value;
        url = null;
        reload();
    }

}
