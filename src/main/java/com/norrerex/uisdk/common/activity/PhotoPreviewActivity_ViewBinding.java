/*
 * Connects each @BindView field of PhotoPreviewActivity to its view in the inflated layout, and
 * clears them again. The constructor looks up every id in source; the Required lookups throw when
 * an id is absent, naming the field. unbind nulls target and then every view field. Afterwards
 * pbDownload is null, which DownloadCompleteTask and ProgressUpdateTask check for before touching
 * it.
 */
package com.norrerex.uisdk.common.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;
import com.norrerex.uisdk.ui.CircleProgressBar;
import com.norrerex.uisdk.ui.TouchImageView;

public class PhotoPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks these bindings as cleared.
   */
  public PhotoPreviewActivity target;

  @UiThread
  public PhotoPreviewActivity_ViewBinding(PhotoPreviewActivity target, View source) {
    this.target = target;

    target.actionButtons = Utils.findRequiredView(source, R.id.buttonsLayout, "field 'actionButtons'");
    target.downloadView = Utils.findRequiredView(source, R.id.downloadView, "field 'downloadView'");
    // The AsType variant also casts the found view to the given class.
    target.ivVideoPlay = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'ivVideoPlay'", ImageView.class);
    target.ivNavigationBack = Utils.findRequiredViewAsType(source, R.id.navigation_back, "field 'ivNavigationBack'", ImageView.class);
    target.ivMainImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'ivMainImage'", TouchImageView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.cancel_action, "field 'tvCancel'", TextView.class);
    target.tvChoose = Utils.findRequiredViewAsType(source, R.id.choose_button, "field 'tvChoose'", TextView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.download, "field 'tvDownload'", TextView.class);
    target.pbDownload = Utils.findRequiredViewAsType(source, R.id.downloadProgress, "field 'pbDownload'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoPreviewActivity target = this.target;
    // A second unbind call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionButtons = null;
    target.downloadView = null;
    target.ivVideoPlay = null;
    target.ivNavigationBack = null;
    target.ivMainImage = null;
    target.tvCancel = null;
    target.tvChoose = null;
    target.tvDownload = null;
    target.pbDownload = null;
  }
}
