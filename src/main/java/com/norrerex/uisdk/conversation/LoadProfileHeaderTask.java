/*
 * Runnable that fills the conversation header from the activity's current user: stores it as the
 * chat user, sets the profile image and title from its image URL and display name, then refreshes
 * title and presence.
 */
package com.norrerex.uisdk.conversation;

public class LoadProfileHeaderTask implements Runnable{
    public final ConversationActivity activity;

    public LoadProfileHeaderTask(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConversationActivity.setChatUser(activity, ConversationActivity.getUser(activity));
        // getUser must return a non-null user when this runs, since each line reads a field from
        // it.
        ConversationActivity.setProfileImage(activity,ConversationActivity.getUser(activity).getProfileImageUrl());

        ConversationActivity.setChatTitle(activity, ConversationActivity.getUser(activity).getDisplayName());
        ConversationActivity.callUpdateTitle(activity);
        ConversationActivity.callUpdateUserPresence(activity, ConversationActivity.getUser(activity));
        // The subtitle is set last, after the header and status are set.
        ConversationActivity.callUpdateSubtitle(activity,false);
    }
}
