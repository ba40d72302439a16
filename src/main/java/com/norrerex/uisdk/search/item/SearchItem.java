/*
 * Builds one row for the search list from either a Conversation (kind 1) or a User (kind 0),
 * copying the fields the row shows and picking a random opaque color when the model has none. The
 * query constructors also highlight matched text by wrapping it in an HTML font tag tinted with
 * the theme button color: the title for both kinds, and for conversations the first matching
 * member name. Equality and hash use only the user id, or failing that the conversation id, so an
 * item built from a bare id can find the stored row with indexOf.
 */
package com.norrerex.uisdk.search.item;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Member;
import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchItem {

    /**
     * The title and membersText may hold the font tag added by highlightMatch, so they are HTML
     * rather than plain text.
     */
    public String title, profileImage, conversationId, userId, membersText;
    public User user;
    public Conversation conversation;
    public boolean online, blockedByReceiver, blockedBySender, selected;
    public int defaultImageRes;
    public int profileColor;
    /**
     * 1 for a conversation item and 0 for a user item; only the constructors set it.
     */
    public int kind;

    public SearchItem(Conversation conversation) {
        this.conversation = conversation;
        title = conversation.getTitle();
        profileImage = conversation.getProfileImage();
        conversationId = conversation.getConversationId();
        // conversation item
        kind = 1;
        userId = null;
        blockedByReceiver = conversation.isBlockedByReceiver();
        blockedBySender = conversation.isBlockedBySender();

        // A color of 0 counts as unset; generateRandomColor always uses alpha 255, so profileColor
        // ends non-zero on this path.
        if (conversation.getProfileColor() != 0) {
            profileColor = conversation.getProfileColor();
        } else {
            generateRandomColor();
        }
        defaultImageRes = R.drawable.pm_group_default_image;
    }

    public SearchItem(Conversation conversation, String query) {
        this.conversation = conversation;
        title = conversation.getTitle();
        profileImage = conversation.getProfileImage();
        conversationId = conversation.getConversationId();
        // conversation item
        kind = 1;
        userId = null;
        blockedByReceiver = conversation.isBlockedByReceiver();
        blockedBySender = conversation.isBlockedBySender();

        if (conversation.getProfileColor() != 0) {
            profileColor = conversation.getProfileColor();
        } else {
            generateRandomColor();
        }
        defaultImageRes = R.drawable.pm_group_default_image;

        Map<String, Member> members = conversation.getMembersListMap();

        List<String> names = new ArrayList<>();

        // The query is lowercased and trimmed here because highlightMatch searches for it in a
        // lowercased copy of the text.
        query = query.toLowerCase().trim();

        if (title.toLowerCase().contains(query.toLowerCase())) {
            title = highlightMatch(title, query);
        }

        if (members != null && members.size() > 0) {
            boolean nameMatch = false;
            for (Map.Entry<String, Member> entry : members.entrySet()) {
                Member member = entry.getValue();
                if (member.isActive() && member.getUser() != null && member.getUser().getDisplayName() != null) {
                    // Only the first whitespace-separated word of each active member's display
                    // name is kept, prefixed with a space; highlightMatch trims, so a highlighted
                    // name loses that space.
                    String name = " " + member.getUser().getDisplayName().trim().split("\\s+")[0];
                    // The first matching member name is highlighted and moved to the front
                    if (!nameMatch && name.toLowerCase().toLowerCase().contains(query.toLowerCase())) {
                        nameMatch = true;
                        names.add(0, highlightMatch(name, query));
                    } else {
                        names.add(name);
                    }
                }
            }
            // Example: members Ann Lee and Bob Ray with query bo give Bo wrapped in the font tag
            // followed by b, placed first, then Ann, joined with a comma. membersText stays null
            // when the map is null or empty.
            membersText = TextUtils.join(",", names).trim();
        }
    }

    public SearchItem(User user) {
        this.user = user;
        title = user.getDisplayName();
        profileImage = user.getProfileImageUrl();
        conversationId = null;
        // user item
        kind = 0;
        userId = user.getId();
        online = user.isOnline();
        blockedByReceiver = user.isBlockedByReceiver();
        blockedBySender = user.isBlockedBySender();

        if (user.getProfileColor() != 0) {
            profileColor = user.getProfileColor();
        } else {
            generateRandomColor();
        }
        defaultImageRes = R.drawable.pm_person_image_empty;
    }

    public SearchItem(User user, String query) {
        this.user = user;
        title = user.getDisplayName();
        profileImage = user.getProfileImageUrl();
        conversationId = null;
        // user item
        kind = 0;
        userId = user.getId();
        online = user.isOnline();
        blockedByReceiver = user.isBlockedByReceiver();
        blockedBySender = user.isBlockedBySender();

        if (user.getProfileColor() != 0) {
            profileColor = user.getProfileColor();
        } else {
            generateRandomColor();
        }

        query = query.toLowerCase().trim();

        // Unlike the conversation constructor, this one tolerates a null display name, and the
        // title then stays null.
        if (title != null && title.toLowerCase().contains(query.toLowerCase())) {
            title = highlightMatch(title, query);
        }

        defaultImageRes = R.drawable.pm_person_image_empty;
    }

    // Wraps the first occurrence of the query in a font tag with the theme button color
    private String highlightMatch(String text, String query) {
        // ContextCompat.getColor returns ARGB; masking with 0x00ffffff drops the alpha byte so
        // only the RGB part follows the hash sign.
        String color = "#" + Integer.toHexString(ContextCompat.getColor(Norrerex.getInstance().getContext(), R.color.themeButtonColor) & 0x00ffffff);
        // Example: text Alice Smith with query ali gives index 0 and end 3, so the match is Ali
        // and it is wrapped in the font tag, followed by ce Smith. A query that is not found gives
        // index -1 and the text is returned unchanged. An empty query gives index 0 and end 0, and
        // the end != 0 test skips it.
        int index = text.toLowerCase().indexOf(query);
        int end = query.length() + index;
        if (index >= 0 && end != 0) {
            String match = text.substring(index, end);
            String formattedMatch = "<font color=\"" + color + "\">" + match.trim() + "</font>";
            // The match is cut from the untrimmed text but replaced at its first literal
            // occurrence in the trimmed text. Pattern.quote and Matcher.quoteReplacement keep
            // regex characters or dollar signs in names from being read as syntax.
            text = text.trim().replaceFirst(Pattern.quote(match), Matcher.quoteReplacement(formattedMatch.trim()));
        }
        return text;
    }

    /**
     * The query is used as given, so callers must pass it lowercased or matches in mixed-case
     * titles are missed.
     */
    public void highlightTitle(String query) {
        title = highlightMatch(title, query);
    }

    public void setBlockedByReceiver(boolean blockedByReceiver) {
        this.blockedByReceiver = blockedByReceiver;
    }

    public boolean isNotBlocked() {
        return !blockedByReceiver && !blockedBySender;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setBlockedBySender(boolean blockedBySender) {
        this.blockedBySender = blockedBySender;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getMembersText() {
        return membersText;
    }

    public String getProfileImage() {
        return profileImage;
    }

    @Override
    public boolean equals(Object object) {
        // Items with neither id are never equal, not even to themselves. A user item never equals
        // a conversation item, because one side's id is always null.
        if (object == null) return false;
        if (object.getClass() != SearchItem.class) return false;

        SearchItem item = (SearchItem) object;
        if (userId != null) {
            return userId.equals(item.getUserId());
        } else if (conversationId != null) {
            return conversationId.equals(item.getConversationId());
        } else {
            return false;
        }
    }

    public int getDefaultImageRes() {
        return defaultImageRes;
    }

    public int getProfileColor() {
        return profileColor == 0 ? R.color.colorAccent : profileColor;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: it hashes the user id, else the conversation id, and returns 3 when both
        // are null.
        int multiplier = 3;
        String value = userId;
        if (userId == null) {
            if (conversationId == null) {
                return multiplier;
            } else {
                value = conversationId;
            }
        }
        return value.hashCode() + 21;
    }

    public int getKind() {
        return kind;
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isBlockedByReceiver() {
        return blockedByReceiver;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSelected() {
        return selected;
    }

    public void generateRandomColor() {
        Random random = new Random();
        profileColor = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    @Override
    public String toString() {
        return "title: " + title + ", conversationId: " + conversationId +
                ", userId: " + userId + ", isOnline: " + online + ", user: " + user + ", conversation: " + conversation;
    }
}
