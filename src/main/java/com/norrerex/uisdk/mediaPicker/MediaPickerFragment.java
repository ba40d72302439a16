/*
 * Shows device media in a grid and lets the host activity receive picked files or new camera
 * captures. Arguments choose the media type, the single (0) or multi (1) selection mode, the
 * selection limit and whether a camera tile appears. A MediaStore loader fills the grid;
 * FileLoaderCallbacks serves Android Q and later, MediaLoaderCallbacks earlier releases. Each
 * choice is checked against its type's size limit before being reported through
 * MediaPickerCallback, which the activity must implement. The required order is onAttach,
 * onCreateView, onViewCreated, then onActivityCreated, which starts the loader. Public static
 * accessors let the loader and listener classes read and change this state.
 */
package com.norrerex.uisdk.mediaPicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.norrerex.uisdk.NorrerexUI;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.OnItemClickListener;
import com.norrerex.uisdk.mediaPicker.adapter.FolderAdapter;
import com.norrerex.uisdk.mediaPicker.adapter.MediaGridAdapter;
import com.norrerex.uisdk.mediaPicker.format.ImageFileUtils;
import com.norrerex.uisdk.mediaPicker.model.MediaFile;
import com.norrerex.uisdk.mediaPicker.model.MediaFolder;
import com.norrerex.uisdk.ui.SpacingItemDecoration;
import com.norrerex.uisdk.utils.DialogHelper;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.PermissionsUtils;
import com.norrerex.uisdk.utils.SnackbarUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MediaPickerFragment extends Fragment implements View.OnClickListener, OnItemClickListener {
    public Context context;
    public TextView timelineArea;
    public TextView cameraAddButton, videoAddButton;
    public RecyclerView recyclerView;
    public FolderAdapter popupAdapter;
    public MediaGridAdapter mediaAdapter;
    public GridLayoutManager gridLayoutManager;
    public Button previewButton;
    public TextView categoryButton;
    public View footerView;
    public String displayFileType;
    public int selectCountMode;
    /**
     * Compared only in multi mode; selection stops once selectedPaths reaches this count.
     */
    public int maxSelectCount;
    /**
     * Paths picked in multi mode; it may be replaced by the default_result argument, and the
     * loader restores these as checked.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public int popupWidth;
    public int popupHeight;
    public String title;
    public ListPopupWindow popupWindow;
    /**
     * Set by the loader after its first non-empty load; while false, the loader also builds the
     * folder list.
     */
    public boolean dataLoaded = false;
    public ArrayList<MediaFolder> folders = new ArrayList<>();
    public boolean showCamera = false;
    public File cameraFile;
    public DialogHelper permissionHelper;
    public View rootView;
    public MediaPickerCallback callback;
    public int maxImageSize;
    public int maxAudioSize;
    public int maxVideoSize;
    /**
     * Records which capture to start once the camera permission is granted: true for a photo,
     * false for a video.
     */
    public boolean cameraRequested = true;
    /**
     * A MediaStore WHERE clause built from displayFileType; the loader's onCreateLoader reads it
     * through getSelection.
     */
    public String selectionQuery;

    public LoaderManager.LoaderCallbacks<Cursor> legacyLoaderCallbacks = new MediaLoaderCallbacks(this);
    public LoaderManager.LoaderCallbacks<Cursor> mediaStoreLoaderCallbacks = new FileLoaderCallbacks(this);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without arguments every setting keeps its field default, and displayFileType stays null.
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        if (getArguments() != null) {
            // Both modes read the same count; it only takes effect in multi-selection mode.
            maxSelectCount = getArguments().getInt("max_select_count");
            // use same argument for single and multi image selection maxSelectCount will be checked when multi image selection
            selectCountMode = getArguments().getInt("select_count_mode");
            // show media type
            displayFileType = getArguments().getString("display_file_type", "show_images");
            this.showCamera = getArguments().getBoolean("show_camera", true);
        }
        title = getResources().getString(R.string.pm_multi_img_btn_title);
        // The adapter must exist before initViews, which sets its item size for grid layouts.
        mediaAdapter = new MediaGridAdapter(context, showCamera, this);
        mediaAdapter.setMediaType(displayFileType);
        // Only multi mode (1) shows selectable items; single mode (0) reports a tap straight away.
        mediaAdapter.setSelectable(selectCountMode == 1);
        NorrerexUI norrerexUI = NorrerexUI.getInstance();
        // These limits are compared with MediaFile.size; FileLoaderCallbacks stores that size in
        // whole megabytes, rounded up.
        maxImageSize = norrerexUI.getMaxImageFileSize();
        maxAudioSize = norrerexUI.getMaxAudioFileSize();
        maxVideoSize = norrerexUI.getMaxVideoFileSize();

        initViews(view);
        addScrollListener();

        recyclerView.setAdapter(mediaAdapter);
        // For example, a 1920-pixel-tall screen gives a 1200-pixel popup. createPopupWindow
        // applies it only when there are more than three folders.
        popupHeight = GlobalFunctionsUtil.getScreenHeight(context) * 5 / 8; // 5/8 of screen height
        popupWidth = GlobalFunctionsUtil.getScreenWidth(context);
        // The clause restricts the query to the matching MEDIA_TYPE values. The mixed case uses an
        // OR of image and video and also reveals the activity's photo and video capture buttons.
        switch (displayFileType) {
            case "show_images":
                selectionQuery = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                title = getResources().getString(R.string.pm_multi_img_btn_title);
                break;
            case "show_videos":
                selectionQuery = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                title = getResources().getString(R.string.pm_videos_all);
                break;
            case "show_audios":
                selectionQuery = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" +MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
                title = getResources().getString(R.string.pm_audio_all);
                break;
            case "show_images_videos":
                selectionQuery = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" +MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " +
                        MediaStore.Files.FileColumns.MEDIA_TYPE +"=" +MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                this.cameraAddButton.setVisibility(View.VISIBLE);
                this.videoAddButton.setVisibility(View.VISIBLE);
                title = getResources().getString(R.string.pm_gallery);
                break;
            default:
                break;
        }

        // If there is default images, select them.
        if (selectCountMode == 1) {
            // A non-empty default list replaces the selected paths wholesale; an empty or missing
            // one keeps the current list.
            ArrayList<String> tmp = getArguments().getStringArrayList("default_result");
            if (tmp != null && tmp.size()>0){
                selectedPaths = tmp;
            }
        }
        timelineArea.setVisibility(View.GONE);
        categoryButton.setText(title);
        // Tapping the category label toggles the folder popup through DropdownToggleListener.
        categoryButton.setOnClickListener(new DropdownToggleListener(this));

        // With nothing preselected, the preview button starts disabled and shows no count.
        if (selectedPaths == null || selectedPaths.size() <= 0) {
            previewButton.setText(R.string.pm_preview);
            previewButton.setEnabled(false);
        }
        popupAdapter = new FolderAdapter(context);
        popupAdapter.setMediaType(displayFileType);
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new GridScrollListener(this));
    }

    private void initViews(View view){
        // The two capture buttons belong to the activity's layout, not the fragment's view, so
        // they are looked up through getActivity().
        cameraAddButton = getActivity().findViewById(R.id.pm_camera_add);
        videoAddButton = getActivity().findViewById(R.id.pm_video_add);
        footerView = view.findViewById(R.id.footer);
        timelineArea = view.findViewById(R.id.timeline_area);
        categoryButton = view.findViewById(R.id.category_btn);
        previewButton = view.findViewById(R.id.preview);
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        // Disable change animations of the item animator
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Change animations are turned off so that toggling a selection rebinds an item without a
        // crossfade flicker.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // Audio uses a single column. Other types use three square columns, each a third of the
        // screen width; for example, 1080 pixels gives 360 per item.
        if(displayFileType.equals("show_audios")){
            gridLayoutManager = new GridLayoutManager(context, 1);
        } else {
            int itemSize = GlobalFunctionsUtil.getScreenWidth(context) / 3; // 3 is num of grid columns
            gridLayoutManager = new GridLayoutManager(context, 3);
            mediaAdapter.setItemSize(itemSize);
        }

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(8));
        cameraAddButton.setOnClickListener(this);
        videoAddButton.setOnClickListener(this);
    }

    /**
     * Static accessors used by the loader callbacks and listener classes to share this fragment's
     * fields.
     */
    public static boolean isShowCamera(MediaPickerFragment mediaPickerFragment) {
        return mediaPickerFragment.showCamera;
    }

    public static boolean isDataLoaded(MediaPickerFragment mediaPickerFragment) {
        return mediaPickerFragment.dataLoaded;
    }

    public static ArrayList getSelectedPaths(MediaPickerFragment mediaPickerFragment) {
        return mediaPickerFragment.selectedPaths;
    }

    public static String getSelection(MediaPickerFragment mediaPickerFragment) {
        return mediaPickerFragment.selectionQuery;
    }

    public static FolderAdapter getPopupAdapter(MediaPickerFragment mediaPickerFragment) {
        return mediaPickerFragment.popupAdapter;
    }

    public static Context getAppContext(MediaPickerFragment mediaPickerFragment) {
        return mediaPickerFragment.context;
    }

    public static ArrayList getFolders(MediaPickerFragment mediaPickerFragment) {
        return mediaPickerFragment.folders;
    }

    /**
     * Returns the value it was given, so a call can be used as an expression.
     */
    public static boolean setDataLoaded(MediaPickerFragment mediaPickerFragment, boolean isDataLoaded){
        mediaPickerFragment.dataLoaded = isDataLoaded;
        return isDataLoaded;
    }

    public static TextView getTimelineArea(MediaPickerFragment mediaPickerFragment) {
        return mediaPickerFragment.timelineArea;
    }

    public static GridLayoutManager getGridLayoutManager(MediaPickerFragment mediaPickerFragment) {
        return mediaPickerFragment.gridLayoutManager;
    }

    public static MediaGridAdapter getMediaAdapter(MediaPickerFragment mediaPickerFragment) {
        return mediaPickerFragment.mediaAdapter;
    }

    public static ListPopupWindow getListPopupWindow(MediaPickerFragment pickerFragment) {
        return pickerFragment.popupWindow;
    }

    /**
     * Builds and configures the popup but does not call show() on it.
     */
    public static void showPopupWindow(final MediaPickerFragment pickerFragment) {
        pickerFragment.createPopupWindow();
    }

    /**
     * Starts a fresh query with the current selection; since dataLoaded is already true by then,
     * folders are not regrouped.
     */
    public static void reloadMedia(MediaPickerFragment mediaPickerFragment) {
        mediaPickerFragment.restartLoader();
    }

    public static String getTitle(MediaPickerFragment mediaPickerFragment) {
        return mediaPickerFragment.title;
    }

    public static TextView getCategoryButton(MediaPickerFragment mediaPickerFragment) {
        return mediaPickerFragment.categoryButton;
    }
    /**
     * A new popup is created on each call, anchored above the footer. It fills the screen width
     * and is modal, so taps outside close it; folder taps go to ItemClickListener.
     */
    private void createPopupWindow() {
        popupWindow = new ListPopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAdapter(popupAdapter);
        popupWindow.setContentWidth(popupWidth);
        popupWindow.setWidth(popupWidth);
        // With three or fewer folders the popup keeps its default height.
        if (popupAdapter.getCount() > 3) {
            popupWindow.setHeight(popupHeight);
        }
        popupWindow.setAnchorView(footerView);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * Uses loader id 0 on the activity's loader manager, with the same version split as
     * initLoader; restartLoader discards any earlier result for that id.
     */
    private void restartLoader() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            getActivity().getSupportLoaderManager().restartLoader(0, null, mediaStoreLoaderCallbacks);
        } else {
            getActivity().getSupportLoaderManager().restartLoader(0, null, legacyLoaderCallbacks);
        }
    }

    private void initLoader() {
        // initLoader reuses a loader already registered under id 0 with its last data, instead of
        // querying again.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            getActivity().getSupportLoaderManager().initLoader(0, null, mediaStoreLoaderCallbacks);
        } else {
            getActivity().getSupportLoaderManager().initLoader(0, null, legacyLoaderCallbacks);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pm_fragment_multi_image, container, false);
        // Relies on context already set by onAttach, which runs before onCreateView.
        permissionHelper = new DialogHelper(context);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts loading only after the view and adapters exist, since the callbacks write into
        // them.
        initLoader();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
         try {
            this.context = context;
            // A host that does not implement MediaPickerCallback fails here as the fragment
            // attaches.
            callback = (MediaPickerCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("The Activity must implement MediaPickerFragment.Callback interface...");
        }
    }

    @Override
    public void onItemClick(int position) {
        // When the camera tile is shown it occupies position 0, so only that position opens the
        // camera; other positions are handed on as they are.
        if (mediaAdapter.isShowCamera()) {
            // If user has clicked the camera item, open the camera.
            if (position == 0) {
                cameraRequested = true;
                if (PermissionsUtils.checkManifestPermission(context,Manifest.permission.CAMERA)){
                    openCamera();
                } else {
                    // Request code 23 routes the answer to onRequestPermissionsResult, which then
                    // opens the photo camera because cameraRequested is true.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 23);
                }
                return;
            }
        }
        MediaFile result = mediaAdapter.getItem(position);
        int mode = selectCountMode;
        toggleSelection(result, mode);
    }

    private void toggleSelection(MediaFile file, int mode) {
        // The check goes by the MIME type derived from the file path, not the MediaStore media
        // type. A null file or any type other than image, video or audio shows an invalid-file
        // toast and changes nothing.
        if (file == null || !(GlobalFunctionsUtil.getMimeType(file.path).startsWith("image") || GlobalFunctionsUtil.getMimeType(file.path).startsWith("video")  || GlobalFunctionsUtil.getMimeType(file.path).startsWith("audio") )) {
            Toast.makeText(context, context.getResources().getString(R.string.pm_file_invalid), Toast.LENGTH_SHORT).show();
            return;
        }
        if (mode == 1) {
            // A second tap on a selected path deselects it, whatever the limits. The preview label
            // is rewritten with the new count, or reset and disabled when none remain.
            if (selectedPaths.contains(file.path)) {
                selectedPaths.remove(file.path);
                if (selectedPaths.size() != 0) {
                    previewButton.setEnabled(true);
                    previewButton.setText(getResources().getString(R.string.pm_preview) + "(" + selectedPaths.size() + ")");
                } else {
                    previewButton.setEnabled(false);
                    previewButton.setText(R.string.pm_preview);
                }
                if (callback != null) {
                    // Any non-image item, including audio, is reported through the video deselect
                    // callback.
                    if (file.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                        callback.onImageDeselected(file.path);
                    } else {
                        callback.onVideoDeselected(file.path);
                    }
                }
                mediaAdapter.toggleSelection(file);
            } else {
                // Equality with the limit blocks further additions; a limit of 0 blocks every
                // selection.
                if (maxSelectCount == selectedPaths.size()) {
                    Toast.makeText(context, String.format(context.getResources().getString(R.string.pm_image_amount_limit), maxSelectCount), Toast.LENGTH_SHORT).show();
                } else {
                    // Without a callback nothing is added, so a selection is never shown that the
                    // host was not told about.
                    if (callback != null) {
                        if (file.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                            if(file.size <= maxImageSize){
                                addSelectedItem(file);
                                callback.onImageSelected(file.path);
                            } else {
                                showToast(maxImageSize);
                            }
                        } else {
                            // In multi mode every non-image item, audio included, is checked
                            // against the video limit and reported as a video.
                            if (file.size <= maxVideoSize){
                                addSelectedItem(file);
                                callback.onVideoSelected(file.path);
                            } else {
                                showToast(maxVideoSize);
                            }
                        }
                    }
                }
            }
        }
        else if (mode == 0) {
            // Single mode never touches selectedPaths; it checks the size for the file's media
            // type and reports the pick at once.
            if (callback != null) {
                if (file.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    if (file.size <= maxImageSize) {
                        callback.onSingleImageSelected(file.path);
                    } else {
                        showToast(maxImageSize);
                    }
                } else if (file.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    if (file.size <= maxVideoSize) {
                        callback.onSingleVideoSelected(file.path);
                    } else {
                        showToast(maxVideoSize);
                    }
                } else {
                    if (file.size <= maxAudioSize) {
                        callback.onAudioSelected(file.path);
                    } else {
                        showToast(maxAudioSize);
                    }
                }
            }
        }
    }

    /**
     * The argument is the limit that was exceeded, used to build the message, not the file's own
     * size.
     */
    private void showToast(int fileSize) {
        Toast.makeText(context, GlobalFunctionsUtil.getFileSizeLimitMessage(context, fileSize), Toast.LENGTH_SHORT).show();
    }

    private void addSelectedItem(MediaFile file) {
        selectedPaths.add(file.path);
        previewButton.setEnabled(true);
        // The label shows the running count, for example "(3)" after a third pick.
        previewButton.setText(getResources().getString(R.string.pm_preview) + "(" + selectedPaths.size() + ")");
        mediaAdapter.toggleSelection(file);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 100 is the photo capture started by openCamera. The file's size in megabytes must
            // not exceed the image limit. A cancelled or failed capture deletes the file that was
            // reserved for it.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    if (cameraFile == null || GlobalFunctionsUtil.getFileSizeMb(cameraFile.getAbsolutePath()) > maxImageSize) {
                        showToast(maxImageSize);
                        return;
                    } if (callback == null) {
                        return;
                    }
                    callback.onCameraFileCaptured(cameraFile, true);
                } else {
                    if (cameraFile != null && cameraFile.exists()) {
                        cameraFile.delete();
                    }
                }
                break;
            // 200 is the video capture from openVideoCamera; here the callback runs only when the
            // file exists as an object and is within the video limit.
            case 200:
                if(resultCode == Activity.RESULT_OK) {
                    if (cameraFile != null && GlobalFunctionsUtil.getFileSizeMb(cameraFile.getAbsolutePath()) <= maxVideoSize) {
                        if (callback == null) {
                            return;
                        }
                        callback.onCameraFileCaptured(cameraFile, false);
                    } else {
                        showToast(maxVideoSize);
                    }
                } else {
                    if (cameraFile != null && cameraFile.exists()) {
                        cameraFile.delete();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void openCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is created only when an app can handle the capture intent; its URI is
        // passed as EXTRA_OUTPUT so the photo is written into it.
        if (captureIntent.resolveActivity(context.getPackageManager()) != null) {
            cameraFile = ImageFileUtils.createImageFile(context);
            Uri uri = GlobalFunctionsUtil.getFileUri(context, cameraFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(captureIntent, 100);
        } else {
            Toast.makeText(context, R.string.pm_msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    private void openVideoCamera() {
        final String DATE_FORMAT = "yyyyMMdd_HHmmss";
        // Locale.ENGLISH keeps the yyyyMMdd_HHmmss stamp in ASCII digits, giving names such as
        // myvideo-<stamp>.mp4 in a folder at the external storage root.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        String timeStamp = sdf.format(new Date());
        String file = Environment.getExternalStorageDirectory().toString() + "/appname";
        File folder = new File(file);
        if (!folder.exists()) {
            folder.mkdir();
        }
        // Unlike the photo path, the target file is chosen before checking for a camera app, so
        // cameraFile changes even when no app can record.
        cameraFile =  new File(folder, "myvideo-" + timeStamp + ".mp4");
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (captureIntent.resolveActivity(context.getPackageManager()) != null) {
            Uri uri = GlobalFunctionsUtil.getFileUri(context, cameraFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(captureIntent, 200);
        } else {
            Toast.makeText(context, R.string.pm_msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {

        // The flag is recorded before any permission request, because the permission result uses
        // it to pick between photo and video capture.
        if (v.getId() == R.id.pm_camera_add){
            cameraRequested = true;
        } else {
            cameraRequested = false;
        }
        if (v.getId() == R.id.pm_camera_add) {
            if (PermissionsUtils.checkManifestPermission(context,Manifest.permission.CAMERA)){
                openCamera();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 23);
            }
        } else if (v.getId() == R.id.pm_video_add){
            if (PermissionsUtils.checkManifestPermission(context,Manifest.permission.CAMERA)){
                openVideoCamera();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 23);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 23) {
            // A grant opens whichever capture was last requested. A denial with a rationale
            // available shows the rationale dialog; otherwise the settings snackbar is shown for a
            // denial the system will no longer prompt for.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (cameraRequested){
                    openCamera();
                } else {
                    openVideoCamera();
                }
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                permissionHelper.showPermissionRationale(Manifest.permission.CAMERA, 23);
            } else {
                SnackbarUtils.showPermissionSettingsSnackbar(context, rootView, 23);
            }
        }
    }


    // Media picker callback
    public interface MediaPickerCallback {
        /**
         * isImage is true for a photo from request 100 and false for a video from request 200.
         */
        void onCameraFileCaptured(File path, boolean isImage);
        void onImageSelected(String path);
        void onImageDeselected(String path);
        void onVideoSelected(String path);
        void onVideoDeselected(String path);
        void onAudioSelected(String path);
        void onSingleImageSelected(String path);
        void onSingleVideoSelected(String path);
    }
}
