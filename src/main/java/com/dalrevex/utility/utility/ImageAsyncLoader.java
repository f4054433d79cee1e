/*
 * Has no loading code of its own; it only declares the result listener.
 */
package com.dalrevex.utility.utility;

/**
 * 异步加载图片的结果回调
 */
public class ImageAsyncLoader {

    public interface OnLoadingResultListener {
        /** data 为图片的原始字节，加载失败时为 null */
        void onLoadingResult(byte[] data);
    }
}
