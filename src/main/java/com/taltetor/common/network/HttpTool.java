/*
 * Asynchronous HTTP GET and POST helpers. Each request runs on its own new thread, reads the whole
 * response as text, and posts exactly one callback, onFinish or onError, to the main looper. Both
 * public request methods funnel into send() and differ only in whether a form body is written.
 * Callers build form bodies themselves and escape values with getURLCODE or encodeParam.
 */
package com.taltetor.common.network;

import android.os.Handler;
import android.os.Looper;

import com.dalrevex.utility.utility.ByteArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络请求工具：在子线程中发送请求，结果通过 HttpCallbackListener 在主线程回调（调用方在回调里改列表、关进度框）。
 */
public class HttpTool {
    /**
     * Created once for the main looper, so callbacks reach the UI thread whichever worker
     * finishes.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface HttpCallbackListener {
        void onFinish(String response);

        void onError(String error);
    }

    /** GET 请求 */
    public static void sentRequest(final String address, final HttpCallbackListener listener) {
        send(address, null, false, listener);
    }

    /** POST 请求，body 为 k=v&... 形式的表单（可为空） */
    public static void sentRequest(final String address, final String body, final HttpCallbackListener listener) {
        send(address, body, true, listener);
    }

    /** URL 编码（UTF-8） */
    public static String getURLCODE(String str) {
        try {
            // Null becomes an empty string; spaces become "+" and non-ASCII text becomes UTF-8
            // percent escapes, so "a b" gives "a+b".
            return URLEncoder.encode(str == null ? "" : str, "UTF-8");
        } catch (Exception e) {
            // If encoding fails, the input is returned unescaped.
            return str;
        }
    }

    /** 表单值按 String.valueOf 的文字做 URL 编码（null 得 "null"，与直接拼接时相同） */
    public static String encodeParam(Object value) {
        // For example, 12 gives "12" and null gives "null".
        return getURLCODE(String.valueOf(value));
    }

    private static void send(final String address, final String body, final boolean post,
                             final HttpCallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                String response;
                try {
                    connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    if (post) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        // Matches the k=v&... body written below; that body must already be
                        // URL-encoded by the caller.
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write((body == null ? "" : body).getBytes("UTF-8"));
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    // Any status other than 200, including 201 or 204, is reported as an error; a
                    // 404, for example, arrives at onError as "java.lang.Exception: HTTP 404".
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + code);
                    }
                    response = ByteArray.byteArrayToString(ByteArray.readAll(connection.getInputStream()));
                } catch (Exception e) {
                    // toString includes the exception class name ahead of its message.
                    final String error = e.toString();
                    if (listener != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(error);
                            }
                        });
                    }
                    // The finally block still disconnects before the thread ends, and the success
                    // callback below is skipped.
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Copied to a final local so the posted Runnable can capture it; disconnect has
                // already run at this point.
                final String answer = response;
                if (listener != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(answer);
                        }
                    });
                }
            }
        }).start();
    }
}
