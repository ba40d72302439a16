/*
 * Forwards a click on the group-name control to GroupDetails.onChangeGroupNameClick. The
 * ButterKnife debouncing base class turns rapid repeated taps into a single call.
 */
package com.norrerex.uisdk.groups;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class ChangeGroupNameClickListener extends DebouncingOnClickListener {

    private final GroupDetails_ViewBinding viewBinding;

    private final GroupDetails details;

    public ChangeGroupNameClickListener(GroupDetails_ViewBinding viewBinding, GroupDetails details) {
        this.viewBinding = viewBinding;
        this.details = details;
    }

    @Override
    public void doClick(View view) {
        details.onChangeGroupNameClick();
    }
}
