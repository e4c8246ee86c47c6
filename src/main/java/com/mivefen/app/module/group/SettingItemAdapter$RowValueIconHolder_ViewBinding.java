/*
 * Locates the label text and icon image of an icon row by id and writes them into the holder;
 * unbind nulls target first, so a second unbind throws, then clears both fields.
 */
package com.mivefen.app.module.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class SettingItemAdapter$RowValueIconHolder_ViewBinding implements Unbinder {
  private SettingItemAdapter.RowValueIconHolder target;

  public SettingItemAdapter$RowValueIconHolder_ViewBinding(
      SettingItemAdapter.RowValueIconHolder target, View source) {
    this.target = target;

    // Each required lookup throws when the layout lacks the id, so the icon row layout must
    // provide both title and icon.
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.title, "field 'mLabel'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    SettingItemAdapter.RowValueIconHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabel = null;
    target.mIcon = null;
  }
}
