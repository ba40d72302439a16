/*
 * Hosts the media picker: it reads options from the launching intent, adds the grid fragment and
 * tracks the image and video paths the fragment reports as chosen. Selection callbacks update two
 * path lists and the done button label. Committing either returns the lists at once or, when
 * images are present, first resolves each image path on io threads behind a progress dialog.
 * ProcessedPathConsumer counts the results, swaps in the resolved paths and posts
 * DismissDialogRunnable, which ends in returnResult.
 */
package com.norrerex.uisdk.mediaPicker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.utils.BitmapManager;
import com.norrerex.uisdk.utils.DialogHelper;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.SnackbarUtils;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class MediaPickerActivity extends FragmentActivity implements MediaPickerFragment.MediaPickerCallback {
  /**
   * Paths of chosen images; onCreate replaces this list with default_list in select mode 1, and
   * processing rewrites it with the resolved paths.
   */
  public ArrayList<String> selectedImages = new ArrayList<>();
  public ArrayList<String> selectedVideos = new ArrayList<>();
  public Button commitButton;
  /**
   * Passed to the fragment and shown as the denominator in the done label; the default is 20.
   */
  public int maxSelectCount;
  public Bundle fragmentArgs;
  public DialogHelper permissionRequester;
  /**
   * Images resolved in the current processSelection run; it is reset to 0 at the start and
   * incremented from io threads under the consumer's lock.
   */
  public int processedCount;
  public AlertDialog progressDialog;
  public Context context;
  /**
   * Set only when the intent carries it; its presence switches returnResult and
   * onSingleVideoSelected to their non-OK result codes.
   */
  public String redirectUrl;
  public String displayFileType;
  /**
   * Echoed back in the cancel result only when true.
   */
  public boolean openPhoto;

  /**
   * Static accessors let the listener, runnable and consumer classes reach private methods and
   * fields of a given activity.
   */
  public static String resolvePath(MediaPickerActivity activity, String filePath) {
    return activity.resolveFilePath(filePath);
  }

  public static void cancel(MediaPickerActivity activity) {
    activity.finishCanceled();
  }

  public static ArrayList getSelectedImages(MediaPickerActivity activity) {
    return activity.selectedImages;
  }

  public static ArrayList getSelectedVideos(MediaPickerActivity activity) {
    return activity.selectedVideos;
  }

  public static void submit(MediaPickerActivity activity) {
    activity.returnResult();
  }

  public static int getProcessedCount(MediaPickerActivity activity) {
    return activity.processedCount;
  }

  public static AlertDialog getProgressDialog(MediaPickerActivity activity) {
    return activity.progressDialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pm_activity_photo_uploading);

    context = MediaPickerActivity.this;
    Intent data = getIntent();
    // Intent defaults are a maximum of 20 items, select mode 1 and the camera shown.
    maxSelectCount = data.getIntExtra("max_select_count", 20);
    int selectMode = data.getIntExtra("select_count_mode", 1);
    boolean showCamera = data.getBooleanExtra("show_camera", true);
    // A preselected list is honoured only in select mode 1.
    if (selectMode == 1 && data.hasExtra("default_list")) {
      selectedImages = data.getStringArrayListExtra("default_list");
    }

    if (data.hasExtra("redirect url")) {
      redirectUrl = data.getStringExtra("redirect url");
    }

    if (data.hasExtra("isOpenPhoto")) {
      openPhoto = data.getBooleanExtra("isOpenPhoto", false);
    }

    displayFileType = data.getStringExtra("display_file_type");
    if (displayFileType == null || displayFileType.isEmpty()) {
      displayFileType = "show_images";
    }

    // The camera tile is offered only for image-only picking, so every other display type forces
    // it off.
    if (!displayFileType.equals("show_images")) {
      showCamera = false;
    }


    permissionRequester = new DialogHelper(this);

    fragmentArgs = new Bundle();
    fragmentArgs.putInt("max_select_count", maxSelectCount);
    fragmentArgs.putInt("select_count_mode", selectMode);
    fragmentArgs.putBoolean("show_camera", showCamera);
    fragmentArgs.putString("display_file_type", displayFileType);
    fragmentArgs.putStringArrayList("default_result", selectedImages);
    // The fragment is added only on a fresh start; after recreation the fragment manager restores
    // the existing one, and adding again would stack a second grid.
    if (savedInstanceState == null) {
      showImageGrid();
    }

    View btnBack = findViewById(R.id.btn_back);
    btnBack.setOnClickListener(new CancelClickListener(this));

    TextView titleView = findViewById(R.id.pm_multi_image_title);
    TextView vTitleAdd = findViewById(R.id.pm_video_add);
    commitButton = findViewById(R.id.commit);
    // A preselected list starts the button enabled with a count: 3 defaults with a maximum of 20
    // give the done text followed by (3/20).
    if (selectedImages != null && selectedImages.size() > 0) {
      commitButton.setText(String
          .format("%s(%d/%d)", getResources().getString(R.string.pm_done), selectedImages.size(),
              maxSelectCount));
      commitButton.setEnabled(true);
    } else {
      commitButton.setText(getResources().getString(R.string.pm_done));
      commitButton.setEnabled(false);
    }
    commitButton.setOnClickListener(new CommitClickListener(this));

    String title = getResources().getString(R.string.pm_action_bar_title);
    // Unknown display types keep the image title set just above.
    switch (displayFileType) {
      case "show_images":
        title = getResources().getString(R.string.pm_action_bar_title);
        break;
      case "show_videos":
        title = getResources().getString(R.string.pm_video);
        break;
      case "show_images_videos":
        title = getResources().getString(R.string.pm_gallery);
        break;
      case "show_audios":
        title = getResources().getString(R.string.pm_audio);
        break;
    }
    titleView.setText(title);

    // Mode 0 hides the done button. Mode 1 places the title-add view left of the button, and any
    // other mode pins it to the parent's right edge, and also its end edge on API 17 and later.
    if (selectMode == 0) {
      commitButton.setVisibility(View.GONE);
    } else {
      commitButton.setVisibility(View.VISIBLE);
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) vTitleAdd.getLayoutParams();
      if (selectMode == 1) {
        params.addRule(RelativeLayout.LEFT_OF, commitButton.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          params.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
        }
      } else {
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        }
      }
    }

    // The progress dialog is built once here and reused by processSelection; it is not cancelable,
    // so the user cannot dismiss it while paths resolve.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false);
    @SuppressLint("InflateParams")
    View progressLayout =
        getLayoutInflater().inflate(R.layout.pm_custom_progress, null);
    ProgressBar bar = progressLayout.findViewById(R.id.progressBar);
    bar.getIndeterminateDrawable().setColorFilter(
        ContextCompat.getColor(context, R.color.pm_grey),
        PorterDuff.Mode.SRC_ATOP
    );
    builder.setView(progressLayout);
    progressDialog = builder.create();
    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back always finishes as cancelled before the default key handling runs.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finishCanceled();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Only request code 3 is handled. A grant adds the grid, a denial with a rationale asks again,
    // and a denial without one offers the settings snackbar.
    if (requestCode == 3) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        showImageGrid();
      } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        permissionRequester.showPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
      } else {
        SnackbarUtils.showPermissionSettingsSnackbar(this, findViewById(R.id.photo_main_container), 3);
      }
    }
  }

  private void showImageGrid() {
    // Adds the grid fragment to the image_grid container with the option bundle from onCreate, so
    // fragmentArgs must be built before any call.
    getSupportFragmentManager().beginTransaction().add(
        R.id.image_grid,
        Fragment.instantiate(
            MediaPickerActivity.this,
            MediaPickerFragment.class.getName(),
            fragmentArgs)).commit();
  }

  /**
   * The result is RESULT_CANCELED with an intent that carries isOpenPhoto only when it is true.
   */
  private void finishCanceled() {
    Intent intent = new Intent();
    if (openPhoto) {
      intent.putExtra("isOpenPhoto", openPhoto);
    }
    setResult(Activity.RESULT_CANCELED, intent);
    finish();
  }

  /**
   * Used after a selection is added: it refreshes the count label and enables the button but never
   * disables it.
   */
  private void updateDoneButton() {
    if (selectedImages.size() > 0 || selectedVideos.size() > 0) {
      commitButton.setText(String
          .format("%s(%d/%d)", getResources().getString(R.string.pm_done),
              selectedImages.size() + selectedVideos.size(), maxSelectCount));
      if (!commitButton.isEnabled()) {
        commitButton.setEnabled(true);
      }
    }
  }

  /**
   * Used after a deselection: the count label is written first, then replaced by the plain done
   * text with the button disabled once both lists are empty.
   */
  private void updateDoneButtonState() {
    commitButton.setText(String
        .format("%s(%d/%d)", getResources().getString(R.string.pm_done),
            selectedImages.size() + selectedVideos.size(), maxSelectCount));
    if (selectedImages.size() == 0 && selectedVideos.size() == 0) {
      commitButton.setText(getResources().getString(R.string.pm_done));
      commitButton.setEnabled(false);
    }
  }

  /**
   * Images always go back under select_result; videos are added only in image-and-video mode.
   */
  private void returnResult() {
    Intent data = new Intent();
    data.putStringArrayListExtra("select_result", selectedImages);

    if(displayFileType.equals("show_images_videos")){
      data.putStringArrayListExtra("video_result", selectedVideos);
    }

    // A redirect URL changes the code from RESULT_OK to 302 in image-and-video mode, or to 300
    // otherwise.
    int result = RESULT_OK;
    if (redirectUrl != null) {
      data.putExtra("redirect url", redirectUrl);
      if(displayFileType.equals("show_images_videos")){
        result = 302;
      } else {
        result = 300;
      }
    }
    setResult(result, data);
    finish();
  }

  // Re-saves a rotated image and returns the path of the saved copy.
  private String resolveFilePath(String filePath) {
    // The first load detects rotation. A rotated image is loaded again with the flag set, the
    // first of the manager's saved paths replaces the input, and that saved-path list is copied
    // before it is cleared.
    BitmapManager bitmapManager = new BitmapManager();
    bitmapManager.loadImage(context, filePath, false);
    if (bitmapManager.rotated) {
      bitmapManager.loadImage(context, filePath, true);
      ArrayList<String> arrayList = new ArrayList<>(bitmapManager.getSavedPaths());
      bitmapManager.clearSavedPaths();
      filePath = arrayList.get(0);
    }

    // ProcessedPathConsumer counts every path, rotated or not, and compares the count to the number
    // of selected images.
    return filePath;
  }

  /**
   * Each selected image is resolved in its own subscription on the io scheduler, all sharing one
   * processedPaths list. Results can arrive in a different order than the selection. Completion is
   * detected when the count equals the number of selected images, so that list must not change
   * while this runs.
   */
  public void processSelection() {
    processedCount = 0;
    progressDialog.show();

    ArrayList processedPaths = new ArrayList();
    for (String path : selectedImages) {
      resolvePathAsync(path)
          .subscribeOn(Schedulers.io())
          .subscribe(
              new ProcessedPathConsumer(this, processedPaths), new ErrorConsumer(this));
    }
  }

  /**
   * Deferring the work makes resolution happen only at subscription, so it runs on the io thread
   * chosen by subscribeOn, not on the caller's thread.
   */
  public Flowable<String> resolvePathAsync(String filePath) {
    return Flowable.defer(new PathCallable(this, filePath));
  }

  @Override
  public void onCameraFileCaptured(File file, boolean isImage) {
    if (file != null) {
      Intent mediaScanIntent;
      // On KitKat and later the single file is scanned by URI. Older versions broadcast a
      // media-mounted event for all of external storage, and only when it is mounted.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = GlobalFunctionsUtil.getFileUri(MediaPickerActivity.this, file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
      } else {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
          mediaScanIntent = new Intent(
              Intent.ACTION_MEDIA_MOUNTED,
              Uri.parse("file://" + Environment.getExternalStorageDirectory()));
          sendBroadcast(mediaScanIntent);
        }
      }
      // A captured file joins the selection and ends picking at once: any images trigger
      // processing, otherwise the videos are returned directly.
      if (isImage) {
        selectedImages.add(file.getAbsolutePath());
      } else {
        selectedVideos.add(file.getAbsolutePath());
      }

      if (selectedImages != null && !selectedImages.isEmpty()) {
        processSelection();
      } else {
        returnResult();
      }
    }
  }

  @Override
  public void onSingleVideoSelected(String audioFilePath) {
    Intent data = new Intent();
    // The picked video is appended to any earlier selection, and a redirect URL makes the result
    // code 301.
    selectedVideos.add(audioFilePath);
    data.putStringArrayListExtra("video_result", selectedVideos);
    int result = Activity.RESULT_OK;
    if (redirectUrl != null) {
      data.putExtra("redirect url", redirectUrl);
      result = 301;
    }
    setResult(result, data);
    finish();
  }

  @Override
  public void onAudioSelected(String audioFilePath) {
    Intent data = new Intent();
    // Audio returns one path as a string extra and ignores the redirect URL.
    data.putExtra("audio_result", audioFilePath);
    setResult(RESULT_OK, data);
    finish();
  }

  @Override
  public void onVideoDeselected(String videoPath) {
    // Duplicates are ignored on select and absent paths on deselect, so these four toggle
    // callbacks keep each path at most once.
    if (selectedVideos.contains(videoPath)) {
      selectedVideos.remove(videoPath);
    }
    updateDoneButtonState();
  }

  @Override
  public void onVideoSelected(String videoPath) {
    if (!selectedVideos.contains(videoPath)) {
      selectedVideos.add(videoPath);
    }
    updateDoneButton();
  }

  @Override
  public void onImageDeselected(String image) {
    if (selectedImages.contains(image)) {
      selectedImages.remove(image);
    }
    updateDoneButtonState();
  }

  @Override
  public void onImageSelected(String image) {
    if (!selectedImages.contains(image)) {
      selectedImages.add(image);
    }
    updateDoneButton();
  }

  @Override
  public void onSingleImageSelected(final String image) {
    // Unlike onImageSelected, this adds without a duplicate check and sends the image through
    // processing together with any earlier selections.
    selectedImages.add(image);
    if (selectedImages != null && !selectedImages.isEmpty()) {
      processSelection();
    } else {
      returnResult();
    }

  }
}
