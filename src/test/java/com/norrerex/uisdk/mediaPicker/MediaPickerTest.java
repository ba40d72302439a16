/*
 * Tests the media picker screen against a content provider registered under the media store's
 * authority. The provider answers every query with a cursor built from files written to the public
 * pictures folder. Each test starts the picker through the launcher from a bare host activity and
 * checks the request code it used. It then opens the picker from that same intent, taps grid tiles
 * and reads the result intent: chosen image paths come back under select_result and, with videos
 * allowed, video paths under video_result.
 */
package com.norrerex.uisdk.mediaPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.utils.MediaPickerLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest extends ScreenTestSupport {

    /** The system's media store, answering queries of its files table. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * The rows every query returns; openPicker sets it before the picker is opened, and it is
         * null until then.
         */
        Cursor files;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection, selection and order, so every lookup, for images or videos,
         * gets the same rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return files;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A file on the device, listed by the media store; the cursor row describing it. */
    private static Object[] mediaFile(String name, int type, String mime) throws Exception {
        // Writes a real file so that the path and length in the row describe something that
        // exists; the content is the bytes of the embedded Base64 text, whatever the extension or
        // mime type says.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        // The values follow the column order set up in openPicker; index 1 is the path, which the
        // tests compare against the picker's results.
        return new Object[]{name.hashCode(), file.getPath(), 1700000000, name, type, mime, name, file.length(), null, null};
    }

    /** Puts the files in the media store, runs the launcher from a host screen and opens the picker it starts. */
    private static MediaPickerActivity openPicker(Consumer<Activity> launcher, int requestCode, Object[]... files) {
        // MatrixCursor.addRow rejects a row whose length differs from these ten columns.
        MatrixCursor media = new MatrixCursor(new String[]{"_id", "_data", "date_added", "_display_name", "media_type",
                "mime_type", "title", "_size", "duration", "album_id"});
        for (Object[] file : files) {
            media.addRow(file);
        }
        // Creating the provider under MediaStore.AUTHORITY makes the picker's media store lookups
        // resolve to it.
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY).get().files = media;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(host);
        assertEquals(requestCode, shadowOf(host).getNextStartedActivityForResult().requestCode);
        // The picker is built from the launcher's own intent, so whatever options the launcher put
        // in it reach the picker.
        return Robolectric.buildActivity(MediaPickerActivity.class, shadowOf(host).peekNextStartedActivity()).setup().get();
    }

    @Test
    public void listsTheDevicesImagesAndReturnsTheChosenOne() throws Exception {
        Object[] beach = mediaFile("beach.png", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/png");
        // As the group screens open it: one image, camera tile first.
        MediaPickerActivity picker = openPicker(host -> MediaPickerLauncher.launchImagePicker(host, 0, true, 1, false), 10, beach);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Two tiles: the camera tile and the one image.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        // Row 1 is the image; with one pick allowed, tapping it finishes the picker without any
        // commit press.
        rows(grid).get(1).performClick();
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(List.of(beach[1]), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void multipleSelectionReturnsImagesAndVideosApartOnDone() throws Exception {
        Object[] beach = mediaFile("beach.png", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/png");
        Object[] waves = mediaFile("waves.mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "video/mp4");
        // As the conversation screen opens it: up to 10 images and videos, no camera tile.
        MediaPickerActivity picker = openPicker(host -> MediaPickerLauncher.launchImagesVideosPicker(host, 1, false, 10, false), 9,
                beach, waves);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Two tiles, one per file, since this launch has no camera tile.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Nothing is chosen yet, so commit starts disabled.
        assertFalse(picker.commitButton.isEnabled());

        rows(grid).get(0).performClick();
        rows(grid).get(1).performClick();
        // The label counts choices against the limit of 10 given to the launcher.
        assertEquals("Done(2/10)", picker.commitButton.getText().toString());
        picker.commitButton.performClick();
        waitFor(picker::isFinishing);
        // The image and the video come back under separate keys.
        assertEquals(List.of(beach[1]), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
        assertEquals(List.of(waves[1]), shadowOf(picker).getResultIntent().getStringArrayListExtra("video_result"));
    }
}
