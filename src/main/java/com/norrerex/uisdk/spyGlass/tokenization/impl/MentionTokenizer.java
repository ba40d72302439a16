package com.norrerex.uisdk.spyGlass.tokenization.impl;

import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;

/**
 * Finds the mention query around the cursor: the Spyglass WordTokenizer with the given config.
 */
public class MentionTokenizer extends WordTokenizer {

    public MentionTokenizer(MentionConfig config) {
        super(config.tokenizerConfig);
    }
}
