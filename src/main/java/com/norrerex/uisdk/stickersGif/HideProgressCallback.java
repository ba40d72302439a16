/*
 * Preview image-load callback that hides the preview spinner after a successful load; onStart does
 * nothing.
 */
package com.norrerex.uisdk.stickersGif;

import android.view.View;

import com.norrerex.uisdk.interfaces.CompletionCallback;

public class HideProgressCallback implements CompletionCallback {

    public final BottomGridView owner;

    public HideProgressCallback(BottomGridView owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess() {
        BottomGridView.getPreviewProgressBar(owner).setVisibility(View.GONE);
    }

}
