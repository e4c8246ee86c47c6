/*
 * Shows the result of a WeChat Pay payment. The SDK delivers a PayResp through onResp, whose
 * extData carries orderId@amount@payType, and the raw response is reported to the server through
 * WXPayPresenter. On success the presenter also queries the order's status and calls back
 * onOrderStatus, which switches the screen to success, failure or the pending look. payType 1, 2
 * or 3 chooses the texts and which EventBus event is posted. amount and payType are set in onResp
 * before any of these screens read them.
 */
package com.mivefen.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.OrderStatus;
import com.mivefen.app.event.PayHolder;
import com.mivefen.app.event.StateHolder;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends VActivity<WXPayPresenter> implements IWXAPIEventHandler {

    @BindView(R.id.result_img)
    ImageView mResultImg;
    @BindView(R.id.result_funds)
    TextView mResultFunds;
    @BindView(R.id.result_tips)
    TextView mResultTips;
    @BindView(R.id.funds_recharge_tips)
    TextView mTips;
    @BindView(R.id.result_back_bt)
    Button mBackBt;
    @BindView(R.id.funds_group)
    Group mFundsGroup;
    private IWXAPI api;
    /**
     * Both are parsed from extData in onResp; until then payType is 0, which matches no case in
     * the success or failure switches.
     */
    private int payType;
    private String amount;

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // handleIntent is called after super.bindUI returns, so the callbacks it triggers run from
        // bindUI onward.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    // 第三方请求的处理后的响应结果，将回调onResp方法
    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + baseResp.errCode);

        // Only payment responses are handled; any other response type closes the screen.
        if (!(baseResp instanceof PayResp)) {
            finish();
            return;
        }
        PayResp payResp = (PayResp) baseResp;
        // The map is sent as the raw field of the feedback through its toString, giving text such
        // as {errCode=0, openId=..., ...}.
        Map<String, Object> rawPayRespMap = new HashMap<>();
        rawPayRespMap.put("transaction", payResp.transaction);
        rawPayRespMap.put("errStr", payResp.errStr);
        rawPayRespMap.put("errCode", payResp.errCode);
        rawPayRespMap.put("openId", payResp.openId);
        rawPayRespMap.put("prepayId", payResp.prepayId);
        rawPayRespMap.put("returnKey", payResp.returnKey);
        // orderId@amount@payType
        String[] extData = payResp.extData == null ? new String[0] : payResp.extData.split("@");
        if (extData.length < 3) {
            finish();
            return;
        }
        String orderId = extData[0];
        amount = extData[1];
        try {
            payType = Integer.parseInt(extData[2]);
        } catch (NumberFormatException e) {
            finish();
            return;
        }

        if (payResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The code goes in as a string, so 0 is reported as success, -1 as failed, -2 as
            // canceled and any other value as pending.
            getPresenter().reportPayResult(orderId, String.valueOf(payResp.errCode), null, rawPayRespMap);
            // The SDK's success alone does not settle the result; the screen waits for the
            // server's order status.
            if (payResp.errCode == 0) {
                //微信支付成功，还需要向服务端查询订单状态
                getPresenter().queryOrderStatus(orderId);
            } else if (payResp.errCode == -2) {
                //用户取消
                EventBus.getDefault().post(new StateHolder(2));
                // On cancel, StateHolder(2) is posted before closing, so no result screen is
                // shown.
                finish();
            } else {
                // Any other code shows the failure screen with the default text for the current
                // payType, and it stays open until the back button.
                showPayFailure("");
            }
        }
    }

    @OnClick(R.id.result_back_bt)
    public void onBackBtClick() {
        finish();
    }

    public void onOrderStatus(String orderId, OrderStatus status) {
        Log.i("WXPayEntryActivity", "orderId=" + orderId + ", status= " + status);
        // Only success, failed and pending change the screen; canceled and any unknown status
        // leave it as it is.
        switch (status.orderStatus) {
            case "success":
                showPaySuccess(orderId);
                break;
            case "failed":
                showPayFailure(status.statusDesc);
                break;
            case "pending":
                showOrderUpdating();
                break;
            case "canceled":
                break;
        }
    }

    public void onQueryOrderFail(String code, String message) {
        Log.w("WXPayEntryActivity", "queryOrderFail code: " + code + ", message: " + message);
        ToastUtils.show(message);
    }

    private void showPaySuccess(String orderId) {
        // The amount string from extData is shown exactly as received.
        mResultFunds.setText(amount);
        switch (payType) {
            case 1:
                //充值
                EventBus.getDefault().post(new StateHolder(1));
                break;
            case 2:
                mResultTips.setText(R.string.pay_success);
                mTips.setText(R.string.create_pay);
                mBackBt.setText(R.string.go_group);
                EventBus.getDefault().post(new PayHolder(1));
                break;
            case 3:
                mResultTips.setText(R.string.pay_success);
                mTips.setText(R.string.qrcode_pay);
                mBackBt.setText(R.string.back_home);
                EventBus.getDefault().post(new PayHolder(1));
                break;
        }
    }

    private void showPayFailure(String failReason) {
        // The amount row is hidden and the fail icon set for every payType, before the
        // type-specific text.
        mFundsGroup.setVisibility(View.GONE);
        mResultImg.setImageResource(R.drawable.result_icon_fail);

        switch (payType) {
            case 1:
                //充值
                if (TextUtils.isEmpty(failReason)) {
                    mResultTips.setText(R.string.recharge_fail);
                } else {
                    mResultTips.setText(failReason);
                }
                break;
            case 2:
            case 3:
                if (TextUtils.isEmpty(failReason)) {
                    mResultTips.setText(R.string.pay_fail);
                } else {
                    mResultTips.setText(failReason);
                }
                break;
        }
    }

    /**
     * Package-private so WXPayPresenter can call it when the status query errors; it reuses the
     * fail icon with the order-updating text.
     */
    void showOrderUpdating() {
        mFundsGroup.setVisibility(View.GONE);
        mResultImg.setImageResource(R.drawable.result_icon_fail);
        mResultTips.setText(R.string.pay_order_update);
    }

    @Override
    public WXPayPresenter createPresenter() {
        return new WXPayPresenter();
    }

}
