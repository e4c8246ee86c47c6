/*
 * Connects PCLoginActivity's three view fields and three click handlers to the inflated layout,
 * and undoes both in unbind. Each lookup goes through ButterKnife's Utils, which fails with the
 * quoted description when a required id is absent. Every click passes through a
 * DebouncingOnClickListener before it reaches the activity method.
 */
package com.mivefen.app.module.pclogin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class PCLoginActivity_ViewBinding implements Unbinder {
  private PCLoginActivity target;

  /**
   * This reference is kept only so unbind can detach the listener, because the back button has no
   * field in the activity.
   */
  private View backView;

  private View loginView;

  private View cancelLoginView;

  public PCLoginActivity_ViewBinding(final PCLoginActivity target, View source) {
    this.target = target;

    target.mLoginTips = Utils.findRequiredViewAsType(source, R.id.login_tips, "field 'mLoginTips'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.login, "field 'mLoginBt' and method 'onLogin'");
    target.mLoginBt = Utils.castView(view, R.id.login, "field 'mLoginBt'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_login, "field 'mCancelLoginBt' and method 'onCancelLogin'");
    target.mCancelLoginBt = Utils.castView(view, R.id.cancel_login, "field 'mCancelLoginBt'", Button.class);
    cancelLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelLogin();
      }
    });
    // The back view is looked up only for its click handler, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.login_back, "method 'onFinish'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
  }

  @Override
  public void unbind() {
    PCLoginActivity target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginTips = null;
    target.mLoginBt = null;
    target.mCancelLoginBt = null;

    // Listeners are removed through the kept view references, because the activity fields were
    // nulled just above.
    loginView.setOnClickListener(null);
    loginView = null;
    cancelLoginView.setOnClickListener(null);
    cancelLoginView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
