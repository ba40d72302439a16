/*
 * Handles a fetched missed-call total. It passes the count in a Bundle to the call SDK class
 * through GlobalFunctionsUtil.invokeMethod, then updates the badge on the activity's bottom
 * navigation.
 */
package com.norrerex.uisdk;

import android.os.Bundle;

import com.norrerex.apisdk.network.response.NorrerexError;
import com.norrerex.apisdk.network.response.CompletionHandler;
import com.norrerex.apisdk.network.response.TotalCountResponse;
import com.norrerex.uisdk.ui.bottomNavigationBar.BadgeItem;
import com.norrerex.uisdk.ui.bottomNavigationBar.BottomTabItem;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;

public class MissedCallCountCallback implements CompletionHandler<TotalCountResponse> {

    public final NorrerexMainActivity activity;

    public MissedCallCountCallback(NorrerexMainActivity norrerexMainActivity) {
        this.activity = norrerexMainActivity;
    }

    @Override
    public void onComplete(TotalCountResponse result, NorrerexError error) {
        // On a null result nothing is sent and the badge keeps its old state.
        if (result != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.GET_MISSED_CALL_COUNT, result.getCount());
            GlobalFunctionsUtil.invokeMethod(Constants.CALL_SDK_PATH, Constants.SET_MISSED_CALL_COUNT, bundle);

            // The bundle is sent on the calling thread. The badge change goes through
            // runOnUiThread, which runs at once when already on the UI thread and posts otherwise.
            activity.runOnUiThread(() -> updateMissedCallBadge(result));
        }
    }

    // Shows the missed call count (capped at 99) on the fourth bottom tab, hiding the badge when zero.
    private void updateMissedCallBadge(TotalCountResponse result) {
        BottomTabItem bottomTab = activity.mBottomNavigationView.getItem(3);
        BadgeItem badgeItem = bottomTab.getBadgeItem();
        // For a count of 42 the text is "42", while 150 or 99 both give "99". A count of 0 gives
        // "0", but the badge is then hidden.
        String count = String.valueOf(result.getCount() < 99 ? result.getCount() : 99);
        badgeItem.setText(count);
        bottomTab.setBadgeItem(badgeItem);
        if (result.getCount() != 0) {
            badgeItem.show();
        } else {
            badgeItem.hide(false);
        }
    }
}
