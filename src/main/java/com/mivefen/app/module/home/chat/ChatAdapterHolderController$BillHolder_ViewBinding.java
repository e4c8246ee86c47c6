/*
 * Looks up the views of a bill chat row inside a given root view, stores them in the fields of a
 * BillHolder, and can later clear them again. The constructor finds each view by its resource id
 * and checks its type, so a layout that lacks one of these ids or holds the wrong widget type
 * fails at once rather than at first use. The only state is the holder reference. The constructor
 * sets it, and unbind clears it, which means unbind may run just once per binder.
 */
package com.mivefen.app.module.home.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

/**
 * Implements the library's Unbinder contract, so the owner can release every view reference set on
 * the holder with one call.
 */
public class ChatAdapterHolderController$BillHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private ChatAdapterHolderController.BillHolder holder;

  /**
   * view is the root to search. Each lookup throws IllegalStateException naming the quoted field
   * if the id is absent or the view is not of the stated class, and fields assigned before such a
   * failure stay set.
   */
  public ChatAdapterHolderController$BillHolder_ViewBinding(ChatAdapterHolderController.BillHolder holder,
      View view) {
    this.holder = holder;
    holder.icon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", ImageView.class);
    holder.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
    // Eleven title and content pairs are bound: an unsuffixed pair on sub_title and sub_content,
    // then pairs numbered 1 to 10, each bound to the id with the same number, for example
    // subContent7 to R.id.sub_content7.
    holder.subTitle = Utils.findRequiredViewAsType(view, R.id.sub_title, "field 'subTitle'", TextView.class);
    holder.subContent = Utils.findRequiredViewAsType(view, R.id.sub_content, "field 'subContent'", TextView.class);
    holder.subTitle1 = Utils.findRequiredViewAsType(view, R.id.sub_title1, "field 'subTitle1'", TextView.class);
    holder.subContent1 = Utils.findRequiredViewAsType(view, R.id.sub_content1, "field 'subContent1'", TextView.class);
    holder.subTitle2 = Utils.findRequiredViewAsType(view, R.id.sub_title2, "field 'subTitle2'", TextView.class);
    holder.subContent2 = Utils.findRequiredViewAsType(view, R.id.sub_content2, "field 'subContent2'", TextView.class);
    holder.subTitle3 = Utils.findRequiredViewAsType(view, R.id.sub_title3, "field 'subTitle3'", TextView.class);
    holder.subContent3 = Utils.findRequiredViewAsType(view, R.id.sub_content3, "field 'subContent3'", TextView.class);
    holder.subTitle4 = Utils.findRequiredViewAsType(view, R.id.sub_title4, "field 'subTitle4'", TextView.class);
    holder.subContent4 = Utils.findRequiredViewAsType(view, R.id.sub_content4, "field 'subContent4'", TextView.class);
    holder.subTitle5 = Utils.findRequiredViewAsType(view, R.id.sub_title5, "field 'subTitle5'", TextView.class);
    holder.subContent5 = Utils.findRequiredViewAsType(view, R.id.sub_content5, "field 'subContent5'", TextView.class);
    holder.subTitle6 = Utils.findRequiredViewAsType(view, R.id.sub_title6, "field 'subTitle6'", TextView.class);
    holder.subContent6 = Utils.findRequiredViewAsType(view, R.id.sub_content6, "field 'subContent6'", TextView.class);
    holder.subTitle7 = Utils.findRequiredViewAsType(view, R.id.sub_title7, "field 'subTitle7'", TextView.class);
    holder.subContent7 = Utils.findRequiredViewAsType(view, R.id.sub_content7, "field 'subContent7'", TextView.class);
    holder.subTitle8 = Utils.findRequiredViewAsType(view, R.id.sub_title8, "field 'subTitle8'", TextView.class);
    holder.subContent8 = Utils.findRequiredViewAsType(view, R.id.sub_content8, "field 'subContent8'", TextView.class);
    holder.subTitle9 = Utils.findRequiredViewAsType(view, R.id.sub_title9, "field 'subTitle9'", TextView.class);
    holder.subContent9 = Utils.findRequiredViewAsType(view, R.id.sub_content9, "field 'subContent9'", TextView.class);
    holder.subTitle10 = Utils.findRequiredViewAsType(view, R.id.sub_title10, "field 'subTitle10'", TextView.class);
    holder.subContent10 = Utils.findRequiredViewAsType(view, R.id.sub_content10, "field 'subContent10'", TextView.class);
    // Ten RelativeLayout rows, item1 to item10, are bound to ids item1 to item10. Numbering starts
    // at 1 here, so the unsuffixed title pair has no matching item field.
    holder.item1 = Utils.findRequiredViewAsType(view, R.id.item1, "field 'item1'", RelativeLayout.class);
    holder.item2 = Utils.findRequiredViewAsType(view, R.id.item2, "field 'item2'", RelativeLayout.class);
    holder.item3 = Utils.findRequiredViewAsType(view, R.id.item3, "field 'item3'", RelativeLayout.class);
    holder.item4 = Utils.findRequiredViewAsType(view, R.id.item4, "field 'item4'", RelativeLayout.class);
    holder.item5 = Utils.findRequiredViewAsType(view, R.id.item5, "field 'item5'", RelativeLayout.class);
    holder.item6 = Utils.findRequiredViewAsType(view, R.id.item6, "field 'item6'", RelativeLayout.class);
    holder.item7 = Utils.findRequiredViewAsType(view, R.id.item7, "field 'item7'", RelativeLayout.class);
    holder.item8 = Utils.findRequiredViewAsType(view, R.id.item8, "field 'item8'", RelativeLayout.class);
    holder.item9 = Utils.findRequiredViewAsType(view, R.id.item9, "field 'item9'", RelativeLayout.class);
    holder.item10 = Utils.findRequiredViewAsType(view, R.id.item10, "field 'item10'", RelativeLayout.class);
    // The field is named detail but its id is bill_detail; the quoted string only feeds the error
    // message and does not affect which view is found.
    holder.detail = Utils.findRequiredViewAsType(view, R.id.bill_detail, "field 'detail'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the reference to a local and clears the field before touching the views, so a later
    // call finds null and throws instead of clearing twice.
    ChatAdapterHolderController.BillHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Sets every field the constructor bound back to null, in the same order, so the holder keeps
    // no reference to the views; code that reads these fields after unbind sees null.
    holder.icon = null;
    holder.title = null;
    holder.subTitle = null;
    holder.subContent = null;
    holder.subTitle1 = null;
    holder.subContent1 = null;
    holder.subTitle2 = null;
    holder.subContent2 = null;
    holder.subTitle3 = null;
    holder.subContent3 = null;
    holder.subTitle4 = null;
    holder.subContent4 = null;
    holder.subTitle5 = null;
    holder.subContent5 = null;
    holder.subTitle6 = null;
    holder.subContent6 = null;
    holder.subTitle7 = null;
    holder.subContent7 = null;
    holder.subTitle8 = null;
    holder.subContent8 = null;
    holder.subTitle9 = null;
    holder.subContent9 = null;
    holder.subTitle10 = null;
    holder.subContent10 = null;
    holder.item1 = null;
    holder.item2 = null;
    holder.item3 = null;
    holder.item4 = null;
    holder.item5 = null;
    holder.item6 = null;
    holder.item7 = null;
    holder.item8 = null;
    holder.item9 = null;
    holder.item10 = null;
    holder.detail = null;
  }
}
