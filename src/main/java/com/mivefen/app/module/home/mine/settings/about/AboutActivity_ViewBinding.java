/*
 * Connects AboutActivity to its layout. The constructor looks up three view fields and four
 * tappable views, writes the fields into the activity, and wires each tappable view to the
 * matching @OnClick method. Each listener is a DebouncingOnClickListener, which ignores further
 * clicks until the current one has been handled. unbind reverses all of this, and only once.
 */
package com.mivefen.app.module.home.mine.settings.about;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * The tappable views are kept so unbind can remove their listeners.
   */
  private View agreementView;
  private View privacyView;
  private View upgradeView;
  private View logoView;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here with an exception
   * naming the field or method.
   */
  public AboutActivity_ViewBinding(AboutActivity target, View view) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAboutVersion = Utils.findRequiredViewAsType(view, R.id.about_verison, "field 'mAboutVersion'", TextView.class);
    target.mNetTag = Utils.findRequiredViewAsType(view, R.id.about_new, "field 'mNetTag'", TextView.class);
    View view_ = Utils.findRequiredView(view, R.id.agreement_container, "method 'onAgreementClick'");
    agreementView = view_;
    view_.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreementClick();
      }
    });
    view_ = Utils.findRequiredView(view, R.id.privacy_policy_container, "method 'onPrivacyClick'");
    privacyView = view_;
    view_.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick();
      }
    });
    view_ = Utils.findRequiredView(view, R.id.upgrade_container, "method 'onUpgradeClick'");
    upgradeView = view_;
    view_.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpgradeClick();
      }
    });
    view_ = Utils.findRequiredView(view, R.id.about_logo, "method 'clickLogo'");
    logoView = view_;
    view_.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogo();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // The target is cleared first, so a second call throws IllegalStateException. Afterwards the
    // activity's bound fields are null and none of the four views carries a listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAboutVersion = null;
    target.mNetTag = null;

    agreementView.setOnClickListener(null);
    agreementView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    upgradeView.setOnClickListener(null);
    upgradeView = null;
    logoView.setOnClickListener(null);
    logoView = null;
  }
}
