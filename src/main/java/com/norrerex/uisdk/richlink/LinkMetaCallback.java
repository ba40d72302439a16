package com.norrerex.uisdk.richlink;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.norrerex.uisdk.richlinkdatabase.RichLinkDatabaseManager;
import com.norrerex.uisdk.richlinkdatabase.RichLinkTask;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answer to a page fetch of {@link LinkPreview#fetchLinkMeta}. Runs on OkHttp's thread: it reads
 * the page's preview, stores it in the rich link database and hands it to the main thread.
 */
public class LinkMetaCallback implements Callback {

    public static final long MAX_PAGE_BYTES = 512 * 1024;

    public final LinkPreview linkPreview;
    public final String link;
    public final RichLinkCallback callback;

    public LinkMetaCallback(LinkPreview linkPreview, String link, RichLinkCallback callback) {
        this.linkPreview = linkPreview;
        this.link = link;
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        callback.onError(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                callback.onError(new IOException("HTTP " + response.code() + " for " + link));
                return;
            }
            // The meta tags are in the head, so a large page or file is not read to its end.
            RichLinkMeta meta = LinkMetaParser.parse(response.peekBody(MAX_PAGE_BYTES).string(),
                    response.request().url());
            // Stored under the link as written in the message, which is what the bubbles look up.
            RichLinkTask task = new RichLinkTask();
            task.setLink(link);
            task.setMetaData(new Gson().toJson(meta));
            RichLinkDatabaseManager.getInstance(linkPreview.getContext().getApplicationContext())
                    .getDatabase().getTaskDao().insert(task);
            LinkPreview.MAIN_HANDLER.post(new LinkMetaReadyTask(this, task, meta));
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
