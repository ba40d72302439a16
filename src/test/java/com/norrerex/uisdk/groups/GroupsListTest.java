/*
 * Checks the groups tab's grid: the one seeded group with its member count, a group another user
 * creates appearing at the top, and a new message in the older group moving it back to the top.
 */
package com.norrerex.uisdk.groups;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupsListTest extends GroupScreens {

    @Test
    public void listsTheGroupsAndFollowsOthersChanges() throws Exception {
        RecyclerView grid = openGroupsTab().mRecyclerView;
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertTrue(texts(rows(grid).get(0)).containsAll(List.of("Weekend trip", "4 members")));

        // Created by one user with two others, so its tile counts three members: the creator plus
        // both ids.
        createGroup("bob", "Book club", "u-carol", "u-alice");
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        List<View> rows = rows(grid);
        assertTrue(texts(rows.get(0)).containsAll(List.of("Book club", "3 members")));
        assertTrue(texts(rows.get(1)).contains("Weekend trip"));

        // A new message moves its group to the top.
        send("bob", weekendTrip(), "I will bring the stove.");
        waitFor(() -> texts(rows(grid).get(0)).contains("Weekend trip"));
    }
}
