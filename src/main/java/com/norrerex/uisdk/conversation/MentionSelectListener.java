/*
 * Callback for a participant picked from the mention suggestions. It inserts the mention into the
 * message field, gives the suggestion list an empty adapter, hides the suggestions, and returns
 * focus to the field.
 */
package com.norrerex.uisdk.conversation;

import com.norrerex.uisdk.conversation.model.ConversationParticipant;
import com.norrerex.uisdk.interfaces.ValueCallback;
import com.norrerex.uisdk.spyGlass.PersonMentionAdapter;

import java.util.ArrayList;

public class MentionSelectListener
        implements ValueCallback<ConversationParticipant> {

    public final ConversationActivity activity;

    public MentionSelectListener(ConversationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onValue(ConversationParticipant participant) {

        activity.etMessage.insertMention(participant);

        // Passing true makes RecyclerView remove and recycle the views shown for the old adapter.
        activity.memberSuggestionRecyclerView.swapAdapter(
                new PersonMentionAdapter(
                        ConversationActivity.getActivityContext(activity),
                        new ArrayList<ConversationParticipant>(), null), true);

        activity.setMemberSuggestionsVisible(false);

        activity.etMessage.requestFocus();
    }
}
