/*
 * Feeds a list of places to a RecyclerView: each row shows the place title, an optional
 * description and an icon loaded from the place's URL with a location drawable as fallback. The
 * list is held by reference and replaced through setPlaces, which refreshes every row; click
 * handlers read the current list through getPlaces. Row views are wired by ButterKnife in the view
 * holder, and the title is centered vertically whenever the description is hidden.
 */
package com.norrerex.uisdk.placePicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.R2;
import com.norrerex.uisdk.placePicker.model.Place;
import com.norrerex.uisdk.utils.ImageLoader;

import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.PlacesRecyclerViewHolder> {

    public Context context;
    /**
     * Held by reference, not copied, so changes made by the caller to this list show up after the
     * next refresh.
     */
    public List<Place> places;
    public ImageLoader imageLoader;

    public PlacesAdapter(Context context, List<Place> places) {
        this.context = context;
        this.places = places;

        // One loader is created per adapter and shared by all rows.
        imageLoader = new ImageLoader(context);
    }

    public List<Place> getPlaces() {
        return places;
    }

    @NonNull
    @Override
    public PlacesAdapter.PlacesRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new PlacesAdapter.PlacesRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlacesAdapter.PlacesRecyclerViewHolder holder, int position) {
        Place model = places.get(position);

        holder.tvTitle.setText(model.getTitle());

        // A null or empty description is hidden with GONE so it takes no space, and the title is
        // then centered in the row.
        if (model.getDescription() != null && !model.getDescription().isEmpty()) {

            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(model.getDescription());
            // 0 removes the centering rule so the title sits above the visible description.
            holder.setTitleVerticalRule(0);

        } else {

            holder.tvDescription.setVisibility(View.GONE);
            holder.setTitleVerticalRule(-1);
        }

        imageLoader.setImageUrl(model.getIcon(), R.drawable.pm_ic_location, holder.ivIcon);
    }

    public void setPlaces(List<Place> places) {
        this.places = places;
        // All rows are refreshed, since no item-level changes are computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    static class PlacesRecyclerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.profileIcon) public ImageView ivIcon;
        @BindView(R2.id.title) public TextView tvTitle;
        @BindView(R2.id.description) public TextView tvDescription;

        public View rootView;

        public RelativeLayout.LayoutParams titleLayoutParams;

        public PlacesRecyclerViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);

            // Cached once per holder so each setTitleVerticalRule call edits the same params
            // object.
            titleLayoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();

            ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        // -1 centers the title vertically, 0 removes the centering rule
        private void setTitleVerticalRule(int verb) {

            // The params are set again so the view lays out with the changed rule.
            titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, verb);
            tvTitle.setLayoutParams(titleLayoutParams);
        }
    }
}
