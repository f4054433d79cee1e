/*
 * Holds one request in public fields and runs it either synchronously through execute or on a new
 * thread through start, which passes the body or the exception to callback on that thread.
 * Parameters are form-encoded and sent in the query string for GET or as the body for POST.
 */
package com.dalrevex.utility.network;

import com.dalrevex.utility.utility.ByteArray;

import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 一次 HTTP 请求：设置 url、method、params、callback 后调用 start()，在子线程中执行，结果交给 callback（子线程）。
 * 同一进程中的请求共用一个 Cookie 存储。
 */
public class HttpQuery {

    public enum HttpQueryMethod {
        Get, Post
    }

    /** 进程内共用的 Cookie 存储 */
    public static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public String url;
    public HttpQueryMethod method = HttpQueryMethod.Get;
    public Map<String, Object> params = new HashMap<String, Object>();
    public HttpQueryResultReceiver callback;

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] body = null;
                Exception error = null;
                try {
                    body = execute();
                } catch (Exception e) {
                    error = e;
                }
                // Exactly one of body and error is non-null here; without a callback the result is
                // dropped.
                if (callback != null) {
                    callback.onResult(body, error);
                }
            }
        }).start();
    }

    String encodeParams() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Pairs are joined with & in HashMap order, which is unspecified; e.g. a=1 and b=x y
        // encode as a=1&b=x+y in some order.
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    byte[] execute() throws Exception {
        // Installing it as the process default makes HttpURLConnection store and send cookies for
        // every request; it replaces any other default handler.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        String query = encodeParams();
        String address = url;
        // A url that already has a query gets & instead of ?, e.g. p?x=1 with a=2 becomes
        // p?x=1&a=2.
        if (method != HttpQueryMethod.Post && query.length() > 0) {
            address += (address.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (method == HttpQueryMethod.Post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status except 200, even another 2xx, becomes an exception whose message is HTTP
            // and the code.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            return ByteArray.readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
