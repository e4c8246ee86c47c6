/*
 * Copies the three row views of a blacklist item into a BlacklistViewHolder's fields by id.
 * findRequiredViewAsType throws if a view is missing or has another type, and the message names
 * the field. unbind nulls those fields and the held target, so it works only once and a second
 * call throws IllegalStateException.
 */
package com.mivefen.app.module.home.mine.blacklist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class BlacklistActivity$BlacklistViewHolder_ViewBinding implements Unbinder {
  private BlacklistActivity.BlacklistViewHolder target;

  public BlacklistActivity$BlacklistViewHolder_ViewBinding(
      BlacklistActivity.BlacklistViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", AvatarView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.avatarTv = Utils.findRequiredViewAsType(source, R.id.avatar_tv, "field 'avatarTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BlacklistActivity.BlacklistViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.avatarTv = null;
  }
}
