/*
 * Delivers an async outcome: success flag, message and typed payload.
 */
package com.dalrevex.utility.network;

/**
 * 异步操作的结果回调
 */
public interface ResultCallback<T> {
    void onResult(Boolean succeed, String message, T data);
}
