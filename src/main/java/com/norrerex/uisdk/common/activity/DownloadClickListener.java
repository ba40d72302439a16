package com.norrerex.uisdk.common.activity;

import android.view.View;

/**
 * This class is used as a click listener on the download button present on the preview activity of an image
 */
public class DownloadClickListener implements View.OnClickListener {
    public final FullImageLoadListener owner;

    public DownloadClickListener(FullImageLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each click goes back through startDownload, so the permission is checked again every
        // time.
        PhotoPreviewActivity.triggerDownload(owner.activity);
    }
}
