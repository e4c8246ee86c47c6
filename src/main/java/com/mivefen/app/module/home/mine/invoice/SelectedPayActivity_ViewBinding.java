/*
 * Binds the toolbar and recycler view of SelectedPayActivity from its root view and clears them
 * again on unbind.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class SelectedPayActivity_ViewBinding implements Unbinder {
  private SelectedPayActivity target;

  public SelectedPayActivity_ViewBinding(SelectedPayActivity target, View source) {
    this.target = target;

    // Both views are required. A missing id or a view of the wrong type fails here with the quoted
    // field name.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectedPayActivity target = this.target;
    // Unbinding twice throws IllegalStateException. The target reference is dropped before the
    // fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
