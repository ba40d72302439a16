/*
 * Supplies a ViewPager with one page per message, showing each message's first attachment full
 * screen: the attachment file loads into a zoomable image view, and video attachments with a file
 * URL also get their thumbnail and a play button that opens the video in another app. Each
 * instantiated page is kept in pages by position. Because the view fields hold only one page at a
 * time, every action on a position first calls bindPage to aim them at that page. Listener objects
 * built per page receive the adapter and a position, and call back through the static accessors to
 * start a download or play a video.
 */
package com.norrerex.uisdk.common.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ui.CircleProgressBar;
import com.norrerex.uisdk.ui.TouchImageView;
import com.norrerex.uisdk.utils.DialogHelper;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.ImageLoader;
import com.norrerex.uisdk.utils.PermissionsUtils;

import java.util.List;

public class MediaPagerAdapter extends PagerAdapter {
   /**
    * Backs getCount; instantiateItem reads only the first attachment of each message, so every
    * message shown needs at least one.
    */
   public List<Message> messages;
   public Context context;
   /**
    * These view fields point at the views of one page only: bindPage re-points them at the page of
    * the position about to be acted on.
    */
   public TouchImageView imageView;
   public TextView downloadButton, cancelButton;
   public TextView chooseButton;
   public ImageLoader imageLoader;
   public LinearLayout downloadView;
   public DialogHelper mediaFileHelper;
   public CircleProgressBar downloadProgress;
   public ImageView playButton;
   /**
    * The live page view of each instantiated position, removed again in destroyItem.
    */
   public SparseArray<View> pages = new SparseArray<>();

   public MediaPagerAdapter(Context context, List<Message> messages) {
      this.context = context;
      this.messages = messages;
      imageLoader = new ImageLoader(context);
      mediaFileHelper = new DialogHelper(context);
   }

   // Accessors used by the page's listener classes.
   public static List getMessages(MediaPagerAdapter adapter) {
      return adapter.messages;
   }

   /**
    * startDownload is private, so a listener holding only the adapter and its page position starts
    * the download through here.
    */
   public static void downloadAt(MediaPagerAdapter adapter, int position) {
      adapter.startDownload(position);
   }

   public static Context getContext(MediaPagerAdapter adapter) {
      return adapter.context;
   }

   public static void playVideoAt(MediaPagerAdapter adapter, int position) {
      adapter.playVideo(position);
   }

   @NonNull
   @Override
   public Object instantiateItem(@NonNull ViewGroup container, int position) {
      // The page is inflated without a parent and is attached with container.addView only at the
      // end, after its views are set up.
      View view = LayoutInflater.from(context).inflate(R.layout.imagevideoview, null);
      // Registered before bindPage, which looks the page up in pages; otherwise bindPage would
      // return false and the fields would stay on the previous page.
      pages.put(position, view);
      bindPage(position);
      downloadButton.setTypeface(GlobalFunctionsUtil.getIconTypeface(context));
      downloadButton.setText("\uf019");
      GradientDrawable gradientDrawable = (GradientDrawable) downloadButton.getBackground();
      // mutate gives this button its own drawable state, so the color set next does not carry over
      // to other views that share the same background resource.
      gradientDrawable.mutate();
      gradientDrawable.setColor(ContextCompat.getColor(context, R.color.pm_colorDividerTransparent));
      downloadButton.setBackground(gradientDrawable);
      // Loads the attachment file into this page's image view, passing a DownloadStatusUpdater
      // bound to this adapter and position.
      imageLoader.setFullImageWithListener(messages.get(position).getAttachments().get(0).getFileUrl(),
              messages.get(position).getSavedFile(), imageView, new DownloadStatusUpdater(this, position));
      // A video page needs the type "video", compared ignoring case, and a non-empty file URL; a
      // video without a URL, or any type other than video or image, leaves the play button as the
      // layout sets it.
      if(messages.get(position).getAttachments().get(0).getType() != null && messages.get(position)
              .getAttachments().get(0).getType().equalsIgnoreCase("video")
              && messages.get(position).getAttachments().get(0).getFileUrl() != null &&
              !messages.get(position).getAttachments().get(0).getFileUrl().isEmpty()) {

         playButton.setVisibility(View.VISIBLE);
         // The thumbnail goes into the same image view right after the file load above, with a
         // placeholder shown until it arrives.
         imageLoader.setFullImage(messages.get(position).getAttachments().get(0).getThumbnailUrl(),
                 R.drawable.pm_ic_placeholder, imageView);
         playButton.setOnClickListener(new MessageItemClickListener(this, position));

      } else if(messages.get(position).getAttachments().get(0).getType() != null && messages.get(position)
              .getAttachments().get(0).getType().equalsIgnoreCase("image")) {
         playButton.setVisibility(View.GONE);
      }
      container.addView(view);
      // The view itself is the page key, which isViewFromObject relies on by comparing identity.
      return view;
   }

   /**
    * Points the view fields at the live page of the given position. Returns false, leaving them as
    * they were, when that page has been destroyed.
    */
   public boolean bindPage(int position) {
      View view = pages.get(position);
      if (view == null) {
         return false;
      }
      imageView = view.findViewById(R.id.image);
      downloadButton = view.findViewById(R.id.download);
      downloadView = view.findViewById(R.id.downloadView);
      downloadProgress = view.findViewById(R.id.downloadProgress);
      cancelButton = view.findViewById(R.id.cancel_action);
      chooseButton = view.findViewById(R.id.choose_button);
      playButton = view.findViewById(R.id.play_button);
      return true;
   }

   private void startDownload(int position) {
      // Re-aims the view fields at this page; if the page was destroyed, bindPage returns false
      // and the fields keep pointing at the last bound page.
      bindPage(position);
      // With write permission, the download button is swapped for the progress ring before the
      // download starts; without it, only the permission request is made and nothing is downloaded
      // on this call.
      if (PermissionsUtils.checkManifestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
         downloadButton.setVisibility(View.GONE);
         downloadProgress.setVisibility(View.VISIBLE);
         GlobalFunctionsUtil.downloadImage(context, position, messages.get(position),
                 new DownloadProgressCallback(this, position));
      } else {
         PermissionsUtils.requestForManifestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
      }
   }

   private void playVideo(int position) {
      // Hands the attachment's file URL to whichever app handles video/mp4; if no installed app
      // does, startActivity throws ActivityNotFoundException.
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.parse(messages.get(position).getAttachments().get(0).getFileUrl()), "video/mp4");
      context.startActivity(intent);
   }

   @Override
   public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // Removing the entry makes later bindPage calls for this position return false.
      container.removeView((View) object);
      pages.remove(position);
   }

   @Override
   public int getCount() {
      return messages.size();
   }

   @Override
   public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return object == view;
   }
}
