/*
 * RecyclerView adapter for the settings list: each row shows a title and, by the item's key,
 * either a text value or a notification switch. Rows are replaced as a whole through setItems.
 * Taps on a row or on the switch go through small listener objects that fetch this adapter's
 * OnItemClickListener through the static getter and pass the row's current position. The video
 * resolution row reads its text from shared preferences and writes defaults there when any saved
 * part is missing.
 */
package com.norrerex.uisdk.settings.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.norrerex.uisdk.settings.model.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsListAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list so getItemCount works before setItems; setItems stores the caller's
     * list itself, not a copy.
     */
    public List<SettingItem> items = new ArrayList<>();
    public Context context;
    public OnItemClickListener listener;

    public SettingsListAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<SettingItem> items) {
        this.items = items;
        // Redraws every row, since the new list is not compared with the old one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Binding is skipped while the list is empty; a key matched by no case below gets only the
        // title and the row click.
        if (items.size() > 0) {
            SettingItem item = items.get(position);
            itemHolder.tvSettingTitle.setText(item.getTitle());
            // Each case sets value and switch visibility itself because recycled holders keep
            // whatever the last bind left.
            switch (item.getKey()) {
                case "setting_language":
                    itemHolder.tvSettingValue.setText(item.getValue());
                    itemHolder.tvSettingValue.setVisibility(View.VISIBLE);
                    itemHolder.scNotification.setVisibility(View.GONE);
                    break;

                case "setting_online_status":
                    // Shows the online or offline string chosen by the item's visibility flag.
                    itemHolder.tvSettingValue.setText((item.isVisibility() ? context.getResources().getString(R.string.pm_online) : context
                            .getResources().getString(R.string.pm_offline)));
                    itemHolder.tvSettingValue.setVisibility(View.VISIBLE);
                    itemHolder.scNotification.setVisibility(View.GONE);
                    break;

                case "setting_notifications":
                    itemHolder.scNotification.setChecked(item.isNotification());
                    // The switch gets its own listener reporting the same position as the row
                    // listener, so either tap runs the same item action.
                    itemHolder.scNotification.setOnClickListener(new SwitchClickListener(this,itemHolder));
                    itemHolder.tvSettingValue.setVisibility(View.GONE);
                    itemHolder.scNotification.setVisibility(View.VISIBLE);
                    break;

                case "setting_video_call_resolution":
                    bindVideoResolution(itemHolder);
                    break;
            }
            // Set on every bind so a reused holder reports the item it now shows.
            itemHolder.rootView.setOnClickListener(new ItemClickListener(this,itemHolder));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_settings_list, parent, false));
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.setting_title)
        public TextView tvSettingTitle;

        @BindView(R.id.setting_value)
        public TextView tvSettingValue;

        @BindView(R.id.notification_setting_switch)
        public SwitchCompat scNotification;

        public View rootView;

        public ItemViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            // Fills the three annotated view fields from the row; rootView has no annotation and
            // is set by hand above.
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * Reads four saved values from one preferences file, where null or -1 means not saved.
     * Example: if only the width is missing, all four are rewritten as 960 x 720, width 720,
     * height 960, position 1, and the row shows 960 x 720.
     */
    private void bindVideoResolution(ItemViewHolder holder) {
        String resolution = context.getSharedPreferences("norrerex_pref_video_resolution",
            Context.MODE_PRIVATE).getString("norrerex_video_resolution", null);
        Integer height = context.getSharedPreferences("norrerex_pref_video_resolution",
            Context.MODE_PRIVATE).getInt("norrerex_video_resolution_height", -1);
        Integer width = context.getSharedPreferences("norrerex_pref_video_resolution",
            Context.MODE_PRIVATE).getInt("norrerex_video_resolution_width", -1);
        Integer position = context.getSharedPreferences("norrerex_pref_video_resolution",
            Context.MODE_PRIVATE).getInt("norrerex_video_resolution_pos", -1);
        // store the default resolution when nothing complete was saved yet
        if (resolution == null || resolution.isEmpty() || height == -1 || width == -1 || position == -1) {
            SharedPreferences.Editor editor = context.getSharedPreferences("norrerex_pref_video_resolution",
                Context.MODE_PRIVATE).edit();
            editor.putString("norrerex_video_resolution", "960 x 720");
            editor.putInt("norrerex_video_resolution_width", 720);
            editor.putInt("norrerex_video_resolution_height", 960);
            editor.putInt("norrerex_video_resolution_pos", 1);
            // apply writes asynchronously, so the local resolution is also set for this bind.
            editor.apply();
            resolution = "960 x 720";
        }
        holder.tvSettingValue.setText(resolution);
        holder.tvSettingValue.setVisibility(View.VISIBLE);
        holder.scNotification.setVisibility(View.GONE);
    }

    /**
     * Static getter through which the row and switch listeners reach the item click listener.
     */
    public static OnItemClickListener getItemClickListener(SettingsListAdapter adapter) {
        return adapter.listener;
    }
}
