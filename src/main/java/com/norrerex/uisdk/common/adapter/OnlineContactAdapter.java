/*
 * Shows users, or search results, in rows that have a profile picture, a name and a small icon,
 * and routes taps in one of three modes chosen by the constructor. The two-argument constructor
 * keeps online-status mode. The listener constructor turns that mode off, so the icon becomes a
 * cancel image that reports taps. The search constructor also reads searchResults instead of
 * users. onCreateViewHolder passes showOnlineStatus to ItemViewHolder, which styles the icon once
 * per row. onBindViewHolder then fills the row and installs click listeners that read the holder's
 * position at tap time.
 */
package com.norrerex.uisdk.common.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerex.apisdk.model.User;
import com.norrerex.uisdk.DateUtils;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.norrerex.uisdk.search.item.SearchItem;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.utils.ImageLoader;

import java.util.List;

/**
 * OnlineContactAdapter is used to show the online users and
 * users to start the conversation from.
 */
public class OnlineContactAdapter extends RecyclerView.Adapter {

  public Context context;
  public List<User> users;
  public List<SearchItem> searchResults;
  /**
   * True only after the two-argument constructor. It controls both the row styling in
   * ItemViewHolder and the click wiring in onBindViewHolder.
   */
  public boolean showOnlineStatus = true;
  /**
   * When true, getItemCount and onBindViewHolder use searchResults. The search constructor never
   * sets users, so users is null in that mode.
   */
  public boolean searchMode = false;
  public ImageLoader imageLoader;
  /**
   * Null after the two-argument constructor. OnlineContactClickListener and
   * OnlineIconClickListener check it before calling it.
   */
  public OnItemClickListener itemClickListener;

  public OnlineContactAdapter(Context context,List<User> users) {
    this.context = context;
    this.users = users;
    imageLoader = new ImageLoader(this.context);
  }

  public OnlineContactAdapter(Context context,List<User> users,
      OnItemClickListener itemClickListener) {
    this.context = context;
    this.users = users;
    this.itemClickListener = itemClickListener;
    showOnlineStatus = false;
    imageLoader = new ImageLoader(this.context);
  }

  public OnlineContactAdapter(Context context,boolean searchMode,List<SearchItem> searchResults,
      OnItemClickListener itemClickListener) {
    this.context = context;
    this.searchMode = searchMode;
    this.searchResults = searchResults;
    this.itemClickListener = itemClickListener;
    showOnlineStatus = false;
    imageLoader = new ImageLoader(this.context);
  }

  /**
   * These static accessors let the separate click listener classes read the adapter's fields.
   */
  public static OnItemClickListener getItemClickListener(OnlineContactAdapter adapter) {
    return adapter.itemClickListener;
  }

  public static List getUsers(OnlineContactAdapter adapter) {
    return adapter.users;
  }

  public static Context getContext(OnlineContactAdapter adapter) {
    return adapter.context;
  }

  @Override
  public int getItemCount() {
    return searchMode ? searchResults.size() : users.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

    if(searchMode) {
      SearchItem item = searchResults.get(position);

      // An image URL is used only when it is non-null, non-empty, not the literal string "null",
      // and the item is not blocked by the receiver. In every other case the picture view shows
      // text instead.
      if (item.getProfileImage() != null && !item.getProfileImage().isEmpty() &&
          !item.getProfileImage().equals("null") && !item.isBlockedByReceiver()) {
        itemViewHolder.ivUserProfile.hideText();
        imageLoader.setImageUrl(item.getProfileImage(), item.getDefaultImageRes(),
            itemViewHolder.ivUserProfile);
      } else {
        // A title that contains "font" is not shown itself. The text comes from the user's display
        // name, or from the conversation's final title when there is no user. The color comes from
        // the conversation only in that no-user case; otherwise it comes from
        // item.getProfileColor().
        itemViewHolder.ivUserProfile.showText(
            item.getTitle().contains("font") ?
                item.getUser() == null ? item.getConversation().getFinalTitle() :
                    item.getUser().getDisplayName() :
                item.getTitle(),
            item.getTitle().contains("font") ?
                item.getUser() == null ? item.getConversation().getProfileColor() :
                    item.getProfileColor() :
                item.getProfileColor()
        );
      }

      // Uses the same choice of text as the picture fallback above, passed through
      // DateUtils.format.
      itemViewHolder.tvUserName.setText(DateUtils.format(
          item.getTitle().contains("font") ?
              item.getUser() != null ? item.getUser().getDisplayName() :
                  item.getConversation().getFinalTitle() :
              item.getTitle()
          )
      );
      // In search mode the icon is always visible, and tapping it reports the position to
      // itemClickListener.
      itemViewHolder.ivOnlineIcon.setVisibility(View.VISIBLE);
      itemViewHolder.ivOnlineIcon.setOnClickListener(new OnlineContactClickListener(this, itemViewHolder));

    } else {
      User user = users.get(position);

      if (user.getProfileImageUrl() != null && !user.getProfileImageUrl().isEmpty() && !user.getProfileImageUrl().equals("null") &&
          !user.isBlockedByReceiver()) {
        itemViewHolder.ivUserProfile.hideText();
        // The 50dp dimension, converted to pixels, is requested for both the width and the height.
        imageLoader.setUserImage(user.getProfileImageUrl(),context.getResources()
                .getDimensionPixelSize(R.dimen.dimen_50dp),
            context.getResources().getDimensionPixelSize(R.dimen.dimen_50dp),
            itemViewHolder.ivUserProfile);
      } else {
        itemViewHolder.ivUserProfile.showText(user.getDisplayName(), user.getProfileColor());
      }
      // Only the first word of the trimmed display name is shown. For example, "  Ann Lee " trims
      // to "Ann Lee", and splitting on whitespace gives "Ann". An empty name gives an empty label.
      itemViewHolder.tvUserName.setText(DateUtils.format(user.getDisplayName().trim().split("\\s+")[0]));
      // Online users in status mode open a conversation from a row tap. Offline users in status
      // mode get no icon. Every other row gets a visible icon whose tap reports the position to
      // the listener.
      if(showOnlineStatus && user.isOnline()) {
        if(user.isOnline()) {
          itemViewHolder.ivOnlineIcon.setVisibility(View.VISIBLE);
        } else {
          itemViewHolder.ivOnlineIcon.setVisibility(View.GONE);
        }

        // The row listener is set again on every bind because holders are recycled between users.
        itemViewHolder.rowView.setOnClickListener(new ContactConversationClickListener(this, itemViewHolder));
      } else {
        // The row listener must be cleared here. A recycled row may still carry a
        // ContactConversationClickListener from an online user it showed earlier.
        itemViewHolder.rowView.setOnClickListener(null);
        // With status mode on, reaching this branch means the user is offline, so the icon is
        // hidden. With status mode off, the icon is shown as the tap target.
        itemViewHolder.ivOnlineIcon.setVisibility(showOnlineStatus ? View.GONE : View.VISIBLE);
        itemViewHolder.ivOnlineIcon.setOnClickListener(new OnlineIconClickListener(this, itemViewHolder));
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Passing context and showOnlineStatus lets the holder style the icon once, when the row is
    // created, rather than on every bind.
    return new ItemViewHolder(context,showOnlineStatus,
        LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_online_browse_list, parent, false)
    );
  }

  /**
   * Holds one row's views. Its constructor styles the icon and sizes the row according to the
   * mode.
   */
  public static class ItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.user_image) public CircularImageView ivUserProfile;
    @BindView(R.id.online_icon) public CircularImageView ivOnlineIcon;
    @BindView(R.id.owner_name) public TextView tvUserName;

    public View rowView;

    public ItemViewHolder(Context context,boolean showOnlineIcon,View itemView) {
      super(itemView);

      rowView = itemView;

      // This must run before the styling below, because it fills ivOnlineIcon and ivUserProfile.
      ButterKnife.bind(this, itemView);

      if(showOnlineIcon) {
        // In status mode the icon keeps its layout size and is only tinted light green.
        ivOnlineIcon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context,R.color.pm_light_green),
            PorterDuff.Mode.SRC_ATOP));
      } else {
        // Inflating with the parent and attachToRoot false gives the row layout params, so this
        // call is not null. Outside status mode the row is fixed at 70dp wide.
        rowView.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dimen_70dp);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivOnlineIcon.getLayoutParams();
        // The icon becomes a 25dp square cancel image, set 35dp from the left edge and tinted with
        // the theme button color.
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_25dp);
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.dimen_25dp);
        layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.dimen_35dp),
            0,0,0);
        ivOnlineIcon.setImageResource(R.drawable.pm_ic_cancel_black_24dp);
        ivOnlineIcon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context,R.color.themeButtonColor),
            PorterDuff.Mode.SRC_ATOP));
        // Setting the changed params again makes the icon's new size and margin take effect.
        ivOnlineIcon.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams profileLayoutParams = (RelativeLayout.LayoutParams) ivUserProfile.getLayoutParams();
        // In this mode the profile picture is sized to 60dp square.
        profileLayoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_60dp);
        profileLayoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.dimen_60dp);
      }
    }
  }
}
