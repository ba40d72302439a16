/*
 * Backs a list of media folders with one extra row ahead of the real folders that stands for all
 * of them together. setFolders replaces the list and setSelectedPosition moves the highlight, and
 * both rebind through notifyDataSetChanged. getView labels row 0 with the title chosen by
 * setMediaType and the summed item count, and every other row with its folder's bucket name and
 * count. Covers load through ImageLoader from a content uri in audio mode and from a file path
 * otherwise.
 */
package com.norrerex.uisdk.mediaPicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.mediaPicker.model.MediaFolder;
import com.norrerex.uisdk.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

	/**
	 * Label for the combined row; it stays null until setMediaType runs, so call that before the
	 * list binds.
	 */
	public String title;
	public ImageLoader imageLoader;
	public int coverSize;
	public LayoutInflater inflater;
	public Context context;
	public List<MediaFolder> folders = new ArrayList<>();
	/**
	 * Counted with the combined row at 0, so the folder at list index i sits at position i + 1.
	 */
	public int selectedPosition = 0;
	public String mediaType = "show_images";

	public FolderAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		coverSize = this.context.getResources().getDimensionPixelOffset(R.dimen.pm_folder_cover_size);
		imageLoader = new ImageLoader(this.context);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int position) {
		// Skipping an unchanged position avoids a full rebind of every row.
		if (selectedPosition == position) return;
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public void setMediaType(String mediaType) {
		// Default title, kept when mediaType matches none of the cases because the switch has no
		// default branch.
		title = context.getResources().getString(R.string.pm_multi_img_btn_title);
		this.mediaType = mediaType;
		switch (mediaType) {
			case "show_images":
				title = context.getResources().getString(R.string.pm_multi_img_btn_title);
				break;
			case "show_videos":
				title = context.getResources().getString(R.string.pm_videos_all);
				break;
			case "show_audios":
				title = context.getResources().getString(R.string.pm_audio_all);
				break;
			case "show_images_videos":
				title = context.getResources().getString(R.string.pm_gallery);
				break;
		}

	}

	public void setFolders(List<MediaFolder> folders) {
		if (folders != null && folders.size() > 0) {
			// The caller's list is held as is rather than copied, so later changes to it appear on
			// the next rebind.
			this.folders = folders;
		} else {
			// On null or empty input the current list is emptied in place, which also empties a
			// list handed in earlier.
			this.folders.clear();
		}
		notifyDataSetChanged();
	}

	// Position 0 is the combined entry covering all folders
	@Override
	public int getCount() {
		// With no folders this still returns 1, so the combined row always shows, with a count of
		// zero.
		return folders.size() + 1;
	}

	@Override
	public MediaFolder getItem(int position) {
		// Row 0 has no single folder behind it; position p maps to index p - 1, e.g. position 3
		// gives the folder at index 2.
		if (position == 0) {
			return null;
		}
		return folders.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pm_list_item_folder, parent, false);
			holder = new FolderViewHolder(convertView);
		} else {
			// Recycled rows carry the holder that the FolderViewHolder constructor stored as their
			// tag.
			holder = (FolderViewHolder) convertView.getTag();
		}

		if (holder != null) {
			if (position == 0) {
				holder.nameView.setText(title);

				// The summed count both picks the plural form and fills the format argument.
				holder.sizeView.setText(
						context.getResources().getQuantityString(R.plurals.pm_file_count,
								countAllItems(), countAllItems()));

				// The combined entry uses the first folder's cover
				if (folders.size() > 0) {
					MediaFolder pictureFolder = folders.get(0);
					if (mediaType.equals("show_audios")) {
						imageLoader.setLocalFileImageFromUri(pictureFolder.cover.uri,
								coverSize, coverSize, holder.coverView);
					} else {
						imageLoader.setLocalFileImage(new File(pictureFolder.cover.path),
								coverSize, coverSize, holder.coverView);
					}
				}

			} else {
				final MediaFolder pictureFolder = getItem(position);
				holder.bind(pictureFolder);
			}

			// Both branches set visibility because a recycled view may still show the indicator
			// from its earlier position.
			if (selectedPosition == position) {
				holder.indicatorView.setVisibility(View.VISIBLE);
			} else {
				holder.indicatorView.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Sums item counts over all folders, e.g. folders of 3 and 5 items give 8 for the combined
	 * row.
	 */
	private int countAllItems() {
		int count = 0;
		if (folders != null && folders.size() > 0) {
			for (MediaFolder pictureFolder : folders) {
				count += pictureFolder.items.size();
			}
		}
		return count;
	}

	class FolderViewHolder {
		public TextView nameView, sizeView;
		public ImageView coverView, indicatorView;

		public FolderViewHolder(View view) {
			coverView = (ImageView) view.findViewById(R.id.cover);
			nameView = (TextView) view.findViewById(R.id.name);
			sizeView = (TextView) view.findViewById(R.id.size);
			indicatorView = (ImageView) view.findViewById(R.id.indicator);
			// Storing the holder on the view lets getView reuse it without repeating the view
			// lookups.
			view.setTag(this);
		}

		public void bind(MediaFolder pictureFolder) {
			nameView.setText(pictureFolder.bucketName);
			sizeView.setText(context.getResources().getQuantityString(R.plurals.pm_file_count,
					pictureFolder.items.size(), pictureFolder.items.size()));
			// Audio folders load their cover from its uri; other media build a file from the cover
			// path.
			if (mediaType.equals("show_audios")) {
				imageLoader.setLocalFileImageFromUri(pictureFolder.cover.uri, coverSize, coverSize, coverView);
			} else {
				imageLoader.setLocalFileImage(new File(pictureFolder.cover.path), coverSize, coverSize, coverView);
			}
		}
	}
}
