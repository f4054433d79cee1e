/*
 * Turns bytes into UTF-8 text and drains an input stream into a byte array.
 */
package com.dalrevex.utility.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 字节数组工具
 */
public class ByteArray {

    /** 按 UTF-8 转为字符串 */
    public static String byteArrayToString(byte[] data) throws UnsupportedEncodingException {
        return new String(data, "UTF-8");
    }

    /** 读完输入流并关闭它 */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read yields no more bytes; the stream is closed even
            // when a read throws, so it can't be reused.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
