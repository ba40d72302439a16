package com.norrerex.uisdk.groups;

/**
 * Runnable that triggers loadMembers when it runs.
 */
public class ReloadGroupRunnable implements Runnable {

    private final GroupDetails details;

    public ReloadGroupRunnable(GroupDetails details) {
        this.details = details;
    }

    @Override
    public void run() {
        details.loadMembers();
    }
}
