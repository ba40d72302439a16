/*
 * Turns a tap on a result row into the picker's selected place: the row's place is stored, an open
 * search view is closed, the bottom sheet is set to a 150dp height and collapsed, and the place
 * title becomes the selection label.
 */
package com.norrerex.uisdk.placePicker;

import android.view.View;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ui.RecyclerItemTouchListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class PlaceItemClickListener implements RecyclerItemTouchListener.ItemClickListener {

    public final PlacePicker picker;

    public PlaceItemClickListener(PlacePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onItemClick(View view, int position) {

        // Positions outside the adapter's current list, including negative ones, are ignored, so
        // the get below cannot go out of range.
        if (position < 0 || position >= picker.adapter.getItemCount()) {
            return;
        }

        picker.persistentBottomSheet.getLayoutParams().height = picker.context.getResources().getDimensionPixelSize(R.dimen.dimen_150dp);
        picker.selectedPlace = picker.adapter.getPlaces().get(position);

        // fetching is true only between the search view being shown and closed, so closeSearch is
        // called only while search is open.
        if (picker.fetching) {
            picker.searchView.closeSearch();
        }

        picker.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        picker.tvSelectLocation.setText(picker.selectedPlace.getTitle());
    }

    /**
     * The long-click, touch and touch-end events just fall through to the interface defaults.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        RecyclerItemTouchListener.ItemClickListener.super.onItemLongClick(view, position);
    }

    @Override
    public void onItemTouch(View view, int position) {
        RecyclerItemTouchListener.ItemClickListener.super.onItemTouch(view, position);
    }

    @Override
    public void onTouchEnd() {
        RecyclerItemTouchListener.ItemClickListener.super.onTouchEnd();
    }
}
