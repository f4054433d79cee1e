/*
 * Answers whether a network connection is available by delegating to Network.isConnected.
 */
package com.taltetor.common.network;

import android.content.Context;

import com.dalrevex.utility.utility.Network;

/**
 * 网络状态工具
 */
public class NetUtils {

    /** 是否有可用的网络连接 */
    public static boolean isConnected(Context context) {
        return Network.isConnected(context);
    }
}
