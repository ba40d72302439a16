package com.norrerex.uisdk.spyGlass.mentions;

import androidx.annotation.NonNull;

import com.linkedin.android.spyglass.mentions.Mentionable;

/**
 * Something that can be mentioned in the chat input: a conversation member with a user id and a
 * display name. It is a Spyglass {@link Mentionable}; the default methods map the Spyglass calls
 * onto the names used here, so an implementer only writes the four methods below.
 */
public interface DisplayNameProvider extends Mentionable {

    /**
     * How much of the name a mention span shows. PARTIAL is used after a partial delete; NONE
     * shows nothing.
     */
    enum NameDisplayMode {
        FULL, PARTIAL, NONE
    }

    /**
     * What a delete inside a mention span does: FULL_DELETE removes the whole mention,
     * PARTIAL_NAME_DELETE first shortens it to its PARTIAL text.
     */
    enum NameDeleteBehavior {
        FULL_DELETE, PARTIAL_NAME_DELETE
    }

    String getUserId();

    String getFullText();

    NameDeleteBehavior getDeleteBehavior();

    @NonNull
    String getTextForMode(NameDisplayMode displayMode);

    @NonNull
    @Override
    default String getTextForDisplayMode(@NonNull MentionDisplayMode mode) {
        return getTextForMode(NameDisplayMode.valueOf(mode.name()));
    }

    @NonNull
    @Override
    default MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.valueOf(getDeleteBehavior().name());
    }

    @Override
    default int getSuggestibleId() {
        return getUserId().hashCode();
    }

    @NonNull
    @Override
    default String getSuggestiblePrimaryText() {
        return getFullText();
    }
}
