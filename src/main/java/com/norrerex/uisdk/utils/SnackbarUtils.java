/*
 * Shows Material snackbars on a given view: a short plain message, an indefinite message with an
 * action button, and a permission notice whose text depends on the permission request code. A
 * NullPointerException while building or showing is printed instead of thrown, so such a failure
 * simply shows nothing.
 */
package com.norrerex.uisdk.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrerex.uisdk.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtils {

    public static void showSimpleSnackbar(View view, String message) {
        try {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar showing until it is dismissed. Tapping the action
     * dismisses it and then calls callback; the action text uses the theme button color.
     */
    public static void showActionSnackbar(Context context, View view, String message, String actionText, ActionCallback callback) {
        try {
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(actionText, new SnackbarActionListener(snackbar, callback));
            snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.themeButtonColor));
            TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            // The message may wrap to four lines.
            snackbarText.setMaxLines(4);
            snackbar.show();
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    public static void showPermissionSettingsSnackbar(Context context, View view, int requestCode) {
        String permissionString = null;
        // 2 and 3 are storage requests, 69 microphone, 20 location; any other code is treated as camera.
        switch (requestCode) {
            case 2:
            case 3:
                permissionString = context.getResources().getString(R.string.pm_storage_settings_message);
                break;
            case 69:
                permissionString = context.getResources().getString(R.string.pm_microphone_setting_message);
                break;
            case 20:
                permissionString = context.getResources().getString(R.string.pm_location_settings_message);
                break;
            default:
                permissionString = context.getResources().getString(R.string.pm_camera_settings_message);
        }

        // The action label comes from pm_open_app_info, and SettingsOpenListener, built with the
        // same context, handles the tap.
        showActionSnackbar(context, view, permissionString, context.getResources().getString(R.string.pm_open_app_info), new SettingsOpenListener(context));
    }

    /**
     * Runs after the action snackbar has been dismissed.
     */
    public interface ActionCallback {
        void onAction();
    }
}
