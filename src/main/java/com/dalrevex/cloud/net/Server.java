/*
 * Holds the server address and builds API addresses from it. runWithAuth sends an HttpQuery and
 * decodes the JSON envelope of the reply. Session state lives in HttpQuery's shared cookie
 * manager. getSid reads the session cookie from that store, makeEncStr hashes it with the current
 * second, and saveCookies copies every stored cookie into the WebView cookie store so pages and
 * API calls share one session.
 */
package com.dalrevex.cloud.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrevex.utility.network.HttpQuery;
import com.dalrevex.utility.network.HttpQueryResultReceiver;
import com.dalrevex.utility.network.ResultCallback;
import com.dalrevex.utility.utility.ByteArray;
import com.dalrevex.utility.utility.Digest;

import java.net.HttpCookie;
import java.net.URI;

/**
 * 服务器：地址、接口地址、带会话（Cookie）的请求，以及把会话交给 WebView
 */
public class Server {

	/**
	 * Public and mutable. getAPIAddress, getSid and runWithAuth readers see it at call time, so
	 * changing it moves both later requests and cookie lookups.
	 */
	public static String ServerAddress = "http://www.union-portal.example";

	/** 启动时调用：初始化账户（用保存的凭据自动登录） */
	public static void init(Context ctx, ResultCallback<Boolean> callback) {
		Account.init(ctx, callback);
	}

	/** 接口地址 */
	public static String getAPIAddress(String name) {
		// For example, name "login" gives ServerAddress followed by "/index.php/api/app/login".
		return ServerAddress + "/index.php/api/app/" + name;
	}

	/**
	 * 以当前会话执行请求；返回 {result, message, data}，result 为 "1" 表示成功，data 交给回调。回调在主线程执行。
	 */
	public static void runWithAuth(HttpQuery query, final ResultCallback<Object> callback) {
		// Bound to the main looper, so the result is delivered on the main thread whatever thread
		// the query reports from.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Replaces any receiver already set on the query.
		query.callback = new HttpQueryResultReceiver() {
			@Override
			public void onResult(byte[] responseBody, Exception error) {
				boolean succeed = false;
				String message;
				Object data = null;
				if (error != null) {
					message = error.getMessage();
				} else {
					try {
						// If the body fails to parse or lacks fields, the catch leaves succeed
						// false and data null, and uses the exception's message.
						JSONObject jsobj = JSON.parseObject(ByteArray.byteArrayToString(responseBody));
						// Success needs the result field read as the exact string "1"; any other
						// value, or none, counts as failure even when data is present.
						succeed = "1".equals(jsobj.getString("result"));
						message = jsobj.getString("message");
						data = jsobj.get("data");
					} catch (Exception e) {
						message = e.getMessage();
					}
				}
				// Final copies are needed because the Runnable posted below captures them.
				final boolean fsucceed = succeed;
				final String fmessage = message;
				final Object fdata = data;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onResult(fsucceed, fmessage, fdata);
						}
					}
				});
			}
		};
		query.start();
	}

	/** 会话 ID（服务器下发的 PHPSESSID），没有时为 "" */
	public static String getSid() {
		try {
			// Only cookies stored for ServerAddress are checked, and the name is matched ignoring
			// case. Any exception, such as an address URI cannot parse, ends in the empty result.
			for (HttpCookie cookie : HttpQuery.cookieManager.getCookieStore().get(new URI(ServerAddress))) {
				if (cookie.getName().equalsIgnoreCase("PHPSESSID")) {
					return cookie.getValue();
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/** 网页地址中的校验串 */
	public static String makeEncStr() {
		// The hash input is the session id followed by the current time in whole seconds, so the
		// string changes every second. With no session, only the seconds are hashed.
		return Digest.md5(getSid() + (System.currentTimeMillis() / 1000));
	}

	/** 把请求得到的 Cookie 交给 WebView，使网页与接口共用会话 */
	public static void saveCookies(Context ctx) {
		try {
			android.webkit.CookieManager webCookies = android.webkit.CookieManager.getInstance();
			webCookies.setAcceptCookie(true);
			for (URI uri : HttpQuery.cookieManager.getCookieStore().getURIs()) {
				for (HttpCookie cookie : HttpQuery.cookieManager.getCookieStore().get(uri)) {
					// Each cookie is set under the URI it was stored for, in HttpCookie's string
					// form.
					webCookies.setCookie(uri.toString(), cookie.toString());
				}
			}
			// Flushing writes the WebView cookies to storage now. Any exception in this method is
			// dropped and the copy simply stops.
			webCookies.flush();
		} catch (Exception e) {
		}
	}
}
