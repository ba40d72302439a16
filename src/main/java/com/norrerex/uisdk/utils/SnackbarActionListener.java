/*
 * Action-button handler for snackbars built by SnackbarUtils.showActionSnackbar.
 */
package com.norrerex.uisdk.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarActionListener implements View.OnClickListener {
    public final Snackbar snackbar;
    public final SnackbarUtils.ActionCallback callback;

    public SnackbarActionListener(Snackbar snackbar, SnackbarUtils.ActionCallback callback) {
        this.snackbar = snackbar;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Dismissed before the callback runs, because an indefinite snackbar otherwise stays
        // showing.
        snackbar.dismiss();
        this.callback.onAction();
    }
}
