/*
 * Connects the @BindView fields of LoginActivity to views in its layout, then clears them again.
 * The constructor looks up each view by id under the given root and casts it to the field's type,
 * failing with an exception naming the field when the view is missing or of another type. unbind
 * nulls every bound field and works once per binding.
 */
package com.mivefen.app.module.login.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Runs once per bind. source is the root view searched for each id.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAgreementTv = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'mAgreementTv'", TextView.class);
    target.mLoginPhoneNum = Utils.findRequiredViewAsType(source, R.id.login_phone_num_et, "field 'mLoginPhoneNum'", EditText.class);
    target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.login_bt, "field 'mLoginBtn'", Button.class);
    target.mRegister = Utils.findRequiredViewAsType(source, R.id.login_register_tv, "field 'mRegister'", TextView.class);
    target.mPwdLogin = Utils.findRequiredViewAsType(source, R.id.login_type_tv, "field 'mPwdLogin'", TextView.class);
    target.mWechatLogin = Utils.findRequiredViewAsType(source, R.id.login_wechat, "field 'mWechatLogin'", ImageView.class);
    target.mErrorNumber = Utils.findRequiredViewAsType(source, R.id.error_number, "field 'mErrorNumber'", TextView.class);
    target.mPwdGroup = Utils.findRequiredViewAsType(source, R.id.pwd_group, "field 'mPwdGroup'", Group.class);
    target.mForgetPwd = Utils.findRequiredViewAsType(source, R.id.forget_pwd, "field 'mForgetPwd'", TextView.class);
    target.mLoginPhonePwd = Utils.findRequiredViewAsType(source, R.id.login_phone_pwd_et, "field 'mLoginPhonePwd'", EditText.class);
    target.mShowPwd = Utils.findRequiredViewAsType(source, R.id.show_pwd_iv, "field 'mShowPwd'", ImageView.class);
    target.mClearPhone = Utils.findRequiredViewAsType(source, R.id.clear_phone_iv, "field 'mClearPhone'", ImageView.class);
    target.mClearPwd = Utils.findRequiredViewAsType(source, R.id.clear_pwd_iv, "field 'mClearPwd'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target doubles as the bound flag, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAgreementTv = null;
    target.mLoginPhoneNum = null;
    target.mLoginBtn = null;
    target.mRegister = null;
    target.mPwdLogin = null;
    target.mWechatLogin = null;
    target.mErrorNumber = null;
    target.mPwdGroup = null;
    target.mForgetPwd = null;
    target.mLoginPhonePwd = null;
    target.mShowPwd = null;
    target.mClearPhone = null;
    target.mClearPwd = null;
  }
}
