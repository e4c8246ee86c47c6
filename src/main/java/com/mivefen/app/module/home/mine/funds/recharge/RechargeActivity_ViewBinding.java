/*
 * Binds RechargeActivity's toolbar, amount field, three channel rows with their checkboxes, clear
 * icon and pay button by id, and attaches click handlers to five of those views. The five
 * clickable views are also kept in this object's own fields. unbind nulls the activity's fields
 * first and still needs these references to remove each listener. A second call to unbind throws.
 */
package com.mivefen.app.module.home.mine.funds.recharge;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind; a null here means the bindings are already gone.
   */
  private RechargeActivity target;

  /**
   * There is one reference per clickable view: the clear icon, the WeChat row, the Alipay row, the
   * UnionPay row and the pay button.
   */
  private View rechargeCancelView;

  private View rechargeWechatView;

  private View rechargeAlipayView;

  private View rechargeUnionpayView;

  private View payButtonView;

  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRechargeMoney = Utils.findRequiredViewAsType(source, R.id.recharge_money, "field 'mRechargeMoney'", EditText.class);
    // findRequiredView throws an IllegalStateException naming the field and method when the id is
    // absent. castView then checks that the view is an ImageView before mRechargeCancel is set.
    view = Utils.findRequiredView(source, R.id.recharge_cancel, "field 'mRechargeCancel' and method 'onRechargeCancel'");
    target.mRechargeCancel = Utils.castView(view, R.id.recharge_cancel, "field 'mRechargeCancel'", ImageView.class);
    rechargeCancelView = view;
    // The debouncing listener ignores further clicks until a runnable it posts to the main thread
    // re-enables them, so a double tap calls onRechargeCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRechargeCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.recharge_wechat, "field 'mRechargeWechat' and method 'onWechatClick'");
    target.mRechargeWechat = Utils.castView(view, R.id.recharge_wechat, "field 'mRechargeWechat'", LinearLayout.class);
    rechargeWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWechatClick();
      }
    });
    // The checkbox views get only a field from this binding, with no click handler.
    target.mWechatCb = Utils.findRequiredViewAsType(source, R.id.recharge_wechat_cb, "field 'mWechatCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.recharge_alipay, "field 'mRechargeAlipay' and method 'onAlipayClick'");
    target.mRechargeAlipay = Utils.castView(view, R.id.recharge_alipay, "field 'mRechargeAlipay'", LinearLayout.class);
    rechargeAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlipayClick();
      }
    });
    target.mAlipayCb = Utils.findRequiredViewAsType(source, R.id.recharge_alipay_cb, "field 'mAlipayCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.recharge_unionpay, "field 'mRechargeUnionpay' and method 'onUnionpayClick'");
    target.mRechargeUnionpay = Utils.castView(view, R.id.recharge_unionpay, "field 'mRechargeUnionpay'", LinearLayout.class);
    rechargeUnionpayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnionpayClick();
      }
    });
    target.mUnionpayCb = Utils.findRequiredViewAsType(source, R.id.recharge_unionpay_cb, "field 'mUnionpayCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.pay_bt, "field 'mPay' and method 'onPay'");
    target.mPay = Utils.castView(view, R.id.pay_bt, "field 'mPay'", Button.class);
    payButtonView = view;
    // setOnClickListener also marks the view clickable. It runs only once here, so the activity's
    // later setClickable calls are what block taps while a payment runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPay();
      }
    });
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRechargeMoney = null;
    target.mRechargeCancel = null;
    target.mRechargeWechat = null;
    target.mWechatCb = null;
    target.mRechargeAlipay = null;
    target.mAlipayCb = null;
    target.mRechargeUnionpay = null;
    target.mUnionpayCb = null;
    target.mPay = null;

    // Listeners are removed after the fields are nulled, using the references held here, so the
    // views stop calling into the released activity.
    rechargeCancelView.setOnClickListener(null);
    rechargeCancelView = null;
    rechargeWechatView.setOnClickListener(null);
    rechargeWechatView = null;
    rechargeAlipayView.setOnClickListener(null);
    rechargeAlipayView = null;
    rechargeUnionpayView.setOnClickListener(null);
    rechargeUnionpayView = null;
    payButtonView.setOnClickListener(null);
    payButtonView = null;
  }
}
