package com.norrerex.uisdk.groups;

/**
 * Runnable that triggers updateHeader when it runs.
 */
public class UpdateDetailsRunnable implements Runnable {

    private final GroupDetails details;

    public UpdateDetailsRunnable(GroupDetails details) {
        this.details = details;
    }

    @Override
    public void run() {
        details.updateHeader();
    }
}
