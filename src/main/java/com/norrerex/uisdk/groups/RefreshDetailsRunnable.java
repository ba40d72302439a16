package com.norrerex.uisdk.groups;

/**
 * Runnable that triggers loadMembers when it runs.
 */
public class RefreshDetailsRunnable implements Runnable {

    private final GroupDetails details;

    public RefreshDetailsRunnable(GroupDetails details) {
        this.details = details;
    }

    @Override
    public void run() {
        details.loadMembers();
    }
}
