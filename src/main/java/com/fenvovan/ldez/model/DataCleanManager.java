/*
 * Returns the app's cache size as display text by formatting the byte count from CacheUtil.
 */
package com.fenvovan.ldez.model;

import android.content.Context;

import com.fenvovan.ldez.utils.CacheUtil;
import com.fenvovan.ldez.utils.Utils;

/**
 * 缓存大小的显示
 */
public class DataCleanManager {

	/**
	 * 缓存总大小，如 1.2MB
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		// Any exception from reading the cache size goes up to the caller instead of being caught
		// here.
		return Utils.getFileLength(CacheUtil.getCacheSize(context));
	}
}
