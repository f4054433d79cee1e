package com.dalrevex.utility.utility;

import java.io.UnsupportedEncodingException;

/**
 * 字节数组工具
 */
public class ByteArray {

    /** 按 UTF-8 转为字符串 */
    public static String byteArrayToString(byte[] data) throws UnsupportedEncodingException {
        return new String(data, "UTF-8");
    }
}
