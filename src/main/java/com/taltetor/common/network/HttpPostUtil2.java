/*
 * Builds and sends a multipart/form-data POST by hand. Callers queue text and file fields, then
 * send() writes all text parts in insertion order, then all file parts streamed from disk, then
 * the closing boundary, and returns the raw response body. Nothing is cleared after sending, so
 * calling send() again posts the same fields.
 */
package com.taltetor.common.network;

import com.dalrevex.utility.utility.ByteArray;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data 上传：添加文本与文件参数后 send()，在调用线程中执行，返回服务器的应答。
 */
public class HttpPostUtil2 {

    /**
     * Written as "--" + BOUNDARY before each part and as "--" + BOUNDARY + "--" after the last,
     * and must match the Content-Type header value.
     */
    private static final String BOUNDARY = "----HttpPostUtil2Boundary7d4a6d158c9";

    private final String url;
    /**
     * Insertion-ordered; adding the same name twice keeps the first position but the last value.
     */
    private final Map<String, String> textParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public HttpPostUtil2(String url) {
        this.url = url;
    }

    public void addTextParameter(String name, String value) {
        textParams.put(name, value);
    }

    public void addFileParameter(String name, File value) {
        fileParams.put(name, value);
    }

    /** 发送请求，返回应答内容 */
    public byte[] send() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> e : textParams.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n").getBytes("UTF-8"));
                // A null value is sent as an empty field.
                out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> e : fileParams.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + e.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(e.getValue());
                byte[] buf = new byte[8192];
                int n;
                // Copies the file in 8 KB chunks until read stops returning data.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();
            // Statuses of 400 and above are read from the error stream, so the server's error body
            // is returned rather than thrown; for example, a 500 with a text body yields those
            // bytes. A null error stream gives an empty array.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return in == null ? new byte[0] : ByteArray.readAll(in);
        } finally {
            // Runs on both success and failure, so the connection is always released.
            conn.disconnect();
        }
    }
}
