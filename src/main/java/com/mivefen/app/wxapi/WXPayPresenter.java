/*
 * Runs WXPayEntryActivity's two network calls, each registered with addDisposable.
 * queryOrderStatus fetches an order's status on the IO thread and hands it, on the main thread, to
 * the view's onOrderStatus; a failed result goes to onQueryOrderFail and a stream error to
 * showOrderUpdating. reportPayResult maps a payment result code to a status string and posts it
 * with the raw response as order feedback, without waiting for or handling the reply.
 */
package com.mivefen.app.wxapi;

import com.mivefen.app.bean.AlipayResult;
import com.mivefen.app.bean.OrderStatus;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WXPayPresenter extends BasePresenter<WXPayEntryActivity> {

    public void queryOrderStatus(final String orderId) {
        addDisposable(ApiFactory.createPaymentApi().getOrderStatus(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<OrderStatus>, OrderStatus>() {
                    @Override
                    public OrderStatus apply(Result<OrderStatus> statusResult) throws Throwable {
                        // A result passes on only when it is ok and carries data; anything else is
                        // reported through onQueryOrderFail with the server's error code and
                        // message.
                        if (statusResult.isOk() && statusResult.data != null) {
                            return statusResult.data;
                        } else {
                            getView().onQueryOrderFail(statusResult.error.code, statusResult.error.message);
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<OrderStatus>() {
                    @Override
                    public void accept(OrderStatus orderStatus) throws Throwable {
                        getView().onOrderStatus(orderId, orderStatus);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                        // With no status from the server the screen must not keep its success look.
                        getView().showOrderUpdating();
                    }
                }));
    }

    //上报第三方支付结果
    public void reportPayResult(String orderId, String errCode, AlipayResult payResult, Object rawResp) {
        String orderStatus;
        // Codes from both payment paths share one table; for WeChat, 0 maps to success, -1 to
        // failed, -2 to canceled, and an unlisted code such as -3 falls to pending.
        switch (errCode) {
            case "9000":
            case "0":  //微信
                orderStatus = "success";
                break;
            case "5000":
            case "6002":
            case "4000":
            case "-1":  //微信
                orderStatus = "failed";
                break;
            case "6001":
            case "-2":  //微信
                orderStatus = "canceled";
                break;
            default:
                orderStatus = "pending";
                break;
        }

        // WeChat callers pass a null payResult, so for them transactionId and reason are both
        // empty strings.
        String transactionId = payResult != null ? payResult.payResponse.out_trade_no : "";
        String errorReason = orderStatus == "pending" && payResult != null ? payResult.payResponse.code : "";

        Map<String, Object> params = new HashMap<>();
        params.put("status", orderStatus);
        params.put("transactionId", transactionId);
        params.put("reason", errorReason);
        params.put("raw", rawResp.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toString(params));

        // The reply is not observed: there are no callbacks, so the view is never told whether the
        // feedback reached the server.
        addDisposable(ApiFactory.createPaymentApi()
                .sendOrderFeedback(orderId, body)
                .subscribeOn(Schedulers.io())
                .subscribe()
        );

    }


}
