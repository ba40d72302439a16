package com.norrerex.uisdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Snackbar action that opens this app's page in the system settings, where denied permissions
 * can be granted.
 */
public class SettingsOpenListener implements SnackbarUtils.ActionCallback {

    public final Context context;

    public SettingsOpenListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAction() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // The context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
