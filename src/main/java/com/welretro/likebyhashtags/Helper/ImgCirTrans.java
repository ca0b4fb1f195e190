/*
 * Circle-crops bitmaps for Glide and gives the transformation one fixed identity, so Glide treats
 * every instance as the same transformation when it caches results.
 */
package com.welretro.likebyhashtags.Helper;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that crops an image to a circle.
 */
public class ImgCirTrans extends BitmapTransformation {

    /**
     * Hashed into Glide's disk cache key. Changing this text makes circles cached earlier miss.
     */
    private static final byte[] ID_BYTES = "com.welretro.likebyhashtags.Helper.ImgCirTrans".getBytes(StandardCharsets.UTF_8);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    /**
     * Every instance is equal because the transformation has no settings. This has to agree with
     * hashCode and ID_BYTES for cache hits.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ImgCirTrans;
    }

    @Override
    public int hashCode() {
        return ImgCirTrans.class.getName().hashCode();
    }
}
