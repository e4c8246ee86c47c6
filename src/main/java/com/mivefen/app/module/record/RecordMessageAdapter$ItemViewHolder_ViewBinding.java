/*
 * Links the four views of a record search row to the view holder's fields by id, and clears those
 * fields again on unbind.
 */
package com.mivefen.app.module.record;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class RecordMessageAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private RecordMessageAdapter.ItemViewHolder target;

  public RecordMessageAdapter$ItemViewHolder_ViewBinding(RecordMessageAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view has another
    // type, so the layout and the holder must agree.
    target.pic = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'pic'", AvatarView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.latestMsg = Utils.findRequiredViewAsType(source, R.id.latestMsg, "field 'latestMsg'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.latestTime, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordMessageAdapter.ItemViewHolder target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pic = null;
    target.name = null;
    target.latestMsg = null;
    target.time = null;
  }
}
