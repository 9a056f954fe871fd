/*
 * Builds absolute paths for recordings under the app's external files directory, one subdirectory
 * per kind, and deletes lists of such files. Both path getters share one helper that rejects an
 * empty name, creates the subdirectory when needed and appends the extension.
 */
package com.norrilor.lp3ex.util;

import android.text.TextUtils;

import org.cocos2dx.javascript.MyApp;

import java.io.File;
import java.util.List;

/**
 * Where the recordings live: pcm segments and merged WAVs in the app's external storage.
 */
public class FileUtils {

    /**
     * For the name "a" this gives <external files dir>/pcm/a.pcm.
     */
    public static String getPcmFileAbsolutePath(String fileName) {
        return getFileAbsolutePath("pcm", fileName, ".pcm");
    }

    public static String getWavFileAbsolutePath(String fileName) {
        return getFileAbsolutePath("wav", fileName, ".wav");
    }

    /**
     * Throws IllegalStateException when there is no file name or no external storage.
     */
    private static String getFileAbsolutePath(String dirName, String fileName, String extension) {
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalStateException("文件名不能为空");
        }
        File root = MyApp.getSingleInstance().getExternalFilesDir(null);
        if (root == null) {
            throw new IllegalStateException("外部存储不可用");
        }
        // Creating the directory here lets callers write to the returned path at once.
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName + extension).getAbsolutePath();
    }

    public static void clearFiles(List<String> filePaths) {
        // Paths that no longer exist are skipped.
        for (String filePath : filePaths) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
