/*
 * Shows a list of ConversationTag entries as attachment rows, each with a tinted icon and a title.
 * onCreateViewHolder inflates a row, and the holder's constructor binds its views.
 * onBindViewHolder then fills the row from the list and installs an AttachmentClickListener. That
 * listener reaches the item listener through the static getItemClickListener accessor. The list
 * passed to the constructor is stored, not copied, and getItems returns that same list.
 */
package com.norrerex.uisdk.common.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.conversation.model.ConversationTag;
import com.norrerex.uisdk.interfaces.OnItemClickListener;

import java.util.List;

public class AttachmentRecyclerViewAdapter extends
    RecyclerView.Adapter<AttachmentRecyclerViewAdapter.AttachmentRecyclerViewHolder> {

  public Context context;
  public List<ConversationTag> items;
  /**
   * May be null. AttachmentClickListener then ignores taps.
   */
  public OnItemClickListener itemClickListener;

  public static class AttachmentRecyclerViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.attachment_icon) public ImageView ivAttachment;
    @BindView(R.id.title) public TextView tvTitle;

    /**
     * The whole inflated row, used as the click target in onBindViewHolder.
     */
    public View rowView;

    public AttachmentRecyclerViewHolder(View itemView) {
      super(itemView);

      rowView = itemView;

      // Fills ivAttachment and tvTitle by id, so both stay null until this line runs.
      ButterKnife.bind(this,itemView);
    }
  }

  public AttachmentRecyclerViewAdapter(Context context,List<ConversationTag> items,
      OnItemClickListener itemClickListener) {
    this.context = context;
    this.items = items;
    this.itemClickListener = itemClickListener;
  }

  public static OnItemClickListener getItemClickListener(AttachmentRecyclerViewAdapter adapter) {
    return adapter.itemClickListener;
  }

  public List<ConversationTag> getItems() {
    return items;
  }

  @Override
  public void onBindViewHolder(@NonNull AttachmentRecyclerViewHolder holder, final int position) {
    ConversationTag item = items.get(position);

    // The value of item.getPosition() is used as the drawable resource id.
    Drawable drawable = ContextCompat.getDrawable(context,item.getPosition());
    // mutate() gives this drawable its own state. Without it, the color filter set next could tint
    // every other use of the same drawable resource.
    drawable.mutate();
    drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context,
        R.color.pm_title_color), PorterDuff.Mode.SRC_ATOP));

    holder.ivAttachment.setImageDrawable(drawable);
    holder.tvTitle.setText(item.getSubtitle());

    // A new listener is set on every bind because rows are recycled. It reads the position at tap
    // time, so a reused row reports the item it shows now.
    holder.rowView.setOnClickListener(new AttachmentClickListener(this,holder));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @NonNull
  @Override
  public AttachmentRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new AttachmentRecyclerViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_attachment_items, parent, false)
    );
  }
}
