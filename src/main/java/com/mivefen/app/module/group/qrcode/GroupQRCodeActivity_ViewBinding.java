/*
 * Wires the views of GroupQRCodeActivity to its fields and clears them again. The constructor
 * looks up each view id in the given root and stores it in the matching field. unbind nulls those
 * same fields once and refuses a second call.
 */
package com.mivefen.app.module.group.qrcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class GroupQRCodeActivity_ViewBinding implements Unbinder {
  private GroupQRCodeActivity target;

  /**
   * Each lookup throws if the id is missing or the view has a different type, so a layout change
   * fails at bind time rather than later.
   */
  public GroupQRCodeActivity_ViewBinding(GroupQRCodeActivity target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", AvatarView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTv'", TextView.class);
    target.mCity = Utils.findRequiredViewAsType(source, R.id.city, "field 'mCity'", TextView.class);
    target.qrCodeIV = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qrCodeIV'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupQRCodeActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mNameTv = null;
    target.mCity = null;
    target.qrCodeIV = null;
    target.mToolbar = null;
    target.mTitle = null;
  }
}
