/*
 * Send button handler that forwards to the activity's onSendClick. DebouncingOnClickListener
 * ignores clicks that arrive before the previous click's re-enable is posted back to the main
 * thread, so a quick double tap gives one call.
 */
package com.norrerex.uisdk.search;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class SendClickListener extends DebouncingOnClickListener {

    public final SearchContactsActivity activity;
    public final SearchContactsActivity_ViewBinding binding;

    public SendClickListener(SearchContactsActivity_ViewBinding binding, SearchContactsActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onSendClick();
    }
}
