/*
 * Deletes files and whole directory trees.
 */
package com.taltetor.common.file;

import java.io.File;

/**
 * 文件工具
 */
public class FileTools {

    /** 删除文件，或目录及其中的全部内容 */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first since a directory must be empty to delete; a plain file lists as null,
        // ending the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** 删除路径指向的目录及其内容 */
    public static void deleteDirectory(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }
}
