/*
 * Tests MediaFileSaver's two jobs: copying a file into the app's Pictures folder under a chosen
 * name, and writing a small JPEG thumbnail of an image into the cache dir. Each call returns an
 * observable whose first value is read with blockingFirst. The first test checks how the copy's
 * name and extension are chosen. The second checks the thumbnail's name and size, and that a file
 * that is not an image gives an empty path and no file.
 */
package com.norrerex.uisdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MediaFileSaverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the given raw bytes to a file in the files dir, with no check that they form any real
     * format.
     */
    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Writes a blank PNG of the given size, so decoded sizes can be checked.
     */
    private File png(String name, int width, int height) throws Exception {
        File file = new File(context.getFilesDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void copiesAPickedFileUnderTheGivenNameWithItsExtension() throws Exception {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        byte[] bytes = {1, 2, 3, 4, 5};

        MediaFileSaver saver = new MediaFileSaver(context).setFileName("m-42").buildDefaultPath();
        // Before saving, the path is the Pictures folder plus the bare name, with no extension
        // yet.
        assertEquals(new File(pictures, "m-42").getPath(), saver.getFilePath());
        File copy = saver.saveAsync(file("IMG_1.jpg", bytes)).blockingFirst();
        // The copy takes the source's ".jpg" extension, so "m-42" is saved as "m-42.jpg".
        assertEquals(new File(pictures, "m-42.jpg"), copy);
        // After the save, the path points at the copy while the name stays "m-42".
        assertEquals(copy.getPath(), saver.getFilePath());
        assertEquals("m-42", saver.getFileName());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

        // A name with its own extension keeps it; a source without one adds none.
        assertEquals(new File(pictures, "photo.png"), new MediaFileSaver(context).setFileName("photo.png")
                .buildDefaultPath().saveAsync(file("IMG_2.jpg", bytes)).blockingFirst());
        // The source "recording" has no extension, so the copy is named just "m-43".
        assertEquals(new File(pictures, "m-43"), new MediaFileSaver(context).setFileName("m-43")
                .buildDefaultPath().saveAsync(file("recording", bytes)).blockingFirst());
    }

    @Test
    public void makesImageThumbnailsAndNoneForOtherFiles() throws Exception {
        File photo = png("IMG_3.png", 1280, 640);

        String named = new MediaFileSaver(context).setFileName("m-44").createThumbnailAsync(false, photo.getPath()).blockingFirst();
        // The thumbnail goes to the cache dir as the given name plus "_thumb.jpg".
        assertEquals(new File(context.getCacheDir(), "m-44_thumb.jpg").getPath(), named);
        String unnamed = new MediaFileSaver(context).createThumbnailAsync(false, photo.getPath()).blockingFirst();
        // With no name set, the source's base name is used: "IMG_3.png" becomes "IMG_3_thumb.jpg".
        assertEquals(new File(context.getCacheDir(), "IMG_3_thumb.jpg").getPath(), unnamed);
        assertTrue(new File(unnamed).length() > 0);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(unnamed, bounds);
        // 1280 by 640 becomes 320 by 160, a quarter on each side with the same 2:1 shape.
        assertEquals(320, bounds.outWidth);
        assertEquals(160, bounds.outHeight);

        // As on a device, a file that is not a picture decodes to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = file("notes.txt", "not a picture".getBytes());
        // Both values of the first argument give an empty string for a file that is not an image.
        assertEquals("", new MediaFileSaver(context).createThumbnailAsync(false, text.getPath()).blockingFirst());
        assertEquals("", new MediaFileSaver(context).createThumbnailAsync(true, text.getPath()).blockingFirst());
        // No thumbnail file is left behind for the failed source.
        assertTrue(!new File(context.getCacheDir(), "notes_thumb.jpg").exists());
    }
}
