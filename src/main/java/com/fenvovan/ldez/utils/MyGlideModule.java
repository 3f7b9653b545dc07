/*
 * Points Glide's disk cache at a cache folder under Config.FILE_PATH, with a size cap.
 */
package com.fenvovan.ldez.utils;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String diskCacheFolder = Config.FILE_PATH + "/cache";
        // Decimal units: 200 × 1000 × 1000 is 200,000,000 bytes, about 191 MiB.
        int diskCacheSize = 200 * 1000 * 1000;
        builder.setDiskCache(new DiskLruCacheFactory(diskCacheFolder, diskCacheSize));
    }
}
