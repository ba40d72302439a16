package com.norrerex.uisdk.conversation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Pattern;

import androidx.annotation.NonNull;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.spyGlass.mentions.DisplayNameProvider;

/**
 * A conversation participant.
 */
public class ConversationParticipant extends User implements Parcelable, DisplayNameProvider {

    /**
     * Reads a participant back as a participant, not as the plain User that User's CREATOR would
     * give: the mention spans of the saved input text hold participants and are read back as
     * mentionables when the screen is restored.
     */
    public static final Creator<ConversationParticipant> CREATOR = new Creator<ConversationParticipant>() {
        @Override
        public ConversationParticipant createFromParcel(Parcel in) {
            return new ConversationParticipant(in);
        }

        @Override
        public ConversationParticipant[] newArray(int size) {
            return new ConversationParticipant[size];
        }
    };

    public ConversationParticipant() {
    }

    public ConversationParticipant(Parcel in) {
        super(in);
    }

    /**
     * The mention's identity is the user's ID, the same value equals and hashCode use.
     */
    @Override
    public String getUserId() {
        return getId();
    }

    /**
     * The display name is trimmed, so leading and trailing spaces never become part of the mention
     * text.
     */
    @Override
    public String getFullText() {
        return getDisplayName().trim();
    }


    /**
     * Deleting inside this mention removes only part of the name.
     */
    @Override
    public NameDeleteBehavior getDeleteBehavior() {
        return NameDeleteBehavior.PARTIAL_NAME_DELETE;
    }

    /**
     * Return the display name for the provided mode.
     * <p>Configuration Name Display Modes: {@link NameDisplayMode}</p>
     *
     * @param displayLevel the provided display mode.
     * @return the full name, the name without its last word, or an empty string.
     */
    @NonNull
    @Override
    public String getTextForMode(DisplayNameProvider.NameDisplayMode displayLevel) {
        switch (displayLevel) {
            case FULL:
                return getDisplayName().trim();
            // Drops the last word but keeps the space before it. "Ann Marie Lee" gives "Ann Marie
            // ", and a one-word name gives "".
            case PARTIAL:
                String fullName = getDisplayName().trim();
                String[] nameSplit = fullName.split(" ");
                StringBuilder nameStringBuilder = new StringBuilder();
                if (nameSplit.length > 1) {
                    nameStringBuilder.append(replaceLastOccurrence(fullName, nameSplit[nameSplit.length - 1], ""));
                }
                return nameStringBuilder.toString();
            default:
                return "";
        }
    }

    private String replaceLastOccurrence(String fullName, String lastName, String replace) {
        // The greedy (.*) makes the last occurrence the one replaced, and (?s) lets it span line
        // breaks. lastName is quoted, so it is matched as literal text.
        return fullName.replaceFirst("(?s)(.*)" + Pattern.quote(lastName), "$1" + replace);
    }

    /**
     * Checks the given data objects are equals by their ID information.
     *
     * @param object The provided object to compare with.
     * @return boolean condition at the result of two objects compared.
     */
    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;
        // The class must match exactly, so a subclass or a plain User never equals a participant.
        if (object != null && object.getClass() == ConversationParticipant.class) {
            ConversationParticipant participant = (ConversationParticipant) object;
            if (this.getId().equals(participant.getId())) {
                sameSame = true;
            }
        }
        return sameSame;
    }

    @Override
    public int hashCode() {
        // Built only from the ID, so it stays consistent with equals. Adding 21 does not change
        // which IDs collide.
        int hash = getId().hashCode();
        hash += 21;
        return hash;
    }
}
