/*
 * Wraps HttpPostUtil2. It copies the given form fields, adds the file under the field name "file",
 * sends synchronously, and reports to the listener on the calling thread before returning. The
 * response body is decoded as UTF-8 text.
 */
package com.taltetor.common.network;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * 上传文件（multipart，文件参数名 file）与表单字段；在调用线程中执行，返回前回调结果。
 */
public class HttpUploadTools {

    public static void uploadVideo(Context context, String filePath, String url, Map<String, String> params,
                                   HttpTool.HttpCallbackListener listener) {
        try {
            HttpPostUtil2 post = new HttpPostUtil2(url);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    post.addTextParameter(e.getKey(), e.getValue());
                }
            }
            post.addFileParameter("file", new File(filePath));
            // An HTTP error status does not throw here, so the server's error body reaches
            // onFinish; onError receives only exceptions, such as a missing file or a timeout.
            String response = new String(post.send(), "UTF-8");
            if (listener != null) {
                listener.onFinish(response);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e.toString());
            }
        }
    }
}
