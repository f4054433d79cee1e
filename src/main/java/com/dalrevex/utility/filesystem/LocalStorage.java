/*
 * Reads and writes files by path, either as raw bytes or as one Java-serialized object per file,
 * and deletes or measures files and folder trees. getSavePath builds a path in the app's internal
 * files directory for the other methods to use. Reads turn any failure into null and write only
 * prints errors, while writeObject throws IOException to its caller.
 */
package com.dalrevex.utility.filesystem;

import android.content.Context;

import com.dalrevex.utility.utility.ByteArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 应用私有目录中的文件读写
 */
public class LocalStorage {

    /** 应用私有目录下名为 name 的文件路径（context 为空时返回 null） */
    public static String getSavePath(Context ctx, String name) {
        if (ctx == null) {
            return null;
        }
        return new File(ctx.getFilesDir(), name).getAbsolutePath();
    }

    /** 读出序列化保存的对象，文件不存在或无法读取时返回 null */
    public static Object readObject(String path) {
        // A missing file returns null without opening a stream; later failures, such as a corrupt
        // stream or an unknown class, also give null, so callers can't tell the cases apart.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(path));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** 序列化保存对象 */
    public static void writeObject(String path, Object obj) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
        try {
            out.writeObject(obj);
        } finally {
            out.close();
        }
    }

    /** 读出文件内容，无法读取时返回 null */
    public static byte[] read(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            // readAll closes the stream itself, so the later close in finally has nothing left to
            // do.
            return ByteArray.readAll(in);
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** 写入文件内容（data 为空时不写） */
    public static void write(String path, byte[] data) {
        if (path == null || data == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Opening truncates any existing file, and a failed write is only printed, so the
            // caller is not told.
            out = new FileOutputStream(path);
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** 删除文件，或整个目录 */
    public static void delete(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    private static void delete(File file) {
        // listFiles is null for a plain file, which ends the recursion; children go first because
        // a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    /** 文件或目录的总大小（字节） */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // A null listing marks a plain file; a folder sums its children, e.g. files of 10 and 20
        // bytes give 30, and an empty folder gives 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
        }
    }
}
