package com.norrerex.uisdk.common.activity;

import android.view.View;
import android.widget.TextView;

import com.norrerex.uisdk.interfaces.CompletionCallback;

import java.io.File;

/**
 * A listener implemented to receive callback events about when an image is fully loaded
 */
public class FullImageLoadListener implements CompletionCallback {
    public final PhotoPreviewActivity activity;

    public FullImageLoadListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    /**
     * This method is fired once the image successfully loaded
     * and handles the UI overlays such as download button
     * in {@link PhotoPreviewActivity}
     */
    @Override
    public void onSuccess() {

        // The button is hidden only when a saved path exists and the file is still on disk. A
        // deleted file brings the button back.
        if (PhotoPreviewActivity.getMessage(activity).getSavedFile() != null
                && new File(PhotoPreviewActivity.getMessage(activity).getSavedFile()).exists()) {
            activity.tvDownload.setVisibility(View.GONE);
            activity.downloadView.setVisibility(View.INVISIBLE);
        } else {
            // While a download is running, the button is left as startDownload set it, so it does
            // not cover the progress bar.
            if (!PhotoPreviewActivity.getMessage(activity).isDownloading()){
                TextView tvDownload = activity.tvDownload;
                tvDownload.setVisibility(View.VISIBLE);
                activity.downloadView.setVisibility(View.VISIBLE);
            }
        }


        // The click listener is attached even when the button is hidden. A GONE view takes no
        // clicks.
        activity.tvDownload.setOnClickListener(new DownloadClickListener(this));
    }
}
