package com.norrerex.uisdk.spyGlass.tokenization;

import com.linkedin.android.spyglass.tokenization.QueryToken;

/**
 * A mention query found in the input by the tokenizer: the Spyglass QueryToken.
 */
public class MentionQuery extends QueryToken {

    public MentionQuery(QueryToken token) {
        super(token.getTokenString(), token.getExplicitChar());
    }

    /**
     * The words typed for the mention, without the explicit character ("@") if there is one.
     */
    public String getQuery() {
        return getKeywords();
    }
}
