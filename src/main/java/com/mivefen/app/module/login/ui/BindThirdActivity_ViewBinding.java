/*
 * Connects BindThirdActivity's annotated fields and click handlers to views under a given root
 * view, and undoes this in unbind. The constructor looks up each id and throws when a view is
 * missing or of the wrong type. Both buttons are wired through DebouncingOnClickListener, which
 * filters rapid repeat clicks.
 */
package com.mivefen.app.module.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class BindThirdActivity_ViewBinding implements Unbinder {
  private BindThirdActivity target;

  /**
   * Both button views are kept only so unbind can clear their listeners.
   */
  private View nextButtonView;

  private View goHomeButtonView;

  public BindThirdActivity_ViewBinding(final BindThirdActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBindPhone = Utils.findRequiredViewAsType(source, R.id.bind_phone_et, "field 'mBindPhone'", EditText.class);
    target.mBindError = Utils.findRequiredViewAsType(source, R.id.bind_error_tv, "field 'mBindError'", TextView.class);
    target.mAgreement = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'mAgreement'", TextView.class);
    target.mBindGroup = Utils.findRequiredViewAsType(source, R.id.bind_group, "field 'mBindGroup'", Group.class);
    target.mBindSuccGroup = Utils.findRequiredViewAsType(source, R.id.bind_succ_group, "field 'mBindSuccGroup'", Group.class);
    view = Utils.findRequiredView(source, R.id.bind_next_bt, "method 'onClickNext'");
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_succ_bt, "method 'onGoHome'");
    goHomeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoHome();
      }
    });
  }

  @Override
  public void unbind() {
    BindThirdActivity target = this.target;
    // target is nulled before anything is cleared, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and listeners drops the references between the views and the activity.
    target.mToolbar = null;
    target.mBindPhone = null;
    target.mBindError = null;
    target.mAgreement = null;
    target.mBindGroup = null;
    target.mBindSuccGroup = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    goHomeButtonView.setOnClickListener(null);
    goHomeButtonView = null;
  }
}
