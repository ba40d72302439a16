package com.norrerex.uisdk.spyGlass.suggestions.interfaces;

import androidx.annotation.NonNull;

import com.norrerex.uisdk.spyGlass.suggestions.MentionSuggestions;

/**
 * Shows the suggestions found for a mention query.
 */
public interface MentionSuggestionListener {

    void showSuggestions(@NonNull MentionSuggestions mentionSuggestions, @NonNull String bucket);
}
