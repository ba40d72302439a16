package com.norrerex.uisdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Flowable;

/**
 * Copies a picked media file into the app's own storage and makes thumbnails, as Flowables that
 * do their work when subscribed to (callers pick the scheduler). Typical use:
 * setFileName(messageId).buildDefaultPath().saveAsync(picked), after which getFilePath is the
 * copy's path. The file name is kept as given (often a message id) and is also what getFileName
 * returns; the copy gets the picked file's extension when the name has none.
 */
public class MediaFileSaver {

    private static final int THUMBNAIL_SIZE = 320;

    private final Context context;
    private String fileName;
    private String filePath;

    public MediaFileSaver(Context context) {
        this.context = context;
    }

    public MediaFileSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public MediaFileSaver setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /**
     * Sets the path to the file name in the app's pictures folder on external storage, or in its
     * internal files folder when external storage is unavailable.
     */
    public MediaFileSaver buildDefaultPath() {
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            directory = context.getFilesDir();
        }
        filePath = new File(directory, fileName).getPath();
        return this;
    }

    /**
     * Copies source to the file path, adding source's extension when the path has none (for
     * "…/Pictures/42" and "IMG_1.jpg" the copy is "…/Pictures/42.jpg"), and emits the copy.
     * The path is updated to the copy's.
     */
    public Flowable<File> saveAsync(final File source) {
        return Flowable.fromCallable(() -> {
            File target = new File(withExtensionOf(filePath, source.getName()));
            File directory = target.getParentFile();
            if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("Could not create " + directory);
            }
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            filePath = target.getPath();
            return target;
        });
    }

    /**
     * Makes a JPEG thumbnail of the image or video at path, in the app's cache folder as
     * "<name>_thumb.jpg" (the file name if set, else path's name without its extension), and
     * emits its path. An image's thumbnail is at most THUMBNAIL_SIZE pixels on its long side; a
     * video's is the system's mini thumbnail of a frame (512 x 384), which is also put in
     * BitmapCache under path. Emits "" when no picture could be read from the file.
     */
    public Flowable<String> createThumbnailAsync(final boolean isVideo, final String path) {
        return Flowable.fromCallable(() -> {
            Bitmap thumbnail;
            if (isVideo) {
                thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                if (thumbnail != null) {
                    BitmapCache.getInstance(context).getCache().put(path, thumbnail);
                }
            } else {
                Bitmap bitmap = BitmapDecoder.decodeFromPath(context, path);
                thumbnail = bitmap == null ? null : scaleDown(bitmap);
            }
            if (thumbnail == null) {
                return "";
            }
            String name = fileName != null ? fileName : withoutExtension(new File(path).getName());
            File output = new File(context.getCacheDir(), name + "_thumb.jpg");
            try (OutputStream out = new FileOutputStream(output)) {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return output.getPath();
        });
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    private static Bitmap scaleDown(Bitmap bitmap) {
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= THUMBNAIL_SIZE) {
            return bitmap;
        }
        float scale = (float) THUMBNAIL_SIZE / longSide;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        bitmap.recycle();
        return scaled;
    }

    private static String withExtensionOf(String path, String sourceName) {
        String name = new File(path).getName();
        int dot = sourceName.lastIndexOf('.');
        if (name.lastIndexOf('.') > 0 || dot <= 0) {
            return path;
        }
        return path + sourceName.substring(dot);
    }

    static String withoutExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
