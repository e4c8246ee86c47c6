/*
 * Binds one invoice type row holder's title and checkbox from the row view by id and nulls both on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class InvoiceTypeActivity$ItemHolder_ViewBinding implements Unbinder {
  private InvoiceTypeActivity.ItemHolder target;

  public InvoiceTypeActivity$ItemHolder_ViewBinding(InvoiceTypeActivity.ItemHolder target,
      View source) {
    this.target = target;

    // A missing id or wrong view type fails here, when the holder is created.
    target.title = Utils.findRequiredViewAsType(source, R.id.type_title, "field 'title'", TextView.class);
    target.typeCb = Utils.findRequiredViewAsType(source, R.id.type_cb, "field 'typeCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    InvoiceTypeActivity.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.typeCb = null;
  }
}
