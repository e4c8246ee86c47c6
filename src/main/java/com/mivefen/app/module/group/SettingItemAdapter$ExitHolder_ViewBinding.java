/*
 * Looks up the exit row's title text and icon image by id in the row view and stores them into the
 * holder, then on unbind nulls both fields so the holder stops referring to those views.
 */
package com.mivefen.app.module.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class SettingItemAdapter$ExitHolder_ViewBinding implements Unbinder {
  private SettingItemAdapter.ExitHolder target;

  public SettingItemAdapter$ExitHolder_ViewBinding(SettingItemAdapter.ExitHolder target,
      View source) {
    this.target = target;

    target.mLabel = Utils.findRequiredViewAsType(source, R.id.title, "field 'mLabel'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    SettingItemAdapter.ExitHolder target = this.target;
    // A second unbind throws here, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabel = null;
    target.mIcon = null;
  }
}
