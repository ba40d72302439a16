/*
 * Forwards a tap on the profile dialog's message icon to ProfileDialog.onMessageClick.
 * DebouncingOnClickListener drops rapid repeat taps before doClick runs.
 */
package com.norrerex.uisdk.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class MessageClickListener extends DebouncingOnClickListener {

    public final ProfileDialog_ViewBinding binding;
    public final ProfileDialog dialog;

    public MessageClickListener(ProfileDialog_ViewBinding binding, ProfileDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View p0) {
        dialog.onMessageClick();
    }
}
