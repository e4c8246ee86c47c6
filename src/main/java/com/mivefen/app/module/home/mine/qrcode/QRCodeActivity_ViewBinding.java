/*
 * Connects QRCodeActivity's annotated view fields to its layout and clears them again. The
 * constructor finds each view in source by id and casts it to the field's type. It fails with the
 * quoted field name if a view is missing or has the wrong type. unbind nulls the same fields and
 * target, so a second call throws.
 */
package com.mivefen.app.module.home.mine.qrcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class QRCodeActivity_ViewBinding implements Unbinder {
  private QRCodeActivity target;

  public QRCodeActivity_ViewBinding(QRCodeActivity target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", AvatarView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTv'", TextView.class);
    target.mCity = Utils.findRequiredViewAsType(source, R.id.city, "field 'mCity'", TextView.class);
    target.qrCodeIV = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qrCodeIV'", ImageView.class);
    target.mSaveBtn = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSaveBtn'", TextView.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.share, "field 'mShareBtn'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    QRCodeActivity target = this.target;
    // Because target is cleared on the first call, the check turns a repeated unbind into an
    // explicit error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mNameTv = null;
    target.mCity = null;
    target.qrCodeIV = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;
    target.mToolbar = null;
    target.mTitle = null;
  }
}
