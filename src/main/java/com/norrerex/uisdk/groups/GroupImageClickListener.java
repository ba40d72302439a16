/*
 * Forwards a click on the group image to GroupDetails.onGroupImageClick. The ButterKnife
 * debouncing base class collapses rapid repeated taps into one call.
 */
package com.norrerex.uisdk.groups;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class GroupImageClickListener extends DebouncingOnClickListener {

    private final GroupDetails_ViewBinding viewBinding;

    private final GroupDetails details;

    public GroupImageClickListener(GroupDetails_ViewBinding viewBinding, GroupDetails details) {
        this.viewBinding = viewBinding;
        this.details = details;
    }

    @Override
    public void doClick(View view) {
        details.onGroupImageClick();
    }
}
