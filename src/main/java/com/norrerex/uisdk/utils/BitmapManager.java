package com.norrerex.uisdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads a photo's EXIF orientation and, when asked, saves an upright copy. Cameras often store
 * the pixels sideways and only note the turn in EXIF, which not every viewer applies.
 */
public class BitmapManager {

    /**
     * Whether the last image loaded is stored turned or mirrored.
     */
    public boolean rotated;

    private final List<String> savedPaths = new ArrayList<>();

    /**
     * Reads the orientation of the image at path into rotated. With saveRotated true, a turned
     * image is also decoded (see BitmapDecoder), turned upright and saved as a JPEG in the app's
     * cache folder, and the copy's path added to getSavedPaths. Read and write failures are
     * printed and leave rotated false or the path unsaved.
     */
    public void loadImage(Context context, String path, boolean saveRotated) {
        rotated = false;
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Matrix matrix = orientationMatrix(orientation);
        rotated = matrix != null;
        if (!rotated || !saveRotated) {
            return;
        }

        Bitmap bitmap = BitmapDecoder.decodeFromPath(context, path);
        if (bitmap == null) {
            return;
        }
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File output = new File(context.getCacheDir(), MediaFileSaver.withoutExtension(new File(path).getName()) + "_upright.jpg");
        try (OutputStream out = new FileOutputStream(output)) {
            upright.compress(Bitmap.CompressFormat.JPEG, 95, out);
            savedPaths.add(output.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (upright != bitmap) {
                upright.recycle();
            }
            bitmap.recycle();
        }
    }

    public Collection<String> getSavedPaths() {
        return savedPaths;
    }

    public void clearSavedPaths() {
        savedPaths.clear();
    }

    /**
     * The turn that makes an image with this EXIF orientation upright, or null if it already is.
     */
    private static Matrix orientationMatrix(int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(270);
                matrix.postScale(-1, 1);
                break;
            default:
                return null;
        }
        return matrix;
    }
}
