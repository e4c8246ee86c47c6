/*
 * Drives the pay detail screen. It loads a pay record from the server, falling back to the local
 * database, and moves the pay through its status changes. It also runs the balance, tax,
 * payment-password, WeChat and Alipay payment steps. Most methods build an RxJava chain that does
 * network or database work on the io scheduler, switches to the main thread, hands the outcome to
 * a PayDetailActivity callback, and is registered through addDisposable. A status change goes
 * updatePayStatus → dispatchStatusAction → one per-action request; the server's fields are then
 * written back into the shared Pay, saved and broadcast on EventBus. An Alipay payment goes
 * payByAlipay → reportPayResult for server feedback → loadOrderStatus, except when the user
 * cancels.
 */
package com.mivefen.app.module.home.pay;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.mivefen.app.R;
import com.mivefen.app.bean.AlipayPay;
import com.mivefen.app.bean.AlipayResult;
import com.mivefen.app.bean.Balance;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.OrderStatus;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.PayResult;
import com.mivefen.app.bean.PayeeItems;
import com.mivefen.app.bean.PaymentPay;
import com.mivefen.app.bean.PickPayee;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.SimpleData;
import com.mivefen.app.bean.Tax;
import com.mivefen.app.bean.WechatPay;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.event.MessageAction;
import com.mivefen.app.event.StateHolder;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;
import com.mivefen.app.util.GsonUtils;
import com.mivefen.app.util.NetworkUtils;
import com.mivefen.app.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

public class PayDetailPresenter extends BasePresenter<PayDetailActivity> {

    /**
     * Fetches the user's public key and passes it to the view to store. A response without success
     * is filtered out and a request error is ignored, so the view is called only when the key
     * arrives.
     */
    public void fetchPublicKey() {
        addDisposable(ApiFactory.createUserApi().getPublicKey().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Result<String>>() {
                    @Override
                    public boolean test(Result<String> result) throws Throwable {
                        return result.success;
                    }
                })
                .subscribe(new Consumer<Result<String>>() {
                    @Override
                    public void accept(Result<String> result) throws Throwable {
                        getView().saveUserPublicKey(result.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                    }
                }));
    }

    /**
     * The server copy is listed first and firstElement keeps only the first Pay that arrives.
     * fetchAndCachePay emits nothing when the request fails or is not ok, so the copy stored by
     * queryLocalPay is what is shown then. An error from either source falls back to
     * showPayLoadError.
     */
    public void loadPay(String payId, String msgId) {
        // concat subscribes to the local query only if the server source completes without a
        // value, and firstElement cancels the chain after the first Pay; so a successful fetch
        // never reads the database here.
        addDisposable(Flowable.concat(fetchAndCachePay(payId, msgId), queryLocalPay(payId, msgId))
                .firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pay>() {
                    @Override
                    public void accept(Pay pay) throws Throwable {
                        if (pay != null) {
                            getView().showPay(pay);
                        } else {
                            getView().showPayLoadError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("PayDetailPresenter", throwable.toString());
                        getView().showPayLoadError();
                    }
                }));
    }

    public Flowable<Pay> queryLocalPay(final String payId, final String msgId) {
        // Reads the stored Pay for payId as a single emission and then completes; msgId plays no
        // part in the lookup. MISSING backpressure is enough because at most one item is emitted.
        Flowable<Pay> flow = Flowable.create(new FlowableOnSubscribe<Pay>() {
            @Override
            public void subscribe(FlowableEmitter<Pay> emitter) throws Throwable {
                emitter.onNext(AppDatabase.getInstance().getPayDao().getPayById(payId));
                emitter.onComplete();
            }
        }, BackpressureStrategy.MISSING);
        return flow.subscribeOn(Schedulers.io());
    }

    public Flowable<Pay> fetchAndCachePay(final String payId, final String msgId) {
        // Adds no scheduler of its own; in loadPay it is subscribed on io together with the local
        // query.
        return ApiFactory.createChatApi().getPayDetail(payId)
                .onErrorReturn(new Function<Throwable, Result<Pay>>() {
                    @Override
                    public Result<Pay> apply(Throwable throwable) throws Throwable {
                        return new Result<>();
                    }
                })
                .filter(new Predicate<Result<Pay>>() {
                    @Override
                    public boolean test(Result<Pay> result) throws Throwable {
                        return result.isOk();
                    }
                })
                .flatMapPublisher(new Function<Result<Pay>, Publisher<Pay>>() {
                    @Override
                    public Publisher<Pay> apply(Result<Pay> payResult) throws Throwable {
                        if (payResult.isOk()) {
                            Pay pay = payResult.data;
                            // The caller's message id is attached before saving; updatePayStatus
                            // later keys its MessageAction on pay.msgId.
                            pay.msgId = msgId;
                            AppDatabase database = AppDatabase.getInstance();
                            // The id returned by insert is stored in _id on the same object that
                            // loadPay hands to the view.
                            pay._id = database.getPayDao().insert(pay);
                            Log.d("PayDetailPresenter", pay.toString());

                            return Flowable.just(payResult.data);
                        }

                        return Flowable.empty();
                    }
                });
    }

    /**
     * Sends the status change named by changeTo and, on an ok result, copies the server's status
     * fields into pay, saves it and refreshes the view. The filter shows the server's error
     * message for a failed result and drops it, so nothing after it runs. doOnSuccess sits before
     * observeOn, so the field copy and the database update run on the thread that delivered the
     * response, not on the main thread.
     */
    public void updatePayStatus(final Pay pay, String changeTo) {
        // dispatchStatusAction is called right here on the caller's thread, so executePay reads
        // the selected payee from the view before any scheduler switch.
        addDisposable(dispatchStatusAction(pay, changeTo)
                .filter(new Predicate<Result<SimpleData>>() {
                    @Override
                    public boolean test(Result<SimpleData> result) throws Throwable {
                        if (!result.isOk() && result.error != null) {
                            getView().showToast(result.error.message);
                        }
                        return result.isOk();
                    }
                })
                .doOnSuccess(new Consumer<Result<SimpleData>>() {
                    @Override
                    public void accept(Result<SimpleData> result) throws Throwable {
                        SimpleData data = result.data;
                        // pay is the object the view shows, so these writes change it in place;
                        // for "recalled" the recaller set in dispatchStatusAction is replaced here
                        // by the server's value.
                        pay.recallStatus = data.recallStatus;
                        pay.payStatus = data.payStatus;
                        pay.takenAt = data.takenAt;
                        pay.recaller = data.recaller;
                        pay.finishedAt = data.finishedAt;
                        // Only taking a pay assigns it to the current user locally; the taker
                        // fields are not copied from the server data.
                        if (changeTo.equals("executing")) {
                            pay.taker = AccountManager.getUid();
                            pay.takerDesc = AccountManager.getAccountStatus().name;
                        }
                        AppDatabase.getInstance().getPayDao().update(pay);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<SimpleData>>() {
                    @Override
                    public void accept(Result<SimpleData> result) throws Throwable {
                        // The reply may arrive after the screen has closed, so view calls are
                        // skipped then; the EventBus post below still runs, so other listeners see
                        // the new state.
                        if (isViewAttached()) {
                            // Reaching "completed" calls openPayPass instead of showing the server
                            // message; any other status shows that message when it is non-empty.
                            if (pay.payStatus.equals("completed")) {
                                getView().openPayPass();
                            } else {
                                String message = result.data.message;
                                if (!TextUtils.isEmpty(message)) {
                                    getView().showToast(message);
                                }
                            }
                            getView().refreshStatusViews(pay);
                        }

                        EventBus.getDefault().post(new MessageAction(pay.msgId, pay));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("PayDetailPresenter", "任务状态失败=" + throwable);
                    }
                }));
    }

    /**
     * Picks the request for changeTo, which must be one of the nine keys below; the Single is
     * built here and subscribed by updatePayStatus.
     */
    public Single<Result<SimpleData>> dispatchStatusAction(Pay pay, String changeTo) {
        Single<Result<SimpleData>> observable = null;
        switch (changeTo) {
            case "accepting": {
                observable = acceptPay(pay);
                break;
            }
            case "executing": {
                observable = executePay(pay);
                break;
            }
            case "rejected": {
                observable = rejectPay(pay);
                break;
            }
            case "completed": {
                observable = completePay(pay);
                break;
            }
            case "recalled": {
                // The recaller is set to the current user before the request; on success
                // updatePayStatus overwrites it with the server's recaller.
                pay.recaller = AccountManager.getUid();
                observable = recallPay(pay);
                break;
            }
            case "failed": {
                observable = failPay(pay);
                break;
            }
            case "return": {
                observable = returnPay(pay);
                break;
            }
            case "accept_recall": {
                observable = acceptRecall(pay);
                break;
            }
            case "reject_recall": {
                observable = rejectRecall(pay);
                break;
            }
        }

        return observable;
    }

    public Single<Result<SimpleData>> acceptPay(Pay pay) {
        return ApiFactory.createChatApi().submitPay(pay.payId);
    }

    /**
     * Taking a pay needs a payee chosen on the screen. Without one, this shows a centered toast
     * and returns a ready-made Result with no data, so no request is sent.
     */
    public Single<Result<SimpleData>> executePay(Pay pay) {
        PickPayee payee = getView().getPickPayee();
        if (payee == null) {
            ToastUtils.showCentered(R.string.please_select_pay_institution);
            return Single.just(new Result<SimpleData>());
        }

        Map params = new HashMap<>();
        params.put("payee", payee.uid);
        params.put("settleRatio", payee.settleRatio);
        params.put("settleMethod", payee.settleMethod);
        params.put("isAgent", pay.isAgent);
        RequestBody body = RequestBodies.fromMap(params);
        return ApiFactory.createChatApi().takePay(pay.payId, body);
    }

    public Single<Result<SimpleData>> completePay(Pay pay) {
        return ApiFactory.createChatApi().passPay(pay.payId);
    }

    public Single<Result<SimpleData>> recallPay(Pay pay) {
        return ApiFactory.createChatApi().recallPay(pay.payId);
    }

    public Single<Result<SimpleData>> failPay(Pay pay) {
        return ApiFactory.createChatApi().failPay(pay.payId);

    }

    public Single<Result<SimpleData>> returnPay(Pay pay) {
        return ApiFactory.createChatApi().returnPay(pay.payId);
    }

    public Single<Result<SimpleData>> acceptRecall(Pay pay) {
        return ApiFactory.createChatApi().acceptRecallPay(pay.payId);
    }

    public Single<Result<SimpleData>> rejectRecall(Pay pay) {
        return ApiFactory.createChatApi().rejectRecallPay(pay.payId);
    }

    public Single<Result<SimpleData>> rejectPay(Pay pay) {
        return ApiFactory.createChatApi().rejectPay(pay.payId);
    }

    /**
     * Fetches the chat and opens it with chatId set from the argument, so the opened chat carries
     * the id that was requested. A request error shows the network tip, and only while the view is
     * attached.
     */
    public void loadChat(final String chatId) {
        addDisposable(ApiFactory.createChatApi().getChat(chatId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Chat>>() {
                    @Override
                    public void accept(Result<Chat> chatResult) throws Throwable {
                        if (isViewAttached()) {
                            Chat chat = chatResult.data;
                            chat.chatId = chatId;
                            getView().openChat(chat);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        if (isViewAttached()) {
                            getView().showTips(R.string.net_tips);
                        }
                    }
                }));
    }

    public void loadBalance() {
        // map runs after observeOn, so the toast for a failed balance result is shown on the main
        // thread. Returning null from map makes RxJava end the stream with an error, which the
        // empty handler absorbs, so setBalance only receives real data.
        addDisposable(ApiFactory.createUserApi().getBalance().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<Balance>, Balance>() {
                    @Override
                    public Balance apply(Result<Balance> balanceResult) throws Throwable {
                        if (!balanceResult.isOk() || balanceResult.data == null) {
                            getView().showToast(balanceResult.error.message);
                            return null;
                        }
                        return balanceResult.data;
                    }
                })
                .subscribe(new Consumer<Balance>() {
                    @Override
                    public void accept(Balance balance) throws Throwable {
                        getView().setBalance(balance);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                    }
                }));
    }

    /**
     * Pays order orderId through the chosen channel, sending the payment password and email as one
     * JSON body. tax and channel are passed through to the view's success or failure callback.
     */
    public void submitPayment(final String orderId, final Tax tax, String paymentPwd, String email, final String channel) {
        // Only the UNIONPAY channel turns the email-sending state on, but doFinally turns it off
        // for every channel once the request succeeds, fails or is disposed.
        if ("UNIONPAY".equals(channel)) {
            getView().setEmailSending(true);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("paymentPwd", paymentPwd);
        params.put("email", email);
        RequestBody payBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(params));

        addDisposable(ApiFactory.createPaymentApi().payPayment(orderId, payBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {
                        getView().setEmailSending(false);
                    }
                })
                .map(new Function<Result<PaymentPay>, PaymentPay>() {
                    @Override
                    public PaymentPay apply(Result<PaymentPay> result) throws Throwable {
                        if (result.isOk()) {
                            return result.data;
                        }

                        // A non-ok result goes to onPayFail with the server's error code and
                        // message and the same tax; the null returned next keeps onPaySuccess from
                        // being called.
                        getView().onPayFail(result.error.code, result.error.message, tax);
                        return null;
                    }
                })
                .subscribe(new Consumer<PaymentPay>() {
                    @Override
                    public void accept(PaymentPay paymentPay) throws Throwable {
                        getView().onPaySuccess(paymentPay, tax, channel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                    }
                }));
    }

    /**
     * Asks the server for the tax on a payee amount and a pay amount, both sent as strings. An ok
     * result opens the payment dialog with that tax; a failed one calls onTaxFail with the
     * server's code and message.
     */
    public void loadTax(String payeeAmount, String payAmount) {
        Map<String, Object> params = new HashMap<>();
        params.put("payeeAmount", payeeAmount);
        params.put("payAmount", payAmount);
        RequestBody payBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(params));
        addDisposable(ApiFactory.createPaymentApi().getTax(payBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<Tax>, Tax>() {
                    @Override
                    public Tax apply(Result<Tax> result) throws Throwable {
                        if (result.isOk()) {
                            return result.data;
                        }

                        getView().onTaxFail(result.error.code, result.error.message);
                        return null;
                    }
                })
                .subscribe(new Consumer<Tax>() {
                    @Override
                    public void accept(Tax tax) throws Throwable {
                        getView().openPaymentDialog(tax);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Starts a WeChat payment from a server-prepared order. The request fields are copied one for
     * one from WechatPay, with mchId as partnerId and transactionId as prepayId. The outcome is
     * delivered by the WeChat SDK, not through this presenter.
     */
    public void payByWechat(WechatPay wechat, String amount, int payType) {
        IWXAPI api = WXAPIFactory.createWXAPI(getView(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Without the WeChat app nothing is sent, and a centered toast tells the user.
        if (api.isWXAppInstalled()) {
            PayReq request = new PayReq();

            request.appId = wechat.appId;
            request.partnerId = wechat.mchId;
            request.prepayId = wechat.transactionId;
            request.nonceStr = wechat.nonceStr;
            request.timeStamp = wechat.timestamp;
            request.packageValue = wechat.packageValue;
            request.sign = wechat.sign;
            // extData comes back with the WeChat pay response. It joins the order id, amount and
            // pay type with "@", e.g. "w1@100.00@2", as WXPayEntryActivity reads it.
            request.extData = wechat.id + "@" + amount + "@" + payType;

            api.sendReq(request);
        } else {
            ToastUtils.showCentered(R.string.wechat_not_install);
        }
    }

    /**
     * Parses the result string returned by the Alipay SDK into AlipayResult with Gson.
     */
    private AlipayResult parseAlipayResult(String result) {
        return GsonUtils.fromJsonClass(result, AlipayResult.class);
    }

    public void payByAlipay(final AlipayPay alipayPay) {
        // payV2 blocks until the Alipay flow ends, so it runs on io, and the result map is handled
        // on the main thread.
        addDisposable(Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Throwable {
                PayTask alipay = new PayTask(getView());
                Map<String, String> result = alipay.payV2(alipayPay.signedOrder, true);
                emitter.onNext(result);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> map) throws Throwable {
                        PayResult payResult = new PayResult(map);
                        String resultInfo = payResult.getResult();

                        String resultStatus = payResult.getResultStatus();
                        AlipayResult alipayResult = parseAlipayResult(resultInfo);

                        // Feedback goes to the server for every outcome, cancel included, before
                        // the branch below decides what the screen does.
                        reportPayResult(alipayPay.id, resultStatus, alipayResult, map);

                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            String totalAmount = alipayResult.payResponse.total_amount;
                            String orderTimeStr = alipayResult.payResponse.timestamp;

                            // On success the amount and time come from the Alipay response and
                            // reach the view together with the server's order status.
                            loadOrderStatus(alipayPay.id, totalAmount, orderTimeStr);
                            Log.i("PayDetailPresenter", "alipay success");
                        } else {
                            // 判断resultStatus 为非9000则代表可能支付失败
                            // “6001”为交易取消
                            if (TextUtils.equals(resultStatus, "6001")) {
                                Log.i("PayDetailPresenter", "alipay cancel");
                                // A cancel only posts a StateHolder event; the order status is not
                                // fetched.
                                EventBus.getDefault().post(new StateHolder(2));
                            } else {
                                // A failed payment may carry no response; the view then uses the pay's own amount.
                                AlipayResult.PayResponse response = alipayResult != null ? alipayResult.payResponse : null;
                                String totalAmount = response != null ? response.total_amount : null;
                                String orderTimeStr = response != null ? response.timestamp : null;

                                loadOrderStatus(alipayPay.id, totalAmount, orderTimeStr);
                                Log.i("PayDetailPresenter", "alipay fail");
                            }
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
     * Reports the Alipay outcome for orderId to the server without waiting for the reply. The
     * switch folds result codes into four statuses: for example "9000" becomes success, "6001"
     * becomes canceled, and a code not listed, such as "7777", becomes pending.
     */
    public void reportPayResult(String orderId, String resultCode, AlipayResult alipayResult, Object raw) {
        String status;
        switch (resultCode) {
            case "9000":
            case "0":
                status = "success";
                break;

            case "4000":
            case "5000":
            case "-1":
            case "6002":
                status = "failed";
                break;

            case "6001":
            case "-2":
                status = "canceled";
                break;

            default:
                status = "pending";
        }

        // out_trade_no is sent as transactionId when a response exists; otherwise an empty string
        // is sent.
        String transactionId = alipayResult != null && alipayResult.payResponse != null ? alipayResult.payResponse.out_trade_no : "";
        // A reason is sent only for a pending status and is taken from the response code; a "9000"
        // result, for example, sends an empty reason.
        String reason = status == "pending" && alipayResult != null && alipayResult.payResponse != null ? alipayResult.payResponse.code : "";

        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        params.put("transactionId", transactionId);
        params.put("reason", reason);
        // raw is the whole SDK result map as text, through its toString.
        params.put("raw", raw.toString());
        RequestBody payBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(params));

        // There is no observeOn and no callback: the reply is not read and nothing touches the
        // view.
        addDisposable(ApiFactory.createPaymentApi().sendOrderFeedback(orderId, payBody)
                .subscribeOn(Schedulers.io())
                .subscribe());
    }

    /**
     * Fetches the server's order status after an Alipay payment and passes it to onOrderStatus
     * with the Alipay amount and time, which may be null on the failure path. A non-ok or empty
     * result calls onAlipayFail instead.
     */
    private void loadOrderStatus(String orderId, final String totalAmount, final String timestamp) {
        addDisposable(ApiFactory.createPaymentApi().getOrderStatus(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<OrderStatus>, OrderStatus>() {
                    @Override
                    public OrderStatus apply(Result<OrderStatus> orderStatusResult) throws Throwable {
                        if (orderStatusResult.isOk() && orderStatusResult.data != null) {
                            return orderStatusResult.data;
                        }

                        getView().onAlipayFail(orderStatusResult.error.code, orderStatusResult.error.message);
                        return null;
                    }
                })
                .subscribe(new Consumer<OrderStatus>() {
                    @Override
                    public void accept(OrderStatus orderStatus) throws Throwable {
                        getView().onOrderStatus(totalAmount, timestamp, orderStatus);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Requests the payment-password SMS, sending the token and captcha as a JSON body. Success
     * schedules the password reset on the view; a failed result calls onVerifyFail with the
     * server's code and message.
     */
    public void sendPaymentPwdSms(String token, String captcha) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("captcha", captcha);
        RequestBody payBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(params));

        addDisposable(ApiFactory.createUserApi().sendPaymentPwdSms(payBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Throwable {
                        if (result.success) {
                            getView().scheduleResetPwd();
                        } else {
                            getView().onVerifyFail(result.error.code, result.error.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                        // A request error shows request_error when the device has a network and
                        // connect_error when it has none.
                        getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                    }
                }));
    }

    public void loadImgVerify() {
        // Passes the verification image data to the view without checking the result's status. map
        // comes before observeOn, so it stays off the main thread.
        addDisposable(ApiFactory.createUserApi().getPaymentPwdImage()
                .map(new Function<Result<ImgVerify>, ImgVerify>() {
                    @Override
                    public ImgVerify apply(Result<ImgVerify> verifyResult) throws Throwable {
                        return verifyResult.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ImgVerify>() {
                    @Override
                    public void accept(ImgVerify imgVerify) throws Throwable {
                        getView().setImgVerify(imgVerify);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                        getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);

                    }
                }));
    }

    /**
     * Loads the payee list and passes its items to setPayees. A non-ok result or missing data
     * leads to no setPayees call, and request errors are ignored.
     */
    public void loadPayees() {
        addDisposable(ApiFactory.createPaymentApi().getPayees()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<PayeeItems>, PayeeItems>() {
                    @Override
                    public PayeeItems apply(Result<PayeeItems> result) throws Throwable {
                        if (result.isOk() && result.data != null) {
                            return result.data;
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<PayeeItems>() {
                    @Override
                    public void accept(PayeeItems payeeItems) throws Throwable {
                        getView().setPayees(payeeItems.items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                }));
    }

}
