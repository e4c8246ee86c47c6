/*
 * Lets the user withdraw cash. The amount field is checked on every change against the balance
 * passed in the intent, and the withdraw button sends a first submit with no password.
 * showWithdrawPreview takes a WithdrawAlipay reply. For a preview it opens a password dialog
 * showing the fee and rate, and the entered password is RSA-encrypted with a stored public key and
 * submitted again. For a non-preview reply it opens the bill detail and closes this screen. The
 * public key is fetched in initData when none is stored and is saved through savePublicKey. An
 * UNBOUND_ALIPAY error starts Alipay authorization, and the resulting auth code is passed to
 * confirmToken.
 */
package com.mivefen.app.module.home.mine.funds.withdraw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.OpenAuthTask;
import com.mivefen.app.R;
import com.mivefen.app.bean.WithdrawAlipay;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.mine.funds.bill.BillDetailActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DecimalInputUtils;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.RsaUtils;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.PayPwdInputView;

import java.security.PublicKey;
import java.text.NumberFormat;

public class WithdrawActivity extends VActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.withdraw_money)
    EditText mWithdrawMoney;
    @BindView(R.id.withdraw_cancel)
    ImageView mWithdrawCancel;
    @BindView(R.id.withdraw_all)
    TextView mWithdrawAll;
    @BindView(R.id.withdraw_overflow)
    TextView mWithdrawOverflow;
    @BindView(R.id.withdraw_bt)
    Button mWithDrawBt;
    /**
     * These two fields point at the fee and rate views of the most recent password dialog. They
     * are null until showPwdDialog first runs, which is why showWithdrawPreview checks them.
     */
    private TextView chargeText;
    private TextView rateText;
    /**
     * Balance from the intent extra, 0 when the extra is absent. Typed amounts are compared
     * against it, and withdraw all fills the field with it.
     */
    private float cashBalance;
    /**
     * Display text for the balance, used only in the hint. It becomes "0" when the extra is
     * missing or empty.
     */
    private String cashDesc;
    /**
     * The single password dialog. It is kept so that it is not shown twice and can be dismissed on
     * error or on completion.
     */
    private AlertDialog dialog;

    @Override
    public WithdrawPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        
        // The layout must contain a toolbar; without one the screen fails at once with
        // IllegalArgumentException.
        if (mToolbar != null) {
            // The toolbar's own title is cleared so that only the centered view from addTitleView
            // shows.
            mToolbar.setTitle("");
            addTitleView();
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigationClick();
                }
            });
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }

        cashBalance = getIntent().getFloatExtra("cash_balance", 0f);
        cashDesc = getIntent().getStringExtra("cash_desc");
        if (TextUtils.isEmpty(cashDesc)) {
            cashDesc = "0";
        }

        mWithdrawMoney.setHint(getString(R.string.withdraw_hint, cashDesc));
        // Re-checks the text on every change and sets the text size, the cancel and withdraw all
        // icons, the warning text and the button state. Example with a balance of 50: "" shows
        // withdraw all and disables the button; "." or "0.0" disables it; "60" shows the lack of
        // funds text and disables it; "20" enables it.
        mWithdrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    mWithdrawMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    mWithDrawBt.setEnabled(false);
                    mWithdrawCancel.setVisibility(View.GONE);
                    mWithdrawOverflow.setVisibility(View.GONE);
                    mWithdrawAll.setVisibility(View.VISIBLE);
                    mWithdrawCancel.setVisibility(View.GONE);
                    mWithdrawAll.setVisibility(View.VISIBLE);
                } else if (".".equals(s.toString()) || Float.valueOf(s.toString()).floatValue() == 0){
                    mWithdrawMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
                    DecimalInputUtils.filterDecimalInput(mWithdrawMoney, 10);
                    mWithDrawBt.setEnabled(false);
                    mWithdrawCancel.setVisibility(View.GONE);
                    mWithdrawOverflow.setVisibility(View.GONE);
                    mWithdrawAll.setVisibility(View.VISIBLE);
                    mWithdrawCancel.setVisibility(View.VISIBLE);
                    mWithdrawAll.setVisibility(View.GONE);
                }else if (Float.valueOf(s.toString()) > Float.valueOf(cashBalance)){
                    mWithdrawMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
                    DecimalInputUtils.filterDecimalInput(mWithdrawMoney, 10);
                    mWithdrawOverflow.setText(R.string.lack_funds);
                    mWithdrawOverflow.setVisibility(View.VISIBLE);
                    mWithdrawCancel.setVisibility(View.VISIBLE);
                    mWithdrawAll.setVisibility(View.GONE);
                    mWithDrawBt.setEnabled(false);
                }else {
                    mWithdrawMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
                    DecimalInputUtils.filterDecimalInput(mWithdrawMoney, 10);
                    mWithdrawOverflow.setVisibility(View.GONE);
                    mWithDrawBt.setEnabled(true);
                    mWithdrawCancel.setVisibility(View.VISIBLE);
                    mWithdrawAll.setVisibility(View.GONE);
                    mWithdrawCancel.setVisibility(View.VISIBLE);
                    mWithdrawAll.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.withdraw_cancel)
    public void onWithdrawCancel(){
        // Clearing the text runs the watcher's empty branch, which disables the button and brings
        // back withdraw all.
        mWithdrawMoney.setText("");
    }

    @OnClick(R.id.withdraw_all)
    public void onAllClick(){
        // Fills in the full balance through String.valueOf(float); for example 50.5f gives "50.5".
        // The watcher then checks that text like any other input.
        mWithdrawMoney.setText(String.valueOf(cashBalance));
    }

    @OnClick(R.id.withdraw_bt)
    public void onWithdrawClick() {
        String amount = mWithdrawMoney.getText().toString();
        // Amounts below 0.2 are stopped here with a tip. The first submit passes true and an empty
        // password; the password dialog later submits with false and the encrypted password.
        if (Float.valueOf(amount)<0.2){
            mWithdrawOverflow.setText(R.string.minimum_withdraw_tips);
            mWithdrawOverflow.setVisibility(View.VISIBLE);
        }else {
            ((WithdrawPresenter)getPresenter()).submitWithdraw(true, amount, "");
        }
    }


    /**
     * Builds and shows the password dialog for amount unless one is already showing. Each build
     * rebinds chargeText and rateText to the new dialog's views.
     */
    private void showPwdDialog(final String amount) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        @SuppressLint("InflateParams") View root = View.inflate(this, R.layout.fragment_pwd_input, null);
        ImageView iv_close = root.findViewById(R.id.iv_close);
        TextView withdraw_funds = root.findViewById(R.id.withdraw_funds);
        chargeText = root.findViewById(R.id.charge);
        rateText = root.findViewById(R.id.fate);

        final PayPwdInputView payPwdView = root.findViewById(R.id.payPwdView);
        payPwdView.setPasswordListener(new PayPwdInputView.OnPasswordInputListener() {
            @Override
            public void onPasswordDiffers(String newPassword, String oldPassword) {
            }

            @Override
            public void onPasswordMatched(String password) {

            }

            @Override
            public void onPasswordEntered(String newPassword) {
                PublicKey publicKey = null;
                try {
                    // The stored key is parsed on every entry. If parsing fails, a new key is
                    // requested, a network toast is shown and nothing is submitted, so the
                    // password has to be entered again.
                    publicKey = RsaUtils.getPublicKey(AccountManager.getPublicKey());
                } catch (Exception e) {
                    e.printStackTrace();
                    ((WithdrawPresenter)getPresenter()).fetchPublicKey();
                    ToastUtils.showCentered(R.string.net_tips);
                    return;
                }
                // The password bytes, in the platform default charset, are encrypted with the
                // server's public key before submitting.
                String encryptPwd = RsaUtils.encrypt(newPassword.getBytes(), publicKey);
                ((WithdrawPresenter)getPresenter()).submitWithdraw(false, amount, encryptPwd);
            }
        });

        withdraw_funds.setText(amount);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog's window is available once show() has run, so its width and content are set
        // after that call. Setting the content on the window replaces the AlertDialog's own
        // layout.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DisplayUtils.dipToPx(300);
        window.setAttributes(layoutParams);
        window.setContentView(root);
        // An AlertDialog window blocks the soft keyboard by default; clearing this flag lets the
        // password view receive input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Turns PEM text into the bare base64 body that AccountManager stores: it drops the first
     * line, cuts at the footer and removes the newlines. Example: "-----BEGIN PUBLIC
     * KEY-----\nAB\nCD\n-----END PUBLIC KEY-----\n" becomes "ABCD". The footer with its trailing
     * newline must be present, or end is -1 and substring throws. Empty input is ignored.
     */
    public void savePublicKey(String publicKey) {
        if (!TextUtils.isEmpty(publicKey)) {
            int start = publicKey.indexOf("\n");
            int end = publicKey.lastIndexOf("-----END PUBLIC KEY-----\n");
            String keyString = publicKey.substring(start + 1, end).replaceAll("\n", "");
            AccountManager.setPublicKey(keyString);
        }
    }

    /**
     * Opens the password dialog first so that chargeText and rateText point at its views, then
     * fills them when the reply is a preview. For a non-preview reply, the dialog is closed, the
     * bill detail for the reply's id opens and this screen finishes.
     */
    public void showWithdrawPreview(WithdrawAlipay withdrawAlipay, String amount) {
        Log.i("WithdrawActivity", "withdrawAlipay=" + withdrawAlipay);
        showPwdDialog(amount);
        if (withdrawAlipay.preview) {
            if (chargeText != null) {
                chargeText.setText("￥" + withdrawAlipay.orderCommission);
            }
            if (rateText != null) {
                NumberFormat numberInstance = NumberFormat.getPercentInstance();
                numberInstance.setMaximumFractionDigits(2);
                // The rate string is parsed as a float and the percent format multiplies it by
                // 100, so "0.015" shows as 1.5% in an English locale.
                String format = numberInstance.format(Float.valueOf(withdrawAlipay.orderCommissionPrecent));
                rateText.setText(format);
            }
        } else {
            if (null != dialog) {
                dialog.dismiss();
            }
            BillDetailActivity.start(this, withdrawAlipay.id);
            finish();

        }
    }

    /**
     * Shows the message and closes any open dialog. Only the code UNBOUND_ALIPAY goes on to start
     * Alipay authorization, whose result arrives at authCallback.
     */
    public void onWithdrawError(String code, String message) {
        ToastUtils.show(message);
        if (null != dialog) {
            dialog.dismiss();
        }
        if ("UNBOUND_ALIPAY".equals(code)) {
            ((WithdrawPresenter)getPresenter()).authAlipay(authCallback);
        }
    }

    public void onBindSuccess() {
        ToastUtils.showCentered(R.string.bind_success);
    }

    private void onNavigationClick() {
        finish();
    }

    /**
     * Adds a centered title view in place of the toolbar's own title, which bindUI clears.
     */
    private void addTitleView() {
        //noinspection deprecation
        TextView title = new TextView(this);
        title.setTextColor(getResources().getColor(R.color.text_color_1));
        title.setText(R.string.funds_withdraw);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        title.setLayoutParams(layoutParams);
        mToolbar.addView(title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Fetches the public key early when none is stored, so it is ready before a password is
        // entered.
        if (TextUtils.isEmpty(AccountManager.getPublicKey())) {
            ((WithdrawPresenter)getPresenter()).fetchPublicKey();
        }
    }

    /**
     * Receives the Alipay authorization result. Only status 9000 passes its auth_code extra to
     * confirmToken under "alipay"; every other result is only logged.
     */
    final OpenAuthTask.Callback authCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int resultStatus, String result, Bundle extras) {
            Log.i("WithdrawActivity", "i= "+resultStatus+", s="+result);
            if (resultStatus == 9000) {
                String alipayOpenId = extras.getString("auth_code");
                ((WithdrawPresenter)getPresenter()).confirmToken("alipay", alipayOpenId);
            }
        }
    };

    public WithdrawPresenter buildPresenter() {
        return new WithdrawPresenter();
    }

    /**
     * These extra keys must match the ones bindUI reads. cashDesc is only displayed, while
     * cashBalance is the limit used in the checks.
     */
    public static void start(Activity activity, String cashDesc, float cashBalance) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .putExtraFloat("cash_balance", cashBalance)
                .putExtraString("cash_desc", cashDesc)
                .target(WithdrawActivity.class)
                .start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }
}
