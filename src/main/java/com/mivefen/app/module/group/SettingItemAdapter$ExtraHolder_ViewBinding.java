/*
 * Finds the icon image in an extra-button cell by id and assigns it to the holder; unbind later
 * clears that field.
 */
package com.mivefen.app.module.group;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class SettingItemAdapter$ExtraHolder_ViewBinding implements Unbinder {
  private SettingItemAdapter.ExtraHolder target;

  public SettingItemAdapter$ExtraHolder_ViewBinding(SettingItemAdapter.ExtraHolder target,
      View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    SettingItemAdapter.ExtraHolder target = this.target;
    // Calling unbind twice fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
  }
}
