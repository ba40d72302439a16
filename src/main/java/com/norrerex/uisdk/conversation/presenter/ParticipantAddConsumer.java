/*
 * Rx consumer that, for each emitted string, has the presenter send a text message built from the
 * member's file name and file path and the emitted value. It sends only when the view's user ids
 * do not already contain that file name.
 */
package com.norrerex.uisdk.conversation.presenter;

import com.norrerex.uisdk.utils.MediaFileSaver;

import io.reactivex.functions.Consumer;

import static com.norrerex.uisdk.conversation.presenter.ConversationPresenter.getChatView;

public class ParticipantAddConsumer implements Consumer<String> {
    public final ConversationPresenter presenter;
    public final MediaFileSaver member;

    public ParticipantAddConsumer(ConversationPresenter presenter, MediaFileSaver member) {
        this.presenter = presenter;
        this.member = member;
    }

    @Override
    public void accept(String presenceValue) {
        // The check runs on each emission, so the outcome follows the view's user ids at that
        // moment.
        if (!getChatView(presenter).getUserIds().contains(member.getFileName()))
            presenter.sendTextMessage(member.getFileName(), member.getFilePath(), presenceValue);
    }
}
