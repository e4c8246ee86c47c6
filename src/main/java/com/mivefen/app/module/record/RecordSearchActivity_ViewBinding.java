/*
 * Links RecordSearchActivity's four view fields and its five click handlers to views inside the
 * given source view, and undoes both on unbind. The button views are kept in fields so unbind can
 * remove their listeners.
 */
package com.mivefen.app.module.record;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.LeSearchView;

public class RecordSearchActivity_ViewBinding implements Unbinder {
  private RecordSearchActivity target;

  /**
   * This reference is kept so unbind can detach the listener; the other four button fields exist
   * for the same reason.
   */
  private View cancelButton;

  private View groupMemberButton;

  private View taskButton;

  private View payButton;

  private View timeButton;

  public RecordSearchActivity_ViewBinding(final RecordSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType and findRequiredView throw if an id is absent from the source view,
    // so every id bound here must exist there.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", LeSearchView.class);
    target.mSearchResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mSearchResult'", RecyclerView.class);
    target.mNoSearch = Utils.findRequiredViewAsType(source, R.id.no_search, "field 'mNoSearch'", TextView.class);
    target.mSearchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'mSearchContent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'cancel'");
    cancelButton = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has been handled, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_member, "method 'searchByMember'");
    groupMemberButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchByMember();
      }
    });
    view = Utils.findRequiredView(source, R.id.task, "method 'searchByTask'");
    taskButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchByTask();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay, "method 'searchByPay'");
    payButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchByPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.time, "method 'searchByTime'");
    timeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchByTime();
      }
    });
  }

  @Override
  public void unbind() {
    RecordSearchActivity target = this.target;
    // Unbinding twice throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields become null here, so code that runs after unbind must not use
    // them.
    target.mSearchView = null;
    target.mSearchResult = null;
    target.mNoSearch = null;
    target.mSearchContent = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the activity.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    groupMemberButton.setOnClickListener(null);
    groupMemberButton = null;
    taskButton.setOnClickListener(null);
    taskButton = null;
    payButton.setOnClickListener(null);
    payButton = null;
    timeButton.setOnClickListener(null);
    timeButton = null;
  }
}
