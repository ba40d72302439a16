/*
 * Wraps the support library permission calls: one reports whether a permission is granted, the
 * other requests it only when it is not yet granted, with the outcome delivered to the activity
 * under the given request code.
 */
package com.norrerex.uisdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsUtils {

    public static boolean checkManifestPermission(Context context, String permissionName) {
        int permissionCheckResult = ContextCompat.checkSelfPermission(context, permissionName);

        return permissionCheckResult == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestForManifestPermission(Context context, String permission, int requestCode) {

        int result = ContextCompat.checkSelfPermission(context, permission);

        if (result != PackageManager.PERMISSION_GRANTED) {
            // The context must be an Activity for this cast to succeed.
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    new String[]{permission},
                    requestCode);
        }
    }

}
