/*
 * Dialog button handler that dismisses the dialog and opens the system location settings screen
 * for a result. The return arrives in the activity's onActivityResult with request code 101.
 */
package com.norrerex.uisdk.conversation;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class LocationSettingsListener implements DialogInterface.OnClickListener {

    public final ConversationActivity activity;

    public LocationSettingsListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, 101);
    }
}
