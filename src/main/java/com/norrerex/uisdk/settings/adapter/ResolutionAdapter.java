/*
 * RecyclerView adapter for the video resolution list: each row shows a resolution string and a
 * check icon on the selected index. A click listener made on each bind carries the row's position;
 * on a tap it stores the selection through the static setter, redraws the list and reports the
 * position to the registered listener.
 */
package com.norrerex.uisdk.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.settings.model.VideoResolutionItem;

import java.util.List;

public class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.ResolutionViewHolder>
{
	public Context context;
	public List<VideoResolutionItem> resolutions;
	public ResolutionAdapter.OnResolutionSelectListener listener;
	/**
	 * Index of the row showing the check icon; a value outside the list, such as -1, leaves every
	 * icon hidden.
	 */
	public int selectedPosition;

	/**
	 * The Integer argument is unboxed when stored, so it must not be null.
	 */
	public ResolutionAdapter(List<VideoResolutionItem> resolutions, Context context, Integer selectedPosition) {
		this.resolutions = resolutions;
		this.context = context;
		this.selectedPosition = selectedPosition;
	}

	public void setListener(ResolutionAdapter.OnResolutionSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Static setter used by the row click listener; it returns the value it stored.
	 */
	public static int setSelectedPosition(ResolutionAdapter adapter, int selectedPosition) {
		adapter.selectedPosition = selectedPosition;
		return selectedPosition;
	}

	public static ResolutionAdapter.OnResolutionSelectListener getListener(ResolutionAdapter adapter) {
		return adapter.listener;
	}

	@Override
	@NonNull
	public ResolutionAdapter.ResolutionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int position) {
		return new ResolutionAdapter.ResolutionViewHolder(LayoutInflater.from(viewGroup.getContext())
			.inflate(R.layout.pm_resolutions_list, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ResolutionAdapter.ResolutionViewHolder holder, final int position) {
		holder.resolutionValue.setText(resolutions.get(position).getResolution());
		// A fresh listener on each bind makes the click report the position this row was bound at.
		holder.row.setOnClickListener(new ResolutionClickListener(this,position));
		// Example: with selectedPosition 1, row 1 shows the icon while rows 0 and 2 hide it; both
		// branches set visibility because reused holders keep the old state.
		if (selectedPosition == position) {
			holder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.selectedIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return resolutions.size();
	}

	/**
	 * Looks up the three row views once per inflated row so each bind skips the layout search.
	 */
	public class ResolutionViewHolder extends RecyclerView.ViewHolder {
		public TextView resolutionValue;
		public RelativeLayout row;
		public ImageView selectedIcon;

		public ResolutionViewHolder(@NonNull View itemView) {
			super(itemView);
			resolutionValue = itemView.findViewById(R.id.resolution_value);
			selectedIcon = itemView.findViewById(R.id.selected_resolution);
			row = itemView.findViewById(R.id.row);
		}
	}

	public interface OnResolutionSelectListener {
		void onResolutionSelected(int position);
	}
}
