/*
 * Runnable that tells GroupDetails' member adapter the row at the stored position changed. The
 * position is fixed at construction, so it can be posted for later execution.
 */
package com.norrerex.uisdk.groups;

public class GroupDetailsItemChangedRunnable implements Runnable {

    private final GroupDetails details;

    private final int position;

    public GroupDetailsItemChangedRunnable(GroupDetails details, int position) {
        this.details = details;
        this.position = position;
    }

    @Override
    public void run() {
        details.memberAdapter.notifyItemChanged(position);
    }
}
