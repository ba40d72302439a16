/*
 * Binds the recent-chat list. Each Conversation in items becomes a row showing an avatar, the
 * title, an online dot, the time, a preview line and an unread badge. Every other item is passed
 * as a String to ProgressViewHolder to show the footer. The adapter only reads the shared list.
 * Each bind attaches new click, long-click and avatar listener objects that receive this adapter
 * and the holder. Images load through an ImageLoader owned by this adapter, and its pending load
 * is cancelled when a row is recycled.
 */
package com.norrerex.uisdk.recentchats;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.apisdk.model.Conversation;
import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.ChannelInfo;
import com.norrerex.uisdk.DateUtils;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.norrerex.uisdk.interfaces.OnLongClickListener;
import com.norrerex.uisdk.interfaces.OnRetryClickListener;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.ui.ProfileDialog;
import com.norrerex.uisdk.ui.placeholder.ProgressViewHolder;
import com.norrerex.uisdk.utils.ImageLoader;

import java.util.List;

/**
 * Recent-chat rows. The items list is the fragment's own list, and it mixes Conversation entries
 * with the "load_more" and "retry_request" marker strings, which show as the footer row.
 */
public class RecentChatAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Every item that is not a Conversation must be a String, or the cast in onBindViewHolder
     * fails.
     */
    public List<Object> items;
    public OnItemClickListener itemClickListener;
    public OnLongClickListener longClickListener;
    public OnRetryClickListener retryClickListener;
    public ImageLoader imageLoader;
    public ProfileDialog profileDialog;

    public RecentChatAdapter(Context context, List<Object> items, OnItemClickListener itemClickListener,
                             OnLongClickListener longClickListener, OnRetryClickListener retryClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.longClickListener = longClickListener;
        this.retryClickListener = retryClickListener;
        // Created once per adapter, so onViewRecycled cancels loads through the same loader that
        // started them.
        this.imageLoader = new ImageLoader(context);
        // Created once here and handed to the row listeners through getProfileDialog.
        this.profileDialog = new ProfileDialog(context);
    }

    // Accessors used by the row listener classes.
    public static OnItemClickListener getItemClickListener(RecentChatAdapter adapter) {
        return adapter.itemClickListener;
    }

    public static OnLongClickListener getLongClickListener(RecentChatAdapter adapter) {
        return adapter.longClickListener;
    }

    public static ProfileDialog getProfileDialog(RecentChatAdapter adapter) {
        return adapter.profileDialog;
    }

    /**
     * Returns the shared list itself, not a copy.
     */
    public static List getItems(RecentChatAdapter adapter) {
        return adapter.items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 1: conversation row, 2: "load_more" / "retry_request" footer row
    @Override
    public int getItemViewType(int position) {
        // For example, items [conversation, conversation, "load_more"] give the view types 1, 1
        // and 2.
        return items.get(position) instanceof Conversation ? 1 : 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pm_recent_conversation_list, parent, false);
            // The context is passed so the holder can read the tint colour of the online icon.
            return new ItemViewHolder(context, view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pm_list_progress_item, parent, false);
        return new ProgressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != 1) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // The marker string and the retry listener go to ProgressViewHolder, which decides
            // what the footer shows for each marker.
            progressViewHolder.bind(context, holder.getAdapterPosition(), (String) items.get(position),
                    retryClickListener);
            return;
        }

        Conversation conversation = (Conversation) items.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // The literal string "null" counts as no image, and the title initials are shown instead.
        String profileImage = conversation.getProfileImage();
        if (profileImage != null && !profileImage.isEmpty() && !profileImage.equals("null")) {
            // Initials are hidden before the image loads, so text left from an earlier binding of
            // this holder does not show over the picture.
            itemViewHolder.ivUser.hideText();
            // The placeholder depends on whether the chat is a group. The width dimension is used
            // for both width and height, so the image is square.
            imageLoader.setImageUrl(profileImage,
                    conversation.isGroupChat() ? R.drawable.pm_group_default_image : R.drawable.pm_person_image_empty,
                    context.getResources().getDimensionPixelSize(R.dimen.pm_user_image_width),
                    context.getResources().getDimensionPixelSize(R.dimen.pm_user_image_width), itemViewHolder.ivUser);
        } else {
            itemViewHolder.ivUser.showText(conversation.getTitle(), conversation.getProfileColor());
        }

        // formatText turns HTML entities into plain characters, so "Tom &amp;amp; Jerry" shows as
        // "Tom &amp; Jerry".
        itemViewHolder.tvTitle.setText(DateUtils.formatText(conversation.getTitle()));

        // Group chats never show the dot. A one-to-one chat shows it only when its receiver model
        // exists and reports online.
        boolean isOnline = !conversation.isGroupChat() && conversation.getReceiverUserModel() != null
                && conversation.getReceiverUserModel().isOnline();
        itemViewHolder.ivOnlineIcon.setVisibility(isOnline ? View.VISIBLE : View.GONE);

        Message message = conversation.getMessage();
        if (message != null && message.getCreatedAt() != null && !message.getCreatedAt().isEmpty()) {
            itemViewHolder.tvTime.setVisibility(View.VISIBLE);
            // A message sent earlier today shows as e.g. "10:05 AM" and one sent yesterday as
            // "Yesterday". A timestamp that does not parse becomes 0 before formatting.
            itemViewHolder.tvTime.setText(DateUtils.formatTime(DateUtils.parseTime(message.getCreatedAt())));
        } else {
            itemViewHolder.tvTime.setVisibility(View.GONE);
        }

        // A draft saved by the conversation screen wins over typing text, which wins over the last
        // message.
        ChannelInfo draft = RecentConversationListFragment.conversationCallbacks.get(conversation.getConversationId());
        String typingText = conversation.getTypingText();
        // For example, a draft titled "Hi" shows "Hi" even when typing text is present.
        if (draft != null && draft.getTitle() != null) {
            itemViewHolder.tvMessage.setText(draft.getTitle());
        } else if (typingText != null && !typingText.isEmpty()) {
            itemViewHolder.tvMessage.setText(typingText);
        } else if (message != null && message.getBody() != null) {
            itemViewHolder.tvMessage.setText(message.getBody());
        } else {
            // Set explicitly so a recycled row does not keep the previous conversation's preview.
            itemViewHolder.tvMessage.setText("");
        }

        // The unread count shows only when the UI config asks for it and there is one.
        Integer unreadCount = conversation.getUnreadMessageCount();
        // The count is an Integer that may be null. Null, 0 and a disabled UI setting all hide the
        // badge.
        if (NorrerexUI.getInstance().isShowUnreadMsgCountInRecentChat() && unreadCount != null && unreadCount > 0) {
            itemViewHolder.tvUnreadCount.setText(String.valueOf(unreadCount));
            itemViewHolder.tvUnreadCount.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.tvUnreadCount.setVisibility(View.GONE);
        }

        // New listeners are made on every bind. Each holds the holder rather than a fixed
        // position.
        itemViewHolder.itemView.setOnClickListener(new ItemClickListener(this, holder));
        itemViewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, holder));
        itemViewHolder.ivUser.setOnClickListener(new OptionClickListener(this, holder));
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels the pending image load before the holder is reused for another conversation.
        if (holder instanceof ItemViewHolder) {
            // Without this, a slow image load could finish into a holder already bound to another
            // conversation.
            imageLoader.cancelRequest(((ItemViewHolder) holder).ivUser);
        }
    }

    /**
     * Conversation row on pm_recent_conversation_list. The header, check box and call icons of that
     * shared layout are not used here and stay hidden.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public CircularImageView ivUser;
        public CircularImageView ivOnlineIcon;
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvMessage;
        public TextView tvUnreadCount;

        public ItemViewHolder(Context context, View itemView) {
            super(itemView);
            ivUser = itemView.findViewById(R.id.user_image);
            ivOnlineIcon = itemView.findViewById(R.id.online_icon);
            tvTitle = itemView.findViewById(R.id.user_name);
            tvTime = itemView.findViewById(R.id.conversationTime);
            tvMessage = itemView.findViewById(R.id.chatMessage);
            tvUnreadCount = itemView.findViewById(R.id.unread_count);

            // These shared-layout views are hidden once when the holder is created, because bind
            // never touches them.
            itemView.findViewById(R.id.header_text).setVisibility(View.GONE);
            itemView.findViewById(R.id.selectUserCheckBox).setVisibility(View.GONE);
            itemView.findViewById(R.id.status).setVisibility(View.GONE);
            itemView.findViewById(R.id.mute).setVisibility(View.GONE);
            // Made visible here because bind only sets this view's text and never its visibility.
            tvMessage.setVisibility(View.VISIBLE);
            // The online icon is tinted light green once per holder. SRC_ATOP colours only the
            // icon's drawn pixels.
            ivOnlineIcon.setColorFilter(new PorterDuffColorFilter(
                    ContextCompat.getColor(context, R.color.pm_light_green), PorterDuff.Mode.SRC_ATOP));
        }
    }
}
