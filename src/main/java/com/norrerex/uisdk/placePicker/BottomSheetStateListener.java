/*
 * Bottom-sheet callback that reacts only to the sheet settling in the collapsed state, where it
 * resets the picker's persistent sheet height to wrap its content; slides are ignored.
 */
package com.norrerex.uisdk.placePicker;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetStateListener extends BottomSheetBehavior.BottomSheetCallback {

    public final PlacePicker picker;

    public BottomSheetStateListener(PlacePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {

        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {

            // Item clicks and search closing set this height to a fixed 150dp dimension before
            // collapsing, so collapsing returns the sheet to its content height.
            picker.persistentBottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

    }
}
