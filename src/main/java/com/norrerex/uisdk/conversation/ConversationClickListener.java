package com.norrerex.uisdk.conversation;

import android.view.View;

public class ConversationClickListener implements View.OnClickListener {

    public final ConversationActivity activity;

    public ConversationClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Delegates to the activity's retry load, always with the flag set to false.
        ConversationActivity.callRetryLoad(activity, false);
    }
}
