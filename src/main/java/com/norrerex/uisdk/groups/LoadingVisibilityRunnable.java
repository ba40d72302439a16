/*
 * Switches GroupDetails between loading and loaded. visible=true shows the header card and the
 * member block and hides the progress bar; false does the reverse.
 */
package com.norrerex.uisdk.groups;

import android.view.View;

public class LoadingVisibilityRunnable implements Runnable {

    private final GroupDetails details;

    private final boolean visible;

    public LoadingVisibilityRunnable(GroupDetails details, boolean visible) {
        this.details = details;
        this.visible = visible;
    }

    @Override
    public void run() {
        details.cvGroupDetails.setVisibility(visible ? View.VISIBLE : View.GONE);
        details.memberBlock.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The progress bar always takes the opposite state of the content views.
        details.pbLoading.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
