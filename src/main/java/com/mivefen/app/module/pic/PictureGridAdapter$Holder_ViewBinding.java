/*
 * Binds a PictureGridAdapter.Holder's icon image and selection checkbox from its item view.
 * unbind() nulls both fields and throws if it is called a second time.
 */
package com.mivefen.app.module.pic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class PictureGridAdapter$Holder_ViewBinding implements Unbinder {
  private PictureGridAdapter.Holder target;

  /**
   * Binding runs in the constructor, so the holder's fields are usable as soon as this object
   * exists; a missing id fails here.
   */
  public PictureGridAdapter$Holder_ViewBinding(PictureGridAdapter.Holder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.selector = Utils.findRequiredViewAsType(source, R.id.select, "field 'selector'", CheckBox.class);
  }

  @Override
  public void unbind() {
    PictureGridAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.selector = null;
  }
}
