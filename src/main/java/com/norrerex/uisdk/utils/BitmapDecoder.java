package com.norrerex.uisdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes image files no larger than needed for the screen, so large photos do not exhaust
 * memory.
 */
public class BitmapDecoder {

    /**
     * Decodes the file at path, halving its size as long as both sides stay at least as large as
     * the screen's. For example, a 4000 x 3000 photo on a 1080 x 1920 screen is decoded at 2000 x
     * 1500. Returns null if the file is missing or not an image.
     */
    public static Bitmap decodeFromPath(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The screen's long side is compared with the image's long side, so rotation does not
        // matter.
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        int imageLong = Math.max(options.outWidth, options.outHeight);
        int imageShort = Math.min(options.outWidth, options.outHeight);

        int sampleSize = 1;
        while (imageLong / (sampleSize * 2) >= screenLong && imageShort / (sampleSize * 2) >= screenShort) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
