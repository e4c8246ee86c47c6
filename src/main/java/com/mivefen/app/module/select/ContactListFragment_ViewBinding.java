/*
 * Finds the fragment's five views by id in the inflated layout and assigns them to its fields;
 * unbind sets those fields back to null. Each lookup is required, so a missing id or wrong view
 * type fails at bind time, with the quoted field name in the message.
 */
package com.mivefen.app.module.select;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.DropView;
import com.mivefen.app.widget.IndexView;
import com.mivefen.app.widget.LeSearchView;

public class ContactListFragment_ViewBinding implements Unbinder {
  private ContactListFragment target;

  public ContactListFragment_ViewBinding(ContactListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mDropView = Utils.findRequiredViewAsType(source, R.id.drop_view, "field 'mDropView'", DropView.class);
    target.mIndexView = Utils.findRequiredViewAsType(source, R.id.index_list, "field 'mIndexView'", IndexView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", LeSearchView.class);
    target.mNoSearch = Utils.findRequiredViewAsType(source, R.id.no_search, "field 'mNoSearch'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactListFragment target = this.target;
    // Because the first unbind sets target to null, a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to these views.
    target.mRecyclerView = null;
    target.mDropView = null;
    target.mIndexView = null;
    target.mSearchView = null;
    target.mNoSearch = null;
  }
}
