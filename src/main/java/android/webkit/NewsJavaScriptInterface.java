/*
 * Gives page script one callable method, closeLaoding, which dismisses the progress dialog held by
 * ClassPublicAndroid.
 */
package android.webkit;

import android.content.Context;

import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;

public class NewsJavaScriptInterface {
	public Context context;

	public NewsJavaScriptInterface(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void closeLaoding() {
		ClassPublicAndroid.closeProgressDialog();
	}
}
