/*
 * Forwards a click on the add-members view to GroupDetails.onAddMembersClick. The ButterKnife base
 * class ignores further clicks until its debounce resets, so a quick double tap makes one call.
 */
package com.norrerex.uisdk.groups;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class AddMembersClickListener extends DebouncingOnClickListener {

    private final GroupDetails_ViewBinding viewBinding;

    private final GroupDetails details;

    public AddMembersClickListener(GroupDetails_ViewBinding viewBinding, GroupDetails details) {
        this.viewBinding = viewBinding;
        this.details = details;
    }

    @Override
    public void doClick(View view) {
        details.onAddMembersClick();
    }
}
