/*
 * Binds the single title text of a title row into its holder by id, and clears it again on unbind;
 * a repeated unbind throws because target is already null.
 */
package com.mivefen.app.module.group;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class SettingItemAdapter$RowTitleHolder_ViewBinding implements Unbinder {
  private SettingItemAdapter.RowTitleHolder target;

  public SettingItemAdapter$RowTitleHolder_ViewBinding(SettingItemAdapter.RowTitleHolder target,
      View source) {
    this.target = target;

    // The title id must exist in the title-row layout, or this lookup throws.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingItemAdapter.RowTitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
