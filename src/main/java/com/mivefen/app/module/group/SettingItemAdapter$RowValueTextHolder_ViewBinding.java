/*
 * Wires the label and sub-title texts of a text-value row into its holder by id; unbind nulls
 * target and then both fields, and a repeat call throws.
 */
package com.mivefen.app.module.group;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class SettingItemAdapter$RowValueTextHolder_ViewBinding implements Unbinder {
  private SettingItemAdapter.RowValueTextHolder target;

  public SettingItemAdapter$RowValueTextHolder_ViewBinding(
      SettingItemAdapter.RowValueTextHolder target, View source) {
    this.target = target;

    target.mLabel = Utils.findRequiredViewAsType(source, R.id.title, "field 'mLabel'", TextView.class);
    // The adapter writes the item value into this view, so the layout must define sub_title as a
    // text view.
    target.mSubText = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubText'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingItemAdapter.RowValueTextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabel = null;
    target.mSubText = null;
  }
}
