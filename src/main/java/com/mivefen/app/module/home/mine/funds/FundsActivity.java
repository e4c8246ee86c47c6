/*
 * Shows the user's available, frozen and total funds, and opens recharge, withdraw, the bill list
 * or a help dialog. bindUI sets up the toolbar and registers with EventBus, then initData asks
 * FundsPresenter to load the balance, which comes back through showBalance or showError. The last
 * balance is kept so the withdraw click can pass its cash fields on, and a FundsChangeEvent with
 * state 1 starts a fresh load. Both dialogs share one field, so only one shows at a time, and
 * onDestroy dismisses it and unregisters from EventBus.
 */
package com.mivefen.app.module.home.mine.funds;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Balance;
import com.mivefen.app.event.FundsChangeEvent;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.mine.funds.bill.BillsActivity;
import com.mivefen.app.module.home.mine.funds.recharge.RechargeActivity;
import com.mivefen.app.module.home.mine.funds.withdraw.WithdrawActivity;
import com.mivefen.app.module.home.mine.settings.password.ResetPayPwdActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FundsActivity extends VActivity {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.funds_money)
    TextView mAvailableMoney;

    @BindView(R.id.funds_freeze_money)
    TextView mFreezeMoney;

    @BindView(R.id.funds_total_money)
    TextView mTotalMoney;

    @BindView(R.id.funds_withdraw)
    Button mWithDrawBt;

    @BindView(R.id.funds_recharge)
    Button mRechargeBt;

    @BindView(R.id.funds_doubt)
    ImageView mDoubt;

    /**
     * Holds whichever dialog was shown last; both the payment-password dialog and the help dialog
     * store here, and each opens only when this one is not showing.
     */
    private AlertDialog dialog;
    /**
     * Last balance passed to showBalance; it stays null until a load succeeds, which the withdraw
     * click checks.
     */
    private Balance balance;
    /**
     * The withdraw button's original text colors, saved the first time it is greyed out so they
     * can be restored when withdrawing is allowed again.
     */
    private ColorStateList mWithdrawTextColors;


    @Override
    public int getLayoutId() {
        return R.layout.activity_funds;
    }

    @Override
    public Object createPresenter() {
        return newFundsPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Registered here and unregistered in onDestroy, so onFundsChangeEvent only receives
        // events between those two points.
        EventBus.getDefault().register(this);
        // Fails fast with a clear message if the toolbar field is still null after super.bindUI.
        if (mToolbar == null) {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }
        // Clears the default title so only the centered TextView from addToolbarTitle is visible.
        mToolbar.setTitle("");
        addToolbarTitle();
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationClick();
            }
        });
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((FundsPresenter) getPresenter()).loadBalance();
    }


    /**
     * 展示详细数据
     */
    public void showBalance(Balance balance) {
        Log.i("FundsActivity", "balance=" + balance);
        this.balance = balance;
        mAvailableMoney.setText(balance.cashDesc);
        mFreezeMoney.setText(balance.frozenDesc);
        mTotalMoney.setText(balance.totalDesc);

        // An asterisk in the cash text disables withdrawing; otherwise the button is enabled and
        // gets its saved colors back. Example: a first call with an asterisk saves the colors and
        // greys the button, and a later call without one restores them.
        if (balance.cashDesc.contains("*")) {
            // Saved only once, so a second disabled state cannot overwrite the saved colors with
            // the grey one.
            if (mWithdrawTextColors == null) {
                mWithdrawTextColors = mWithDrawBt.getTextColors();
            }
            mWithDrawBt.setEnabled(false);
            mWithDrawBt.setTextColor(getResources().getColor(R.color.login_dividing));
        } else {
            mWithDrawBt.setEnabled(true);
            // Null when the button was never disabled, in which case its layout colors were never
            // changed.
            if (mWithdrawTextColors != null) {
                mWithDrawBt.setTextColor(mWithdrawTextColors);
            }
        }
    }


    @OnClick(R.id.funds_recharge)
    public void onRechargeClick() {
        RechargeActivity.start(this);
    }

    @OnClick(R.id.funds_withdraw)
    public void onWithdrawClick() {
        // Without a payment password the user is asked to set one first; the balance is only
        // checked once a password exists.
        if (!AccountManager.getMine().paymentPwd) {
            showNoPaymentPwdDialog();
        } else {
            // balance is null if no load has succeeded yet, for example after a failed request, so
            // a toast is shown instead of opening withdraw.
            if (balance != null) {
                WithdrawActivity.start(FundsActivity.this, balance.cashDesc, balance.cashBalance);
            } else {
                ToastUtils.showCentered(R.string.funds_error);
            }
        }

    }

    /**
     * 未设置支付密码
     */
    private void showNoPaymentPwdDialog() {
        // Returns early so a second tap cannot stack a dialog over the one already showing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        final View view = View.inflate(this, R.layout.text_base_dialog, null);
        View cancel = view.findViewById(R.id.cancel);
        TextView title = view.findViewById(R.id.title);
        title.setText(R.string.no_payment_pwd);

        View ok = view.findViewById(R.id.ok);
        ((TextView) ok).setText(R.string.go_set);
        ((TextView) cancel).setText(R.string.not_set);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                ResetPayPwdActivity.start(FundsActivity.this, "", "prefect_pay_funds");
            }
        });
        showDialog(view);

    }

    /**
     * 显示弹窗
     */
    private void showDialog(View view) {
        // A new dialog replaces the field on each call; both callers check isShowing first, so the
        // replaced dialog is not still on screen.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        // The window is changed only after show(), once the dialog has installed its own layout,
        // so the custom view replaces that layout rather than being replaced by it.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixes the width at 300dp whatever the screen size; the height keeps the window's
        // default.
        params.width = DisplayUtils.dipToPx(300.0F);

        window.setAttributes(params);
        window.setContentView(view);
        // Clearing this flag lets the window take input-method focus, so the soft keyboard can
        // appear for views in the custom content.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Transparent, so only the custom layout's own background is visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @OnClick(R.id.funds_bill_container)
    public void onBillClick() {
        BillsActivity.start(this);
    }

    @OnClick(R.id.funds_doubt)
    public void onDoubtClick() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View view = View.inflate(this, R.layout.funds_doubt_dialog, null);
        view.findViewById(R.id.known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        showDialog(view);

    }

    /**
     * Called by the presenter on failure with the exception message; for an unsuccessful response
     * this is the server's error message.
     */
    public void showError(String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    /**
     * Used by createPresenter; the activity casts getPresenter() back to FundsPresenter, so an
     * override must return that type or a subclass.
     */
    public FundsPresenter newFundsPresenter() {
        return new FundsPresenter();
    }

    public static void start(Activity activity) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(FundsActivity.class)
                .start();
    }

    private void onNavigationClick() {
        finish();
    }

    private void addToolbarTitle() {
        TextView titleTv = new TextView(this);
        titleTv.setTextColor(getResources().getColor(R.color.white));
        titleTv.setText(R.string.funds);
        titleTv.setTextSize(18);
        titleTv.setGravity(Gravity.CENTER);
        // -2 is WRAP_CONTENT for both sides, and the centered gravity puts the title in the middle
        // of the toolbar.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER;
        titleTv.setLayoutParams(layoutParams);
        mToolbar.addView(titleTv);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFundsChangeEvent(FundsChangeEvent state) {
        // Only state 1 reloads the balance and other states are ignored; the handler runs on the
        // main thread, the same thread on which the balance results arrive.
        if (state.getState() == 1) {
            ((FundsPresenter) getPresenter()).loadBalance();

        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive its activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
