/*
 * Drives a MaterialSearchView through open, typing, submit, programmatic query and close, logging
 * every query and visibility callback in one ordered list. A menu item opens the search bar and
 * the back button closes it. Between steps the test compares the log and the bar's visibility,
 * then clears the log so each stage is checked alone. The final close checks that closing an
 * already closed view reports nothing more and leaves the text empty.
 */
package com.norrerex.uisdk.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norrerex.uisdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialSearchViewTest {

    @Test
    public void reportsTypingAndSubmitsInOrderAndClosesClean() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialSearchView searchView = new MaterialSearchView(activity);
        activity.setContentView(searchView);
        List<String> heard = new ArrayList<>();
        searchView.setOnQueryTextListener(new MaterialSearchView.QueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                heard.add("submit " + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                heard.add("change " + newText);
                return false;
            }

            @Override
            public boolean onQueryTextUpdated(String query) {
                heard.add("updated " + query);
                return false;
            }

            @Override
            public void onSearchAction() {
                heard.add("search action");
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                heard.add("shown");
            }

            @Override
            public void onSearchViewClosed() {
                heard.add("closed");
            }
        });
        View bar = searchView.findViewById(R.id.search_layout_toolkit);
        EditText text = searchView.findViewById(R.id.search_text_toolkit);
        // The search bar starts hidden until something opens it.
        assertEquals(View.GONE, bar.getVisibility());

        // The menu item opens the bar emptied; the listener hears it once the animation ends.
        RoboMenuItem item = new RoboMenuItem(activity);
        searchView.setMenuItem(item);
        item.click();
        // One second of looper time lets the open animation end, which is when "shown" is
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Opening clears the text, so an empty change and update come before "shown".
        assertEquals(List.of("change ", "updated ", "shown"), heard);
        heard.clear();

        // A change is reported once per new text; every update is reported.
        text.setText("bo");
        // Setting the same text again repeats the update but not the change.
        text.setText("bo");
        // The search key gives "search action" before "submit"; the bar stays open afterwards.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("change bo", "updated bo", "updated bo", "search action", "submit bo"), heard);
        assertEquals(View.VISIBLE, bar.getVisibility());
        heard.clear();

        // With submit set to true, the query is reported as changed, updated and then submitted,
        // in that order.
        searchView.setQuery("carol", true);
        assertEquals(List.of("change carol", "updated carol", "submit carol"), heard);
        heard.clear();

        searchView.findViewById(R.id.search_back_toolkit).performClick();
        // The back button clears the text, which reports an empty change and update, and then
        // closes at once without waiting for any animation.
        assertEquals(List.of("change ", "updated ", "closed"), heard);
        assertEquals(View.GONE, bar.getVisibility());
        searchView.closeSearch();
        // Closing a second time adds no entries: the log still holds the three from the back
        // button.
        assertEquals(3, heard.size());
        assertTrue(text.getText().length() == 0);
    }
}
