/*
 * Creates a group through the new-group screen, reached from the main screen's button. Contacts
 * tapped in the picker list become chips, and submitting without a title is refused. Submitting
 * with a title finishes the screen and starts the new chat, whose members, admin flags and title
 * are then read back from the server.
 */
package com.norrerex.uisdk.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.conversation.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NewGroupTest extends GroupScreens {

    @Test
    public void createsAGroupFromPickedContactsAndOpensItsChat() throws Exception {
        openGroupsTab();
        main.findViewById(R.id.createGroup).performClick();
        NewGroupActivity newGroup = follow(main, NewGroupActivity.class);
        RecyclerView contacts = newGroup.contactsFragment.getView().findViewById(R.id.recycler_view);
        waitFor(() -> row(contacts, "Carol Lind") != null);
        row(contacts, "Bob Njoroge").performClick();
        row(contacts, "Carol Lind").performClick();
        // Chips show first names in the order the contacts were tapped.
        assertEquals(List.of("Bob", "Carol"),
                rows(newGroup.recyclerView).stream().flatMap(chip -> texts(chip).stream()).collect(Collectors.toList()));

        // A title is required.
        shadowOf(newGroup).clickMenuItem(R.id.submit);
        waitFor(() -> texts(newGroup.getWindow().getDecorView()).contains("Enter a group name"));
        assertNull(shadowOf(newGroup).getNextStartedActivity());

        newGroup.etGroupTitle.setText("Book club");
        shadowOf(newGroup).clickMenuItem(R.id.submit);
        // getNextStartedActivity consumes what it returns, so the intent is kept in a one-element
        // array filled inside the wait's lambda, which can only capture effectively final locals.
        Intent[] chat = new Intent[1];
        waitFor(() -> (chat[0] = shadowOf(newGroup).getNextStartedActivity()) != null);
        assertTrue(newGroup.isFinishing());
        String id = chat[0].getStringExtra("chatId");
        // The creator is the only admin.
        assertEquals(Map.of("u-alice", true, "u-bob", false, "u-carol", false), members("bob", id));
        assertEquals("Book club", asUser("bob", "GET", "conversations/" + id, null).get("title").getAsString());
        // The started intent itself opens the chat under the new title.
        ConversationActivity opened = open(ConversationActivity.class, chat[0]);
        assertEquals("Book club", opened.tvTitle.getText().toString());
    }
}
