/*
 * Drives the withdrawal screen's server and Alipay calls for WithdrawActivity, which it reaches
 * through getView(). Each network request is built through ApiFactory, subscribed on an io thread,
 * observed on the main thread and registered with addDisposable so the base presenter can dispose
 * of it. Results come back as view callbacks: a fetched public key, a withdrawal preview or error,
 * and a bind-success notice. The Alipay authorization step instead reports to a callback the
 * caller supplies. The presenter holds no fields of its own, so the calls share no state and need
 * no set order here.
 */
package com.mivefen.app.module.home.mine.funds.withdraw;

import com.alipay.sdk.app.OpenAuthTask;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.WithdrawAlipay;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WithdrawPresenter extends BasePresenter<WithdrawActivity> {

    /**
     * Hands the key to savePublicKey on the main thread. A result whose success flag is false is
     * dropped by the filter, and any failure reaches an empty handler, so in both cases the view
     * gets no call.
     */
    public void fetchPublicKey() {
        addDisposable(ApiFactory.createUserApi().getPublicKey()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Result<String>>() {
                    @Override
                    public boolean test(Result<String> stringResult) throws Throwable {
                        return stringResult.success;
                    }
                })
                .subscribe(new Consumer<Result<String>>() {
                    @Override
                    public void accept(Result<String> stringResult) throws Throwable {
                        getView().savePublicKey(stringResult.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                }));

    }

    /**
     * The amount is passed back unchanged to showWithdrawPreview.
     */
    public void submitWithdraw(boolean preview, String amount, String password) {

        // GsonUtils serializes these three entries into one JSON object that becomes the request
        // body. preview goes as a boolean, while amount and password go as the strings given.
        Map<String, Object> params = new HashMap<>();
        params.put("preview", preview);
        params.put("amount", amount);
        params.put("paymentPwd", password);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toString(params));
        addDisposable(ApiFactory.createPaymentApi().withdrawAlipay(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<WithdrawAlipay>, WithdrawAlipay>() {
                    @Override
                    public WithdrawAlipay apply(Result<WithdrawAlipay> alipayResult) throws Throwable {
                        // A result is passed on only when isOk() is true and data is non-null. Any
                        // other result, including an ok one with no data, reports the error's code
                        // and message to the view. This step runs after observeOn, so the view is
                        // called on the main thread.
                        if (alipayResult.isOk() && alipayResult.data != null) {
                            return alipayResult.data;
                        } else {
                            getView().onWithdrawError(alipayResult.error.code, alipayResult.error.message);
                        }
                        // A null value ends the stream in the error consumer below
                        return null;
                    }
                })
                .subscribe(new Consumer<WithdrawAlipay>() {
                    @Override
                    public void accept(WithdrawAlipay withdrawAlipay) throws Throwable {
                        getView().showWithdrawPreview(withdrawAlipay, amount);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Network failures end here and are only printed. So a request that fails
                        // before reaching map leaves the view without any callback.
                        throwable.printStackTrace();
                    }
                })
        );
    }

    /**
     * Starts the Alipay SDK account-authorization flow with the activity as host. The outcome goes
     * only to the caller's callback, and the presenter keeps nothing from it.
     */
    public void authAlipay(OpenAuthTask.Callback callback) {
        Map<String, String> params = new HashMap<>();
        // The authorization URL is the only entry in the params map handed to the SDK.
        params.put("url",
                "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init");
        new OpenAuthTask(getView())
                .execute("mivefen_alipay", OpenAuthTask.BizType.AccountAuth, params, callback, true);
    }

    /**
     * Posts the token for the given id. onBindSuccess is called only when isOk() is true; other
     * results and errors produce no view call.
     */
    public void confirmToken(String id, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toString(params));
        addDisposable(ApiFactory.createPaymentApi().bindThirdPartyAccount(id, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Throwable {
                        if (result.isOk()) {
                            getView().onBindSuccess();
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
