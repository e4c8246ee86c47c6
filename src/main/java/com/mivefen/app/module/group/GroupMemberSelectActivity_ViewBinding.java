/*
 * Binds GroupMemberSelectActivity's views and click handlers. The constructor finds the confirm
 * button, title and loading view by id and routes clicks on confirm and cancel_pick to the
 * activity's confirm and cancel methods. The two clickable views are kept in fields so that unbind
 * can remove their listeners as well as clear the activity's fields.
 */
package com.mivefen.app.module.group;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.loading.LoadingView;

public class GroupMemberSelectActivity_ViewBinding implements Unbinder {
  private GroupMemberSelectActivity target;

  private View confirmView;
  private View cancelView;

  public GroupMemberSelectActivity_ViewBinding(GroupMemberSelectActivity target, View source) {
    this.target = target;

    View view;
    // The confirm view is looked up once and used both for the mConfirm field and for its click
    // handler.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'confirm'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", TextView.class);
    confirmView = view;
    // DebouncingOnClickListener filters rapid repeat taps before calling confirm.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    // cancel_pick has no field on the activity, only a click binding, so the view is looked up
    // without a cast.
    view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    GroupMemberSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfirm = null;
    target.mTitle = null;
    target.mLoadingView = null;

    // Removing the listeners keeps later taps from reaching the activity after unbind.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
