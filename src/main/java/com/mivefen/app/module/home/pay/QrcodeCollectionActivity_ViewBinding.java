/*
 * Wires a QrcodeCollectionActivity to its layout. The constructor fills mToolbar, mShare and
 * mQrCode, and routes taps on the share view to onShareClick and taps on generate_qrcode to
 * updateQrcode. The two clickable views are kept so that unbind can detach their listeners after
 * clearing the fields. Calling unbind twice throws IllegalStateException.
 */
package com.mivefen.app.module.home.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class QrcodeCollectionActivity_ViewBinding implements Unbinder {
  private QrcodeCollectionActivity target;

  private View shareView;

  private View generateQrcodeView;

  public QrcodeCollectionActivity_ViewBinding(final QrcodeCollectionActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The share view is looked up once and used both as the mShare field and as the click source.
    // The description names both uses, so a missing view reports them together.
    view = Utils.findRequiredView(source, R.id.share, "field 'mShare' and method 'onShareClick'");
    target.mShare = Utils.castView(view, R.id.share, "field 'mShare'", LinearLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onShareClick();
      }
    });
    target.mQrCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'mQrCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.generate_qrcode, "method 'updateQrcode'");
    generateQrcodeView = view;
    // The debouncing listener ignores rapid repeat taps, so one quick double tap requests only one
    // code.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.updateQrcode();
      }
    });
  }

  @Override
  public void unbind() {
    QrcodeCollectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mShare = null;
    target.mQrCode = null;

    // Listeners are removed before the view references are dropped, so these views no longer call
    // into the unbound activity.
    shareView.setOnClickListener(null);
    shareView = null;
    generateQrcodeView.setOnClickListener(null);
    generateQrcodeView = null;
  }
}
