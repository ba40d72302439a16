package com.norrerex.uisdk.richlink;

import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.richlinkdatabase.RichLinkTask;

/**
 * Main-thread end of a successful fetch: adds the stored preview to the in-memory list the
 * bubbles read, shows it and tells the callback.
 */
public class LinkMetaReadyTask implements Runnable {

    public final LinkMetaCallback owner;
    public final RichLinkTask task;
    public final RichLinkMeta meta;

    public LinkMetaReadyTask(LinkMetaCallback owner, RichLinkTask task, RichLinkMeta meta) {
        this.owner = owner;
        this.task = task;
        this.meta = meta;
    }

    @Override
    public void run() {
        NorrerexMainActivity.mRichLinkTask.add(task);
        owner.linkPreview.setLinkFromMeta(meta);
        owner.callback.onSuccess(true);
    }
}
