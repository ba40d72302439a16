/*
 * Shows search results as a RecyclerView list of people and group conversations, with a header row
 * at the start of each section and a spinner row for each null entry. setItems and filterItems
 * change the items list. getItemViewType derives a header, plain or loading type from each item's
 * kind and its predecessor's kind. onCreateViewHolder inflates the shared row layout with or
 * without header text, and onBindViewHolder fills title, image, online dot, members text, call
 * icons and click listeners. Row taps go to the OnItemClickListener given at construction, the two
 * call icons pass their item to the SearchFilterListener set through setActionListener, and
 * recycled rows have their pending profile image request cancelled.
 */
package com.norrerex.uisdk.search;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.norrerex.uisdk.interfaces.SearchFilterListener;
import com.norrerex.uisdk.search.item.SearchItem;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Receives row taps through ItemClickListener; it is set only at construction.
     */
    public OnItemClickListener itemClickListener;
    /**
     * One loader is created per adapter and shared with every ItemViewHolder it creates.
     */
    public ImageLoader imageLoader;
    /**
     * Null entries are allowed and are shown as loading rows. setItems replaces this reference
     * with the caller's own list, so filterItems later edits that same list in place.
     */
    public List<SearchItem> items = new ArrayList<>();
    /**
     * Null until setActionListener is called; the call icon listeners check for null and then do
     * nothing.
     */
    public SearchFilterListener actionListener;
    /**
     * Decides both whether ItemViewHolder styles the call icons and whether onBindViewHolder shows
     * them.
     */
    public boolean showCallButtons = false;

    public SearchListAdapter(Context context, boolean showCallButtons, OnItemClickListener itemClickListener) {
        this.context = context;
        this.showCallButtons = showCallButtons;
        this.itemClickListener = itemClickListener;
        this.imageLoader = new ImageLoader(context);
    }

    /**
     * Static accessors through which the listener classes in this package reach the adapter's
     * listeners and list.
     */
    public static OnItemClickListener getItemClickListener(SearchListAdapter adapter) {
        return adapter.itemClickListener;
    }

    public static SearchFilterListener getActionListener(SearchListAdapter adapter) {
        return adapter.actionListener;
    }

    public static List getItemList(SearchListAdapter adapter) {
        return adapter.items;
    }

    public List<SearchItem> getItems() {
        return items;
    }

    public void setActionListener(SearchFilterListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Removes, in place, each item in ignoredItems (matched by equals) and each item that fails
     * the query. It then marks the match in the titles of the items that remain and redraws all
     * rows.
     */
    public void filterItems(String query, List<SearchItem> ignoredItems) {
        if (ignoredItems != null && ignoredItems.size() > 0) {
            items.removeAll(ignoredItems);
        }

        Iterator<SearchItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            SearchItem item = iterator.next();

            // An item is dropped when its title is null, its kind is 1, or its lowercased title
            // does not contain query. query is compared as given while titles are lowercased, so a
            // query with upper-case letters can fail to match. Example: query "an" keeps kind-0
            // "Anna" ("anna" contains "an") and calls highlightTitle("an"), but drops kind-1
            // "Andes" and kind-0 "Bob".
            if ((item.getTitle() != null && !item.getTitle().toLowerCase().contains(query))
                    || (item.getTitle() == null || item.getKind() == 1)) {
                // Iterator.remove is used because removing through the list during iteration would
                // throw ConcurrentModificationException.
                iterator.remove();
            } else {
                item.highlightTitle(query);
            }
        }

        // A full refresh, since any number of rows may have been removed.
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws everything; a null list would
     * make getItemCount throw.
     */
    public void setItems(List<SearchItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry skips every item check below and falls through to loading type 5.
        boolean hasItem = (items.get(position) != null);

        // View types: 1 people header, 2 people item, 3 group header, 4 group item, 5 loading.
        if (hasItem && position == 0) {
            // The first row always opens a section, so it gets the header type for its kind: kind
            // 0 gives people header 1, any other kind gives group header 3.
            if (items.get(position).getKind() == 0) {
                return 1;
            } else {
                return 3;
            }
        }

        // A later row becomes a header when its kind differs from the previous row's; a null
        // previous row is not compared. Example: kinds [0, 0, 1, 1] map to types 1, 2, 3, 4, and
        // kinds [1, 0] map to 3, 1.
        if (hasItem && items.get(position - 1) != null
                && items.get(position).getKind() != items.get(position - 1).getKind()) {
            if (items.get(position).getKind() == 1) {
                return 3;
            } else {
                return 1;
            }
        }

        // A row in the same section as its predecessor gets a plain type; a kind other than 0 or 1
        // that is not a header reaches type 5.
        if (hasItem && items.get(position).getKind() == 1) {
            return 4;
        }

        if (hasItem && items.get(position).getKind() == 0) {
            return 2;
        }

        return 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Loading rows have no SearchItem; they only need the spinner made visible and
        // indeterminate.
        if (viewHolder.getItemViewType() == 5) {
            ProgressViewHolder2 progressViewHolder = (ProgressViewHolder2) viewHolder;
            progressViewHolder.progressBar.setVisibility(View.VISIBLE);
            progressViewHolder.progressBar.setIndeterminate(true);
        } else {
            SearchItem searchItem = items.get(position);
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // The check mark shows only for selected items; the checkbox itself takes no clicks,
            // as set up in ItemViewHolder.
            holder.cbSelected.setVisibility(searchItem.isSelected() ? View.VISIBLE : View.GONE);

            // Only header types set header text; types 2 and 4 hide tvHeader in
            // onCreateViewHolder, and holders are created per type, so their header never shows
            // stale text.
            switch (viewHolder.getItemViewType()) {
                case 3:
                    holder.tvHeader.setText(context.getResources().getString(R.string.pm_group_conversation));
                    break;

                case 1:
                    holder.tvHeader.setText(context.getResources().getString(R.string.pm_people));
                    break;
            }

            /*
             * SearchItems Title.
             *
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Titles may carry markup, such as the highlight added by filterItems, so they are
                // parsed as HTML; the flag form needs API 24, and older versions use the
                // one-argument call.
                holder.tvSearchItemTitle.setText(Html.fromHtml(searchItem.getTitle(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.tvSearchItemTitle.setText(Html.fromHtml(searchItem.getTitle()));
            }

            /*
             * SearchItems Profile image.
             *
             */
            if (searchItem.getProfileImage() != null && !searchItem.getProfileImage().isEmpty() && !searchItem.getProfileImage().equals("null") && !searchItem.isBlockedByReceiver()) {
                // The image is loaded only for a URL that is non-null, non-empty and not the
                // literal text "null", and only when the receiver has not blocked the user; the
                // text overlay is hidden first so it does not cover the image.
                holder.ivProfile.hideText();
                imageLoader.setImageUrl(searchItem.getProfileImage(), searchItem.getDefaultImageRes(), holder.ivProfile);
            } else {
                // Fallback: the title, parsed from HTML so highlight tags are dropped, is drawn as
                // text on the item's profile color.
                holder.ivProfile.showText(Html.fromHtml(searchItem.getTitle()).toString(), searchItem.getProfileColor());
            }

            /*
             * Online Indicator
             */
            if (searchItem.isOnline() && searchItem.isNotBlocked()) {
                // The dot shows only when the item is both online and not blocked; rows are
                // reused, so the GONE branch is needed to clear a previous item's dot.
                holder.ivOnlineIcon.setVisibility(View.VISIBLE);
            } else {
                holder.ivOnlineIcon.setVisibility(View.GONE);
            }

            /*
             * members text under the title
             */
            if (searchItem.getMembersText() != null && !searchItem.getMembersText().isEmpty()) {
                holder.tvChatMembers.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.tvChatMembers.setText(Html.fromHtml(searchItem.getMembersText(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    holder.tvChatMembers.setText(Html.fromHtml(searchItem.getMembersText()));
                }

                // 0 removes the CENTER_VERTICAL rule so the title sits above the members line, and
                // -1 (RelativeLayout.TRUE) below centres a lone title again. Both branches are
                // needed because the layout params persist across reused rows.
                holder.alignTitleVertically(0);
            } else {
                holder.tvChatMembers.setVisibility(View.GONE);
                holder.alignTitleVertically(-1);
            }

            // The call icons need both the adapter-wide flag and an unblocked item.
            if (showCallButtons && searchItem.isNotBlocked()) {
                holder.ivVideoCall.setVisibility(View.VISIBLE);
                holder.ivVoiceCall.setVisibility(View.VISIBLE);
            } else {
                holder.ivVideoCall.setVisibility(View.GONE);
                holder.ivVoiceCall.setVisibility(View.GONE);
            }

            // Listeners are recreated on each bind, and each one resolves its item from the
            // holder's position at click time, not from searchItem.
            holder.rootView.setOnClickListener(new ItemClickListener(this, viewHolder));
            holder.ivVideoCall.setOnClickListener(new VideoCallClickListener(this, holder));
            holder.ivVoiceCall.setOnClickListener(new VoiceCallClickListener(this, holder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View searchListItem;
        RecyclerView.ViewHolder holder = null;

        // Every item type uses the same row layout: header types only differ by showing
        // header_text, whose text is set later in onBindViewHolder.
        switch (viewType) {
            case 1:
            case 3:
                searchListItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_recent_conversation_list, parent, false);
                searchListItem.findViewById(R.id.header_text).setVisibility(View.VISIBLE);
                holder = new ItemViewHolder(context, showCallButtons, imageLoader, searchListItem);
                break;

            case 2:
            case 4:
                searchListItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_recent_conversation_list, parent, false);
                searchListItem.findViewById(R.id.header_text).setVisibility(View.GONE);
                holder = new ItemViewHolder(context, showCallButtons, imageLoader, searchListItem);
                break;

            case 5:
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_list_progress_item, parent, false);
                // Loading rows use their own layout and a holder that adds a spinner.
                holder = new ProgressViewHolder2(context, layoutView);
                break;
        }

        return holder;
    }

    /**
     * Holder for loading rows; the spinner is created in code and added to footer_layout rather
     * than inflated from the layout.
     */
    private static class ProgressViewHolder2 extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder2(Context context, View itemView) {
            super(itemView);
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.footer_layout);

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
            relativeLayout.addView(progressBar);

            // After addView the bar carries RelativeLayout params generated by its parent, so this
            // cast holds and the centering rule applies to them.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        // Attach all Views and Layouts
        @BindView(R.id.status) public ImageView ivVideoCall;
        @BindView(R.id.mute) public ImageView ivVoiceCall;
        @BindView(R.id.user_image) public CircularImageView ivProfile;
        @BindView(R.id.online_icon) public CircularImageView ivOnlineIcon;
        @BindView(R.id.user_name) public TextView tvSearchItemTitle;
        @BindView(R.id.header_text) public TextView tvHeader;
        @BindView(R.id.chatMessage) public TextView tvChatMembers;
        @BindView(R.id.selectUserCheckBox) public CheckBox cbSelected;

        public ImageLoader imageLoader;
        /**
         * Kept so that alignTitleVertically changes the title's CENTER_VERTICAL rule on the same
         * params object at each bind.
         */
        public RelativeLayout.LayoutParams titleLayoutParams;
        /**
         * The whole row view, which receives the ItemClickListener.
         */
        public View rootView;

        public ItemViewHolder(Context context, boolean showCallButtons, ImageLoader imageLoader, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            rootView = itemView;
            this.imageLoader = imageLoader;

            ivOnlineIcon.setVisibility(View.GONE);

            if (ivOnlineIcon != null) {
                ivOnlineIcon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context,
                        R.color.pm_light_green), PorterDuff.Mode.SRC_ATOP));
            }

            titleLayoutParams = (RelativeLayout.LayoutParams) tvSearchItemTitle.getLayoutParams();
            // The native checkbox button is removed and clicks and focus are disabled, so the box
            // only shows a tinted sent icon and taps reach the row.
            cbSelected.setButtonDrawable(null);
            cbSelected.setBackgroundResource(R.color.pm_white);
            cbSelected.setClickable(false);
            cbSelected.setFocusable(false);
            cbSelected.setFocusableInTouchMode(false);

            // mutate gives this drawable its own state, so the bounds and tint set below do not
            // change other users of the same resource.
            Drawable statusIcon = ContextCompat.getDrawable(context, R.drawable.pm_ic_status_sent_18dp);
            statusIcon.mutate();
            statusIcon.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp));
            statusIcon.setColorFilter(new PorterDuffColorFilter(ContextCompat
                    .getColor(context, R.color.themeButtonColor), PorterDuff.Mode.SRC_ATOP));
            cbSelected.setCompoundDrawablesWithIntrinsicBounds(statusIcon, null, null, null);

            // The call icons get their images and styling only when call buttons are enabled;
            // otherwise onBindViewHolder keeps them hidden.
            if (showCallButtons) {
                ivVideoCall.setImageResource(R.drawable.pm_ic_video_call);
                ivVoiceCall.setImageResource(R.drawable.pm_ic_voice_call);

                styleCallIcon(context, ivVideoCall);
                styleCallIcon(context, ivVoiceCall);
            }
        }

        /**
         * Cancels any pending load for the profile view, so a late image does not appear in a row
         * that has been reused for another item.
         */
        private void cancelProfileImage() {
            if (ivProfile != null) {
                imageLoader.cancelRequest(ivProfile);
            }
        }

        private void alignTitleVertically(int alignment) {
            // The second argument is the rule's anchor: -1 (RelativeLayout.TRUE) turns centering
            // on and 0 clears it. setLayoutParams is called so that the change is laid out.
            titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, alignment);
            tvSearchItemTitle.setLayoutParams(titleLayoutParams);
        }

        /**
         * Tints the icon and makes it a 30dp square, centred vertically, with 5dp padding on each
         * side. On API 17 and above, where start/end padding exists, the same values are also set
         * as relative padding.
         */
        private void styleCallIcon(Context context, ImageView imageView) {
            imageView.setColorFilter(ContextCompat.getColor(context, R.color.pm_title_color), PorterDuff.Mode.SRC_ATOP);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
            params.width = context.getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
            params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            imageView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dimen_5dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_5dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_5dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_5dp));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                imageView.setPaddingRelative(context.getResources().getDimensionPixelSize(R.dimen.dimen_5dp),
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_5dp),
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_5dp),
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_5dp));
            }
        }

        /**
         * Static entry points through which the adapter recycles a holder and sets its title
         * alignment.
         */
        public static void recycle(ItemViewHolder itemViewHolder) {
            itemViewHolder.cancelProfileImage();
        }

        public static void setTitleAlignment(ItemViewHolder itemViewHolder, int alignment) {
            itemViewHolder.alignTitleVertically(alignment);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder.recycle((ItemViewHolder) holder);
        }
    }
}
