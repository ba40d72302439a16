/*
 * Drives the group details screen under Robolectric and checks each action twice: on screen, and
 * in the group as another user reads it back from the server through asUser. The screen is reached
 * as the app reaches it (groups tab, then chat, then header) or directly from an intent carrying
 * only the chat id. Actions go through its views, dialogs and toolbar menu. Results come back as
 * member rows, the header title or image, and server fields. Changes another user makes on the
 * server must show on the open screen without any tap.
 */
package com.norrerex.uisdk.groups;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.common.activity.PhotoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailsTest extends GroupScreens {

    @Test
    public void showsTheMembersAndAddsRemovesAndPromotesThem() throws Exception {
        // The creator plus two member ids, so the list starts at three rows, grows to four when
        // one is added, and drops back to three when one is removed.
        String id = createGroup("alice", "Book club", "u-bob", "u-carol");
        GroupDetails details = openDetails("Book club");
        RecyclerView list = details.recyclerView;
        waitFor(() -> row(list, "Bob Njoroge") != null);
        assertEquals("Book club", details.tvTitle.getText().toString());
        // The You row, the app's own user, carries the Admin label here, while a plain member's
        // row does not.
        assertTrue(texts(row(list, "You")).contains("Admin"));
        assertFalse(texts(row(list, "Bob Njoroge")).contains("Admin"));

        details.llAddMembersBlock.performClick();
        // The add-members block reuses the new-group picker, and its contact list leaves out
        // people already in the group, so an existing member's row must be absent.
        NewGroupActivity picker = follow(details, NewGroupActivity.class);
        RecyclerView contacts = picker.contactsFragment.getView().findViewById(R.id.recycler_view);
        waitFor(() -> row(contacts, "Dave Okafor") != null);
        assertNull(row(contacts, "Bob Njoroge"));
        row(contacts, "Dave Okafor").performClick();
        shadowOf(picker).clickMenuItem(R.id.add_to_group);
        waitFor(() -> row(list, "Dave Okafor") != null);
        // Read back as a member who stays in the group through every step, so the same check still
        // works after another member is removed below.
        assertTrue(members("carol", id).containsKey("u-dave"));

        // Tapping a member row opens a list dialog of actions, and chooseOption matches the label
        // exactly.
        row(list, "Bob Njoroge").performClick();
        chooseOption("Remove from group");
        waitFor(() -> row(list, "Bob Njoroge") == null);
        assertFalse(members("carol", id).containsKey("u-bob"));

        row(list, "Carol Lind").performClick();
        chooseOption("Make group admin");
        waitFor(() -> texts(row(list, "Carol Lind")).contains("Admin"));
        // get returns the admin flag, and assertTrue would fail on unboxing with a
        // NullPointerException if the id were missing from the map.
        assertTrue(members("carol", id).get("u-carol"));
    }

    @Test
    public void loadsTheGroupWhenOpenedWithItsIdAlone() throws Exception {
        // Only the chat id, the group flag and the title come with the intent, so the screen has
        // to fetch the members itself; the seeded group's id is looked up on the server by its
        // title.
        GroupDetails details = open(GroupDetails.class, new Intent(RuntimeEnvironment.getApplication(), GroupDetails.class)
                .putExtra("chatId", weekendTrip()).putExtra("isGroup", true).putExtra("chat_room_title", "Weekend trip"));
        waitFor(() -> row(details.recyclerView, "Dave Okafor") != null);
        assertEquals("Weekend trip", details.tvTitle.getText().toString());
        // The loading indicator must be hidden once the rows are in.
        assertEquals(View.GONE, details.pbLoading.getVisibility());
        assertTrue(texts(row(details.recyclerView, "You")).contains("Admin"));
    }

    @Test
    public void renamesTheGroupAndChangesItsPhoto() throws Exception {
        String id = createGroup("alice", "Book club", "u-bob");
        GroupDetails details = openDetails("Book club");
        waitFor(() -> row(details.recyclerView, "Bob Njoroge") != null);

        // Each rename is confirmed by another member's read of the title; renaming back also
        // checks that the dialog now offers the updated name.
        rename(details, "Book club", "Reading circle");
        assertEquals("Reading circle", asUser("bob", "GET", "conversations/" + id, null).get("title").getAsString());
        rename(details, "Reading circle", "Book club");
        assertEquals("Book club", asUser("bob", "GET", "conversations/" + id, null).get("title").getAsString());

        // Granted before the tap, since the next steps expect the tap to have started an activity.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.ivGroup.performClick();
        File photo = new File(details.getFilesDir(), "club.png");
        // Three known bytes, so the upload can be compared byte for byte with what the server
        // later serves.
        Files.write(photo.toPath(), new byte[]{7, 8, 9});
        // Answers the way the media picker does: a select_result list holding the one chosen path.
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(photo.getPath())));
        // getNextStartedActivity returns and consumes the picker's intent, so the following call
        // yields the preview the screen starts on receiving this result.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK, picked);
        Intent previewing = shadowOf(details).getNextStartedActivity();
        PhotoPreviewActivity preview = open(PhotoPreviewActivity.class, previewing);
        preview.findViewById(R.id.choose_button).performClick();
        // The preview's own result code and intent are fed back to the details screen as the
        // answer to the preview request.
        shadowOf(details).receiveResult(previewing, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // Waits until the group image stops showing text, which happens once the chosen photo is
        // in place.
        waitFor(() -> !details.ivGroup.textShown);
        String url = asUser("bob", "GET", "conversations/" + id, null).get("profileImage").getAsString();
        // The profile image URL is fetched directly with OkHttp; try-with-resources closes the
        // response.
        try (Response image = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(new byte[]{7, 8, 9}, image.body().bytes());
        }
    }

    /** Renames the group from the header's dialog, which offers the current name. */
    private static void rename(GroupDetails details, String from, String to) {
        details.cvGroupDetails.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view holds the name field as its first child, and the cast fails if
        // that layout changes.
        EditText name = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(from, name.getText().toString());
        name.setText(to);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns only once the header shows the new name.
        waitFor(() -> details.tvTitle.getText().toString().equals(to));
    }

    @Test
    public void leavesTheGroupOnceAnotherMemberIsAdmin() throws Exception {
        String id = createGroup("alice", "Book club", "u-bob");
        GroupDetails details = openDetails("Book club");
        waitFor(() -> row(details.recyclerView, "Bob Njoroge") != null);
        // The text expected when leaving is refused; it must appear somewhere in the window while
        // no AlertDialog exists.
        String onlyAdmin = details.getString(R.string.pm_admin_leave_group_alert_message);
        chooseMenuItem(details, details.toolbar, "Leave group");
        waitFor(() -> texts(details.getWindow().getDecorView()).contains(onlyAdmin));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        JsonObject bob = new JsonObject();
        bob.addProperty("userId", "u-bob");
        // A second admin is added on the server, not through the screen, and the member row must
        // pick up the change on its own.
        asUser("alice", "POST", "conversations/" + id + "/admins", bob);
        waitFor(() -> texts(row(details.recyclerView, "Bob Njoroge")).contains("Admin"));
        chooseMenuItem(details, details.toolbar, "Leave group");
        // With another admin present, leaving asks for confirmation in a dialog instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> details.tvNotGroupMember.getVisibility() == View.VISIBLE);
        // After leaving, the remaining member sees a group of one.
        assertEquals(Set.of("u-bob"), members("bob", id).keySet());
    }

    @Test
    public void showsAMemberAnotherAdminAdds() throws Exception {
        // The member is added through the server as the group's creator, with no action on the
        // screen, and the open list must show it.
        String id = createGroup("bob", "Book club", "u-alice", "u-carol");
        GroupDetails details = openDetails("Book club");
        waitFor(() -> row(details.recyclerView, "Carol Lind") != null);
        JsonObject dave = new JsonObject();
        dave.add("userIds", JsonParser.parseString("[\"u-dave\"]"));
        asUser("bob", "POST", "conversations/" + id + "/members", dave);
        waitFor(() -> row(details.recyclerView, "Dave Okafor") != null);
    }
}
