package com.norrerex.uisdk.mediaPicker.format;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileUtils {

    /**
     * Creates a timestamped jpg file for saving an image, in the public pictures
     * directory when external storage is mounted, else in the cache directory.
     */
    public static File createImageFile(Context context) {

        File mediaStorageDir;
        // The name has one-second resolution, so two calls within the same second return the same
        // file. Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());

        // Only a path is built here. No file or directory is created.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            return new File(mediaStorageDir, "multi_image_" + timeStamp + ".jpg");
        } else {
            mediaStorageDir = context.getCacheDir();
            return new File(mediaStorageDir, "multi_image_" + timeStamp + ".jpg");
        }
    }
}
