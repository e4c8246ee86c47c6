/*
 * Binds GroupChatListActivity's header and list fields. The constructor finds the recycler view,
 * title, back arrow and search button by id in the source view and casts each one to its field
 * type. unbind nulls those fields so the activity no longer refers to the views.
 */
package com.mivefen.app.module.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class GroupChatListActivity_ViewBinding implements Unbinder {
  private GroupChatListActivity target;

  public GroupChatListActivity_ViewBinding(GroupChatListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'mBack'", ImageView.class);
    target.mSearchButton = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'mSearchButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupChatListActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitle = null;
    target.mBack = null;
    target.mSearchButton = null;
  }
}
