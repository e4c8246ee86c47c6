/*
 * Connects MobileChangeActivity's view fields to views found under the given root and wires the
 * next and back-to-home buttons to onNextClick and onBackToHome. unbind nulls those fields and
 * detaches the click listeners. Because target is cleared on the first call, a second call throws
 * IllegalStateException.
 */
package com.mivefen.app.module.home.mine.settings.mobile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class MobileChangeActivity_ViewBinding implements Unbinder {
  private MobileChangeActivity target;

  /**
   * Both buttons are kept so unbind can remove their listeners.
   */
  private View viewBackHome;

  private View viewNext;

  public MobileChangeActivity_ViewBinding(final MobileChangeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a missing id or wrong view type fails here instead of leaving a
    // null field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mChangeMobileTips = Utils.findRequiredViewAsType(source, R.id.mobile_change_tips, "field 'mChangeMobileTips'", TextView.class);
    target.mModifyNum = Utils.findRequiredViewAsType(source, R.id.modify_phone_num_et, "field 'mModifyNum'", EditText.class);
    target.mAgreementTv = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'mAgreementTv'", TextView.class);
    target.mModifyContainer = Utils.findRequiredViewAsType(source, R.id.modify_container, "field 'mModifyContainer'", ConstraintLayout.class);
    target.mSuccGroup = Utils.findRequiredViewAsType(source, R.id.modify_succ_group, "field 'mSuccGroup'", Group.class);
    target.mErrorNumber = Utils.findRequiredViewAsType(source, R.id.error_number, "field 'mErrorNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mobidy_next_bt, "method 'onNextClick'");
    viewNext = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not submit the
    // number twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_succ_bt, "method 'onBackToHome'");
    viewBackHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackToHome();
      }
    });
  }

  @Override
  public void unbind() {
    MobileChangeActivity target = this.target;
    // Guards against a second unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mChangeMobileTips = null;
    target.mModifyNum = null;
    target.mAgreementTv = null;
    target.mModifyContainer = null;
    target.mSuccGroup = null;
    target.mErrorNumber = null;

    // Detaching the listeners releases their references to the target activity.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewBackHome.setOnClickListener(null);
    viewBackHome = null;
  }
}
