/*
 * Stores values as files in a cache subfolder, one per key named by the key's hashCode, as UTF-8
 * text or a serialized object. get makes the folder if needed and returns a new instance each
 * call; both put methods overwrite and only print errors.
 */
package com.taltetor.common.acache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 磁盘缓存：每个 key 一个文件，存放在应用缓存目录的 ACache 文件夹中。
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    /** 保存文本 */
    public void put(String key, String value) {
        try {
            // Names are the decimal hash, so a negative hash gives a name starting with a minus;
            // text and object puts for one key overwrite each other.
            FileOutputStream out = new FileOutputStream(new File(cacheDir, String.valueOf(key.hashCode())));
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 保存可序列化对象 */
    public void put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(
                    new FileOutputStream(new File(cacheDir, String.valueOf(key.hashCode()))));
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
