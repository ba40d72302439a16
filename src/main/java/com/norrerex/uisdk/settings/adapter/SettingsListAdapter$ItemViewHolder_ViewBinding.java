/*
 * Butter Knife view binding for a settings row holder: the constructor finds the title, value and
 * switch views in the row and assigns them to the holder, and unbind clears them again.
 */
package com.norrerex.uisdk.settings.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrerex.uisdk.R;

public class SettingsListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public SettingsListAdapter.ItemViewHolder target;

  @UiThread
  public SettingsListAdapter$ItemViewHolder_ViewBinding(SettingsListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, naming the
    // field in its message.
    target.tvSettingTitle = Utils.findRequiredViewAsType(source, R.id.setting_title, "field 'tvSettingTitle'", TextView.class);
    target.tvSettingValue = Utils.findRequiredViewAsType(source, R.id.setting_value, "field 'tvSettingValue'", TextView.class);
    target.scNotification = Utils.findRequiredViewAsType(source, R.id.notification_setting_switch, "field 'scNotification'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw the exception above, so a binding can
    // be unbound only once.
    this.target = null;

    target.tvSettingTitle = null;
    target.tvSettingValue = null;
    target.scNotification = null;
  }
}
