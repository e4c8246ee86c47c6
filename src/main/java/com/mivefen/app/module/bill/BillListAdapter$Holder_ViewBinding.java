/*
 * Fills the fifteen view fields of a BillListAdapter.Holder from an inflated pay_card_item row and
 * can clear them again. The constructor looks up every view by id and requires each one to exist
 * with the stated type; a missing or mistyped view fails with an exception whose text names the
 * field, so a layout change that drops an id breaks row creation. unbind nulls the same fields in
 * the same set, clears its own target reference first, and throws if it is called a second time.
 */
package com.mivefen.app.module.bill;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class BillListAdapter$Holder_ViewBinding implements Unbinder {
  private BillListAdapter.Holder target;

  public BillListAdapter$Holder_ViewBinding(BillListAdapter.Holder target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    target.subContent = Utils.findRequiredViewAsType(source, R.id.sub_content, "field 'subContent'", TextView.class);
    // The three numbered title and content pairs take the first three bill items; the adapter
    // fills them in order.
    target.subTitle1 = Utils.findRequiredViewAsType(source, R.id.sub_title1, "field 'subTitle1'", TextView.class);
    target.subContent1 = Utils.findRequiredViewAsType(source, R.id.sub_content1, "field 'subContent1'", TextView.class);
    target.subTitle2 = Utils.findRequiredViewAsType(source, R.id.sub_title2, "field 'subTitle2'", TextView.class);
    target.subContent2 = Utils.findRequiredViewAsType(source, R.id.sub_content2, "field 'subContent2'", TextView.class);
    target.subTitle3 = Utils.findRequiredViewAsType(source, R.id.sub_title3, "field 'subTitle3'", TextView.class);
    target.subContent3 = Utils.findRequiredViewAsType(source, R.id.sub_content3, "field 'subContent3'", TextView.class);
    // These containers are what the adapter hides or shows for each item slot, not the text views
    // inside them.
    target.item1 = Utils.findRequiredViewAsType(source, R.id.item1, "field 'item1'", RelativeLayout.class);
    target.item2 = Utils.findRequiredViewAsType(source, R.id.item2, "field 'item2'", RelativeLayout.class);
    target.item3 = Utils.findRequiredViewAsType(source, R.id.item3, "field 'item3'", RelativeLayout.class);
    // The field is named detail but the layout id is bill_detail.
    target.detail = Utils.findRequiredViewAsType(source, R.id.bill_detail, "field 'detail'", TextView.class);
  }

  @Override
  public void unbind() {
    BillListAdapter.Holder target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.icon = null;
    target.title = null;
    target.subTitle = null;
    target.subContent = null;
    target.subTitle1 = null;
    target.subContent1 = null;
    target.subTitle2 = null;
    target.subContent2 = null;
    target.subTitle3 = null;
    target.subContent3 = null;
    target.item1 = null;
    target.item2 = null;
    target.item3 = null;
    target.detail = null;
  }
}
