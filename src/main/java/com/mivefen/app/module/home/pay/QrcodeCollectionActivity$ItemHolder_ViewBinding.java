/*
 * Binds QrcodeCollectionActivity.ItemHolder to a share-target row: the constructor fills the icon
 * ImageView and the label TextView, and unbind clears both. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.mivefen.app.module.home.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class QrcodeCollectionActivity$ItemHolder_ViewBinding implements Unbinder {
  private QrcodeCollectionActivity.ItemHolder target;

  public QrcodeCollectionActivity$ItemHolder_ViewBinding(QrcodeCollectionActivity.ItemHolder target,
      View source) {
    this.target = target;

    // Both views are required, so an item_share_bottom layout missing either one fails when the
    // holder is created.
    target.shareImg = Utils.findRequiredViewAsType(source, R.id.share_img, "field 'shareImg'", ImageView.class);
    target.shareTv = Utils.findRequiredViewAsType(source, R.id.share_tv, "field 'shareTv'", TextView.class);
  }

  @Override
  public void unbind() {
    QrcodeCollectionActivity.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareImg = null;
    target.shareTv = null;
  }
}
