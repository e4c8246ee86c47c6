/*
 * Resolves the avatar widget and name text of a member cell by id into the holder; unbind clears
 * both and drops its reference to the holder.
 */
package com.mivefen.app.module.group;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class SettingItemAdapter$MemberHolder_ViewBinding implements Unbinder {
  private SettingItemAdapter.MemberHolder target;

  public SettingItemAdapter$MemberHolder_ViewBinding(SettingItemAdapter.MemberHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view is not of the given class, so
    // the member layout must contain both ids.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", AvatarView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingItemAdapter.MemberHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
  }
}
