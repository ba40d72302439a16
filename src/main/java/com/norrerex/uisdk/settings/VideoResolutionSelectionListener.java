/*
 * Receives a row choice from the resolution list and passes it to the resolutions screen, first
 * recording the selected index, then asking the screen to save that resolution.
 */
package com.norrerex.uisdk.settings;

import com.norrerex.uisdk.settings.adapter.ResolutionAdapter;

public class VideoResolutionSelectionListener implements ResolutionAdapter.OnResolutionSelectListener  {
    public final VideoResolutionsActivity activity;

    public VideoResolutionSelectionListener(final VideoResolutionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResolutionSelected(final int position) {
        activity.selectedPosition = position;
        activity.saveResolution(position);
    }
}
