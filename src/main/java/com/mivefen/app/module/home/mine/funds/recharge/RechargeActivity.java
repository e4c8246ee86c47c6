/*
 * Shows a recharge form where the user types an amount, picks one of three payment channels and
 * pays. Typing drives the pay button: an empty or non-positive amount disables it. onPay
 * dispatches to the presenter according to the checked channel. WeChat and Alipay lock the button
 * with setClickable, while UnionPay first collects an email in a dialog. onPayResult, onPayFailed
 * and onUnionpaySubmitted handle the outcomes, and success is broadcast as a StateHolder event on
 * EventBus that this activity also receives.
 */
package com.mivefen.app.module.home.mine.funds.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.OrderStatus;
import com.mivefen.app.event.StateHolder;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.mine.invoice.ResultActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DecimalInputUtils;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends VActivity<RechargePresenter> {


    /**
     * Kept so a second UnionPay tap while the dialog is open does not stack another dialog, and so
     * onDestroy can dismiss it.
     */
    private AlertDialog emailDialog;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.recharge_money)
    EditText mRechargeMoney;

    @BindView(R.id.recharge_cancel)
    ImageView mRechargeCancel;

    /**
     * 微信
     */
    @BindView(R.id.recharge_wechat)
    LinearLayout mRechargeWechat;
    @BindView(R.id.recharge_wechat_cb)
    CheckBox mWechatCb;
    /**
     * 支付宝
     */
    @BindView(R.id.recharge_alipay)
    LinearLayout mRechargeAlipay;
    @BindView(R.id.recharge_alipay_cb)
    CheckBox mAlipayCb;
    /**
     * 银联
     */
    @BindView(R.id.recharge_unionpay)
    LinearLayout mRechargeUnionpay;
    @BindView(R.id.recharge_unionpay_cb)
    CheckBox mUnionpayCb;
    @BindView(R.id.pay_bt)
    Button mPay;

    private IWXAPI wxApi;


    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // This registration pairs with the unregister in onDestroy. From here on, StateHolder
        // events reach onFundsChangeEvent on the main thread.
        EventBus.getDefault().register(this);

        if (mToolbar == null) {

            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }

        //去除Actionbar左上角显示的APP名
        mToolbar.setTitle("");
        //设置Toolbar 居中的title
        setupToolbarTitle();

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            //展示左侧主页返回箭头
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mRechargeMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An emptied field shrinks back to the small size, disables the pay button and
                // hides the clear icon.
                if (s.length() == 0) {

                    mRechargeMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                    mPay.setEnabled(false);
                    mPay.setTextColor(getResources().getColor(R.color.divider_1));

                    mRechargeCancel.setVisibility(View.GONE);
                } else {

                    mRechargeMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);

                    // The filter runs before parsing, and the parse then reads the field's current
                    // text rather than s.
                    DecimalInputUtils.filterDecimalInput(mRechargeMoney, 10);

                    BigDecimal withdrawAmount = new BigDecimal(mRechargeMoney.getText().toString());

                    // compareTo ignores scale, so "0.00" counts as zero and keeps the button
                    // disabled, while "0.5" compares as 1 and enables it.
                    if (withdrawAmount.compareTo(BigDecimal.ZERO) > 0) {

                        mPay.setEnabled(true);
                    } else {

                        mPay.setEnabled(false);
                    }

                    mPay.setTextColor(getResources().getColor(R.color.white));

                    mRechargeCancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public RechargePresenter createPresenter() {
        return newPresenter();
    }

    public RechargePresenter newPresenter() {
        return new RechargePresenter();
    }

    /**
     * Each channel handler checks its own box and clears the other two, so at most one channel is
     * selected at a time. onPay tests them in the order WeChat, Alipay, UnionPay and does nothing
     * if none is checked.
     */
    @OnClick(R.id.recharge_wechat)
    public void onWechatClick() {

        mWechatCb.setChecked(true);
        mAlipayCb.setChecked(false);
        mUnionpayCb.setChecked(false);
    }

    @OnClick(R.id.recharge_alipay)
    public void onAlipayClick() {

        mWechatCb.setChecked(false);
        mAlipayCb.setChecked(true);
        mUnionpayCb.setChecked(false);
    }

    @OnClick(R.id.recharge_unionpay)
    public void onUnionpayClick() {

        mWechatCb.setChecked(false);
        mAlipayCb.setChecked(false);
        mUnionpayCb.setChecked(true);
    }

    @OnClick(R.id.pay_bt)
    public void onPay() {

        // Only the WeChat and Alipay branches lock the button. The UnionPay branch leaves it
        // clickable and opens the email dialog, where the actual submission happens.
        if (mWechatCb.isChecked()) {

            //微信支付
            disablePayButton();

            // The API object is built and registered once per activity instance and then reused
            // for later WeChat payments.
            if (wxApi == null) {

                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }

            getPresenter().startWechatPay(wxApi, mRechargeMoney.getText().toString(), 1);
        } else if (mAlipayCb.isChecked()) {

            //支付宝支付
            disablePayButton();

            getPresenter().requestAlipayPay(mRechargeMoney.getText().toString(), 1);
        } else if (mUnionpayCb.isChecked()) {

            alertEmailDialog();
        }
    }

    @OnClick(R.id.recharge_cancel)
    public void onRechargeCancel() {
        // Clearing the text also fires onTextChanged with an empty string, which disables the pay
        // button and restores the small text size.
        mRechargeMoney.setText("");
        mRechargeCancel.setVisibility(View.GONE);
    }

    private void alertEmailDialog() {

        // Returns early when the dialog is already showing. Once dismissed, the dialog is rebuilt
        // from a freshly inflated layout on the next call.
        if (emailDialog != null && emailDialog.isShowing()) {

            return;
        }

        View emailDialogContent = View.inflate(this, R.layout.funds_recharge_unionpay_email_dialog, null);
        EditText emailEditText = emailDialogContent.findViewById(R.id.email_et);

        View cancel = emailDialogContent.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (emailDialog != null) {

                    emailDialog.dismiss();
                }
            }
        });

        View send = emailDialogContent.findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (emailDialog != null) {

                    String payEmail = emailEditText.getText().toString();
                    // An empty email leaves the dialog open and submits nothing.
                    if (TextUtils.isEmpty(payEmail)) {

                        return;
                    }

                    // The current amount text and the email go to the presenter, and the dialog
                    // closes at once without waiting for the result.
                    getPresenter().submitRecharge(mRechargeMoney.getText().toString(), payEmail);

                    emailDialog.dismiss();
                }
            }
        });

        emailDialog = new AlertDialog.Builder(this).create();
        // A touch outside does not close it, so only Cancel, Send or the back key end the dialog.
        emailDialog.setCanceledOnTouchOutside(false);

        // The content is set on the window after show(), because AlertDialog installs its own
        // layout when first shown and would replace a view set earlier; the width is fixed at
        // 300dp converted to pixels.
        emailDialog.show();
        Window dialogWin = emailDialog.getWindow();

        WindowManager.LayoutParams layoutParams = dialogWin.getAttributes();
        layoutParams.width = DisplayUtils.dipToPx(300);
        dialogWin.setAttributes(layoutParams);

        dialogWin.setContentView(emailDialogContent);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text field; clearing
        // it lets the soft keyboard open for the email EditText.
        dialogWin.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWin.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void onNavigationClick() {

        finish();
    }

    private void setupToolbarTitle() {

        // This centered TextView stands in for the built-in title, which bindUI sets to an empty
        // string.
        TextView titleText = new TextView(this);
        titleText.setTextColor(getResources().getColor(R.color.text_color_1));
        titleText.setText(R.string.funds_recharge);
        titleText.setTextSize(18);
        titleText.setGravity(Gravity.CENTER);

        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        titleText.setLayoutParams(params);

        mToolbar.addView(titleText);
    }

    /**
     * These toggle clickability, not the enabled state, so they do not interfere with the amount
     * watcher, which uses setEnabled on the same button.
     */
    public void disablePayButton() {

        mPay.setClickable(false);
    }

    public void enablePayButton() {

        mPay.setClickable(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFundsChangeEvent(StateHolder state) {
        // state 1 is posted after a completed recharge, state 2 re-enables the pay button
        switch (state.getState()) {
            // Because this activity is registered, its own post of state 1 from onPayResult or
            // onUnionpaySubmitted comes back here and closes the screen.
            case 1: {

                finish();
            }
            break;
            case 2: {

                mPay.setClickable(true);
            }
            break;
            default:
                break;
        }
    }

    public void onPayResult(String totalAmount, OrderStatus orderStatus) {

        Log.i("RechargeActivity", "totalAmount: " + totalAmount + ", orderStatus=" + orderStatus);

        // success opens the result screen with the parsed amount and then posts state 1, which
        // finishes this activity. pending shows only a toast, failed opens the result screen with
        // the status description, and canceled or any other value does nothing.
        switch (orderStatus.orderStatus) {
            case "success": {

                // For example, a totalAmount of "12.50" is passed on as 12.5f.
                ResultActivity.start(this, 5, Float.parseFloat(totalAmount), true);
                EventBus.getDefault().post(new StateHolder(1));
            }
            break;
            case "pending": {

                ToastUtils.show(getString(R.string.pay_order_update));
            }
            break;
            case "canceled": {

            }
            break;
            case "failed": {

                ResultActivity.start(this, 5, Float.parseFloat(totalAmount), false, orderStatus.statusDesc);
            }
            break;
            default: {

            }
        }
    }

    public void onPayFailed(String code, String message) {

        Log.i("RechargeActivity", "pay Fail code: " + code + ", message: " + message);

        // This undoes disablePayButton so the user can retry, and then shows the failure message.
        mPay.setClickable(true);
        ToastUtils.show(message);
    }

    public void onUnionpaySubmitted() {

        // The amount passed here is 0, unlike onPayResult, which parses the total. Posting state 1
        // then finishes this activity through onFundsChangeEvent.
        ResultActivity.start(this, 4, 0.0F, true);

        EventBus.getDefault().post(new StateHolder(1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing an open dialog here keeps its window from outliving the activity. The WeChat
        // API is detached and cleared within the same lifetime.
        if (emailDialog != null && emailDialog.isShowing()) {

            emailDialog.dismiss();
        }

        if (wxApi != null) {

            wxApi.detach();
            wxApi = null;
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Launches this screen from the given activity through ActivityIntentBuilder, with no extras.
     */
    public static void start(Activity context) {

        ActivityIntentBuilder.create()
                .activity(context)
                .target(RechargeActivity.class)
                .start();
    }
}
