/*
 * Runs the three deposit routes of the recharge screen and reports each outcome to
 * RechargeActivity. For Alipay, requestAlipayPay gets a signed order from the backend. startAlipay
 * then runs the SDK payment, posts the raw outcome with reportPayResult and, unless the user
 * cancelled, calls fetchOrderStatus to give the view the final order state. For WeChat pay, the
 * backend returns prepay fields that are copied into a PayReq and sent to the WeChat app, and this
 * class does nothing more with that payment. submitRecharge posts an amount and an email and only
 * tells the view whether the submission was accepted. Every request is registered with
 * addDisposable, and all view calls are made on the main thread.
 */
package com.mivefen.app.module.home.mine.funds.recharge;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.mivefen.app.R;
import com.mivefen.app.bean.AlipayPay;
import com.mivefen.app.bean.AlipayResult;
import com.mivefen.app.bean.OrderStatus;
import com.mivefen.app.bean.PayResult;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.WechatPay;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;
import com.mivefen.app.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RechargePresenter extends BasePresenter<RechargeActivity> {
    /**
     * Parses the SDK's result string into an AlipayResult with Gson. The parsed value feeds both
     * the feedback report and the paid amount on success.
     */
    private AlipayResult parseAlipayResult(String result) {
        return GsonUtils.fromJsonClass(result, AlipayResult.class);
    }

    /**
     * Creates an Alipay deposit order on the backend with the JSON body {"amount": amount} and,
     * when the reply carries data, starts the SDK payment with it. payType is not sent to the
     * backend; it is only carried through to fetchOrderStatus.
     */
    public void requestAlipayPay(String amount, final int payType) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("amount", amount);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toString(paramsMap));
        // The map may tell the view of a failure, so it runs on the main thread like the others.
        addDisposable(ApiFactory.createPaymentApi()
                .createAlipayDeposit(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<AlipayPay>, AlipayPay>() {
                    @Override
                    public AlipayPay apply(Result<AlipayPay> result) throws Throwable {
                        // A reply counts only when it is marked ok and has data. Otherwise the
                        // backend error code and message go to the view and no payment is started.
                        if (result.isOk() && null != result.data) {
                            return result.data;
                        } else {
                            getView().onPayFailed(result.error.code, result.error.message);
                            return null;
                        }
                    }
                })
                .subscribe(new Consumer<AlipayPay>() {
                    @Override
                    public void accept(AlipayPay alipayPay) throws Throwable {
                        // amount and payType are passed along so that a failed payment can still
                        // show the requested amount.
                        startAlipay(alipayPay, amount, payType);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                })
        );
    }

    /**
     * payV2 blocks until the payment ends, so it runs on the io scheduler.
     */
    private void startAlipay(final AlipayPay pay, final String amount, final int payType) {
        addDisposable(Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Throwable {
                // The SDK needs the activity, so the current view is taken when the subscription
                // runs.
                PayTask alipay = new PayTask(getView());
                // The returned map is read by PayResult and is also forwarded whole to
                // reportPayResult as raw.
                Map<String, String> result = alipay.payV2(pay.signedOrder, true);

                emitter.onNext(result);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> body) throws Throwable {
                PayResult payResult = new PayResult(body);
                String resultStr = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                AlipayResult alipayResult = parseAlipayResult(resultStr);
                // The outcome is reported for every status, including a cancel, before any branch
                // runs.
                reportPayResult(pay.id, resultStatus, alipayResult, body);
                //判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // On success the amount shown is the total the SDK reports as paid, not the
                    // amount that was requested.
                    fetchOrderStatus(pay.id, alipayResult.payResponse.total_amount, payType);
                    Log.i("RechargePresenter", "alipay success");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    Log.i("RechargePresenter", "alipay cancel");
                    // A cancel fetches no order status; the pay button is re-enabled so the user
                    // can try again.
                    getView().enablePayButton();
                } else {
                    // A failed payment may carry no result, so the requested amount is shown.
                    fetchOrderStatus(pay.id, amount, payType);
                    Log.i("RechargePresenter", "alipay fail");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                throwable.printStackTrace();
            }
        }));
    }

    /**
     * Maps an SDK status code to a status word and posts it as feedback for order id, together
     * with the trade number, a reason and the raw result. Example: "6001" gives status "canceled"
     * and reason "", with transactionId taken from alipayResult, or "" when alipayResult is null.
     */
    public void reportPayResult(String id, String resultStatus, AlipayResult alipayResult, Object raw) {
        String status;
        String transactionId;
        String reason = "";
        // Besides the four-digit codes, the cases also take "0", "-2" and "-1". Any code not
        // listed, such as "1234", falls to "pending".
        switch (resultStatus) {
            case "9000":
            case "0":
                status = "success";
                break;
            case "6001":
            case "-2":
                status = "canceled";
                break;
            case "4000":
            case "5000":
            case "6002":
            case "-1":
                status = "failed";
                break;
            default:
                status = "pending";
                break;
        }
        transactionId = alipayResult != null ? alipayResult.payResponse.out_trade_no : "";
        // Only a pending outcome carries a reason, taken from the response code when a parsed
        // result exists. Every other outcome sends an empty reason.
        if (status == "pending" && null != alipayResult) {
            reason = alipayResult.payResponse.code;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("status", status);
        paramsMap.put("transactionId", transactionId);
        paramsMap.put("reason", reason);
        // raw is sent as its toString text, so a map arrives as a string like {key=value, ...} and
        // not as nested JSON.
        paramsMap.put("raw", raw.toString());
        RequestBody paramsBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toString(paramsMap));

        // The feedback call is subscribed with no consumers, so its reply is ignored and the view
        // is never told anything.
        addDisposable(ApiFactory.createPaymentApi().sendOrderFeedback(id, paramsBody)
                .subscribeOn(Schedulers.io())
                .subscribe());
    }

    /**
     * Fetches the order's final status and hands it to the view with totalAmount. For a paid Alipay
     * order, totalAmount comes from the SDK response; for a failed one, from the requested amount.
     */
    private void fetchOrderStatus(String id, final String totalAmount, final int payType) {
        addDisposable(ApiFactory.createPaymentApi().getOrderStatus(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<OrderStatus>, OrderStatus>() {
                    @Override
                    public OrderStatus apply(Result<OrderStatus> result) throws Throwable {
                        // As in the deposit calls, a failed or empty reply goes to onPayFailed
                        // instead of onPayResult.
                        if (result.isOk() && null != result.data) {
                            return result.data;
                        } else {
                            getView().onPayFailed(result.error.code, result.error.message);
                            return null;
                        }
                    }
                })
                .subscribe(new Consumer<OrderStatus>() {
                    @Override
                    public void accept(OrderStatus status) throws Throwable {
                        // The view gets the amount chosen by the caller together with the server's
                        // order status.
                        getView().onPayResult(totalAmount, status);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                })
        );
    }

    /**
     * Checks for the WeChat app first. Without it the user sees a toast, the pay button is
     * re-enabled and no deposit is created.
     */
    public void startWechatPay(final IWXAPI wxApi, final String amount, final int payType) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showCentered(R.string.wechat_not_install);
            getView().enablePayButton();
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("amount", amount);
        RequestBody paramsBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toString(paramsMap));

        // The backend returns the signed prepay fields, and the app only copies them into the
        // request.
        addDisposable(ApiFactory.createPaymentApi().createWechatDeposit(paramsBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<WechatPay>, WechatPay>() {
                    @Override
                    public WechatPay apply(Result<WechatPay> result) throws Throwable {
                        if (result.isOk() && null != result.data) {
                            return result.data;
                        } else {
                            getView().onPayFailed(result.error.code, result.error.message);
                            return null;
                        }
                    }
                })
                .subscribe(new Consumer<WechatPay>() {
                    @Override
                    public void accept(WechatPay wechatPay) throws Throwable {
                        PayReq req = new PayReq();
                        req.appId = wechatPay.appId;
                        // The backend's mchId fills partnerId and its transactionId fills
                        // prepayId, so the field names differ between the two sides.
                        req.partnerId = wechatPay.mchId;
                        req.prepayId = wechatPay.transactionId;
                        req.nonceStr = wechatPay.nonceStr;
                        req.timeStamp = wechatPay.timestamp;
                        req.packageValue = wechatPay.packageValue;
                        req.sign = wechatPay.sign;
                        // Packs id, amount and payType joined by "@". For example, order "a1",
                        // amount "100" and type 2 give "a1@100@2".
                        req.extData = wechatPay.id + "@" + amount + "@" + payType;
                        wxApi.sendReq(req);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                })
        );
    }

    /**
     * Creates a Unionpay deposit from amount and email. Success only tells the view that the
     * request was submitted; no order status is fetched.
     */
    public void submitRecharge(final String amount, String email) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("amount", amount);
        paramsMap.put("email", email);
        RequestBody paramsBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toString(paramsMap));

        addDisposable(ApiFactory.createPaymentApi().createUnionpayDeposit(paramsBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Throwable {
                        // Here the ok flag alone counts, and the reply's data is not read.
                        if (result.isOk()) {
                            getView().onUnionpaySubmitted();
                        } else {
                            getView().onPayFailed(result.error.code, result.error.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                }));
    }
}
