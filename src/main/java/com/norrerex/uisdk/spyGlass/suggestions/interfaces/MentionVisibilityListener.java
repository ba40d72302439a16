package com.norrerex.uisdk.spyGlass.suggestions.interfaces;

import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;

/**
 * Shows or hides the member suggestions (a Spyglass SuggestionsVisibilityManager: the input
 * hides them when there is no query and after a mention is inserted).
 */
public interface MentionVisibilityListener extends SuggestionsVisibilityManager {

    void setMemberSuggestionsVisible(boolean isVisible);

    boolean isSuggestionsVisible();

    @Override
    default void displaySuggestions(boolean display) {
        setMemberSuggestionsVisible(display);
    }

    @Override
    default boolean isDisplayingSuggestions() {
        return isSuggestionsVisible();
    }
}
