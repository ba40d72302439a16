/*
 * Forwards a click to the picker's onSendLocationClick; the ButterKnife base class debounces it,
 * so rapid repeat clicks are dropped.
 */
package com.norrerex.uisdk.placePicker;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class SendLocationClickListener extends DebouncingOnClickListener {

    public final PlacePicker_ViewBinding binding;
    public final PlacePicker picker;

    public SendLocationClickListener(PlacePicker_ViewBinding binding, PlacePicker picker) {
        this.binding = binding;
        this.picker = picker;
    }

    @Override
    public void doClick(View view) {

        picker.onSendLocationClick();
    }
}
