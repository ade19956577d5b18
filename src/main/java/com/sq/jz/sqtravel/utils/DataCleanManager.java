/*
 * Measures and empties the app's cache folders by walking them recursively. Only their contents
 * are removed; the folders themselves stay. An external cache of null counts as zero bytes and is
 * skipped.
 */
package com.sq.jz.sqtravel.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存清理: the app's internal and external cache folders.
 */
public class DataCleanManager {
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    public static String getTotalCacheSize(Context context) {
        double size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches GB, so 1536 bytes
        // gives 1.50KB and 0 gives 0.00B.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Each child is emptied first because File.delete does not remove a non-empty
                // folder. Results of delete are ignored.
                deleteContents(file);
                file.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            // A plain file, for which listFiles returns null, contributes its own length.
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getFolderSize(child);
        }
        return size;
    }
}
