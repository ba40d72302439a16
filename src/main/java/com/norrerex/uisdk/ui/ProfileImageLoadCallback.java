/*
 * Load callback for the profile photo in ProfileDialog. On success it hides the dialog's progress
 * bar; the start notification does nothing.
 */
package com.norrerex.uisdk.ui;

import android.view.View;

import com.norrerex.uisdk.interfaces.CompletionCallback;

public class ProfileImageLoadCallback implements CompletionCallback {

    public final ProfileDialog dialog;

    public ProfileImageLoadCallback(ProfileDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess() {
        dialog.pbPreview.setVisibility(View.GONE);
    }
}
