/*
 * Assigns the activity's toolbar and recycler view fields from the root view by id, and sets them
 * back to null on unbind. Both lookups are required, so a layout missing either id fails while
 * binding; unbind works only once, and a second call throws.
 */
package com.mivefen.app.module.home.mine.profile;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class MineProfileActivity_ViewBinding implements Unbinder {
  private MineProfileActivity target;

  public MineProfileActivity_ViewBinding(MineProfileActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MineProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
