/*
 * Click listener that passes a click to the activity's onVideoCallClick. Its ButterKnife
 * DebouncingOnClickListener base ignores further clicks until the main thread has handled the
 * current one.
 */
package com.norrerex.uisdk.conversation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

@SuppressWarnings("FieldCanBeLocal")
public class VideoCallClickListener extends DebouncingOnClickListener {

    public final ConversationActivity_ViewBinding binding;

    public final ConversationActivity activity;

    public VideoCallClickListener(ConversationActivity_ViewBinding binding, ConversationActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {

        activity.onVideoCallClick();
    }
}
