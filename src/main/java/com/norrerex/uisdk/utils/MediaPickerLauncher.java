/*
 * Starts MediaPickerActivity for a result. Intent extras set whether the camera is offered, how
 * many items may be picked, the selection mode and which media types are listed. Each launcher
 * uses its own request code: 13 for audio, 9 for images and videos, and 10 for images only. This
 * lets the calling activity's onActivityResult tell the results apart.
 */
package com.norrerex.uisdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norrerex.uisdk.mediaPicker.MediaPickerActivity;

public class MediaPickerLauncher {

  /**
   * Audio picking is fixed to a single item, with no camera and mode 0. The context is cast to
   * Activity to call startActivityForResult, so any other kind of context throws
   * ClassCastException.
   */
  public static void launchAudioPicker(Context context){
    Intent intent = new Intent(context, MediaPickerActivity.class);
    intent.putExtra("show_camera", false);
    intent.putExtra("display_file_type", "show_audios");
    intent.putExtra("max_select_count", 1);
    intent.putExtra("select_count_mode", 0);
    intent.putExtra("isOpenPhoto", false);
    ((Activity)context).startActivityForResult(intent, 13);
  }

  /**
   * Passes the caller's camera, count and mode arguments straight through; defaultCamera is sent
   * as isOpenPhoto.
   */
  public static void launchImagesVideosPicker(Context context, int selectCount, boolean showCameraOption, int maxSelectableImageCount, boolean defaultCamera) {
    Intent intent = new Intent(context, MediaPickerActivity.class);
    intent.putExtra("show_camera", showCameraOption);
    intent.putExtra("max_select_count", maxSelectableImageCount);
    intent.putExtra("select_count_mode", selectCount);
    intent.putExtra("display_file_type", "show_images_videos");
    intent.putExtra("isOpenPhoto", defaultCamera);
    ((Activity)context).startActivityForResult(intent, 9);
  }

  /**
   * Uses the same extras as the images-and-videos launcher and differs only in display type and
   * request code.
   */
  public static void launchImagePicker(Context context, int selectCount, boolean showCameraOption, int maxSelectableImageCount, boolean defaultCamera) {
    Intent intent = new Intent(context, MediaPickerActivity.class);
    intent.putExtra("show_camera", showCameraOption);
    intent.putExtra("max_select_count", maxSelectableImageCount);
    intent.putExtra("select_count_mode", selectCount);
    intent.putExtra("display_file_type", "show_images");
    intent.putExtra("isOpenPhoto", defaultCamera);
    ((Activity)context).startActivityForResult(intent, 10);
  }
}
