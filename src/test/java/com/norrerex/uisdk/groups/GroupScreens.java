package com.norrerex.uisdk.groups;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.contacts.ContactsListFragment;
import com.norrerex.uisdk.conversation.ConversationActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Opening the group screens the way the app does, and reading groups from the server. */
abstract class GroupScreens extends ScreenTestSupport {

    NorrerexMainActivity main;

    /** The main screen on its groups tab. */
    GroupsListFragment openGroupsTab() {
        main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
        main.mBottomNavigationView.selectTab(2);
        // The contacts page loads too, and the contact pickers start from the list it keeps.
        waitFor(() -> ContactsListFragment.shouldRestoreSelection);
        return (GroupsListFragment) main.pagerAdapter.getItem(2);
    }

    /** A group's details: its tile on the groups tab opens the chat, the chat's header the details. */
    GroupDetails openDetails(String title) {
        RecyclerView grid = openGroupsTab().mRecyclerView;
        waitFor(() -> row(grid, title) != null);
        row(grid, title).performClick();
        ConversationActivity chat = follow(main, ConversationActivity.class);
        chat.headerView.performClick();
        return follow(chat, GroupDetails.class);
    }

    /** Taps an option of the dialog shown last. */
    static void chooseOption(String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (label.equals(dialog.getListView().getAdapter().getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** Taps the toolbar menu item that has the title. */
    static void chooseMenuItem(Activity activity, Toolbar toolbar, String title) {
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                activity.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Creates a group as the user; its id. */
    String createGroup(String username, String title, String... memberIds) {
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        JsonArray ids = new JsonArray();
        for (String id : memberIds) {
            ids.add(id);
        }
        body.add("memberIds", ids);
        return asUser(username, "POST", "conversations", body).get("conversationId").getAsString();
    }

    /** The seeded group's id. */
    String weekendTrip() {
        for (JsonElement group : asUser("alice", "GET", "conversations?isGroup=true", null).getAsJsonArray("response")) {
            if (group.getAsJsonObject().get("title").getAsString().equals("Weekend trip")) {
                return group.getAsJsonObject().get("conversationId").getAsString();
            }
        }
        throw new AssertionError("no Weekend trip");
    }

    /** The group's members on the server as the user sees them, each with its admin flag. */
    Map<String, Boolean> members(String username, String id) {
        Map<String, Boolean> members = new LinkedHashMap<>();
        for (JsonElement member : asUser(username, "GET", "conversations/" + id, null).getAsJsonArray("membersList")) {
            members.put(member.getAsJsonObject().get("userId").getAsString(), member.getAsJsonObject().get("admin").getAsBoolean());
        }
        return members;
    }
}
