/*
 * Hides the rich link preview at the owner's index inside richLinkLayout; RichLinkCallbackImpl
 * posts it to the UI thread when a link fetch fails.
 */
package com.norrerex.uisdk.conversation.view;

import android.view.View;

/**
 * <p>
 * Hide progress runnable class.
 * </p>
 */

public class HideLinkProgressRunnable implements Runnable {

    public final RichLinkCallbackImpl owner;

    public HideLinkProgressRunnable(RichLinkCallbackImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RichLinkCallbackImpl owner = this.owner;
        // The index must be below the layout's child count, otherwise getChildAt returns null and
        // this line throws.
        owner.view.richLinkLayout.getChildAt(owner.index).setVisibility(View.GONE);
    }
}
