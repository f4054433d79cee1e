/*
 * Hashes UTF-8 text with MD5 and returns it as lowercase hex.
 */
package com.dalrevex.utility.utility;

import java.security.MessageDigest;

/**
 * 摘要算法
 */
public class Digest {

    /** 字符串（UTF-8）的 MD5，32 位小写十六进制 */
    public static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // The mask turns a negative byte into 0 to 255, e.g. -1 prints ff, not ffffffff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Failures, including a null text, are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
