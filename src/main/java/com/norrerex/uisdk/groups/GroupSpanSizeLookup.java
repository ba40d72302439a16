package com.norrerex.uisdk.groups;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Gives items of view type 3 the full width of the grid.
 *
 */

public class GroupSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final GroupsListFragment fragment;
    public GroupSpanSizeLookup(GroupsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // Type 3 spans both columns. The 2 must match the span count of the fragment's
        // GridLayoutManager.
        if (GroupsListFragment.getAdapter(fragment).getItemViewType(position) == 3) {
            return 2;
        }
        return 1;
    }
}
