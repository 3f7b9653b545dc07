/*
 * Finds three cache locations, the app's internal and external cache directories and a cache
 * folder under Config.FILE_PATH, and either empties them or adds up their sizes. Both walks
 * recurse into subdirectories. Clearing removes only what the three roots contain, and a null or
 * missing root is skipped or counted as zero.
 */
package com.fenvovan.ldez.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存：应用的内部、外部缓存目录和图片缓存目录
 */
public class CacheUtil {

    static File[] cacheDirs(Context context) {
        return new File[]{context.getCacheDir(), context.getExternalCacheDir(), new File(Config.FILE_PATH + "/cache")};
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) for (File f : files) delete(f);
        }
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) for (File f : files) delete(f);
        // Children are removed first because File.delete fails on a non-empty directory.
        file.delete();
    }

    /**
     * 缓存总大小（字节）
     */
    public static long getCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) size += sizeOf(dir);
        return size;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        File[] files = file.listFiles();
        // listFiles gives null for a plain file, so the file's own length is counted here.
        if (files == null) return file.length();
        long size = 0;
        for (File f : files) size += sizeOf(f);
        return size;
    }
}
