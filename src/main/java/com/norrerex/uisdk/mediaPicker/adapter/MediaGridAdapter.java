/*
 * Feeds a RecyclerView grid of media files with an optional leading camera tile and keeps its own
 * selection list. When showCamera is on, getItem, getItemCount and getItemViewType all shift
 * positions by one. In audio mode, items bind into conversation-style rows showing a uri-loaded
 * picture, title, duration and artist; otherwise they bind into square tiles sized by itemSize,
 * with a checkmark and mask for selected files. Each bound view gets a PositionClickListener that
 * reports its position to itemClickListener, while selection changes through toggleSelection and
 * restoreSelection and is cleared by setItems.
 */
package com.norrerex.uisdk.mediaPicker.adapter;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.norrerex.uisdk.mediaPicker.model.MediaFile;
import com.norrerex.uisdk.ui.CircularImageView;
import com.norrerex.uisdk.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * TYPE_CAMERA is produced only for position 0 while showCamera is true.
	 */
	private static final int TYPE_CAMERA = 0;
	private static final int TYPE_IMAGE = 1;
	private static final int TYPE_CONVERSATION = 2;

	public boolean showCamera = true;
	public boolean selectable = true;
	public String mediaType = "show_images";
	public List<MediaFile> items = new ArrayList<>();
	/**
	 * Membership is tested with contains and remove, so it relies on MediaFile's equals.
	 */
	public List<MediaFile> selectedItems = new ArrayList<>();
	public LayoutInflater inflater;
	public OnItemClickListener itemClickListener;
	public Context context;
	/**
	 * Tile edge in pixels, read when an image holder is created and when its picture loads; at
	 * zero, tiles get zero size and no picture loads.
	 */
	public int itemSize;
	public ImageLoader imageLoader;

	public MediaGridAdapter(Context context, boolean showCamera, OnItemClickListener itemClickListener) {
		this.context = context;
		this.showCamera = showCamera;
		this.itemClickListener = itemClickListener;
		inflater = LayoutInflater.from(this.context);
		imageLoader = new ImageLoader(this.context);
	}

	// When the camera tile is shown it occupies position 0
	public MediaFile getItem(int position) {
		// E.g. with the camera shown, position 0 gives null and position 1 gives items.get(0);
		// without it, positions map straight to indexes.
		return showCamera ? (position == 0 ? null : items.get(position - 1)) : items.get(position);
	}

	public void toggleSelection(MediaFile image) {
		// Selecting the same file again removes it, so repeated calls flip its state; the whole
		// grid rebinds since no position is tracked here.
		if (selectedItems.contains(image)) {
			selectedItems.remove(image);
		} else {
			selectedItems.add(image);
		}
		notifyDataSetChanged();
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public void restoreSelection(ArrayList<String> selectedImagePaths) {
		// Each path is matched without regard to case through findItem, and paths with no match
		// are skipped.
		for (String path : selectedImagePaths) {
			MediaFile media = findItem(path);
			if (media != null) {
				selectedItems.add(media);
			}
		}
		// Rebinding happens only when something ends up selected.
		if (selectedItems.size() > 0) {
			notifyDataSetChanged();
		}
	}

	public void setItems(List<MediaFile> images) {
		// The selection is cleared first because it refers to items of the list being replaced.
		selectedItems.clear();
		if (images != null && images.size() > 0) {
			items = images;
		} else {
			items.clear();
		}
		notifyDataSetChanged();
	}

	public void setShowCamera(boolean b) {
		// A change shifts every media position by one, so the whole grid must rebind.
		if (showCamera == b) return;

		showCamera = b;
		notifyDataSetChanged();
	}

	public boolean isShowCamera() {
		return showCamera;
	}

	public void setItemSize(int columnWidth) {
		this.itemSize = columnWidth;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public int getItemCount() {
		return showCamera ? items.size() + 1 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (showCamera) {
			// E.g. with the camera in audio mode, position 0 is TYPE_CAMERA and position 1 is
			// TYPE_CONVERSATION.
			return position == 0 ? TYPE_CAMERA : (mediaType.equals("show_audios") ? TYPE_CONVERSATION : TYPE_IMAGE);
		} else {
			return mediaType.equals("show_audios") ? TYPE_CONVERSATION : TYPE_IMAGE;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		RecyclerView.ViewHolder viewHolder;
		// The camera tile is an ImageViewHolder; getItem gives null at its position, so its bind
		// returns at once.
		if (getItemViewType(position) == TYPE_CONVERSATION) {
			viewHolder = ((ConversationViewHolder) holder);
			((ConversationViewHolder) holder).bind(getItem(position));
		} else {
			viewHolder = ((ImageViewHolder) holder);
			((ImageViewHolder) holder).bind(getItem(position));
		}

		// The position is fixed into the listener at bind time, so clicks report a new position
		// only after the view rebinds.
		attachClickListener(viewHolder.itemView, holder.getAdapterPosition());
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder;
		switch (viewType) {
			case TYPE_CONVERSATION:
				holder = new ConversationViewHolder(inflater.inflate(R.layout.pm_recent_conversation_list,
						viewGroup, false));
				break;
			case TYPE_CAMERA:
				holder = new ImageViewHolder(inflater.inflate(R.layout.pm_list_item_camera,
						viewGroup, false));
				break;
			case TYPE_IMAGE:
			default:
				holder = new ImageViewHolder(inflater.inflate(R.layout.pm_list_item_image,
						viewGroup, false));
				break;
		}
		return holder;
	}

	private MediaFile findItem(String path) {
		if (items != null && items.size() > 0) {
			for (MediaFile image : items) {
				// The first item whose path matches without regard to case is returned.
				if (image.path.equalsIgnoreCase(path)) {
					return image;
				}
			}
		}
		return null;
	}

	private void attachClickListener(View view, int position) {
		// A new listener on each bind replaces any left on a recycled view.
		view.setOnClickListener(new PositionClickListener(this, position));
	}

	class ImageViewHolder extends RecyclerView.ViewHolder {

		public ImageView imageView;
		public ImageView playButtonView;
		public ImageView checkmarkView;
		public View maskView;

		public ImageViewHolder(View view) {
			super(view);
			imageView = (ImageView) view.findViewById(R.id.image);
			playButtonView = (ImageView) view.findViewById(R.id.play_button);
			checkmarkView = (ImageView) view.findViewById(R.id.checkmark);
			maskView = view.findViewById(R.id.mask);

			// Forces each tile square at itemSize as read now, so holders made before setItemSize
			// keep the older size.
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = itemSize;
			params.height = itemSize;
			view.setLayoutParams(params);
		}

		public void bind(MediaFile imageMedia) {
			if (imageMedia == null) return;

			if (selectable) {
				checkmarkView.setVisibility(View.VISIBLE);

				// Selected files show the selected checkmark and the mask; others hide the mask so
				// recycled tiles drop it.
				if (selectedItems.contains(imageMedia)) {
					checkmarkView.setImageResource(R.drawable.pm_btn_selected);
					maskView.setVisibility(View.VISIBLE);
				} else {
					checkmarkView.setImageResource(R.drawable.pm_btn_unselected);
					maskView.setVisibility(View.GONE);
				}
			} else {
				checkmarkView.setVisibility(View.GONE);
			}

			File mediaFile = new File(imageMedia.path);

			// Any mime type not starting with image, such as video, shows the play button.
			playButtonView.setVisibility(imageMedia.mimeType.startsWith("image") ? View.GONE : View.VISIBLE);

			// When no size is set or the file is gone, the view is cleared so a recycled tile does
			// not keep an old picture.
			if (itemSize > 0 && mediaFile.exists()) {
				imageLoader.setLocalFileImage(mediaFile, itemSize, itemSize, imageView);
			} else {
				imageView.setImageDrawable(null);
			}
		}
	}

	class ConversationViewHolder extends RecyclerView.ViewHolder {

		public CircularImageView userImage;
		public TextView nameView, timeView, messageView;

		public ConversationViewHolder(View view) {
			super(view);
			userImage = (CircularImageView) view.findViewById(R.id.user_image);
			nameView = (TextView) view.findViewById(R.id.user_name);
			timeView = (TextView) view.findViewById(R.id.conversationTime);
			messageView = (TextView) view.findViewById(R.id.chatMessage);

			userImage.setBorderWidth(0.5f);

			// Places the message before the time view with 10dp side and 5dp top margins; the
			// start rule and relative margins need API 17, below which only LEFT_OF applies.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
			layoutParams.addRule(RelativeLayout.LEFT_OF, timeView.getId());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				layoutParams.addRule(RelativeLayout.START_OF, timeView.getId());
				layoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp));
				layoutParams.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp));
			}
			layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp),
					context.getResources().getDimensionPixelSize(R.dimen.dimen_5dp),
					context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp), 0);
			messageView.setLayoutParams(layoutParams);

			nameView.setTextColor(ContextCompat.getColor(context, R.color.pm_white));
			timeView.setTextColor(ContextCompat.getColor(context, R.color.pm_white));
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.pm_text_size_extra_small));
			messageView.setTextColor(ContextCompat.getColor(context, R.color.pm_white));
			View separator = view.findViewById(R.id.separator);
			separator.setBackgroundResource(R.color.pm_colorPrimaryLight);
			separator.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dimen_0_2dp);
		}

		public void bind(MediaFile media) {
			if (media == null) return;
			imageLoader.setLocalFileImageFromUri(media.uri, 0, 0, userImage);
			nameView.setText(media.title);
			timeView.setText(media.duration);
			messageView.setText(media.artist);
		}
	}
}
