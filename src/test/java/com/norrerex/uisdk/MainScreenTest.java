package com.norrerex.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.uisdk.ui.bottomNavigationBar.BottomNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ScreenTestSupport {

    @Test
    public void showsTheTabsAndTheRecentChatsFromTheServer() {
        NorrerexMainActivity main = open(NorrerexMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NorrerexMainActivity.class));
        BottomNavigationBar tabs = main.findViewById(R.id.bottom_navigation);
        assertEquals(List.of("Recent", "Contacts", "Groups"), texts(tabs));

        RecyclerView recent = main.findViewById(R.id.recycler_view);
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 3);
        List<View> rows = rows(recent);
        assertTrue(texts(rows.get(0)).containsAll(List.of("Weekend trip", "I have one for four.")));
        assertTrue(texts(rows.get(1)).containsAll(List.of("Carol Lind", "I sent them last night.")));
        assertTrue(texts(rows.get(2)).containsAll(List.of("Bob Njoroge", "Great, see you there.")));
    }
}
