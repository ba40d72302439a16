package com.norrerex.uisdk.conversation.view;

import android.util.Log;
import android.view.View;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.richlink.LinkPreview;
import com.norrerex.uisdk.richlink.RichLinkCallback;

import java.util.List;

/**
 * <p>
 * Rich Link callback implementation class
 * </p>
 */

public class RichLinkCallbackImpl implements RichLinkCallback {

    /**
     * The index points into links. The views changed are the preview's own, so a row rebound
     * while the fetch ran is left alone.
     */
    public final ConversationMessageView view;
    public final LinkPreview linkPreview;

    public final List links;

    public final int index;
    public RichLinkCallbackImpl(ConversationMessageView view, LinkPreview linkPreview, List links, int index) {
        this.view = view;
        this.linkPreview = linkPreview;
        this.links = links;
        this.index = index;
    }

    /**
     * Changes views directly, so this must be called on the main thread. The row's spinner is
     * hidden and its content is shown.
     */
    @Override
    public void onSuccess(boolean success) {
        linkPreview.setLink((String)links.get(index));
        Log.e("On Success", "OnSuccess");
        linkPreview.findViewById(R.id.progresslayout).setVisibility(View.GONE);
        linkPreview.findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the row is posted to the UI thread through the host activity, so this may be called
     * from any thread.
     */
    @Override
    public void onError(Exception e) {
        Log.e("Error", (String)links.get(index));
        Log.e("on Error", "0n Error");
        view.activity.runOnUiThread(new HideLinkProgressRunnable(this));
    }
}
