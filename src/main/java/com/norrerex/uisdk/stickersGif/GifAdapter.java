/*
 * Adapter for the media grid that turns a mixed List<Object> into three row kinds: Media becomes a
 * square thumbnail cell, String an error row, and anything else a progress row. View types 1, 2
 * and 3 are shared with GridSpanSizeLookup, which makes types 2 and 3 span the full row.
 * Thumbnails load through ImageLoader, and HideViewCallback hides each cell's spinner on success.
 * Recycled cells cancel their image request. Clicks go to the optional OnItemClickListener with
 * the position the holder has when clicked.
 */
package com.norrerex.uisdk.stickersGif;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.norrerex.uisdk.utils.ImageLoader;
import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Media;

import java.util.List;

public class GifAdapter extends RecyclerView.Adapter {

    /**
     * Selects CENTER_CROP thumbnails when true and CENTER when false.
     */
    public boolean gifMode = false;
    /**
     * Changes which rendition stickers show, and when true makes error and progress rows fill the
     * parent's height.
     */
    public boolean stillPreview = false;

    public Context context;
    /**
     * The caller's list is kept as is, so outside changes need matching notify calls on this
     * adapter.
     */
    public List<Object> items;
    public LayoutInflater inflater;
    public ImageLoader imageLoader;
    /**
     * Side in pixels of each square media cell.
     */
    public int itemSize;

    public OnItemClickListener clickListener;

    /**
     * Creates adapter for grid/recycler media items.
     * Binds GIF/still preview mode, item sizing, media data list, and selection callback.
     */
    public GifAdapter(Context context, boolean gifMode, boolean stillPreview, int itemSize,
                      List<Object> items, OnItemClickListener clickListener) {
        this.context = context;
        this.gifMode = gifMode;
        this.stillPreview = stillPreview;
        this.itemSize = itemSize;
        this.items = items;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(this.context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Determines view type for current item payload.
     * Media object -> image item, String -> error state, anything else -> loading progress item.
     */
    @Override
    public int getItemViewType(int position) {
        // Example: [Media, Media, "err", null] gives types 1, 1, 2, 3, since null matches neither
        // check.
        return (items.get(position) instanceof Media) ? 1 : (items.get(position) instanceof String) ? 2 : 3;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                MediaViewHolder mHolder = (MediaViewHolder) holder;
                Media gifItem = (Media) items.get(position);
                // Reset to visible on each bind, because an earlier load on a recycled holder may
                // have hidden it.
                mHolder.loadingBar.setVisibility(View.VISIBLE);
                // Stickers use their fixed-height still frame unless stillPreview is true; GIFs,
                // and stickers with stillPreview, use the downsampled rendition.
                Image
                        image = ((gifItem.getIsSticker() && !stillPreview) ? ((Media) items.get(position)).getImages().getFixedHeightStill() :
                        ((Media) items.get(position)).getImages().getFixedHeightDownsampled());
                imageLoader.setImageWithListener(image.getGifUrl(), R.color.pm_grey, image.getWidth(),
                        image.getHeight(),
                        mHolder.thumbnail, new HideViewCallback(this, mHolder));
                // The listener reads the holder's position at click time, so it stays correct
                // after rows are inserted or removed.
                mHolder.container.setOnClickListener(new GifItemClickListener(this, holder));
                break;
            case 2:
                ErrorViewHolder errorViewHolder = (ErrorViewHolder) holder;
                errorViewHolder.messageLayout.setVisibility(View.VISIBLE);
                break;
            default:
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                progressViewHolder.progressBar.setIndeterminate(true);
                break;
        }
    }

    /**
     * Creates image, error or progress view holder based on view type.
     */
    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int
            i) {
        // These numbers must match getItemViewType: 1 media, 2 error, anything else progress.
        switch (i) {
            case 1:
                return new MediaViewHolder(inflater.inflate(R.layout.pm_image_items, viewGroup,
                        false));
            case 2:
                return new ErrorViewHolder(inflater.inflate(R.layout.pm_error_layout,
                        viewGroup, false));
            default:
                return new ProgressViewHolder(inflater.inflate(R.layout.pm_list_progress_item, viewGroup, false));
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only media holders have an image request to cancel; error and progress holders have
        // none.
        if (holder instanceof MediaViewHolder) {
            ((MediaViewHolder) holder).cancelImageRequest();
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public View root;

        public ProgressViewHolder(View v) {
            super(v);
            root = v;
            progressBar = v.findViewById(R.id.progressBar);
            if (stillPreview) {
                // Changing height relies on the layout params that inflating with a parent and
                // attach false provides.
                root.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView thumbnail;
        public ProgressBar loadingBar;

        public MediaViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            thumbnail = itemView.findViewById(R.id.thumbnail);
            loadingBar = itemView.findViewById(R.id.loadingProgress);
            thumbnail.setScaleType(gifMode ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER);
            // Replaces the XML params with an itemSize square; itemSize 360 gives a 360x360 px
            // cell.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        }

        private void cancelImageRequest() {
            if (imageLoader != null && thumbnail != null) {
                imageLoader.cancelRequest(thumbnail);
            }
        }


    }


    private class ErrorViewHolder extends RecyclerView.ViewHolder {

        public View messageLayout;
        public ImageView errorIcon;
        public TextView errorMessage;

        public ErrorViewHolder(View v) {
            super(v);
            messageLayout = v.findViewById(R.id.message_layout);
            errorIcon = v.findViewById(R.id.error_icon);
            // The icon is forced to a 30dp square and the text gets a pixel size and message,
            // overriding the layout file.
            errorIcon.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
            errorIcon.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
            errorIcon.setImageResource(R.drawable.pm_ic_no_search_result);
            errorMessage = v.findViewById(R.id.error_message);
            errorMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.pm_body_medium_font_size));
            errorMessage.setText(context.getResources().getString(R.string.pm_no_data_msg));
            if (stillPreview) {
                v.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

    }

    /**
     * Static accessors used by the helper classes of this package.
     */
    public static OnItemClickListener getClickListener(GifAdapter a) {
        return a.clickListener;
    }

    public static boolean isGifMode(GifAdapter a) {
        return a.gifMode;
    }

    public static int getItemSize(GifAdapter a) {
        return a.itemSize;
    }

    public static ImageLoader getImageLoader(GifAdapter a) {
        return a.imageLoader;
    }

    public static boolean isStillPreview(GifAdapter a) {
        return a.stillPreview;
    }

    public static Context getContext(GifAdapter a) {
        return a.context;
    }

}
