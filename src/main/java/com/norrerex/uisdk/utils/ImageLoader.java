/*
 * Wraps Glide for image views. Each public entry point checks its input, falls back to
 * loadDefaultImage with a placeholder when the URL, path or file is missing, and otherwise picks
 * one of the private RequestOptions builders and loads into the view. Overloads fill in defaults:
 * width and height 0 mean no size override, and the placeholder defaults to pm_default_error. The
 * listener variants pass this loader to helper listener and target classes, which read its context
 * through the static getContext.
 */
package com.norrerex.uisdk.utils;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.interfaces.CompletionCallback;
import com.norrerex.uisdk.interfaces.OnBitmapLoadListener;

import java.io.File;

public class ImageLoader {

    /**
     * Context given to Glide.with for every load, so requests follow that context's lifecycle.
     */
    public Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public static Context getContext(ImageLoader loader) {
        return loader.context;
    }

    /**
     * Cropped and animated.
     */
    private RequestOptions buildDefaultOptions(int placeHolderImageRes, int width, int height) {
        return buildOptions(false, placeHolderImageRes, width, height);
    }

    /**
     * Shared builder: the placeholder also serves as the error image, and centerCrop is always
     * applied. A size override is set only when both sides are non-zero, so 200 by 0 loads at the
     * natural size.
     */
    private RequestOptions buildOptions(
            boolean dontAnimate,
            int placeholderImageRes,
            int width,
            int height) {

        RequestOptions requestOptions = new RequestOptions();

        if (dontAnimate) {
            requestOptions.dontAnimate();
        }

        requestOptions.placeholder(placeholderImageRes);
        requestOptions.error(placeholderImageRes);
        requestOptions.centerCrop();

        if (width != 0 && height != 0) {
            requestOptions.override(width, height);
        }

        return requestOptions;
    }

    /**
     * Same as buildOptions without crop and with animation left on.
     */
    private RequestOptions buildPlaceholderOptions(
            int placeHolderImageRes,
            int width,
            int height) {

        RequestOptions requestOptions = new RequestOptions();

        requestOptions.placeholder(placeHolderImageRes);
        requestOptions.error(placeHolderImageRes);

        if (width != 0 && height != 0) {
            requestOptions.override(width, height);
        }

        return requestOptions;
    }

    /**
     * No crop and no animation.
     */
    private RequestOptions buildNoAnimationOptions(
            int placeHolderImageRes,
            int width,
            int height) {

        RequestOptions requestOptions = new RequestOptions();

        requestOptions.dontAnimate();
        requestOptions.placeholder(placeHolderImageRes);
        requestOptions.error(placeHolderImageRes);

        if (width != 0 && height != 0) {
            requestOptions.override(width, height);
        }

        return requestOptions;
    }

    /**
     * Cropped with no animation; the default for the plain URL, local file, URI and
     * video-thumbnail loads.
     */
    private RequestOptions buildNoAnimationCroppedOptions(int placeHolderImageRes, int width, int height) {
        return buildOptions(true, placeHolderImageRes, width, height);
    }

    /**
     * Clears any Glide request on the view, then removes its drawable so nothing stale stays
     * visible; failures are only printed.
     */
    public void cancelRequest(ImageView imageView) {

        try {
            Glide.with(imageView.getContext())
                    .clear(imageView);

            imageView.setImageDrawable(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty URLs show the placeholder without going to Glide's network path; others load
     * cropped and without animation.
     */
    public void setImageUrl(
            String url,
            int placeHolderImage,
            int width,
            int height,
            ImageView imageView) {

        try {
            if (url == null || url.isEmpty()) {
                loadDefaultImage(placeHolderImage, imageView);
            } else {

                Glide.with(context)
                        .setDefaultRequestOptions(buildNoAnimationCroppedOptions(placeHolderImage, width, height))
                        .load(url)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImageUrl(String url, int placeHolderImage, ImageView imageView) {
        setImageUrl(url, placeHolderImage, 0, 0, imageView);
    }

    /**
     * Same as setImageUrl but without centerCrop and with the crossfade left on, so the whole
     * image is shown.
     */
    public void setFullImage(
            String url,
            int placeholderImage,
            int width,
            int height,
            ImageView imageView) {

        try {
            if (url == null || url.isEmpty()) {
                loadDefaultImage(placeholderImage, imageView);
            } else {

                Glide.with(context)
                        .setDefaultRequestOptions(
                                buildPlaceholderOptions(
                                        placeholderImage,
                                        width,
                                        height))
                        .load(url)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFullImage(String url, int placeholderImage, ImageView imageView) {
        setFullImage(url, placeholderImage, 0, 0, imageView);
    }

    /**
     * A null or missing file shows the placeholder; an existing one loads cropped and without
     * animation.
     */
    public void setLocalFileImage(
            File localImageFile,
            int placeholderImage,
            int width,
            int height,
            ImageView imageView) {

        try {
            if (localImageFile == null || !localImageFile.exists()) {
                loadDefaultImage(placeholderImage, imageView);
            } else {

                Glide.with(context)
                        .setDefaultRequestOptions(
                                buildNoAnimationCroppedOptions(
                                        placeholderImage,
                                        width,
                                        height))
                        .load(localImageFile)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLocalFileImage(File localImageFile, int width, int height, ImageView imageView) {
        setLocalFileImage(localImageFile, R.drawable.pm_default_error, width, height, imageView);
    }

    public void setLocalFileImage(File localImageFile, ImageView imageView) {
        setLocalFileImage(localImageFile, R.drawable.pm_default_error, 0, 0, imageView);
    }

    /**
     * An empty path shows pm_default_error directly; otherwise the path is wrapped in a File and
     * goes through the existence check above.
     */
    public void setLocalFileImage(String localImagePath, ImageView imageView) {

        if (localImagePath == null || localImagePath.isEmpty()) {
            loadDefaultImage(R.drawable.pm_default_error, imageView);
        } else {

            File file = new File(localImagePath);
            setLocalFileImage(file, R.drawable.pm_default_error, 0, 0, imageView);
        }
    }

    /**
     * Unlike the other loaders, the placeholder here is fixed to the music icon and a null URI
     * falls back to it.
     */
    public void setLocalFileImageFromUri(Uri imageUri, int width, int height, ImageView imageView) {

        try {
            if (imageUri != null) {
                Glide.with(context)
                        .setDefaultRequestOptions(
                                buildNoAnimationCroppedOptions(
                                        R.drawable.pm_ic_music_black_24dp,
                                        width,
                                        height))
                        .load(imageUri)
                        .into(imageView);
            } else {
                loadDefaultImage(R.drawable.pm_ic_music_black_24dp, imageView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the file as a bitmap rather than a drawable and attaches a CacheBitmapListener that is
     * given the file path as well as this loader.
     */
    public void setLocalVideoThumbnail(
            String filePath,
            int placeholderImageResId,
            int width,
            int height,
            ImageView imageView) {

        try {
            if (filePath == null || filePath.isEmpty()) {
                loadDefaultImage(placeholderImageResId, imageView);
            } else {
                File localImageFile = new File(filePath);

                Glide.with(context)
                        .setDefaultRequestOptions(
                                buildNoAnimationCroppedOptions(
                                        placeholderImageResId,
                                        width,
                                        height))
                        .asBitmap()
                        .load(localImageFile)
                        .listener(new CacheBitmapListener(this, filePath))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLocalVideoThumbnail(String filePath, int placeholderImageResId, ImageView imageView) {
        setLocalVideoThumbnail(filePath, placeholderImageResId, 0, 0, imageView);
    }

    public void setImageWithListener(
            String url,
            int placeholderImageResId,
            int width,
            int height,
            ImageView imageView,
            CompletionCallback completionCallback) {

        // URL loads requested through this overload always keep animation on.
        setImageWithListener(url, true, placeholderImageResId, width, height, imageView, completionCallback);
    }

    public void setImageWithListener(
            String url,
            int placeholderImageResId,
            ImageView imageView,
            CompletionCallback completionCallback) {

        setImageWithListener(url, placeholderImageResId, 0, 0, imageView, completionCallback);
    }

    public void setImageWithListener(
            String url,
            ImageView imageView,
            CompletionCallback completionCallback) {

        setImageWithListener(url, R.drawable.pm_default_error, 0, 0, imageView, completionCallback);
    }

    /**
     * Prefers the local file only if the path is non-empty, the file exists and
     * WRITE_EXTERNAL_STORAGE is granted. For example, an existing file without that permission
     * still loads from the URL.
     */
    public void setImageWithListener(
            String url,
            String localFilePath,
            int placeholderImageResId,
            int width,
            int height,
            ImageView imageView,
            CompletionCallback completionCallback) {

        if (localFilePath == null ||
                localFilePath.isEmpty() ||
                !new File(localFilePath).exists() ||
                !PermissionsUtils.checkManifestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            setImageWithListener(
                    url,
                    placeholderImageResId,
                    width,
                    height,
                    imageView,
                    completionCallback);
        } else {

            File localFile = new File(localFilePath);

            setImageWithListener(
                    localFile,
                    placeholderImageResId,
                    width,
                    height,
                    imageView,
                    completionCallback);
        }
    }

    /**
     * The animate flag chooses between uncropped options with or without animation. On empty input
     * only the placeholder is shown and no listener is attached, so the callback is not involved.
     */
    public void setImageWithListener(
            String url,
            boolean animate,
            int placeholderImageResId,
            int width,
            int height,
            ImageView imageView,
            CompletionCallback completionCallback) {

        try {
            if (url == null || url.isEmpty()) {
                loadDefaultImage(placeholderImageResId, imageView);
            } else {

                RequestOptions requestOptions;

                if (animate) {
                    requestOptions = buildPlaceholderOptions(placeholderImageResId, width, height);
                } else {
                    requestOptions = buildNoAnimationOptions(placeholderImageResId, width, height);
                }

                Glide.with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .load(url)
                        .listener(new ImageLoaderRequestListener(this, completionCallback))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * File loads use cropped, animated options and an ImageLoaderRetryListener, whereas URL loads
     * use uncropped options and an ImageLoaderRequestListener.
     */
    public void setImageWithListener(
            File imageFile,
            int placeholderImageResId,
            int width,
            int height,
            ImageView imageView,
            CompletionCallback completionCallback) {

        try {
            if (imageFile == null || !imageFile.exists()) {
                loadDefaultImage(placeholderImageResId, imageView);
            } else {

                Glide.with(context)
                        .setDefaultRequestOptions(
                                buildDefaultOptions(
                                        placeholderImageResId,
                                        width,
                                        height))
                        .load(imageFile)
                        .listener(new ImageLoaderRetryListener(this, completionCallback))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLocalFileFullImage(String localFilePath, ImageView imageView) {
        // Passes no URL and no callback, so only an existing, permitted local file is loaded;
        // anything else shows pm_default_error.
        setFullImageWithListener(null, localFilePath, imageView, null);
    }

    public void setFullImageWithListener(String url, String localFilePath, ImageView imageView, CompletionCallback completionCallback) {

        try {
            // The same local-file rule as setImageWithListener: the path must be non-empty, the
            // file must exist and the storage permission must be granted.
            boolean isLocalFilePathExistAndHaveStoragePermission =
                    localFilePath != null &&
                            !localFilePath.isEmpty() &&
                            (new File(localFilePath).exists()) &&
                            PermissionsUtils.checkManifestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);


            if (isLocalFilePathExistAndHaveStoragePermission || (url != null && !url.isEmpty())) {
                Glide.with(context)
                        .setDefaultRequestOptions(
                                buildPlaceholderOptions(
                                        R.drawable.pm_default_error,
                                        0,
                                        0))
                        .load(isLocalFilePathExistAndHaveStoragePermission ? new File(localFilePath) : url)
                        .listener(new NullSafeImageRequestListener(this, completionCallback))
                        .into(imageView);
            } else {
                loadDefaultImage(R.drawable.pm_default_error, imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFullImageWithListener(String localFilePath, ImageView imageView, CompletionCallback completionCallback) {
        setFullImageWithListener(null, localFilePath, imageView, completionCallback);
    }

    public void setGroupImage(String groupImageUrl, ImageView imageView) {
        setImageUrl(groupImageUrl, R.drawable.pm_group_default_image, 0, 0, imageView);
    }

    public void setUserImage(String userImageUrl, int width, int height, ImageView imageView) {
        setImageUrl(userImageUrl, R.drawable.pm_person_image_empty, width, height, imageView);
    }

    public void setUserImage(String userImageUrl, ImageView imageView) {
        setImageUrl(userImageUrl, R.drawable.pm_person_image_empty, 0, 0, imageView);
    }

    /**
     * Uses fresh default options, so no crop, size override or placeholder applies to the
     * resource. Going through Glide also replaces any request still pending on the view.
     */
    public void loadDefaultImage(int imageRes, ImageView imageView) {

        Glide.with(context)
                .setDefaultRequestOptions(new RequestOptions())
                .load(imageRes)
                .into(imageView);
    }

    public void getBitMapFromUrl(String imageUrl, OnBitmapLoadListener onBitmapLoadListener) {

        RequestOptions requestOptions = new RequestOptions();

        requestOptions.dontAnimate();
        // dontTransform clears earlier transformations, so circleCrop, added after it, is the one
        // that applies. The bitmap goes to a BitmapTarget rather than a view.
        requestOptions.dontTransform();
        requestOptions.circleCrop();

        Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .asBitmap()
                .load(imageUrl)
                .into(new BitmapTarget(this, onBitmapLoadListener));
    }

}
