/*
 * ButterKnife binding: the constructor looks up the setting view and the cancel button in the
 * source view, assigns the field, and routes debounced cancel clicks to cancel(). unbind clears
 * the field and the listener.
 */
package com.mivefen.app.module.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class GroupSettingActivity_ViewBinding implements Unbinder {
  private GroupSettingActivity target;

  private View cancelPickView;

  public GroupSettingActivity_ViewBinding(final GroupSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mSettingView = Utils.findRequiredViewAsType(source, R.id.setting_view, "field 'mSettingView'", SettingView.class);
    view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'cancel'");
    cancelPickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    GroupSettingActivity target = this.target;
    // Clearing target makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingView = null;

    cancelPickView.setOnClickListener(null);
    cancelPickView = null;
  }
}
