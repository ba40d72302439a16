/*
 * Lets the user pick a video call resolution from a fixed list of thirteen sizes and keeps the
 * choice in shared preferences. On creation it restores the stored position, writing a default
 * when any stored value is missing, and builds the list with that row selected. saveResolution
 * stores a chosen row as its label, width, height and position; the selection listener is set on
 * the adapter. Back and the up arrow start a new settings screen, because the settings screen
 * finished itself when it opened this one.
 */
package com.norrerex.uisdk.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.settings.adapter.ResolutionAdapter;
import com.norrerex.uisdk.settings.model.VideoResolutionItem;
import com.norrerex.uisdk.ui.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class VideoResolutionsActivity extends AppCompatActivity {

    public Context context;
    public List<VideoResolutionItem> resolutions;
    /**
     * Row index of the chosen size; starts at 1, the "960 x 720" row, and restoreSelection sets it
     * before the adapter reads it.
     */
    public Integer selectedPosition = 1;
    public ResolutionAdapter adapter;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_resoltion);
        context = this;
        ButterKnife.bind(this);

        setupToolbar();
        // Must run before the adapter is built: the adapter takes selectedPosition at
        // construction, so a later change to the field would not reach it.
        restoreSelection();

        resolutions = new ArrayList<>();
        populateResolutions();

        adapter = new ResolutionAdapter(resolutions, context, selectedPosition);

        // Uses the application context, and replaces the layout manager that setupToolbar set.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(new VideoResolutionSelectionListener(this));

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // Falls back to 960 x 720 when no complete resolution has been stored yet.
    private void restoreSelection() {
        // All four values share one preferences file; null or -1 means the key was never written.
        String resolutionString = context.getSharedPreferences("norrerex_pref_video_resolution", Context.MODE_PRIVATE).getString("norrerex_video_resolution", null);
        Integer resHeight = context.getSharedPreferences("norrerex_pref_video_resolution", Context.MODE_PRIVATE).getInt("norrerex_video_resolution_height", -1);
        Integer resWidth = context.getSharedPreferences("norrerex_pref_video_resolution", Context.MODE_PRIVATE).getInt("norrerex_video_resolution_width", -1);
        Integer resPos = context.getSharedPreferences("norrerex_pref_video_resolution", Context.MODE_PRIVATE).getInt("norrerex_video_resolution_pos", -1);

        // Any one missing value brings back the full default, so a partial entry is replaced
        // whole; a stored label with no position, for example, becomes "960 x 720" at position 1.
        if (resolutionString == null || resolutionString.isEmpty() || resHeight == -1 || resWidth == -1 || resPos == -1) {
            SharedPreferences.Editor prefEditor = context.getSharedPreferences("norrerex_pref_video_resolution", MODE_PRIVATE).edit();
            prefEditor.putString("norrerex_video_resolution", "960 x 720");
            prefEditor.putInt("norrerex_video_resolution_width", 720);
            prefEditor.putInt("norrerex_video_resolution_height", 960);
            // Position 1 is the "960 x 720" entry in populateResolutions, so the default row and
            // the stored label match.
            prefEditor.putInt("norrerex_video_resolution_pos", 1);
            prefEditor.apply();
            selectedPosition = 1;
        } else {
            selectedPosition = resPos;
        }
    }

    /**
     * Writes the chosen row's label, width, height and position together, so restoreSelection
     * finds all four next time; apply() saves to disk in the background. position must be a valid
     * index into resolutions.
     */
    void saveResolution(int position) {
        SharedPreferences.Editor prefEditor = context.getSharedPreferences("norrerex_pref_video_resolution", MODE_PRIVATE).edit();
        prefEditor.putString("norrerex_video_resolution", resolutions.get(position).getLabel());
        prefEditor.putInt("norrerex_video_resolution_width", resolutions.get(position).getWidth());
        prefEditor.putInt("norrerex_video_resolution_height", resolutions.get(position).getHeight());
        prefEditor.putInt("norrerex_video_resolution_pos", position);
        prefEditor.apply();
    }

    private void setupToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.pm_video_call_resolutions));
        }

        // Also sets up the list: fixed size, a layout manager and the divider.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context));
    }

    /**
     * Sizes run from largest to smallest, and each index is the position that is saved and
     * restored, so reordering rows changes which size a stored position selects.
     */
    private void populateResolutions() {
        resolutions.add(new VideoResolutionItem("1280 x 720", 720, 1280));
        resolutions.add(new VideoResolutionItem("960 x 720", 720, 960));
        resolutions.add(new VideoResolutionItem("840 x 480", 480, 840));
        resolutions.add(new VideoResolutionItem("640 x 480", 480, 640));
        resolutions.add(new VideoResolutionItem("480 x 480", 480, 480));
        resolutions.add(new VideoResolutionItem("640 x 360", 360, 640));
        resolutions.add(new VideoResolutionItem("480 x 360", 360, 480));
        resolutions.add(new VideoResolutionItem("360 x 360", 360, 360));
        resolutions.add(new VideoResolutionItem("424 x 240", 240, 424));
        resolutions.add(new VideoResolutionItem("320 x 240", 240, 320));
        resolutions.add(new VideoResolutionItem("240 x 240", 240, 240));
        resolutions.add(new VideoResolutionItem("320 x 180", 180, 320));
        resolutions.add(new VideoResolutionItem("240 x 180", 180, 240));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and a new UserSettings starts, since the
        // earlier one finished when it opened this picker.
        super.onBackPressed();
        Intent mainActivityIntent = new Intent(VideoResolutionsActivity.this, UserSettings.class);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        startActivity(mainActivityIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow takes the same path as back and reopens the settings screen.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
