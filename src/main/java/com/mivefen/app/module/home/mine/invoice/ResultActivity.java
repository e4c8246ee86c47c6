/*
 * Shows one result screen for several flows, chosen by the resultType extra: values 1 to 6 pick
 * showInvoiceResult, showCollectionResult, showPayResult, showEmailResult, showRechargeResult and
 * showQrPayResult in that order. bindUI reads the extras and calls the matching method, which sets
 * the tip, title, amount and button texts, and on failure swaps in the fail icon and hides the
 * amount row. The two start overloads put these extras, and the bottom button closes the screen
 * for each of the six types.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;

public class ResultActivity extends VActivity {
    @BindView(R.id.result_success_img)
    ImageView mResultImg;
    @BindView(R.id.result_tips)
    TextView mResultTips;
    @BindView(R.id.result_title)
    TextView mResultTitle;
    @BindView(R.id.unit)
    TextView mUnit;
    @BindView(R.id.result_amount)
    TextView mResultAmount;
    @BindView(R.id.result_bt)
    TextView mResultBt;

    /**
     * Kept as a field because onResultBtClick switches on it again.
     */
    private int resultType;

    /**
     * No presenter: the screen only renders the extras it was started with.
     */
    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Missing extras default to type 0, amount 0 and success true; type 0 matches no case, so
        // the layout's own texts stay.
        resultType = getIntent().getIntExtra("resultType", 0);
        float amount = getIntent().getFloatExtra("amount", 0);
        boolean isSuccess = getIntent().getBooleanExtra("isSuccess", true);
        String errMsg = getIntent().getStringExtra("errMsg");
        switch (resultType) {
            case 1:
                showInvoiceResult(amount);
                break;
            case 2:
                showCollectionResult(amount, isSuccess, errMsg);
                break;
            case 3:
                showPayResult(amount, isSuccess, errMsg);
                break;
            case 4:
                showEmailResult();
                break;
            case 5:
                showRechargeResult(amount, isSuccess, errMsg);
                break;
            case 6:
                showQrPayResult(amount, isSuccess, errMsg);

        }


    }

    /**
     * Has no failure branch: the invoice screen always shows the amount.
     */
    private void showInvoiceResult(float amount) {
        mResultTips.setText(R.string.result_invoice_tips);
        mResultTitle.setText(R.string.invoice_amount);
        // String.valueOf on the float shows 12.5f as 12.5 and 10f as 10.0.
        mResultAmount.setText(String.valueOf(amount));
        mResultBt.setText(R.string.back_to_mine);
    }

    private void showCollectionResult(float amount, boolean isSuccess, String errMsg) {
        if (isSuccess) {
            mResultTips.setText(R.string.collection_success);
            mResultTitle.setText(R.string.QR_collection);
            mResultAmount.setText(String.valueOf(amount));
        } else {
            // Failure swaps in the fail icon, shows errMsg when it is non-empty and otherwise the
            // default failure text, and hides title, unit and amount since no amount is reported.
            mResultImg.setImageResource(R.drawable.result_icon_fail);
            if (TextUtils.isEmpty(errMsg)) {
                mResultTips.setText(R.string.collection_fail);
            } else {
                mResultTips.setText(errMsg);
            }
            mResultTitle.setVisibility(View.GONE);
            mUnit.setVisibility(View.GONE);
            mResultAmount.setVisibility(View.GONE);
        }
        // The button reads back-home whether the collection succeeded or failed.
        mResultBt.setText(R.string.back_home);
    }

    private void showPayResult(float amount, boolean isSuccess, String errMsg) {
        if (isSuccess) {
            mResultTips.setText(R.string.pay_success);
            mResultTitle.setText(R.string.create_pay);
            mResultAmount.setText(String.valueOf(amount));
        } else {
            mResultImg.setImageResource(R.drawable.result_icon_fail);
            if (TextUtils.isEmpty(errMsg)) {
                mResultTips.setText(R.string.pay_fail);
            } else {
                mResultTips.setText(errMsg);
            }
            mResultTitle.setVisibility(View.GONE);
            mUnit.setVisibility(View.GONE);
            mResultAmount.setVisibility(View.GONE);
        }

        // Pay results get the go_group button text in both branches, unlike the other types.
        mResultBt.setText(R.string.go_group);
    }

    /**
     * Email results only confirm sending, so the amount row is always hidden.
     */
    private void showEmailResult() {
        mResultTips.setText(R.string.email_send_succ);
        mResultTitle.setVisibility(View.GONE);
        mUnit.setVisibility(View.GONE);
        mResultAmount.setVisibility(View.GONE);
        mResultBt.setText(R.string.back_home);
    }

    private void showRechargeResult(float amount, boolean isSuccess, String errMsg) {
        if (isSuccess) {
            mResultTips.setText(R.string.recharge_successful);
            mResultTitle.setText(R.string.funds_recharge_tips);
            mResultAmount.setText(String.valueOf(amount));
        } else {
            mResultImg.setImageResource(R.drawable.result_icon_fail);
            if (TextUtils.isEmpty(errMsg)) {
                mResultTips.setText(R.string.recharge_fail);
            } else {
                mResultTips.setText(errMsg);
            }
            mResultTitle.setVisibility(View.GONE);
            mUnit.setVisibility(View.GONE);
            mResultAmount.setVisibility(View.GONE);
        }
        mResultBt.setText(R.string.back_home);
    }

    private void showQrPayResult(float amount, boolean isSuccess, String errMsg) {
        if (isSuccess) {
            mResultTips.setText(R.string.pay_success);
            mResultTitle.setText(R.string.qrcode_pay);
            mResultAmount.setText(String.valueOf(amount));
        } else {
            mResultImg.setImageResource(R.drawable.result_icon_fail);
            if (TextUtils.isEmpty(errMsg)) {
                mResultTips.setText(R.string.pay_fail);
            } else {
                mResultTips.setText(errMsg);
            }
            mResultTitle.setVisibility(View.GONE);
            mUnit.setVisibility(View.GONE);
            mResultAmount.setVisibility(View.GONE);
        }
        mResultBt.setText(R.string.back_home);
    }

    @OnClick(R.id.result_bt)
    public void onResultBtClick() {
        switch (resultType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                finish();
                break;
        }
    }

    /**
     * Without errMsg, the extra reads back as null, so failure screens fall back to their default
     * failure text.
     */
    public static void start(Activity activity, int resultType, float amount, boolean isSuccess) {
        ActivityIntentBuilder.create().activity(activity).target(ResultActivity.class)
                .putExtraInt("resultType", resultType).putExtraFloat("amount", amount)
                .putExtraBoolean("isSuccess", isSuccess).start();
    }

    public static void start(Activity activity, int resultType, float amount, boolean isSuccess, String errMsg) {
        ActivityIntentBuilder.create().activity(activity).target(ResultActivity.class)
                .putExtraInt("resultType", resultType).putExtraFloat("amount", amount)
                .putExtraBoolean("isSuccess", isSuccess).putExtraString("errMsg", errMsg).start();
    }

    /**
     * All setup happens in bindUI; there is nothing to load here.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

    }
}
