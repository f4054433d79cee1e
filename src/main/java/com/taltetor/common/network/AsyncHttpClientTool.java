/*
 * Wraps one shared AsyncHttpClient for form POST and GET requests and file uploads. Each outcome
 * goes to an AsyncHttpClientListener as either the response body or a Chinese error message.
 * sendPost and sendGet copy a parameter map into RequestParams and share the same result handling.
 * uploadFile adds a horizontal ProgressDialog that follows the bytes sent and is cancelled when
 * the request ends, whether it succeeds or fails.
 */
package com.taltetor.common.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * AsyncHttpClient工具类
 */
public class AsyncHttpClientTool {

	public static AsyncHttpClient client = new AsyncHttpClient();
	public static ProgressDialog progress;

	/**
	 * Sets the shared client's timeout to 10,000 ms. Because the client is static, this affects
	 * every request sent after the call.
	 */
	static void setTimeOut() {
		client.setTimeout(1000 * 10); // 设置链接超时
	}

	public interface AsyncHttpClientListener {
		public void onSuccess(String result);

		public void onFailure(String msg);
	}

	/**
	 * paramsMap must be non-null, because its entry set is walked. The listener may be null, in
	 * which case results are dropped.
	 */
	public static void sendPost(String url, Map<String, Object> paramsMap, final AsyncHttpClientListener listener) {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only status 200 counts as success. Any other code reaching this callback is
				// reported through onFailure with the code in the message. The body is decoded
				// with the platform default charset.
				if (statusCode == 200) {
					if (listener != null) {
						listener.onSuccess(new String(responseBody));
					}
				} else {
					if (listener != null) {
						listener.onFailure("请求失败，发生" + statusCode + "错误");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onFailure("请求网络失败！");
				}
			}
		});
	}

	public static void sendGet(String url, Map<String, Object> paramsMap, final AsyncHttpClientListener listener) {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					if (listener != null) {
						listener.onSuccess(new String(responseBody));
					}
				} else {
					if (listener != null) {
						listener.onFailure("请求失败，发生" + statusCode + "错误");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onFailure("请求网络失败！");
				}
			}
		});

	}

	public static void uploadFile(Context context, String url, List<String> path, final AsyncHttpClientListener listener)
			throws Exception {
		RequestParams params = new RequestParams();
		// Each existing path is put under the key "files". Paths that do not exist are skipped
		// without notice, and the request is sent either way.
		for (int i = 0; i < path.size(); i++) {
			File file = new File(path.get(i));
			if (file.exists())
				params.put("files", file);
		}
		// progress is static and holds the latest dialog; each upload's callbacks update their
		// own dialog.
		final ProgressDialog dialog = new ProgressDialog(context);
		progress = dialog;
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.show();
		dialog.setTitle("文件正在上传");
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					dialog.setProgress(100);
					if (listener != null) {
						listener.onSuccess(new String(responseBody));
					}
				} else {
					if (listener != null) {
						listener.onFailure("上传文件失败，发生" + statusCode + "错误");
					}
				}
				dialog.cancel();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onFailure("请求网络失败！");
				}
				dialog.cancel();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// The percentage of bytes sent, truncated. For example, 256 of 1024 bytes gives
				// 0.25 * 100 = 25.
				int process = (int) (bytesWritten * 1.0 / totalSize * 100);
				dialog.setProgress(process);
			}

		});
	}
}
