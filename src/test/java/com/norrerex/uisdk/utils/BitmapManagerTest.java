/*
 * Checks that BitmapManager detects a photo whose EXIF orientation says it is turned, and writes
 * an upright copy only when its third argument is true. The photo helper writes a blank 400 by 300
 * JPEG and stamps its orientation tag. The test then checks the rotated flag, the saved-path list
 * and the copy's decoded size.
 */
package com.norrerex.uisdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BitmapManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the path of a new JPEG in the files dir whose pixels are 400 by 300 and whose EXIF
     * orientation tag is set to the value given.
     */
    private String photo(String name, int orientation) throws Exception {
        File file = new File(context.getFilesDir(), name);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file.getPath();
    }

    @Test
    public void savesAnUprightCopyOfATurnedPhotoOnlyWhenAsked() throws Exception {
        BitmapManager manager = new BitmapManager();
        String turned = photo("IMG_5.jpg", ExifInterface.ORIENTATION_ROTATE_90);
        manager.loadImage(context, turned, false);
        // A 90-degree tag sets the rotated flag even when no copy is asked for.
        assertTrue(manager.rotated);
        assertTrue(manager.getSavedPaths().isEmpty());

        manager.loadImage(context, turned, true);
        // The upright copy goes to the cache dir under the source name with "_upright" added
        // before the extension.
        String upright = new File(context.getCacheDir(), "IMG_5_upright.jpg").getPath();
        assertEquals(List.of(upright), List.copyOf(manager.getSavedPaths()));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Decoding with inJustDecodeBounds reads only the size, without decoding the pixels.
        BitmapFactory.decodeFile(upright, bounds);
        // Turning 400 by 300 by 90 degrees swaps the sides, giving 300 wide and 400 high.
        assertEquals(300, bounds.outWidth);
        assertEquals(400, bounds.outHeight);

        manager.clearSavedPaths();
        manager.loadImage(context, photo("IMG_6.jpg", ExifInterface.ORIENTATION_NORMAL), true);
        assertFalse(manager.rotated);
        // A path with no file behind it leaves the flag false and records no copy.
        manager.loadImage(context, new File(context.getFilesDir(), "missing.jpg").getPath(), true);
        assertFalse(manager.rotated);
        assertTrue(manager.getSavedPaths().isEmpty());
    }
}
