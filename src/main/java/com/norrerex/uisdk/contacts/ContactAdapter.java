/*
 * Feeds a RecyclerView of contacts whose item list mixes User rows, a nested list of online users,
 * and other objects shown as progress or error rows. getItemViewType maps each item to a row kind,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it in and
 * attaches listener objects that reach back into the adapter through the static accessors. The
 * online-users row shares the adapter's onlineUsers list with its horizontal OnlineContactAdapter
 * and refills that list in place on each bind. Three constructors set different mode flags, and
 * those flags decide both the row kind and which parts of a contact row are shown.
 */
package com.norrerex.uisdk.contacts;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerex.apisdk.Norrerex;
import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.DateUtils;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.common.adapter.OnlineContactAdapter;
import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.norrerex.uisdk.interfaces.OnLongClickListener;
import com.norrerex.uisdk.interfaces.OnRetryClickListener;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.ui.ProfileDialog;
import com.norrerex.uisdk.ui.placeholder.ProgressViewHolder;
import com.norrerex.uisdk.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter {
   /**
    * Entries may be User, an ArrayList of users, a String or null; getItemViewType picks the row
    * kind from each entry's runtime type.
    */
   public List<Object> items = new ArrayList<>();
   public Context context;
   public OnItemClickListener itemClickListener;
   public OnLongClickListener longClickListener;
   public ImageLoader imageLoader;
   /**
    * Any of isSelectable, hideOnlineContacts or isGroupMode turns off the "all members" header row
    * in getItemViewType.
    */
   public boolean isSelectable = false;
   public boolean isGroupMode = false;
   public boolean hideOnlineContacts = false;
   public boolean enableOnlineIndicator = false;
   public ProfileDialog profileDialog;
   public String currentUserId;
   public OnRetryClickListener retryClickListener;
   /**
    * Handed by reference to the OnlineContactAdapter built in onCreateViewHolder; onBindViewHolder
    * clears and refills this same list, so the nested adapter sees new contents without being
    * given a new list.
    */
   public List<User> onlineUsers = new ArrayList<>();

   /**
    * Starts with an empty item list, and the boolean argument sets isGroupMode; no ProfileDialog
    * is created here, so profileDialogOf returns null for adapters built this way.
    */
   public ContactAdapter(Context mContext, boolean isSearchEnabled, OnItemClickListener itemClickListener) {
      this.context = mContext;
      this.isGroupMode = isSearchEnabled;
      this.itemClickListener = itemClickListener;
      currentUserId = Norrerex.getInstance().getCurrentUserId();
      imageLoader = new ImageLoader(context);
      enableOnlineIndicator = NorrerexUI.getInstance().isEnableUserOnlineIndicator();
   }

   /**
    * Keeps a reference to the caller's list instead of copying it, so filterUsers removes entries
    * from that same list.
    */
   public ContactAdapter(Context mContext, boolean isGroupMode, List<Object> items, OnItemClickListener itemClickListener) {
      this.context = mContext;
      this.items = items;
      this.isGroupMode = isGroupMode;
      this.itemClickListener = itemClickListener;
      currentUserId = Norrerex.getInstance().getCurrentUserId();
      imageLoader = new ImageLoader(context);
      enableOnlineIndicator = NorrerexUI.getInstance().isEnableUserOnlineIndicator();
   }

   /**
    * The only constructor that creates a ProfileDialog and takes a retry listener; progress rows
    * pass that listener on to ProgressViewHolder.bind.
    */
   public ContactAdapter(Context mContext, boolean isSelectable, boolean hideOnlineContacts, OnItemClickListener itemClickListener,
                         OnRetryClickListener retryClickListener) {
      this.context = mContext;
      this.isSelectable = isSelectable;
      this.hideOnlineContacts = hideOnlineContacts;
      this.itemClickListener = itemClickListener;
      this.retryClickListener = retryClickListener;
      currentUserId = Norrerex.getInstance().getCurrentUserId();
      imageLoader = new ImageLoader(context);
      profileDialog = new ProfileDialog(context);
      enableOnlineIndicator = NorrerexUI.getInstance().isEnableUserOnlineIndicator();
   }

   // Accessors used by the row listener classes.
   public static List<Object> itemsOf(ContactAdapter adapter) {
      return adapter.items;
   }

   public static OnItemClickListener itemClickListenerOf(ContactAdapter adapter) {
      return adapter.itemClickListener;
   }

   public static boolean isSelectableOf(ContactAdapter adapter) {
      return adapter.isSelectable;
   }

   public static OnLongClickListener longClickListenerOf(ContactAdapter adapter) {
      return adapter.longClickListener;
   }

   public static ProfileDialog profileDialogOf(ContactAdapter adapter) {
      return adapter.profileDialog;
   }

   public List<Object> getItems() {
      return items;
   }

   /**
    * Removes the online users first, then every user whose display name is null or does not
    * contain term, ignoring case, and refreshes the whole list. For the term "an", "Dana" stays
    * and "Bob" goes. Removal works on items itself, so filtered-out users stay gone until setItems
    * supplies a new list.
    */
   public void filterUsers(String term, List<User> onlineUsers) {
      if (onlineUsers != null && onlineUsers.size() > 0) {
         items.removeAll(onlineUsers);
      }

      Iterator itemsIterator = items.iterator();
      while (itemsIterator.hasNext()) {
         // Each remaining entry is cast to User, so at this point the list must hold only users.
         User user = (User) itemsIterator.next();
         if ((user.getDisplayName() != null &&
                 !user.getDisplayName().toLowerCase().contains(term.toLowerCase())) || user.getDisplayName() == null) {
            itemsIterator.remove();
         }
      }
      notifyDataSetChanged();
   }

   public void setItems(List<Object> items) {
      // The given list becomes the adapter's list as is; later changes the caller makes to it show
      // up on the next refresh.
      this.items = items;
      notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return items.size();
   }

   @Override
   public long getItemId(int position) {
      // Ids are positions, so an id follows a row's place in the list, not the contact shown
      // there.
      return position;
   }

   @Override
   public int getItemViewType(int position) {
      // Row kinds: 1 is a plain contact, 2 is a contact under the "all members" header, 3 is the
      // online-users strip, and 5 is a progress or error row, used for null and for every other
      // type, such as a String.
      if (items.get(position) != null) {
         Object object = items.get(position);
         if (object instanceof User) {
            if (isSelectable || hideOnlineContacts || isGroupMode) {
               return 1;
            } else {
               // Only in the plain mode does a contact get the header, and only at position 0 or
               // right after the online strip. For items [online list, A, B] the calls give 3, 2,
               // 1, so only A carries the header. The recursion walks back through consecutive
               // users until it reaches position 0 or a non-user item, so its depth grows with the
               // run of users before this one.
               if (position == 0 || getItemViewType(position - 1) == 3) {
                  return 2;
               } else {
                  return 1;
               }
            }
         }
         // Only an ArrayList counts as the online strip; any other List implementation falls
         // through to 5.
         if (object instanceof ArrayList) {
            return 3;
         }
      }
      return 5;
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // Switches on the holder's own type, which onCreateViewHolder chose, so each cast below
      // matches the holder that was actually created.
      switch (holder.getItemViewType()) {
         case 1:
         case 2:
         case 4:
            if (getItems().get(position) instanceof User) {
               User user = (User) getItems().get(position);
               ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
               if (itemViewHolder.ivUser != null) {
                  // The literal text "null" is treated like a missing URL, so the avatar falls
                  // back to the user's name drawn in their profile color.
                  if (user.getProfileImageUrl() != null && !user.getProfileImageUrl().isEmpty() &&
                          !user.getProfileImageUrl().equals("null")) {
                     itemViewHolder.ivUser.hideText();
                     imageLoader.setImageUrl(user.getProfileImageUrl(), R.drawable.pm_person_image_empty,
                             context.getResources().getDimensionPixelSize(R.dimen.dimen_50dp),
                             context.getResources().getDimensionPixelSize(R.dimen.dimen_50dp), itemViewHolder.ivUser);
                  } else {
                     itemViewHolder.ivUser.showText(user.getDisplayName(), user.getProfileColor());
                  }
               }
               // -1 is RelativeLayout.TRUE, so the title is centered vertically on every bind.
               itemViewHolder.alignTitle(-1);
               if (itemViewHolder.tvTitle != null) {
                  itemViewHolder.tvTitle.setText(DateUtils.formatDisplayName(user.getDisplayName()));
               }
               if (itemViewHolder.ivOnlineIcon != null) {
                  if (user.isOnline()) {
                     itemViewHolder.ivOnlineIcon.setVisibility(View.VISIBLE);
                  } else {
                     itemViewHolder.ivOnlineIcon.setVisibility(View.GONE);
                  }
               }
               // cbSelectUser and mConversationTime are used below without null checks, so the row
               // layout must contain both.
               if (isSelectable) {
                  itemViewHolder.cbSelectUser.setVisibility(View.VISIBLE);
                  itemViewHolder.cbSelectUser.setChecked(user.isContactSelected());
                  itemViewHolder.cbSelectUser.setOnClickListener(new ContactCheckClickListener(this, holder));
               } else {
                  itemViewHolder.cbSelectUser.setVisibility(View.GONE);
               }
               // In group mode the admin badge that ItemViewHolder set up in mConversationTime is
               // shown only for admins, and the current user's own row shows the self-member text
               // in place of the name set above.
               if (isGroupMode) {
                  if (user.isAdmin()) {
                     itemViewHolder.mConversationTime.setVisibility(View.VISIBLE);
                  } else {
                     itemViewHolder.mConversationTime.setVisibility(View.GONE);
                  }
                  if (user.getId().equals(currentUserId)) {
                     itemViewHolder.tvTitle.setText(context.getResources().getString(R.string.pm_self_member_text));
                  } else {
                     itemViewHolder.tvTitle.setText(DateUtils.formatDisplayName(user.getDisplayName()));
                  }
               } else {
                  itemViewHolder.mConversationTime.setVisibility(View.GONE);
               }
               // New listener objects are attached on every bind; each takes the holder, not the
               // bound position.
               itemViewHolder.rootView.setOnClickListener(new ContactSelectClickListener(this, holder));
               itemViewHolder.rootView.setOnLongClickListener(new ContactLongClickListener(this, holder));
               itemViewHolder.ivUser.setOnClickListener(new ContactInfoClickListener(this, holder));
            }
            break;
         case 3:
            OnlineContactViewHolder onlineViewHolder = (OnlineContactViewHolder) holder;
            onlineUsers.clear();
            onlineUsers.addAll((List) getItems().get(position));
            onlineViewHolder.adapter.notifyDataSetChanged();
            // An empty online list hides the whole strip rather than leaving a blank row.
            if (onlineUsers != null && !onlineUsers.isEmpty()) {
               onlineViewHolder.rootView.setVisibility(View.VISIBLE);
            } else {
               onlineViewHolder.rootView.setVisibility(View.GONE);
            }
            break;
         case 5:
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // The entry is cast to String and passed on as the error text; a null entry passes
            // null.
            String error = (String) getItems().get(position);
            // retryClickListener is set only by the selectable constructor; adapters built with
            // the other two pass null.
            progressViewHolder.bind(context, holder.getAdapterPosition(), error, retryClickListener);
            break;
      }
   }

   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
      View view;
      // Types 2 and 1 inflate the same row layout, and 2 only adds the visible header text.
      // Unknown types fall back to the progress layout, the same as type 5.
      switch (viewType) {
         case 2:
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pm_recent_conversation_list, viewGroup, false);
            TextView headerView = view.findViewById(R.id.header_text);
            headerView.setVisibility(View.VISIBLE);
            headerView.setText(context.getResources().getString(R.string.pm_all_members));
            return new ItemViewHolder(view, context, isGroupMode, imageLoader);
         case 1:
         case 4:
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pm_recent_conversation_list, viewGroup, false);
            return new ItemViewHolder(view, context, isGroupMode, imageLoader);
         case 3:
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pm_online_contact_recycler_view, viewGroup, false);
            // Gets the shared onlineUsers list, so this row's nested adapter and onBindViewHolder
            // work on one list.
            return new OnlineContactViewHolder(context, view, onlineUsers);
         case 5:
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pm_list_progress_item, viewGroup, false);
            return new ProgressViewHolder(view);
         default:
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pm_list_progress_item, viewGroup, false);
            return new ProgressViewHolder(view);
      }
   }

   @Override
   public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
      super.onViewRecycled(holder);
      // Cancels the pending avatar load, so a request started for an earlier contact does not
      // finish into the reused image view.
      if(holder instanceof ItemViewHolder) {
         ((ItemViewHolder) holder).cancelImageRequest();
      }
   }

   @Override
   public void setHasStableIds(boolean hasStableIds) {
      super.setHasStableIds(hasStableIds);
   }

   /**
    * Contact row holder whose view fields are filled by ButterKnife.bind; each field marked
    * Nullable stays null when the layout lacks its id.
    */
   static class ItemViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.user_image)
      @Nullable
      public CircularImageView ivUser;
      @BindView(R.id.online_icon)
      @Nullable
      public CircularImageView ivOnlineIcon;
      @BindView(R.id.user_name)
      @Nullable
      public TextView tvTitle;
      @BindView(R.id.conversationTime)
      @Nullable
      public TextView mConversationTime;
      @BindView(R.id.chatMessage)
      @Nullable
      public TextView tvChatMessage;
      @BindView(R.id.selectUserCheckBox)
      @Nullable
      public CheckBox cbSelectUser;
      public View rootView;
      public ImageLoader imageLoader;
      public RelativeLayout.LayoutParams titleLayoutParams;

      public ItemViewHolder(View itemView, Context context, boolean isGroupMode, ImageLoader imageLoader) {
         super(itemView);
         rootView = itemView;
         this.imageLoader = imageLoader;
         // Binding has to come first, because the setup below reads the bound views.
         ButterKnife.bind(this, itemView);
         if (tvTitle != null) {
            // Cached once so alignTitle can change and reapply the same params on each bind.
            titleLayoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
         }
         // The message line is always hidden in contact rows.
         tvChatMessage.setVisibility(View.GONE);
         if (ivOnlineIcon != null) {
            // SRC_ATOP tints only the icon's drawn pixels light green, keeping its shape.
            ivOnlineIcon.setColorFilter(new PorterDuffColorFilter(
                    ContextCompat.getColor(context, R.color.pm_light_green), PorterDuff.Mode.SRC_ATOP));
         }
         // Group mode turns mConversationTime into a padded, outlined, vertically centered badge
         // with the admin text, and gives the row the theme's selectable-item background;
         // onBindViewHolder only toggles the badge's visibility.
         if (isGroupMode) {
            mConversationTime.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dimen_6dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_6dp),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp));
            mConversationTime.setText(context.getResources().getString(R.string.pm_group_admin_text));
            mConversationTime.setTextColor(ContextCompat.getColor(context, R.color.themeButtonColor));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.pm_bg_outline);
            mConversationTime.setBackground(drawable);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mConversationTime.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mConversationTime.setLayoutParams(layoutParams);
            TypedValue typedValue = new TypedValue();
            // With resolveRefs set to true, typedValue.resourceId is the drawable behind
            // selectableItemBackground in the current theme.
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            itemView.setBackgroundResource(typedValue.resourceId);
         }
      }

      private void cancelImageRequest() {
         if(ivUser != null) {
            imageLoader.cancelRequest(ivUser);
         }
      }

      private void alignTitle(int verticalRule) {
         titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, verticalRule);
         tvTitle.setLayoutParams(titleLayoutParams);
      }
   }

   /**
    * Holder for the online strip: a horizontal list with its own OnlineContactAdapter over the
    * list passed in.
    */
   static class OnlineContactViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.recycler_view)
      public RecyclerView recyclerView;
      public View rootView;
      public OnlineContactAdapter adapter;

      public OnlineContactViewHolder(Context context, View itemView, List<User> onlineUsers) {
         super(itemView);
         rootView = itemView;
         ButterKnife.bind(this, itemView);
         recyclerView.setHasFixedSize(true);
            /* disable recycler view's blinking on notifyDataSetChanged */
         RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
         if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
         }
         LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
         recyclerView.setLayoutManager(recyclerLayoutManager);
         adapter = new OnlineContactAdapter(context, onlineUsers);
         recyclerView.setAdapter(adapter);
      }
   }
}
