/*
 * Pairs one MentionQuery with its matching members and hands both unchanged to Spyglass's
 * SuggestionsResult, the form MentionSuggestionListener.showSuggestions receives.
 */
package com.norrerex.uisdk.spyGlass.suggestions;

import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.norrerex.uisdk.spyGlass.mentions.DisplayNameProvider;
import com.norrerex.uisdk.spyGlass.tokenization.MentionQuery;

import java.util.List;

/**
 * The members that match one mention query (a Spyglass SuggestionsResult).
 */
public class MentionSuggestions extends SuggestionsResult {

    public MentionSuggestions(MentionQuery query, List<? extends DisplayNameProvider> suggestions) {
        super(query, suggestions);
    }
}
