/*
 * Fills the four view fields of a settings info row holder from its inflated row view, and clears
 * them again on unbind. findRequiredViewAsType throws when an id is missing from the layout or has
 * the wrong view class, and the quoted field name appears in that error.
 */
package com.mivefen.app.module.home.mine.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class SettingsActivity$ItemHolder_ViewBinding implements Unbinder {
  private SettingsActivity.ItemHolder target;

  @UiThread
  public SettingsActivity$ItemHolder_ViewBinding(SettingsActivity.ItemHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.settings_info_title, "field 'title'", TextView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.settings_info_lock, "field 'lock'", ImageView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.settings_info_mobile, "field 'mobile'", TextView.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.settings_info_arrow, "field 'arrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is nulled first, so a second unbind finds null
    // and throws instead of clearing twice.
    SettingsActivity.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.lock = null;
    target.mobile = null;
    target.arrow = null;
  }
}
