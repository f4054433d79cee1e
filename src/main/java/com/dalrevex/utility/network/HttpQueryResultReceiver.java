package com.dalrevex.utility.network;

/**
 * HttpQuery 的结果：成功时 error 为 null，失败时 responseBody 为 null
 */
public interface HttpQueryResultReceiver {
    void onResult(byte[] responseBody, Exception error);
}
