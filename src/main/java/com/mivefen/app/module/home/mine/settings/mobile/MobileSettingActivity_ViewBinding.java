/*
 * Connects MobileSettingActivity's toolbar and number label and wires the modify button to
 * onModifyClick through a debouncing listener. unbind clears all of this once and throws
 * IllegalStateException on a second call.
 */
package com.mivefen.app.module.home.mine.settings.mobile;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class MobileSettingActivity_ViewBinding implements Unbinder {
  private MobileSettingActivity target;

  private View viewModify;

  public MobileSettingActivity_ViewBinding(final MobileSettingActivity target, View source) {
    this.target = target;

    View view;
    // The lookups are required, so a missing id or wrong type fails while binding.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBindedMobile = Utils.findRequiredViewAsType(source, R.id.mobile_bind_tv, "field 'mBindedMobile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.modify_mobile_bt, "method 'onModifyClick'");
    viewModify = view;
    // Repeat taps in quick succession are ignored, so only one change screen opens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyClick();
      }
    });
  }

  @Override
  public void unbind() {
    MobileSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBindedMobile = null;

    // Removing the listener drops its reference to the activity.
    viewModify.setOnClickListener(null);
    viewModify = null;
  }
}
