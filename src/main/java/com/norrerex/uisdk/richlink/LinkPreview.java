package com.norrerex.uisdk.richlink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrerex.uisdk.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Preview of one link in a message bubble: image, title, description and site of the page. Its
 * layout holds a progress row (progresslayout) and the preview itself (mainLayout); the caller
 * switches between the two. A tap opens the link set with {@link #setLink(String)}.
 */
public class LinkPreview extends FrameLayout implements View.OnClickListener {

    /**
     * One client for every preview, so pages share its connection pool and threads.
     */
    public static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public final ImageView ivImage;
    public final TextView tvTitle;
    public final TextView tvDescription;
    public final TextView tvSite;
    public RichLinkMeta meta;
    public String link;

    public LinkPreview(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pm_link_preview_richlink, this, true);
        ivImage = findViewById(R.id.richLinkImage);
        tvTitle = findViewById(R.id.richLinkTitle);
        tvDescription = findViewById(R.id.richLinkDescription);
        tvSite = findViewById(R.id.richLinkSite);
        setOnClickListener(this);
    }

    /**
     * Shows the given page data; the image is hidden when the page has none.
     */
    public void setLinkFromMeta(RichLinkMeta meta) {
        this.meta = meta;
        tvTitle.setText(meta.getTitle());
        tvDescription.setText(meta.getDescription());
        tvSite.setText(meta.getSiteName());
        if (meta.getImageUrl() != null && !meta.getImageUrl().isEmpty()) {
            ivImage.setVisibility(VISIBLE);
            // Application scope: the fetch may end after the screen that started it is gone.
            Glide.with(getContext().getApplicationContext()).load(meta.getImageUrl()).into(ivImage);
        } else {
            ivImage.setVisibility(GONE);
        }
    }

    /**
     * The address a tap on the preview opens.
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Fetches the page at url in the background. On success the preview is stored (database and
     * NorrerexMainActivity.mRichLinkTask), shown here, and callback.onSuccess(true) is called on
     * the main thread; on a failure callback.onError is called on the network thread.
     */
    public void fetchLinkMeta(String url, RichLinkCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onError(e);
            return;
        }
        HTTP_CLIENT.newCall(request).enqueue(new LinkMetaCallback(this, url, callback));
    }

    @Override
    public void onClick(View view) {
        if (link != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
