/*
 * Lets script in a web page call into the app: each @JavascriptInterface method can be called from
 * JavaScript, and openCamera and showPictrue hand off to the listener given to the constructor,
 * which must be non-null by the time script calls them.
 */
package android.webkit;

import android.content.Context;
import android.widget.Toast;

public class AndroidJavaScriptInterface {
	public Context context;
	public onWebJsCallListener onWebJsCallListener;

	public interface onWebJsCallListener {
		public void openCamera();

		public void showPic(String type);
	}

	public AndroidJavaScriptInterface(Context context, android.webkit.AndroidJavaScriptInterface.onWebJsCallListener onWebJsCallListener) {
		this.context = context;
		this.onWebJsCallListener = onWebJsCallListener;
	}

	@JavascriptInterface
	public void clickOnAndroid() {
		Toast.makeText(context, "哈哈.通了吧", Toast.LENGTH_LONG).show();
	}

	@JavascriptInterface
	public void openCamera() {
		onWebJsCallListener.openCamera();
	}

	@JavascriptInterface
	public void showPictrue(String pathName) {
		onWebJsCallListener.showPic(pathName);
	}
}
