/*
 * Orders raw list entries by conversation title, ignoring case; every entry must be a Conversation
 * with a non-null title, or compare throws.
 */
package com.norrerex.uisdk.search.presenter;

import com.norrerex.apisdk.model.Conversation;

import java.util.Comparator;

public class ConversationTitleComparator implements Comparator {

    public final SearchPresenterImpl presenter;

    public ConversationTitleComparator(SearchPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Conversation conversation1 = (Conversation) o1;
        Conversation conversation2 = (Conversation) o2;
        return conversation1.getTitle().compareToIgnoreCase(conversation2.getTitle());
    }
}
