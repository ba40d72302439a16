/*
 * Checks that ProgressViewHolder shows either a retry message or a spinner depending on the marker
 * string passed to bind. It also checks that only the retry state reports the bound position when
 * the row is clicked. One holder is inflated from the list progress layout and rebound several
 * times.
 */
package com.norrerex.uisdk.ui.placeholder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norrerex.uisdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressViewHolderTest {

    @Test
    public void theRetryRowReportsItsPositionAndTheLoadingRowSpins() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The parent is passed only so layout params are resolved; attachToRoot is false, so the
        // row is not added to it.
        ProgressViewHolder holder = new ProgressViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.pm_list_progress_item, new FrameLayout(activity), false));
        List<Integer> retried = new ArrayList<>();

        // Binds row position 7 with the retry marker and a callback that records the position it
        // is given.
        holder.bind(activity, 7, "retry_request", retried::add);
        assertEquals(View.GONE, holder.progressBar.getVisibility());
        assertEquals(View.VISIBLE, holder.retryView.getVisibility());
        assertEquals("Could not load. Tap to retry.", holder.retryView.getText().toString());
        holder.retryView.performClick();
        // The click on the retry text passes the bound position 7 to the callback.
        assertEquals(List.of(7), retried);

        // The same row rebound as "load_more" (or with no marker) spins and no longer retries.
        for (String marker : new String[]{"load_more", null}) {
            holder.bind(activity, 7, marker, retried::add);
            assertEquals(View.VISIBLE, holder.progressBar.getVisibility());
            assertEquals(View.GONE, holder.retryView.getVisibility());
            // Clicking the hidden retry text after a rebind must not call the callback, which the
            // final check shows.
            holder.retryView.performClick();
        }
        assertEquals(List.of(7), retried);
    }
}
