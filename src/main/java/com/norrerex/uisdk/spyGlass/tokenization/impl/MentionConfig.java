package com.norrerex.uisdk.spyGlass.tokenization.impl;

import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;

/**
 * Settings of the {@link MentionTokenizer}, kept as a Spyglass WordTokenizerConfig. A query is
 * raised after the explicit character "@", or once a word, delimited by the delimiter
 * characters, has at least threshold characters; it spans at most limit words.
 */
public class MentionConfig {

    public final WordTokenizerConfig tokenizerConfig;

    public MentionConfig(WordTokenizerConfig tokenizerConfig) {
        this.tokenizerConfig = tokenizerConfig;
    }

    public static class Builder {

        public final WordTokenizerConfig.Builder builder = new WordTokenizerConfig.Builder();

        /**
         * Each character of delimiter ends a word (", " means a comma or a space).
         */
        public Builder setDelimiter(String delimiter) {
            builder.setWordBreakChars(delimiter);
            return this;
        }

        public Builder setThreshold(int threshold) {
            builder.setThreshold(threshold);
            return this;
        }

        /**
         * The most words one query may hold.
         */
        public Builder setLimit(int limit) {
            builder.setMaxNumKeywords(limit);
            return this;
        }

        public MentionConfig build() {
            return new MentionConfig(builder.build());
        }
    }
}
