/*
 * Tests DialogHelper against a test server: each chat action is confirmed in a dialog, then sent,
 * with a progress dialog while the request runs. The tests also check that cancelled, unknown or
 * incomplete actions show nothing further, and that a server error appears as a toast. Two more
 * tests cover the permission rationale dialog and the rename dialog. openScreen loads the
 * conversations once per test and maps them by display title. The helpers then read server state
 * back as user alice.
 */
package com.norrerex.uisdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrerex.apisdk.TestServer;
import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.User;
import com.norrerex.apisdk.network.api.NorrerexApiClient;
import com.norrerex.apisdk.network.response.ListConversationResponse;
import com.norrerex.apisdk.network.services.query.ConversationQuery;
import com.norrerex.uisdk.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest extends ScreenTestSupport {

    private Activity activity;
    /**
     * Conversations keyed by final title; Collectors.toMap throws if two conversations share a
     * title.
     */
    private Map<String, Conversation> chats;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NorrerexApiClient api = new NorrerexApiClient(activity);
        // Asks for members to be included, so one-to-one chats come back with the member data the
        // block action uses.
        ConversationQuery query = new ConversationQuery.Builder().setInclude("members").build();
        chats = TestServer.<ListConversationResponse>call(h -> api.getConversationsList(query, h)).response
                .getConversation().stream().collect(Collectors.toMap(Conversation::getFinalTitle, Function.identity()));
    }

    private List<String> ids(String path, String key) {
        List<String> ids = new ArrayList<>();
        // Reads the "response" array of a GET made as alice and collects one string field from
        // each element.
        for (JsonElement element : asUser("alice", "GET", path, null).getAsJsonArray("response")) {
            ids.add(element.getAsJsonObject().get(key).getAsString());
        }
        return ids;
    }

    private JsonObject chat(String title) {
        return asUser("alice", "GET", "conversations/" + chats.get(title).getConversationId(), null);
    }

    /** Taps a dialog button; the dialog handles the tap on the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the button's handler before the test checks what the dialog
        // did.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for the action, checks the question, confirms, and returns the progress dialog. */
    private Dialog confirm(String action, Conversation conversation, User user, String question) {
        // The question dialog is the latest one shown right after performAction.
        new DialogHelper(activity, true).performAction(action, conversation, user);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // After the confirm the latest dialog is whatever the action opened next: the progress
        // dialog for server actions.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void eachChatActionIsConfirmedThenSentToTheServer() {
        Conversation bob = chats.get("Bob Njoroge");
        Dialog progress = confirm("mute", bob, null, "Mute notifications for this chat?");
        // A progress dialog was shown while the request ran, and is gone once the server answered.
        assertTrue(progress instanceof ProgressDialog);
        // The wait checks both that the server saved the mute and that the progress dialog was
        // dismissed afterwards.
        waitFor(() -> chat("Bob Njoroge").get("mute").getAsBoolean() && !progress.isShowing());
        confirm("unmute", bob, null, "Turn notifications for this chat back on?");
        waitFor(() -> !chat("Bob Njoroge").get("mute").getAsBoolean());
        confirm("clear_chat", bob, null, "Clear all messages in this chat?");
        // A cleared chat comes back without a "message" field.
        waitFor(() -> !chat("Bob Njoroge").has("message"));
        confirm("delete_chat", chats.get("Carol Lind"), null, "Delete this chat?");
        waitFor(() -> !ids("conversations", "conversationId").contains(chats.get("Carol Lind").getConversationId()));
        confirm("left_group", chats.get("Weekend trip"), null, "Leave this group?");
        waitFor(() -> !ids("conversations", "conversationId").contains(chats.get("Weekend trip").getConversationId()));

        // Block takes the given user, or the other member of a one-to-one chat.
        String block = "Block this user? They will not be able to message you.";
        confirm("block", null, new User("u-dave"), block);
        // For a one-to-one chat with no user given, the block goes to the other member, "u-bob".
        confirm("block", bob, null, block);
        confirm("unblock", null, new User("u-erin"), "Unblock this user? They will be able to message you again.");
        // The final block list has u-bob and u-dave, and u-erin, the only blocked user in the
        // other test, has been unblocked.
        waitFor(() -> ids("users/blocked", "id").equals(List.of("u-bob", "u-dave")));
    }

    @Test
    public void cancelledOrIncompleteActionsSendNothingAndAFailureIsShown() {
        Conversation bob = chats.get("Bob Njoroge");
        new DialogHelper(activity, true).performAction("block", bob, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling dismisses the question and opens no other dialog, so the latest dialog is
        // still this one.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // No dialog for an unknown action, or without the id the action needs.
        new DialogHelper(activity, true).performAction("archive", bob, null);
        // Mute needs a conversation, and block on a group has no single other member, so neither
        // opens a dialog.
        new DialogHelper(activity, true).performAction("mute", null, new User("u-bob"));
        new DialogHelper(activity, true).performAction("block", chats.get("Weekend trip"), null);
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // A group-only action on a one-to-one chat fails on the server; the error is shown.
        confirm("left_group", bob, null, "Leave this group?");
        // The server's error text is shown as a toast once the failed request returns.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Only a group can be left", ShadowToast.getTextOfLatestToast());
        // The block list still holds only u-erin, so the cancelled block sent nothing.
        assertEquals(List.of("u-erin"), ids("users/blocked", "id"));
    }

    @Test
    public void thePermissionRationaleAsksAgainOnOk() {
        new DialogHelper(activity).showPermissionRationale(Manifest.permission.CAMERA, 23);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission needed", shadowOf(dialog).getTitle().toString());
        assertEquals("Camera access is needed to take photos and videos.", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // OK asks the activity for the named permission with the request code passed in, here 23.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(23, request.requestCode);
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(request.requestedPermissions));

        new DialogHelper(activity).showPermissionRationale(Manifest.permission.READ_CONTACTS, 7);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A permission without its own message gets this general wording.
        assertEquals("This permission is needed for this feature.", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancel makes no new request, so the last request is still the camera one with code 23.
        assertEquals(23, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void theRenameDialogPassesTheTrimmedNameOnSave() {
        List<String> names = new ArrayList<>();
        DialogHelper helper = new DialogHelper(activity, true);
        helper.showRenameDialog("Weekend trip", names::add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's view is a FrameLayout whose first child is the name field.
        EditText input = (EditText) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals("Weekend trip", input.getText().toString());
        input.setText("  Hiking trip ");
        // "  Hiking trip " is passed on as "Hiking trip", with the surrounding spaces removed.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Hiking trip"), names);

        helper.showRenameDialog("Hiking trip", names::add);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancel passes nothing, so the list still holds the one saved name.
        assertEquals(List.of("Hiking trip"), names);
    }
}
