/*
 * Fetches the label text and the switch widget of a switch row by id into the holder, and on
 * unbind clears both after nulling target so that a second unbind fails.
 */
package com.mivefen.app.module.group;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.myswitch.MySwitch;

public class SettingItemAdapter$RowValueSwitchHolder_ViewBinding implements Unbinder {
  private SettingItemAdapter.RowValueSwitchHolder target;

  public SettingItemAdapter$RowValueSwitchHolder_ViewBinding(
      SettingItemAdapter.RowValueSwitchHolder target, View source) {
    this.target = target;

    target.mLabel = Utils.findRequiredViewAsType(source, R.id.title, "field 'mLabel'", TextView.class);
    // The switch is looked up as MySwitch, so the view with id switch_button must be that class or
    // the lookup throws.
    target.mSwitchValue = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'mSwitchValue'", MySwitch.class);
  }

  @Override
  public void unbind() {
    SettingItemAdapter.RowValueSwitchHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabel = null;
    target.mSwitchValue = null;
  }
}
