/*
 * Connects a WebView page's JavaScript to the hosting Activity. When the page calls dismiss with a
 * result, the registered dismiss listener receives it through a Handler post. A separate load-URL
 * listener is reached through the package-level requestLoadUrl. Both listeners are optional, and
 * with none set these calls do nothing.
 */
package com.dalrevex.cloud.ui.dlg;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebJavascriptInterface  {
	public interface RequestDismissListener{
		void onRequestDismiss(String result);
	}
	public interface RequestLoadUrlListener{
		void onRequestLoadUrl(String url);
	}
	public Activity getActivity(){
		return context;
	}
	public FragmentManager getFragmentManager(){
		return context.getFragmentManager();
	}
	Activity context;
	RequestDismissListener onRequestDismissListener;
	RequestLoadUrlListener onRequestLoadUrl;
	Handler mainThreadHandler;
	public WebJavascriptInterface(Activity context){
		this.context=context;
		// new Handler() binds to the looper of the thread running this constructor, so the object
		// must be built on the main thread for posted callbacks to land there.
		mainThreadHandler=new Handler();
	}
	public void setOnRequestDismissListener(RequestDismissListener listener){
		this.onRequestDismissListener=listener;
	}
	public void setOnRequestLoadUrlListener(RequestLoadUrlListener onRequestLoadUrl){
		this.onRequestLoadUrl=onRequestLoadUrl;
	}
	void requestLoadUrl(String url){
		if(onRequestLoadUrl!=null)onRequestLoadUrl.onRequestLoadUrl(url);
	}

	// Called from JavaScript; the listener is run on the main thread
	@JavascriptInterface
	public void dismiss(final String result) {

		// The null check runs on the thread of the JavaScript call, and the Runnable reads the
		// field again when it runs later.
		if(onRequestDismissListener!=null){
			mainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					onRequestDismissListener.onRequestDismiss(result);
				}
			});
		}
	}
	/**
	 * Shows a long Toast with fixed text on the stored Activity.
	 */
	public void clickOnAndroid() {
		Toast.makeText(context,"哈哈，通了吧",Toast.LENGTH_LONG).show();
	}

}
