package com.norrerex.uisdk.spyGlass.tokenization.interfaces;

import androidx.annotation.NonNull;

import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.norrerex.uisdk.spyGlass.tokenization.MentionQuery;

import java.util.List;

/**
 * Receives the mention queries of the input (a Spyglass QueryTokenReceiver).
 */
public interface MentionQueryListener extends QueryTokenReceiver {

    /**
     * Called on every change of the query; returns the names of the buckets that will answer.
     */
    List<String> onMentionQuery(@NonNull MentionQuery mentionQuery);

    @Override
    default List<String> onQueryReceived(@NonNull QueryToken queryToken) {
        return onMentionQuery(new MentionQuery(queryToken));
    }
}
