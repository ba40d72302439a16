/*
 * Backs the groups RecyclerView with a mixed list of Conversation rows and String marker rows.
 * Each position maps to a view type: 1 for a conversation, 2 for a placeholder, 3 for a progress
 * row. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. The owning
 * fragment keeps a reference to the same list, changes it in place, and then calls the notify
 * methods. Recycled conversation holders cancel their pending image load.
 */
package com.norrerex.uisdk.groups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.uisdk.DateUtils;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.R2;
import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.norrerex.uisdk.interfaces.OnRetryClickListener;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.ui.ProfileDialog;
import com.norrerex.uisdk.ui.placeholder.ProgressViewHolder;
import com.norrerex.uisdk.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupChatAdapter
        extends RecyclerView.Adapter
{
    public Context context;
    /**
     * Holds Conversation objects and String markers such as "load_more"; any other object type is
     * reported as type 3.
     */
    public List<Object> items = new ArrayList<>();
    public ImageLoader imageLoader;
    public OnItemClickListener itemClickListener;
    public OnRetryClickListener retryClickListener;
    /**
     * While true, every position is a placeholder row, whatever the items hold.
     */
    public boolean showPlaceholder = false;

    public ProfileDialog profileDialog;

    /**
     * Placeholder-only constructor. It sets showPlaceholder and leaves imageLoader, profileDialog
     * and both listeners null, and no binding code runs for type 2 rows.
     */
    public GroupChatAdapter(Context context, List<Object> items)
    {
        this.context = context;
        // The list is stored as given, so the caller's later edits appear after a notify call.
        this.items = items;
        this.showPlaceholder = true;
    }

    public GroupChatAdapter(
            Context context,
            List<Object> items,
            OnItemClickListener itemClickListener,
            OnRetryClickListener retryClickListener) {

        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.retryClickListener = retryClickListener;
        // Conversation rows created by this constructor share this loader, so a recycled row can
        // cancel its own request.
        this.imageLoader = new ImageLoader(context);
        this.profileDialog = new ProfileDialog(context);
    }

    public static OnItemClickListener getItemClickListener(GroupChatAdapter adapter) {
        return adapter.itemClickListener;
    }

    public static ProfileDialog getProfileDialog(GroupChatAdapter adapter) {
        return adapter.profileDialog;
    }

    public static List getItems(GroupChatAdapter adapter) {
        return adapter.items;
    }

    public void setItems(List<Object> items)
    {
        this.items = items;
        // Swaps the whole list and redraws every row; there are no per-item change animations.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item that moves to another position gets a different id.
        return position;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    // 1: conversation row, 2: placeholder, 3: loader row
    @Override
    public int getItemViewType(int position)
    {
        // Checked first, so placeholder mode never reads the items; the row count is still
        // items.size().
        if (showPlaceholder) {
            return 2;
        }
        else if (items.get(position) != null && items.get(position) instanceof Conversation) {
            return 1;
        }
        else {
            return 3;
        }
    }

    /**
     * Binds every item's data to the rowview
     *
     * @param holder   ViewHolder reference
     * @param position row position which being binded
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Conversation conversation;

        // Type 2 has no case: placeholder rows keep their inflated layout unchanged.
        switch (holder.getItemViewType()) {
            case 1:

                conversation = (Conversation) items.get(position);
                ItemViewHolder viewHolder = (ItemViewHolder) holder;

                // An image URL counts as missing when it is null, empty or the literal text
                // "null". In that case the icon shows initials from the title in the profile
                // color.
                if (conversation.getProfileImage() != null && ! conversation.getProfileImage().isEmpty() && ! conversation.getProfileImage().equals("null"))  {

                    // Recycled holders may still show text from a row without an image, so it is
                    // hidden before loading.
                    viewHolder.ivGroupIcon.hideText();
                    imageLoader.setImageUrl(conversation.getProfileImage(), R.drawable.pm_group_default_image,
                            context.getResources().getDimensionPixelSize(R.dimen.pm_user_image_width),
                            context.getResources().getDimensionPixelSize(R.dimen.pm_user_image_width), viewHolder.ivGroupIcon);
                }
                else {

                    viewHolder.ivGroupIcon.showText(conversation.getTitle(), conversation.getProfileColor());
                }

                viewHolder.tvGroupTitle.setText(DateUtils.formatText(conversation.getTitle()));

                // The same three checks guard the timestamp. INVISIBLE rather than GONE keeps the
                // row height the same whether or not a time is shown.
                if(conversation.getUpdatedAt() != null && !conversation.getUpdatedAt().isEmpty() && ! conversation.getUpdatedAt().equals("null")) {

                    viewHolder.tvLastActiveTime.setVisibility(View.VISIBLE);
                    viewHolder.tvLastActiveTime.setText(String.format(context.getResources().getString(R.string.pm_active_time_text), context.getResources().getString(R.string.pm_active),
                            DateUtils.formatTime(DateUtils.parseTime(conversation.getUpdatedAt())))
                    );
                }
                else {

                    viewHolder.tvLastActiveTime.setVisibility(View.INVISIBLE);
                }
                // A count of 0 clears the text, so a recycled row never keeps another group's
                // member count.
                if(conversation.getMemberCount() != 0) {

                    viewHolder.tvGroupMembers.setText(String.format(context.getResources().getString(R.string.pm_members_count_text), conversation.getMemberCount()));
                }
                else {

                    viewHolder.tvGroupMembers.setText("");
                }

                // Listeners are set on every bind and get the holder, so they can look up its
                // current position rather than the one bound here.
                viewHolder.itemView.setOnClickListener(new GroupChatHolderClickListener(this, holder));
                viewHolder.ivGroupIcon.setOnClickListener(new ConversationClickListener(this, holder));
                break;

            case 3:

                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                // Type 3 items must be Strings or null; any other type would throw
                // ClassCastException here.
                String value = (String) items.get(position);
                // getAdapterPosition is read at bind time and passed to the retry listener.
                progressViewHolder.bind(context, holder.getAdapterPosition(), value, retryClickListener);
                break;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;

        switch (viewType) {

            case 1:

                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_groups_list, parent, false);
                holder = new ItemViewHolder(itemView, imageLoader);
                break;

            case 2:

                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_group_list_placeholder, parent, false);
                holder = new GroupChatViewHolder(this, itemView);
                break;

            case 3:

            // Any unknown view type also falls back to a progress row.
            default:

                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_list_progress_item, parent, false);
                holder = new ProgressViewHolder(itemView);
                break;
        }

        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ItemViewHolder) {
            // Only conversation rows load images, so only those holders need their request
            // cancelled.
            ItemViewHolder.releaseHolder((ItemViewHolder) holder) ;
        }
    }

    /**
     * Field injection runs in the constructor, so the views are ready before the first bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        @Nullable @BindView(R2.id.group_image) public CircularImageView ivGroupIcon;
        @Nullable @BindView(R2.id.groupMembers) public TextView tvGroupMembers;
        @Nullable @BindView(R2.id.group_title) public TextView tvGroupTitle;
        @Nullable @BindView(R2.id.activeTime) public TextView tvLastActiveTime;

        public View itemView;
        public ImageLoader imageLoader;

        public ItemViewHolder(View itemView, ImageLoader imageLoader)
        {
            super(itemView);
            this.itemView = itemView;
            this.imageLoader = imageLoader;
            ButterKnife.bind(this, itemView);
        }

        private void cancelImage()
        {
            // The icon is bound as optional and may be absent from the layout.
            if (this.ivGroupIcon != null) {
                imageLoader.cancelRequest(this.ivGroupIcon);
            }
        }

        public static void releaseHolder(ItemViewHolder holder)
        {
            holder.cancelImage();
        }
    }
}
