/*
 * Robolectric tests of the two media screens, run against the test server. sendPicture uploads an
 * image file through the API client and returns the message as the server stored it. Each test
 * passes that message to PhotoPreviewActivity or ImageAndVideoActivity as intent extras, then
 * drives the screen's views. Before tapping download, a test grants the storage permission, then
 * reads the last request queued with the shadowed DownloadManager. To simulate the system
 * finishing a download, the test writes the file to the request's destination and sets the
 * request's status. The last test covers picking a local file, which returns result code 11 with
 * its path, and opening a screen by image address alone.
 */
package com.norrerex.uisdk.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.norrerex.apisdk.TestServer;
import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.response.ListConversationResponse;
import com.norrerex.apisdk.network.services.query.MessageQuery;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.utils.NorrerexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewTest extends ScreenTestSupport {

    /**
     * Decoded once for the class and written into every temporary file the tests send, pick or
     * complete a download with, so the server and the screens get real image bytes. Flag 0 is
     * Base64.DEFAULT.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    /**
     * Robolectric's application for the running test, used as the Context for the API client, the
     * intents and the DownloadManager lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Alice sends bob a picture through the core; the message as the server stored it. */
    private Message sendPicture() throws Exception {
        NorrerexApiClient api = new NorrerexApiClient(app);
        // The one-to-one conversation with u-bob is looked up first so the file message can name
        // its conversation; the first conversation of the response is taken.
        String chatId = TestServer.<ListConversationResponse>call(h -> api.getOneToOneConversation("u-bob", h))
                .response.getConversation().get(0).getConversationId();
        File file = File.createTempFile("beach", ".png");
        Files.write(file.toPath(), PNG);
        // A fresh random message id on each call, so two calls (as in the gallery test) store two
        // distinct messages.
        MessageQuery query = new MessageQuery.Builder().setMessageId(UUID.randomUUID().toString())
                .setConversationId(chatId).setMessageAttachmentType("image").build();
        return TestServer.<Message>call(h -> api.sendFileMessage(file.getPath(), null, null, query, h)).response;
    }

    @Test
    public void photoPreviewShowsAChatImageAndDownloadsIt() throws Exception {
        Message picture = sendPicture();
        // The position extra travels to the download listener, which reports it back: the final
        // assertion expects the leading "4".
        PhotoPreviewActivity preview = open(PhotoPreviewActivity.class, new Intent(app, PhotoPreviewActivity.class)
                .putExtra("message_model", picture).putExtra("position", 4));
        // Opened with a chat message rather than picked files, the choose button stays invisible.
        assertEquals(View.INVISIBLE, preview.tvChoose.getVisibility());
        // The download view becoming visible is taken as the sign that loading finished, so the
        // drawable is checked only after it.
        waitFor(() -> preview.downloadView.getVisibility() == View.VISIBLE);
        assertNotNull(preview.ivMainImage.getDrawable());

        // Granted before the tap, so the click goes straight to queuing the download, as the next
        // assertions expect.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preview.tvDownload.performClick();
        assertEquals(View.GONE, preview.tvDownload.getVisibility());
        assertEquals(View.VISIBLE, preview.pbDownload.getVisibility());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest request in the shadow download manager is the one this tap queued;
        // getRequestCount() - 1 indexes it.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1));
        assertEquals(picture.getAttachmentImageUrl(), request.getUri().toString());

        // The system's downloader saves the file and reports success; the host hears of it.
        String[] saved = new String[1];
        // Set on the shared NorrerexUtils instance; the one-element array lets the lambda hand its
        // result to the wait below.
        NorrerexUtils.getInstance().setOnFileDownloadListener((position, path) -> saved[0] = position + " " + path);
        // The destination the screen chose gets the bytes, so the path the listener reports is a
        // real file.
        File target = new File(request.getDestination().getPath());
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), PNG);
        request.setTotalSize(PNG.length);
        request.setBytesSoFar(PNG.length);
        // Set after the sizes, so when the request turns successful it already shows full
        // progress.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> saved[0] != null);
        assertEquals("4 " + target.getAbsolutePath(), saved[0]);
        // Completion also hides the progress bar again.
        assertEquals(View.GONE, preview.pbDownload.getVisibility());
    }

    @Test
    public void galleryPagesThroughTheChatsMediaAndDownloadsTheTappedOne() throws Exception {
        Message first = sendPicture();
        Message second = sendPicture();
        Message text = new Message();
        // A body-less message sits between the two pictures. The gallery pages only through the
        // two media messages, so the count is 2, and the second picture, at chat position 2,
        // becomes page 1.
        ArrayList<Message> chat = new ArrayList<>(List.of(first, text, second));
        ImageAndVideoActivity gallery = open(ImageAndVideoActivity.class, new Intent(app, ImageAndVideoActivity.class)
                .putExtra("message_model", second).putExtra("position", 2)
                .putExtra("imageUrl", second.getAttachmentImageUrl()).putParcelableArrayListExtra("complete_chat", chat));
        assertEquals(2, gallery.adapter.getCount());
        assertEquals(1, gallery.viewPager.getCurrentItem());
        View page0 = gallery.adapter.pages.get(0);
        View page1 = gallery.adapter.pages.get(1);
        waitFor(() -> page0.findViewById(R.id.downloadView).getVisibility() == View.VISIBLE
                && page1.findViewById(R.id.downloadView).getVisibility() == View.VISIBLE);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping download on page 1 only starts progress on that page; page 0 stays idle, and the
        // queued address is the second picture's.
        page1.findViewById(R.id.download).performClick();
        assertEquals(View.VISIBLE, page1.findViewById(R.id.downloadProgress).getVisibility());
        assertEquals(View.GONE, page0.findViewById(R.id.downloadProgress).getVisibility());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1));
        assertEquals(second.getAttachmentImageUrl(), request.getUri().toString());
        // The system's downloader gives up, which ends the progress poller.
        request.setStatus(DownloadManager.STATUS_FAILED);
    }

    @Test
    public void aPickedPhotoIsChosenWithCode11AndABareUrlShowsNoActions() throws Exception {
        // A local path in the "image" list extra opens the screen in pick mode.
        File file = File.createTempFile("group", ".png");
        Files.write(file.toPath(), PNG);
        PhotoPreviewActivity pick = open(PhotoPreviewActivity.class, new Intent(app, PhotoPreviewActivity.class)
                .putStringArrayListExtra("image", new ArrayList<>(List.of(file.getPath()))));
        pick.tvChoose.performClick();
        // The choose button ends the screen with result code 11 and hands the picked path back
        // under "imageUri".
        assertEquals(11, shadowOf(pick).getResultCode());
        assertEquals(file.getPath(), shadowOf(pick).getResultIntent().getStringExtra("imageUri"));

        // A profile picture opened by its address only.
        PhotoPreviewActivity avatar = open(PhotoPreviewActivity.class, new Intent(app, PhotoPreviewActivity.class)
                .putExtra("imageUrl", sendPicture().getAttachmentImageUrl()));
        // With only an imageUrl extra there is no message to act on, so the action row is gone and
        // the download view stays invisible.
        assertEquals(View.GONE, avatar.actionButtons.getVisibility());
        assertEquals(View.INVISIBLE, avatar.downloadView.getVisibility());
    }
}
