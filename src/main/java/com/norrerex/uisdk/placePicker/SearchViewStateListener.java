/*
 * Keeps the bottom sheet in step with the search view: opening search expands the sheet to full
 * screen height and sets fetching, while closing clears fetching, returns the sheet to a 150dp
 * height and peek, collapses it and restores the picker's own place list.
 */
package com.norrerex.uisdk.placePicker;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ui.search.MaterialSearchView;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SearchViewStateListener implements MaterialSearchView.SearchViewListener {

    public final PlacePicker picker;

    public SearchViewStateListener(PlacePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onSearchViewShown() {

        // Peek height is raised to screen height first so the sheet covers the screen while search
        // is open.
        picker.bottomSheetBehavior.setPeekHeight(GlobalFunctionsUtil.getScreenHeight(picker.context));
        picker.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        picker.fetching = true;
    }

    @Override
    public void onSearchViewClosed() {

        picker.fetching = false;

        // Collapsing below then makes BottomSheetStateListener reset this height to wrap its
        // content.
        picker.persistentBottomSheet.getLayoutParams().height = picker.context.getResources().getDimensionPixelSize(R.dimen.dimen_150dp);
        picker.bottomSheetBehavior.setPeekHeight(picker.context.getResources().getDimensionPixelSize(R.dimen.dimen_150dp));
        picker.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        picker.adapter.setPlaces(picker.places);
        picker.adapter.notifyDataSetChanged();
    }
}
