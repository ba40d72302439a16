/*
 * A keyboard-height PopupWindow that runs in one of two modes fixed at construction: a sticker and
 * GIF browser, or a voice recorder. In browser mode, two BottomGridView pages sit in a pager that
 * does not swipe, and tab buttons switch between them. populateGrid copies the current page's
 * items into a shared list shown by a RecyclerView the caller supplies. Searches and extra pages
 * go through GPHApi with callbacks that are handed this panel. In recorder mode, the mic button
 * moves from idle to recording to preview playback, and delete or send returns it to idle. State
 * is shared through public fields and static accessors with the callback and listener objects this
 * class creates, and dismiss frees the player and recorder.
 */
package com.norrerex.uisdk.stickersGif;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.GifSelectionListener;
import com.norrerex.uisdk.interfaces.Refreshable;
import com.norrerex.uisdk.interfaces.TextInputListener;
import com.norrerex.uisdk.ui.CircularUpdateProgressbar;
import com.norrerex.uisdk.ui.CustomViewPager;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.GPHApi;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StickerGifPopup extends PopupWindow implements View.OnClickListener {
    public Context context;
    public View anchorView;
    /**
     * Backing list for gridAdapter, created only in browser mode. searchStickers replaces its
     * contents with a single null entry, and removeLoadingItem drops its last entry.
     */
    public List<Object> items;
    /**
     * Built only in browser mode and null in recorder mode, which is why dismiss checks them
     * before touching previews.
     */
    public BottomGridView stickerGrid, gifGrid;
    /**
     * Set by populateGrid from the current pager page. Until then it is null, and both
     * searchStickers and loadMoreResults pass it to the search.
     */
    public MediaType mediaType;
    public GifAdapter gridAdapter;
    public PagerAdapter pagerAdapter;
    public RecyclerView recyclerView;
    /**
     * The first three are found only in browser mode and the last three only in recorder mode. The
     * others stay null.
     */
    public ImageView searchButton, gifTabButton, stickerTabButton, micButton, deleteButton, sendButton;
    public CircularUpdateProgressbar progressBar;
    public TextView recordLabel;
    public Chronometer timerView;
    public CustomViewPager viewPager;
    public PopupCallback popupListener;
    public TextInputListener queryListener;
    public Refreshable searchListener;
    public GifSelectionListener mediaListener;
    public GPHApi gphApi;
    /**
     * searchStickers and populateGrid reset currentPage to 0. Apart from that, both values are
     * written only through the static setters.
     */
    public int searchPage = 0, currentPage;
    public String searchQuery;
    /**
     * When showWhenReady finds ready false, it sets pendingShow instead of showing.
     * removeLoadingItem clears loadingMore.
     */
    public boolean pendingShow = false, ready = false, loadingMore = false, recorderMode = false;

    /**
     * Starts as a fresh MediaRecorder. startRecorder releases and replaces it, and stopRecording
     * and the failure paths set it to null. recording is true only after start() has succeeded.
     */
    public MediaRecorder recorder = new MediaRecorder();
    public boolean recording = false;
    public MediaPlayer mediaPlayer;
    /**
     * A temp file path set by startRecorder. updateRecordUi resets it to an empty string, and the
     * send button submits it.
     */
    public String recordPath;

    public StickerGifPopup(Context context, View contextButton, boolean recorderMode, RecyclerView recyclerView) {
        super(context);
        this.context = context;
        this.anchorView = contextButton;
        this.recyclerView = recyclerView;
        this.recorderMode = recorderMode;
        setBackgroundDrawable(null);

        View contentView;
        if (recorderMode) {
            contentView = inflateRecorderView();
        } else {
            // The grids must exist before inflateStickerView runs, because it wraps them in
            // GridPagerAdapter.
            stickerGrid = new BottomGridView(this.context, false, this);
            gifGrid = new BottomGridView(this.context, true, this);
            contentView = inflateStickerView();
            // The string read from the "com.norrerex.giphy.API_KEY" metadata entry is passed
            // straight to GiphyServerSession.newClient to build the search client.
            String apiKey = GlobalFunctionsUtil.getMetaDataString(this.context, "com.norrerex.giphy.API_KEY");
            gphApi = GiphyServerSession.newClient(this.context, apiKey);
            items = new ArrayList<>();
            // Needs a non-null recyclerView in browser mode. Recorder mode never registers a
            // scroll listener.
            attachScrollListener();
        }
        // Either inflate method returns null when no LayoutInflater service is available, and that
        // null becomes the content view.
        setContentView(contentView);
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the soft keyboard to be shown when this window
        // takes input focus.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setTouchable(true);
        // Only the browser panel is told about touches outside its window. The recorder panel is
        // not.
        setOutsideTouchable(!recorderMode);
        // The height comes from the keyboard_height dimension, converted from a float to whole
        // pixels. The width fills the parent.
        int heightRes = (int) context.getResources().getDimension(R.dimen.keyboard_height);
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, heightRes);
    }

    /**
     * Static accessors for the panel's helper classes.
     */

    public static int setSearchPage(StickerGifPopup popup, int searchPage) {
        popup.searchPage = searchPage;
        return searchPage;
    }

    public static CircularUpdateProgressbar getProgressBar(StickerGifPopup popup) {
        return popup.progressBar;
    }

    /**
     * Gives helpers access to the private setSize, which applies width and height in one call.
     */
    public static void resize(StickerGifPopup popup, int width, int height) {
        popup.setSize(width, height);
    }

    public static void updatePlayingIcon(StickerGifPopup popup, boolean isPaused) {
        popup.setPlayingIcon(isPaused);
    }

    public static int getScreenHeight(StickerGifPopup popup) {
        return popup.measureScreenHeight();
    }

    public static int setCurrentPage(StickerGifPopup popup, int currentPage) {
        popup.currentPage = currentPage;
        return currentPage;
    }

    public static boolean setReady(StickerGifPopup popup, boolean ready) {
        popup.ready = ready;
        return ready;
    }

    public static Context getPopupContext(StickerGifPopup popup) {
        return popup.context;
    }

    public static boolean setPendingShow(StickerGifPopup popup, boolean pendingShow) {
        popup.pendingShow = pendingShow;
        return pendingShow;
    }

    public static int getSearchPage(StickerGifPopup popup) {
        return popup.searchPage;
    }

    public static boolean setLoadingMore(StickerGifPopup popup, boolean loadingMore) {
        popup.loadingMore = loadingMore;
        return loadingMore;
    }

    public static boolean isPopupReady(StickerGifPopup popup) {
        return popup.ready;
    }

    public static PopupCallback getPopupListener(StickerGifPopup popup) {
        return popup.popupListener;
    }

    public static boolean isPendingShow(StickerGifPopup popup) {
        return popup.pendingShow;
    }

    public static GifSelectionListener getMediaListener(StickerGifPopup popup) {
        return popup.mediaListener;
    }

    public static RecyclerView getRecyclerView(StickerGifPopup popup) {
        return popup.recyclerView;
    }

    public static int getCurrentPage(StickerGifPopup popup) {
        return popup.currentPage;
    }

    public static List getItems(StickerGifPopup popup) {
        return popup.items;
    }

    public static boolean isLoadingMore(StickerGifPopup popup) {
        return popup.loadingMore;
    }

    /**
     * Lets helpers such as the scroll listener start the next page load, which is private here.
     */
    public static void requestMoreResults(StickerGifPopup popup) {
        popup.loadMoreResults();
    }

    public static void dropLoadingItem(StickerGifPopup popup) {
        popup.removeLoadingItem();
    }

    public static GifAdapter getGridAdapter(StickerGifPopup popup) {
        return popup.gridAdapter;
    }

    public static View getAnchorView(StickerGifPopup popup) {
        return popup.anchorView;
    }


    /**
     * Builds the browser layout. Paging by swipe is turned off, so only the tab buttons and
     * selectTab change the page. An offscreen limit of 2 keeps both grid pages alive.
     */
    private View inflateStickerView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View stickersGifPanel = inflater.inflate(R.layout.pm_bottom_view_on_keyboard, null, false);

            viewPager = stickersGifPanel.findViewById(R.id.view_pager);
            viewPager.setPagingEnabled(false);
            viewPager.setOffscreenPageLimit(2);
            // Index 0 is the sticker grid and index 1 is the GIF grid. populateGrid, selectTab and
            // the tab clicks all depend on this order.
            pagerAdapter = new GridPagerAdapter(Arrays.asList(stickerGrid, gifGrid));
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);

            AppBarLayout bar = stickersGifPanel.findViewById(R.id.app_bar);
            ((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).setBehavior(new BottomAppBarBehavior());

            searchButton = stickersGifPanel.findViewById(R.id.search);
            stickerTabButton = stickersGifPanel.findViewById(R.id.sticker_tab);
            gifTabButton = stickersGifPanel.findViewById(R.id.gif_tab);
            searchButton.setOnClickListener(this);
            stickerTabButton.setOnClickListener(this);
            gifTabButton.setOnClickListener(this);

            searchButton.setColorFilter(ContextCompat.getColor(context, R.color.pm_dark_color), PorterDuff.Mode.SRC_ATOP);
            // The first highlight is the sticker tab, which matches setCurrentItem(0) above.
            updateTabColors(false);

            return stickersGifPanel;
        }

        return null;
    }

    /**
     * Builds the recorder layout and wires all three buttons to onClick. The two update calls then
     * leave it idle: the timer is hidden, the label asks to record, and delete and send are gone.
     */
    private View inflateRecorderView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View recorderPanel = inflater.inflate(R.layout.pm_bottom_recorder_view, null, false);

            progressBar = recorderPanel.findViewById(R.id.circularProgress);
            timerView = recorderPanel.findViewById(R.id.timer);
            recordLabel = recorderPanel.findViewById(R.id.tvRecord);
            micButton = recorderPanel.findViewById(R.id.mic);
            deleteButton = recorderPanel.findViewById(R.id.delete);
            sendButton = recorderPanel.findViewById(R.id.send);
            micButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            sendButton.setOnClickListener(this);
            updateRecordUi(false);
            updateRecordState(false);
            return recorderPanel;
        }

        return null;
    }

    /**
     * The base is set to now, so the mic handler can later measure recording length as
     * elapsedRealtime minus getBase. If the recorder fails to start, startRecorder's catch calls
     * updateRecordUi(false), which stops this timer again.
     */
    private void startRecordingTimer() {
        timerView.setOnChronometerTickListener(new ChronometerTickFormatter(this));
        timerView.setText("00:00");
        timerView.setBase(SystemClock.elapsedRealtime());
        timerView.start();
        startRecorder();
    }


    private void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * On API 17 and above, the height is heightPixels of the default display. Older devices fall
     * back to the height of the anchor's root view.
     */
    private int measureScreenHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
            return metrics.heightPixels;
        } else {
            return anchorView.getRootView().getHeight();
        }
    }

    /**
     * Listeners
     *
     **/

    public interface PopupCallback {
        void onDismissRequested();

        void onPageSelected(int position);
    }

    public void setQueryListener(TextInputListener queryListener) {
        this.queryListener = queryListener;
    }

    public void setSearchListener(Refreshable searchListener) {
        this.searchListener = searchListener;
    }

    public void setMediaListener(GifSelectionListener gifListener) {
        this.mediaListener = gifListener;
    }

    public void setPopupListener(PopupCallback popupListener) {
        this.popupListener = popupListener;
    }


    /**
     * Key Methods
     */

    public void notifyMediaSelected(Media media) {
        if (mediaListener != null && media != null) {
            mediaListener.onGifSelected(media);
        }
    }

    /**
     * Null or empty text does nothing. Otherwise the list is reduced to one null entry and
     * redrawn, currentPage goes back to 0, and the query is saved for loadMoreResults. gridAdapter
     * must already exist, so populateGrid has to have run first, and mediaType is whatever that
     * call last set.
     */
    public void searchStickers(String text) {
        if (text != null && !text.isEmpty()) {
            items.clear();
            items.add(null);
            gridAdapter.notifyDataSetChanged();
            currentPage = 0;
            searchQuery = text;
            gphApi.search(text, mediaType, null, null, null, null, new PanelSearchCallback(this));
        }
    }

    /**
     * Sets the tab colours and page just as a tab click does, but does not rebuild the grid.
     */
    public void selectTab(boolean isGif) {
        updateTabColors(isGif);
        viewPager.setCurrentItem(isGif ? 1 : 0);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Adds a new KeyboardVisibilityListener to the anchor's view tree on every call. Calling it
     * twice registers two listeners.
     */
    public void watchAnchorLayout() {
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));
    }

    /**
     * In recorder mode, the panel goes back to idle before it opens, so leftover recording state
     * is not shown. It appears at the bottom of the anchor's window.
     */
    public void show2() {
        if (recorderMode && deleteButton != null) updateRecordUi(false);
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * When not ready, only pendingShow is recorded, and the popup is not shown here.
     */
    public void showWhenReady() {
        if (isReady()) {
            show2();
        } else {
            pendingShow = true;
        }
    }

    @Override
    public void dismiss() {
        // The window is hidden first, then the player is stopped and released and any running
        // recording is stopped. stopRecording does nothing when nothing is recording.
        super.dismiss();

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopRecording();
        // Only browser mode has grids, so recorder mode skips the previews.
        if (stickerGrid != null && gifGrid != null) {
            stickerGrid.dismissPreview();
            gifGrid.dismissPreview();
        }
    }



    /**
     * Scroll Handler
     */
    private void attachScrollListener() {
        recyclerView.addOnScrollListener(new GridEndScrollListener(this));
    }

    /**
     * The offset equals the current entry count; with 25 entries, the next page is requested from
     * offset 25.
     */
    private void loadMoreResults() {
        // The runnable is queued on the RecyclerView and runs later, so items.size() below is read
        // before it runs. Any entry it adds is not counted in this offset.
        postLayoutUpdate();
        gphApi.search(searchQuery, mediaType, null, items.size(), null, null, new PanelPageLoadCallback(this));
    }

    private void postLayoutUpdate() {
        recyclerView.post(new PanelLoadMoreRunnable(this));
    }

    /**
     * The list must not be empty. Example: with 26 entries, index 25 is removed, the size becomes
     * 25, and notifyItemRemoved(25) reports the old last position.
     */
    private void removeLoadingItem() {
        loadingMore = false;
        items.remove(items.size() - 1);
        gridAdapter.notifyItemRemoved(items.size());
    }

    /**
     * Page 0 selects stickers and any other page selects GIFs. The grid's items are copied into
     * the shared list, and a new GifAdapter is attached each time. Each cell is a quarter of the
     * screen width; a 1080-pixel-wide screen gives a row height of 270.
     */
    public void populateGrid() {
        currentPage = 0;
        BottomGridView grid;
        boolean isGif;
        if (viewPager.getCurrentItem() == 0) {
            mediaType = MediaType.sticker;
            grid = stickerGrid;
            isGif = false;
        } else {
            mediaType = MediaType.gif;
            grid = gifGrid;
            isGif = true;
        }
        items.clear();
        // addAll copies the grid's elements into items, so later clears of items leave the grid's
        // own list unchanged.
        items.addAll(grid.getItems());
        int height = GlobalFunctionsUtil.getScreenWidth(context) / 4;
        recyclerView.getLayoutParams().height = height;
        recyclerView.bringToFront();
        recyclerView.setVisibility(View.VISIBLE);
        gridAdapter = new GifAdapter(context, isGif, true, height, items, new MediaClickListener(this));
        recyclerView.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * One handler serves both modes by checking view ids. Only buttons from the inflated layout
     * are registered, so ids from the other mode never arrive.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete) {
            resetState();
        } else if (v.getId() == R.id.search) {
            // Nothing happens without a searchListener. With one, it refreshes first and the grid
            // is then rebuilt from the current page.
            if (searchListener != null) {
                searchListener.refresh();
                populateGrid();
            }
        } else if (v.getId() == R.id.sticker_tab) {
            updateTabColors(false);
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.gif_tab) {
            updateTabColors(true);
            viewPager.setCurrentItem(1);
        } else if (v.getId() == R.id.mic) {
            // A hidden timer means idle, so recording starts. A visible timer with send shown
            // means preview, so playback toggles. A visible timer with send hidden means
            // recording, so it stops.
            if (!timerView.isShown()) {
                // updateRecordUi clears recordPath, so it must run before startRecordingTimer,
                // where startRecorder sets the new path.
                updateRecordUi(true);
                startRecordingTimer();
            } else {
                if (sendButton.isShown()) {
                    if (mediaPlayer == null) {
                        startPlayback();
                    } else if (mediaPlayer.isPlaying()) {
                        setPlayingIcon(true);
                        mediaPlayer.pause();
                        progressBar.pauseAnimation();
                    } else {
                        setPlayingIcon(false);
                        mediaPlayer.start();
                        progressBar.resumeAnimation();
                    }
                } else {
                    // A recording of 2 seconds or less is too short and is discarded.
                    long elapsedRealtime = SystemClock.elapsedRealtime() - timerView.getBase();
                    if (elapsedRealtime > 2000) {
                        // Switches to the preview look first (delete and send shown, play icon,
                        // timer stopped, progress at 0) and then finalises the file.
                        updateRecordState(true);
                        stopRecording();
                        recordLabel.setText("");
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.pm_recording_short), Toast.LENGTH_SHORT).show();
                        stopRecording();
                        // resetState calls updateRecordUi(false), which empties recordPath, so the
                        // discarded file is no longer referenced.
                        resetState();
                    }
                }
            }
        } else if (v.getId() == R.id.send) {
            // The path is submitted before resetState, because resetState empties recordPath
            // through updateRecordUi.
            if (queryListener != null) queryListener.onTextSubmitted(recordPath);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            resetState();
        }
    }

    /**
     * Returns the recorder panel to idle and stops and releases any player, leaving mediaPlayer
     * null so the next preview tap creates a new one.
     */
    private void resetState() {
        updateRecordState(false);
        updateRecordUi(false);
        if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * The selected tab is tinted themeButtonColor and the other pm_dark_color.
     */
    private void updateTabColors(boolean gifSelected) {
        int gifColor = (gifSelected) ? R.color.themeButtonColor : R.color.pm_dark_color;
        int stickerColor = (gifSelected) ? R.color.pm_dark_color : R.color.themeButtonColor;
        stickerTabButton.setColorFilter(ContextCompat.getColor(context, stickerColor), PorterDuff.Mode.SRC_ATOP);
        gifTabButton.setColorFilter(ContextCompat.getColor(context, gifColor), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * true shows the recording look. false shows the idle look, also hides delete and send, and
     * stops the timer. Both cases hide the progress bar and empty recordPath.
     */
    private void updateRecordUi(boolean start) {
        timerView.setVisibility(start ? View.VISIBLE : View.INVISIBLE);
        recordLabel.setText(start ? context.getResources().getString(R.string.pm_tap_to_stop) : context.getResources().getString(R.string.pm_tap_to_record));
        progressBar.setVisibility(View.GONE);
        int tintColor = start ? R.color.themeButtonColor : R.color.pm_grey;
        int imageResId = start ? R.drawable.pm_ic_stop : R.drawable.pm_ic_mic;
        if (!start) {
            updateRecordState(false);
            timerView.stop();
        }
        styleMicButton(R.color.pm_white, tintColor);
        micButton.setImageResource(imageResId);
        micButton.setColorFilter(ContextCompat.getColor(context, tintColor), PorterDuff.Mode.SRC_ATOP);
        recordPath = "";
    }

    /**
     * The first argument is the fill colour and the second the 1dp stroke colour. The mic
     * background must be a GradientDrawable or the cast throws. mutate keeps this change off other
     * views that share the same drawable state.
     */
    private void styleMicButton(int tintColor, int bgColor) {
        GradientDrawable shape = (GradientDrawable) micButton.getBackground();
        shape.mutate();
        shape.setColor(ContextCompat.getColor(context, tintColor));
        shape.setStroke(context.getResources().getDimensionPixelSize(R.dimen.dimen_1dp), ContextCompat.getColor(context, bgColor));
    }

    private void updateRecordState(boolean playPreview) {
        deleteButton.setVisibility(playPreview ? View.VISIBLE : View.GONE);
        sendButton.setVisibility(playPreview ? View.VISIBLE : View.GONE);
        // false only hides delete and send. true also turns the mic into a play button, stops the
        // timer, and shows the progress bar reset to 0.
        if (!playPreview) return;
        micButton.setImageResource(R.drawable.pm_ic_play_arrow);
        micButton.setColorFilter(ContextCompat.getColor(context, R.color.themeButtonColor), PorterDuff.Mode.SRC_ATOP);
        timerView.stop();
        styleMicButton(R.color.pm_grey_light, R.color.pm_grey_light);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A paused player shows the play arrow and a playing one shows the pause icon. Both get the
     * theme tint.
     */
    private void setPlayingIcon(boolean isPaused) {
        int icon = isPaused ? R.drawable.pm_ic_play_arrow : R.drawable.pm_ic_pause;
        micButton.setImageResource(icon);
        micButton.setColorFilter(ContextCompat.getColor(context, R.color.themeButtonColor), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * MediaRecorder needs this order: source, output format, encoder, settings, output file,
     * prepare, start. It records mono AAC at 128 kbps and 44100 Hz in an MPEG-4 container, saved
     * in the cache dir. Any failure is printed, the recorder is released and the panel returns to
     * idle, and recording stays false.
     */
    private void startRecorder() {
        try {
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File dest = context.getCacheDir();
            // createTempFile puts a generated part between the prefix and the suffix, so two
            // recordings in the same second still get different files.
            recordPath = File.createTempFile("Record-" + time, ".mp3", dest).getAbsolutePath();
            // Releases the previous recorder, including the one created at field initialisation,
            // before replacing it.
            if (recorder != null) recorder.release();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioEncodingBitRate(128000);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(44100);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            // Set only after start succeeds, so stopRecording skips a recorder that never started.
            recording = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (recorder != null) recorder.release();
            recorder = null;
            updateRecordUi(false);
        }
    }

    private void stopRecording() {
        // recording is cleared first, so a stop that throws still leaves it false.
        // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, and
        // either way the recorder is released and set to null.
        if (recorder != null && recording) {
            try {
                recording = false;
                recorder.stop();
                recorder.reset();   // You can reuse the object by going back to setAudioSource() step
                recorder.release(); // Now the object cannot be reused
                recorder = null;
            } catch (Exception ex) {
                ex.printStackTrace();
                recorder.release();
                recorder = null;
            }

        }
    }

    /**
     * Prepares recordPath asynchronously. Any error is printed, and the player is released and
     * cleared so the next tap tries again.
     */
    private void startPlayback() {
        // Reuses an existing player. onClick only calls this when mediaPlayer is null.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(recordPath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
            mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        } catch (Exception ex) {
            ex.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Each page's view is its grid's rootView. instantiateItem returns that view itself, so
     * isViewFromObject can compare by identity and destroyItem can remove the object directly.
     */
    private static class GridPagerAdapter extends PagerAdapter {
        public List<BottomGridView> pages;

        public GridPagerAdapter(List<BottomGridView> pages) {
            this.pages = pages;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return object == view;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BottomGridView grid = pages.get(position);
            View view = grid.rootView;
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

}
