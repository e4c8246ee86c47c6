/*
 * Binds a PictureListActivity.Holder's album cover image, label text and selected-marker image
 * from an album row view. unbind() clears the three fields and works only once, throwing on a
 * repeat call.
 */
package com.mivefen.app.module.pic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class PictureListActivity$Holder_ViewBinding implements Unbinder {
  private PictureListActivity.Holder target;

  /**
   * Each required lookup throws if the row layout lacks the id or the view has another type, so a
   * mismatch fails when the row holder is created.
   */
  public PictureListActivity$Holder_ViewBinding(PictureListActivity.Holder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", ImageView.class);
  }

  @Override
  public void unbind() {
    PictureListActivity.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.text = null;
    target.select = null;
  }
}
