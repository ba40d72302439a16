/*
 * Tells a ListController whether the user is dragging its RecyclerView. Only the scroll state is
 * used; scroll distances are ignored.
 */
package com.norrerex.uisdk.ui;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollStateListener extends RecyclerView.OnScrollListener {

    public final ListController controller;

    public ScrollStateListener(ListController controller){
        this.controller = controller;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
       // Idle and settling both count as not dragging; only SCROLL_STATE_DRAGGING passes false.
       controller.setNotDragging(newState != RecyclerView.SCROLL_STATE_DRAGGING);
    }
}
