/*
 * Handles the end of an attachment download for one message row. It always hides the given
 * progress bar. When showDownload is set and the row has a download label, it shows that label
 * again only if the message has no saved file on disk and the row's current message is not still
 * downloading. onStart does nothing.
 */
package com.norrerex.uisdk.conversation.view;

import android.view.View;
import android.widget.ProgressBar;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.interfaces.CompletionCallback;

import java.io.File;

/**
 * <p>
 * Download callbackListener implementation class.
 * </p>
 */

public class DownloadCallbackImpl implements CompletionCallback {
    public final ConversationMessageView view;
    public final ProgressBar progressBar;
    public final boolean showDownload;
    public final Message message;


    public DownloadCallbackImpl(ConversationMessageView view, ProgressBar progressBar, boolean showDownload, Message message) {
        this.view = view;
        this.progressBar = progressBar;
        this.showDownload = showDownload;
        this.message = message;
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess() {
            progressBar.setVisibility(View.GONE);
            if(showDownload && view.tvDownload != null) {
                // The file check uses the captured message, while the downloading check uses the
                // row's current message. Example: a saved path exists on disk, so the label is
                // GONE; the path is null and the row is not downloading, so it is VISIBLE.
                view.tvDownload.setVisibility(message.getSavedFile() != null
                        && new File(message.getSavedFile()).exists()
                        || ConversationMessageView.getMessage(view).isDownloading()
                        ? View.GONE : View.VISIBLE);
            }
    }
}
