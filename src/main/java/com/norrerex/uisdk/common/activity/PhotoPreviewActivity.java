/*
 * Full-screen preview of one image, in one of three modes chosen in onCreate from the intent. An
 * "image" list of local paths shows the first path and lets Choose return it. A "message_model"
 * loads the attachment with a download button. A bare "imageUrl" shows the image with the action
 * row hidden. For downloads, FullImageLoadListener attaches DownloadClickListener, which calls
 * triggerDownload and then startDownload. That hands a PhotoDownloadListener to
 * GlobalFunctionsUtil.downloadImage, whose progress and completion tasks update pbDownload on the
 * UI thread.
 */
package com.norrerex.uisdk.common.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrerex.apisdk.model.Message;
import com.norrerex.apisdk.utils.Logcat;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.R2;
import com.norrerex.uisdk.ui.CircleProgressBar;
import com.norrerex.uisdk.ui.TouchImageView;
import com.norrerex.uisdk.utils.DialogHelper;
import com.norrerex.uisdk.utils.GlobalFunctionsUtil;
import com.norrerex.uisdk.utils.ImageLoader;
import com.norrerex.uisdk.utils.PermissionsUtils;
import com.norrerex.uisdk.utils.SnackbarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity can be used to open a image (Local/Network) for preview
 */
public class PhotoPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;

    @BindView(R2.id.buttonsLayout)
    public View actionButtons;
    @BindView(R2.id.downloadView)
    public View downloadView;
    @BindView(R2.id.play_button)
    public ImageView ivVideoPlay;
    @BindView(R2.id.image)
    public TouchImageView ivMainImage;
    @BindView(R2.id.cancel_action)
    public TextView tvCancel;
    @BindView(R2.id.choose_button)
    public TextView tvChoose;
    @BindView(R2.id.navigation_back)
    public ImageView  ivNavigationBack;
    @BindView(R2.id.download)
    public TextView tvDownload;
    @BindView(R2.id.downloadProgress)
    public CircleProgressBar pbDownload;

    public String imageUrl;
    public ArrayList<String> localImagePaths = new ArrayList<>();
    public String videoUrl;
    public Message message;
    public int position;
    public List<Message> completeChat;
    public ImageLoader imageLoader;
    public DialogHelper permissionRequester;

    public static Message getMessage(PhotoPreviewActivity activity) {
        return activity.message;
    }

    /**
     * Lets the listener classes start the private download flow.
     */
    public static void triggerDownload(PhotoPreviewActivity activity) {
        activity.startDownload();
    }

    public static int getPosition(PhotoPreviewActivity activity) {
        return activity.position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_photo_preview);

        // Fills every @BindView field; until this runs they are null, so all view setup below must
        // follow it.
        ButterKnife.bind(this);

        context = this;

        imageLoader = new ImageLoader(getApplicationContext());
        permissionRequester = new DialogHelper(context);

        tvDownload.setTypeface(GlobalFunctionsUtil.getIconTypeface(context));
        tvDownload.setText("\uf019");

        // The cast assumes the layout gives tvDownload a GradientDrawable background. mutate()
        // gives this view its own drawable state, so the color change does not spread to other
        // views sharing that resource.
        GradientDrawable gradientDrawable = (GradientDrawable) tvDownload.getBackground();
        gradientDrawable.mutate();
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.pm_colorDividerTransparent));

        tvDownload.setBackground(gradientDrawable);

        tvCancel.setOnClickListener(this);
        tvChoose.setOnClickListener(this);
        ivNavigationBack.setOnClickListener(this);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent() != null){
            // The "image" extra takes priority: message is then never read and stays null, so the
            // local-path branch below is used.
            if (getIntent().hasExtra("image")){
                localImagePaths = getIntent().getStringArrayListExtra("image");
            } else {
                message = getIntent().getParcelableExtra("message_model");

                imageUrl = getIntent().hasExtra("imageUrl") ? getIntent().getStringExtra("imageUrl"): null;
                videoUrl = getIntent().hasExtra("videoUrl") ? getIntent().getStringExtra("videoUrl"): null;
                completeChat = getIntent().hasExtra("complete_chat") ? getIntent().getParcelableArrayListExtra("complete_chat"): null;

            }

        }

        // The display mode is picked in this order: message, then local paths, then imageUrl.
        // Example: an intent carrying both "message_model" and "imageUrl" shows the message
        // attachment and ignores imageUrl. position is read only in the message branch and stays 0
        // otherwise.
        if (message != null) {
            position = getIntent().getIntExtra("position", 0);
            loadFullImage();
        } else if (localImagePaths != null && localImagePaths.size() != 0){
            imageLoader.setLocalFileFullImage(localImagePaths.get(0), ivMainImage);
        } else if (imageUrl != null) {
            imageLoader.setFullImage(imageUrl, R.drawable.pm_default_error, ivMainImage);
            // In URL-only mode the cancel/choose row is hidden, so onClick can never reach
            // localImagePaths here.
            actionButtons.setVisibility(View.GONE);
        }

        // A video URL opens the external player right away in onCreate. The image also gets a
        // click listener so a tap plays it again.
        if (videoUrl != null && !videoUrl.isEmpty()) {
            ivMainImage.setOnClickListener(this);
            ivVideoPlay.setVisibility(View.VISIBLE);

            playVideo();
        }

    }

    /**
     * Without the permission it requests it with code 3. onRequestPermissionsResult calls this
     * method again when the permission is granted. With the permission, the button is swapped for
     * the progress bar; DownloadCompleteTask hides the bar again when the download finishes.
     */
    private void startDownload(){
        if (PermissionsUtils.checkManifestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            tvDownload.setVisibility(View.GONE);
            pbDownload.setVisibility(View.VISIBLE);

            GlobalFunctionsUtil.downloadImage(context, position, message, new PhotoDownloadListener(this));
        } else {
            PermissionsUtils.requestForManifestPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
        }
    }

    private void playVideo(){
        Intent playVideoIntent = new Intent(Intent.ACTION_VIEW);
        // The MIME type is fixed to video/mp4, whatever the URL points to.
        playVideoIntent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
        startActivity(playVideoIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result with request code 18 closes the preview, whatever the resultCode.
        if (requestCode == 18) {
            finish();
        }
    }

    private void loadFullImage() {
        tvCancel.setVisibility(View.INVISIBLE);
        tvChoose.setVisibility(View.INVISIBLE);

        // Passes both the remote URL and any saved local path. FullImageLoadListener.onSuccess
        // then hides the download button when the saved file exists on disk, and shows it when the
        // file is absent and no download is running.
        imageLoader.setFullImageWithListener(message.getAttachmentImageUrl(), message.getSavedFile(), ivMainImage, new FullImageLoadListener(this));
    }

    @Override
    public void onClick(View v) {
        // R.id.image reaches this listener only when a video URL is present, since that is the
        // only place it is registered.
        if (v.getId() == R.id.image) {
            playVideo();
        } else if (v.getId() == R.id.cancel_action) {
            finish();
        } else if (v.getId() == R.id.navigation_back) {
            Logcat.d(PhotoPreviewActivity.class, " inside navigation_back ");
            finish();
        } else if (v.getId() == R.id.choose_button) {
            Intent intent = new Intent();
            // Returns the first local path with result code 11. Choose is visible only in
            // local-path mode, because the message mode makes it invisible.
            intent.putExtra("imageUri", localImagePaths.get(0));

            setResult(11, intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 3) {

            // An empty grantResults array, as from an interrupted request, is treated as a denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startDownload();
            } else {
                // When the system says no rationale should be shown (for example after the user
                // chose not to be asked again), the settings snackbar is shown instead of the
                // dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){

                    permissionRequester.showPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            3);
                } else {
                    SnackbarUtils.showPermissionSettingsSnackbar(context, ivMainImage, 3);
                }
            }
        }
    }
}
