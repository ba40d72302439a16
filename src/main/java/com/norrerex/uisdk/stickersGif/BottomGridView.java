/*
 * Builds the scrolling GIF or sticker grid of the picker, wiring a RecyclerView, adapter, touch
 * and scroll listeners, a long-press preview window and a Giphy client. The constructor fills
 * items from the cache and then asks for trending media. The adapter, span lookup and callbacks
 * all read and change the same items list and flags through the static accessors. Next pages use
 * the current item count as offset. A long press opens a preview and freezes grid scrolling until
 * the touch ends.
 */
package com.norrerex.uisdk.stickersGif;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.cache.CacheManager;
import com.norrerex.uisdk.ui.RecyclerItemTouchListener;
import com.norrerex.uisdk.ui.RoundRelativeLayout;
import com.norrerex.uisdk.utils.NorrerexUtils;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.ImageLoader;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.response.ListMediaResponse;

import java.util.ArrayList;
import java.util.List;

public class BottomGridView {

    /**
     * Set while a next-page request is outstanding; PaginationScrollListener will not start
     * another while it is true, and removeLoadingItem clears it.
     */
    public boolean loadingMore = false;
    /**
     * While true, CacheLoadCallback leaves the grid untouched instead of applying cached entries.
     */
    public boolean paused = false;
    /**
     * True from a long press until the touch ends; while set, a touch moving over another cell
     * swaps the preview to that item.
     */
    public boolean pressing = false;
    /**
     * Cache slot name; the constructor always overwrites it with gif or stickers.
     */
    public String cacheKey = "stickers";

    public Context context;
    /**
     * Same list object the adapter renders, so every change here needs a matching adapter notify
     * call. It mixes Media entries with non-Media rows that the adapter draws as error or progress
     * rows.
     */
    public List<Object> items;
    public GifAdapter adapter;
    public MediaType mediaType;
    public ImageLoader imageLoader;
    public PopupWindow previewPopup;
    public ImageView previewImage;
    public ProgressBar progressBar, imageProgressBar;
    public View rootView;
    public GPHApi giphyApi;
    /**
     * totalCount is set through setTotalCount and compared with items.size() to decide whether
     * more pages exist; spanCount is 3 for GIFs and 4 for stickers.
     */
    public int totalCount, spanCount;
    public RecyclerView recyclerView;
    public CustomGridLayoutManager gridLayoutManager;
    public CacheManager cacheManager;

    /**
     * Grid layout manager whose vertical scrolling can be switched off, used to hold the grid
     * still while a preview is open.
     */
    public class CustomGridLayoutManager extends GridLayoutManager {

        public boolean canScroll = true;

        public CustomGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public void setCanScroll(boolean canScroll) {
            this.canScroll = canScroll;
        }

        @Override
        public boolean canScrollVertically() {
            // Both must hold, so canScroll false blocks scrolling even when content overflows.
            return canScroll && super.canScrollVertically();
        }
    }

    /**
     * Creates bottom GIF/Sticker picker view, wires adapter and listeners,
     * and kicks initial cache/trending load.
     */
    public BottomGridView(Context context, boolean isGif, StickerGifPopup popup) {

        // Inflated with a null parent, so the XML root's layout params are dropped and the caller
        // sets sizing when adding rootView to a container.
        this.rootView = ((LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pm_recycler_view, null);
        this.context = context;
        this.cacheManager = NorrerexUtils.getInstance().getCacheManagerInstance();
        this.items = new ArrayList<>();
        if (isGif) {
            spanCount = 3;
            mediaType = MediaType.gif;
            cacheKey = "gif";
        } else {
            spanCount = 4;
            mediaType = MediaType.sticker;
            cacheKey = "stickers";
        }
        int widthSize = GlobalFunctionsUtil.getScreenWidth(this.context);
        // Cells are square with side screen width over span count: a 1080 px screen gives 360 px
        // GIF cells or 270 px sticker cells.
        int size = widthSize / spanCount;

        // The preview popup, image and spinner must exist before any long press reaches
        // showPreview.
        setupPreviewPopup(isGif);

        imageLoader = new ImageLoader(this.context);
        // The adapter shares the items list and gets no click listener; taps come through the
        // RecyclerItemTouchListener added below.
        adapter = new GifAdapter(this.context, isGif, false, size, items, null);

        // Must run before the adapter and listeners are attached, because it assigns recyclerView
        // and progressBar, which fetchTrending also uses.
        setupRecyclerView();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this.context, recyclerView, new GifItemListener(this, popup)));

        setupScrollListener();

        // API key is read from manifest meta-data under this name.
        String apiKey = GlobalFunctionsUtil.getMetaDataString(this.context, "com.norrerex.giphy.API_KEY");
        giphyApi = GiphyServerSession.newClient(this.context, apiKey);


        // The cache is asked first so stored entries can appear while the trending request is
        // still running; both results land in the same items list.
        loadCachedMedia();
        fetchTrending();

    }

    /**
     * Static accessors used by the listener and callback classes of this package.
     */
    public static int setTotalCount(BottomGridView view, int totalCount) {
        view.totalCount = totalCount;
        return totalCount;
    }

    public static List readItems(BottomGridView view) {
        return view.items;
    }

    public static void showMediaPreview(BottomGridView view, Media media) {
        view.showPreview(media);
    }

    public static void saveToCache(BottomGridView view, List list) {
        view.cacheMedia(list);
    }

    public static boolean setPressing(BottomGridView view, boolean pressing) {
        view.pressing = pressing;
        return pressing;
    }

    public static boolean isPressing(BottomGridView view) {
        return view.pressing;
    }

    public static boolean setPaused(BottomGridView view, boolean paused) {
        view.paused = paused;
        return paused;
    }

    public static void loadMore(BottomGridView view) {
        view.fetchNextPage();
    }

    public static boolean setLoadingMore(BottomGridView view, boolean loadingMore) {
        view.loadingMore = loadingMore;
        return loadingMore;
    }

    public static boolean isPaused(BottomGridView view) {
        return view.paused;
    }

    public static ProgressBar getProgressBar(BottomGridView view) {
        return view.progressBar;
    }

    public static void removeLoadingRow(BottomGridView view) {
        view.removeLoadingItem();
    }

    public static PopupWindow getPreviewPopup(BottomGridView view) {
        return view.previewPopup;
    }

    public static CustomGridLayoutManager getLayoutManager(BottomGridView view) {
        return view.gridLayoutManager;
    }

    public static GifAdapter getAdapter(BottomGridView view) {
        return view.adapter;
    }

    public static int getSpanCount(BottomGridView view) {
        return view.spanCount;
    }

    public static ProgressBar getPreviewProgressBar(BottomGridView view) {
        return view.imageProgressBar;
    }

    public static int getTotalCount(BottomGridView view) {
        return view.totalCount;
    }

    public static boolean isLoadingMore(BottomGridView view) {
        return view.loadingMore;
    }

    private void showPreview(Media media) {

        if (media != null && media.getImages() != null) {
            // Scrolling is frozen so a moving finger selects other cells for preview instead of
            // moving the grid; GifItemListener.onTouchEnd turns it back on.
            gridLayoutManager.setCanScroll(false);
            // The spinner is raised above the image and stays visible until HideProgressCallback
            // hides it after a successful load.
            imageProgressBar.bringToFront();
            imageProgressBar.setVisibility(View.VISIBLE);
            // Both GIFs and stickers preview with the fixed-height downsampled rendition, passing
            // its own width and height.
            imageLoader.setImageWithListener(media.getImages().getFixedHeightDownsampled().getGifUrl(),
                    R.color.pm_white, media.getImages().getFixedHeightDownsampled().getWidth(),
                    media.getImages().getFixedHeightDownsampled().getHeight(), previewImage,
                    new HideProgressCallback(this));
            // When the popup is already open only its image is replaced, so sliding between cells
            // does not reopen it.
            if (!previewPopup.isShowing()) {
                // context must be an Activity; the popup is centered on the window and lifted by
                // the dimen_30dp size.
                previewPopup.showAtLocation(((Activity) context).getWindow().getDecorView(),
                        Gravity.CENTER, 0, -context.getResources().getDimensionPixelSize(R.dimen.dimen_30dp));
            }
        }

    }

    private void cacheMedia(List<Media> data) {
        // An empty list is not written, so an earlier cached list is kept rather than replaced by
        // nothing.
        if (data.size() > 0) {
            ListMediaResponse listMediaResponse = new ListMediaResponse();
            listMediaResponse.setData(data);
            // Stored as a ListMediaResponse, the same type loadCachedMedia reads back under the
            // same key.
            cacheManager.putAsync(cacheKey, listMediaResponse, ListMediaResponse.class, null);
        }
    }

    private void setupPreviewPopup(boolean isGif) {
        previewPopup = new PopupWindow(context);
        previewPopup.setBackgroundDrawable(ContextCompat.getDrawable(context,
                R.drawable.pm_round_corner_with_shadow));

        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        imageProgressBar = new ProgressBar(context);

        // GIF previews use the conversation image width and GIF height; sticker previews use a
        // 100dp square.
        int width;
        int height;
        if (isGif) {
            width = context.getResources()
                    .getDimensionPixelSize(R.dimen.conversation_message_image_width);
            height = context.getResources()
                    .getDimensionPixelSize(R.dimen.conversation_gif_image_height);
        } else {
            height = context.getResources()
                    .getDimensionPixelSize(R.dimen.dimen_100dp);
            width = context.getResources()
                    .getDimensionPixelSize(R.dimen.dimen_100dp);
        }

        // Both sides gain dimen_15dp, and the result sizes both the rounded container and the
        // image.
        width += context.getResources()
                .getDimensionPixelSize(R.dimen.dimen_15dp);
        height += context.getResources()
                .getDimensionPixelSize(R.dimen.dimen_15dp);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

        RelativeLayout.LayoutParams imageProgressBarParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the spinner over the image inside the RelativeLayout.
        imageProgressBarParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageProgressBar.setLayoutParams(imageProgressBarParam);

        RelativeLayout relativeLayout = new RoundRelativeLayout(context, context.getResources()
                .getDimensionPixelSize(R.dimen.dimen_3dp));
        relativeLayout.setLayoutParams(layoutParams);
        previewImage.setLayoutParams(layoutParams);

        // The image is added before the spinner, so the spinner draws on top of it.
        relativeLayout.addView(previewImage);
        relativeLayout.addView(imageProgressBar);

        previewPopup.setContentView(relativeLayout);
    }

    /**
     * Posts a runnable to the list before the next page is requested.
     */
    private void postLoadingScroll() {
        // Posting defers the runnable to the view's message queue instead of running it during the
        // current scroll callback.
        recyclerView.post(new GridLoadMoreRunnable(this));
    }

    /**
     * Configures RecyclerView layout manager, span lookup, and refresh-behavior.
     */
    private void setupRecyclerView() {
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);


        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();

        // Change animations are off, so updates to existing rows redraw without a cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        gridLayoutManager = new CustomGridLayoutManager(context, spanCount);
        // The lookup makes error and progress rows span the full width while media cells take one
        // column.
        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this));
        recyclerView.setLayoutManager(gridLayoutManager);

        SwipeRefreshLayout swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is switched off here; the layout only wraps the list.
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }

    /**
     * Requests next page from Giphy for current media type.
     */
    private void fetchNextPage() {
        postLoadingScroll();
        // The offset equals the current entry count; with 25 entries the request asks
        // for offset 25.
        giphyApi.trending(mediaType, null, items.size(), null, new GridNextPageCallback(this));
    }

    /**
     * Fetches initial trending stickers/gif list from API.
     */
    private void fetchTrending() {
        progressBar.setVisibility(View.VISIBLE);
        // A null offset asks for the first page; GridInitialLoadCallback receives the result.
        giphyApi.trending(mediaType, null, null, null, new GridInitialLoadCallback(this));
    }

    /**
     * Removes temporary loading sentinel row from adapter dataset.
     */
    private void removeLoadingItem() {
        // Expects the last entry to be the loading row and the list to be non-empty. After removal
        // the old index equals the new size: with 26 entries, index 25 is removed and
        // notifyItemRemoved(25) is sent.
        loadingMore = false;
        items.remove(items.size() - 1);
        adapter.notifyItemRemoved(items.size());
    }

    /**
     * Attaches pagination listener to trigger next-page requests near list end.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new PaginationScrollListener(this));
    }

    /**
     * Loads cached metadata/gif entries for instant bottom-grid rendering.
     */
    private void loadCachedMedia() {
        try {
            // An exception thrown while starting the cache read is only logged, and the trending
            // fetch still runs.
            cacheManager.getAsync(cacheKey, ListMediaResponse.class, new CacheLoadCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the popup is not showing.
     */
    public void dismissPreview() {
        if (previewPopup != null && previewPopup.isShowing()) {
            previewPopup.dismiss();
        }
    }

    /**
     * Returns the grid data list.
     */
    public List<Object> getItems() {
        return items;
    }
}
