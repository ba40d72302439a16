/*
 * Drives the main screen against the example host's server: the bottom tabs and their badge, the
 * recent chats, the contacts and groups tabs, the buttons and avatar menu that start other
 * screens, and the launch extras. Each test opens the screen and waits for network results, which
 * are posted to the main looper, before reading views with the text helpers inherited from
 * ScreenTestSupport. Started activities are checked by taking the intent the main screen recorded.
 * The avatar menu is driven by finding the popup's ListView among the window manager's root views.
 */
package com.norrerex.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.uisdk.contacts.ContactsListFragment;
import com.norrerex.uisdk.conversation.ConversationActivity;
import com.norrerex.uisdk.groups.GroupsListFragment;
import com.norrerex.uisdk.groups.NewGroupActivity;
import com.norrerex.uisdk.search.SearchContactsActivity;
import com.norrerex.uisdk.settings.BlockedContactsActivity;
import com.norrerex.uisdk.settings.UserSettings;
import com.norrerex.uisdk.ui.bottomNavigationBar.BottomNavigationBar;
import com.norrerex.uisdk.utils.NorrerexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ScreenTestSupport {

    /**
     * Launches the main screen with a plain intent and no extras, so it takes neither the
     * open-chat path nor the push-notification path.
     */
    private static NorrerexMainActivity openMain() {
        return open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
    }

    /** Picks the item of the popup menu opened last that shows the text. */
    private static void pick(String text) {
        // Runs posted work first so the popup window has been added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = popupList();
        // Also asserts the menu holds exactly these two entries in this order, so a changed menu
        // fails here rather than clicking the wrong row.
        assertEquals(List.of("Blocked users", "Settings"), texts(menu));
        int position = texts(menu).indexOf(text);
        // performItemClick needs the row view, its position and its adapter id to reach the menu's
        // item listener as a user tap would.
        menu.performItemClick(menu.getChildAt(position), position, menu.getAdapter().getItemId(position));
    }

    /** The list of the popup window opened last. */
    private static ListView popupList() {
        // Reads the window manager's private list of root views; the last one added is the popup
        // just shown.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View view = views.get(views.size() - 1);
        // Descends through first children until it reaches the ListView, so each level above the
        // list must be a ViewGroup whose first child leads to it.
        while (!(view instanceof ListView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (ListView) view;
    }

    @Test
    public void showsTheTabsAndTheRecentChatsFromTheServer() {
        NorrerexMainActivity main = openMain();
        BottomNavigationBar tabs = main.findViewById(R.id.bottom_navigation);
        // The example host has the call module: a Calls tab, its badge carol's two missed calls.
        waitFor(() -> texts(tabs).equals(List.of("Recent", "Contacts", "Groups", "2", "Calls")));

        RecyclerView recent = main.findViewById(R.id.recycler_view);
        // Three chats are expected, and rows are compared by position, so the order the server
        // gives matters.
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 3);
        List<View> rows = rows(recent);
        assertTrue(texts(rows.get(0)).containsAll(List.of("Weekend trip", "I have one for four.")));
        // The example host asks for unread counts: carol's two messages are unread.
        assertTrue(texts(rows.get(1)).containsAll(List.of("Carol Lind", "I sent them last night.", "2")));
        assertTrue(texts(rows.get(2)).containsAll(List.of("Bob Njoroge", "Great, see you there.")));
        // A chat with no unread messages shows no badge at all, not a zero.
        assertFalse(texts(rows.get(2)).contains("0"));
    }

    @Test
    public void theTabsShowTheFriendsAndTheGroupsFromTheServer() {
        NorrerexMainActivity main = openMain();
        // tap finds the tab by its label and clicks its nearest clickable parent; the pager
        // follows to page 1.
        tap(main.mBottomNavigationView, "Contacts");
        assertEquals(1, main.viewPager.getCurrentItem());
        // getItem returns the fragment for page 1, and its list is read directly once the adapter
        // fills.
        RecyclerView contacts = ((ContactsListFragment) main.pagerAdapter.getItem(1)).mRecyclerView;
        // Online friends on top, then every friend; erin, blocked, is not among them.
        waitFor(() -> shown(contacts).equals(List.of("Bob", "All members", "Bob Njoroge", "Carol Lind", "Dave Okafor")));

        tap(main.mBottomNavigationView, "Groups");
        assertEquals(2, main.viewPager.getCurrentItem());
        RecyclerView groups = ((GroupsListFragment) main.pagerAdapter.getItem(2)).mRecyclerView;
        // Only the presence of the group is checked, so other groups may show as well.
        waitFor(() -> shown(groups).contains("Weekend trip"));
    }

    @Test
    public void theSearchBarFabAndAvatarMenusOpenTheirScreens() {
        NorrerexMainActivity main = openMain();
        // follow opens the started intent as the given class, and getNextStartedActivity removes
        // that intent from the queue, so each click is matched with its own start.
        main.fabNewChat.performClick();
        follow(main, SearchContactsActivity.class);
        main.fabNewGroup.performClick();
        follow(main, NewGroupActivity.class);
        // The search bar header opens the same contact search as the new-chat button.
        main.headerView.performClick();
        follow(main, SearchContactsActivity.class);

        main.ivUserProfile.performClick();
        // pick idles the looper so the popup is showing, then clicks the entry by its text.
        pick("Blocked users");
        follow(main, BlockedContactsActivity.class);
        main.ivUserProfile.performClick();
        pick("Settings");
        follow(main, UserSettings.class);
    }

    @Test
    public void launchesWithExtrasOpenTheChatOrAskTheHostToClearPushes() throws Exception {
        // The chat id comes from the server over HTTP as alice, so the extra names a real
        // one-to-one chat.
        String chatId = chatWith("u-carol");
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class)
                .putExtra("chatId", chatId).putExtra("isSingleChat", true);
        // With chatId and isSingleChat set, setting up the screen starts the conversation at once.
        NorrerexMainActivity main = open(NorrerexMainActivity.class, launch);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(chatId, next.getStringExtra("chatId"));

        // A one-element array, so the lambda can record the call; a plain local could not be
        // assigned inside it.
        boolean[] cleared = {false};
        NorrerexUtils.getInstance().setPushNotificationClearListener(() -> cleared[0] = true);
        // Opening with the push flag calls the clear listener registered just above, during setup.
        open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class)
                .putExtra("is_redirected_from_push_notification", true));
        assertTrue(cleared[0]);
    }
}
