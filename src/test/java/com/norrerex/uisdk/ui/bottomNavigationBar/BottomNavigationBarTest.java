/*
 * Opens the main screen and checks the bottom navigation bar: tapping a tab moves the view pager
 * and closes an open floating action menu. It also checks that a replaced listener hears
 * selection, the tab that gives way and reselection in order. Finally it checks that a tab badge's
 * text appears in the bar's visible texts only after it is filled and shown. settle lets posted
 * work and animations run between steps.
 */
package com.norrerex.uisdk.ui.bottomNavigationBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norrerex.uisdk.NorrerexMainActivity;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ScreenTestSupport;
import com.norrerex.uisdk.ui.CustomViewPager;
import com.norrerex.uisdk.ui.fab.FloatingActionMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationBarTest extends ScreenTestSupport {

    private static void settle() {
        // Runs two seconds of main-looper time, so menu animations and posted tab changes finish
        // before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void tappingATabTellsTheListenerAndClosesTheFabMenu() {
        NorrerexMainActivity main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation);
        CustomViewPager pages = main.findViewById(R.id.view_pager);
        FloatingActionMenu fabMenu = main.findViewById(R.id.fab_menu);
        fabMenu.open(false);
        settle();
        // The menu must be open first, so the later check shows that the tab tap closed it.
        assertTrue(fabMenu.isOpened());

        tap(bar, "Contacts");
        settle();
        // Contacts is the second label, so the pager moves to page index 1.
        assertEquals(1, pages.getCurrentItem());
        assertFalse(fabMenu.isOpened());

        // The listener hears each callback under its own name.
        List<String> heard = new ArrayList<>();
        bar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                heard.add("selected " + position);
            }

            @Override
            public void onTabReselected(int position) {
                heard.add("reselected " + position);
            }

            @Override
            public void onTabAttached(int position) {
                // onTabAttached is logged as "left" with the position of the tab that gave way, as
                // the assertion below expects.
                heard.add("left " + position);
            }
        });
        tap(bar, "Groups");
        // Tapping the tab already selected calls only onTabReselected, with no second "left"
        // entry.
        tap(bar, "Groups");
        assertEquals(List.of("selected 2", "left 1", "reselected 2"), heard);

        // Each tab's badge starts hidden and shows once filled.
        BadgeItem badge = bar.getItem(2).getBadgeItem();
        // Waits until the bar shows its labels plus the existing "2", before the Groups badge is
        // filled.
        waitFor(() -> texts(bar).equals(List.of("Recent", "Contacts", "Groups", "2", "Calls")));
        badge.setText("42");
        badge.show(false);
        // The filled badge text "42" now appears next to the Groups label in the bar's text order.
        assertEquals(List.of("Recent", "Contacts", "42", "Groups", "2", "Calls"), texts(bar));
    }
}
