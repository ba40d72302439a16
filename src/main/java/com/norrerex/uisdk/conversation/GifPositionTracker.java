/*
 * Records each reported index as key and value in the activity's position map, which
 * ConversationScrollListener scans to stop GIFs scrolled off screen.
 */
package com.norrerex.uisdk.conversation;

import com.norrerex.uisdk.interfaces.IndexListener;

public class GifPositionTracker implements IndexListener {
    public final ConversationActivity activity;

    public GifPositionTracker(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(int index) {
        ConversationActivity.getPositionMap(activity).put(index, index);
    }
}
