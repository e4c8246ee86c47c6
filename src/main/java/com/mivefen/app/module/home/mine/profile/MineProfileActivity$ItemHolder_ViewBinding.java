/*
 * Fills an ItemHolder's view fields from one row view by resource id, and clears them again on
 * unbind. Each lookup is a required one, so a row layout missing any of these ids fails while
 * binding instead of leaving a null field behind.
 */
package com.mivefen.app.module.home.mine.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class MineProfileActivity$ItemHolder_ViewBinding implements Unbinder {
  private MineProfileActivity.ItemHolder holder;

  public MineProfileActivity$ItemHolder_ViewBinding(MineProfileActivity.ItemHolder holder, View source) {
    this.holder = holder;

    holder.title = Utils.findRequiredViewAsType(source, R.id.mine_info_title, "field 'title'", TextView.class);
    holder.avatar = Utils.findRequiredViewAsType(source, R.id.mine_info_avatar, "field 'avatar'", AvatarView.class);
    holder.info = Utils.findRequiredViewAsType(source, R.id.mine_info_info, "field 'info'", TextView.class);
    holder.qrcode = Utils.findRequiredViewAsType(source, R.id.mine_info_qrcode, "field 'qrcode'", ImageView.class);
    holder.arrow = Utils.findRequiredViewAsType(source, R.id.mine_info_arrow, "field 'arrow'", ImageView.class);
    // The divider is taken as a plain View, so any view type is accepted for this id.
    holder.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    MineProfileActivity.ItemHolder holder = this.holder;
    // Clearing the stored holder below makes a second unbind call land here and throw, so each
    // binding can be released only once.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.title = null;
    holder.avatar = null;
    holder.info = null;
    holder.qrcode = null;
    holder.arrow = null;
    holder.divider = null;
  }
}
