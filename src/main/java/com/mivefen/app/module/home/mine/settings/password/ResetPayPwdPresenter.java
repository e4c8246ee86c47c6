/*
 * Presenter for the pay-password screen: each method sends one request through the user API and
 * reports the outcome to the ResetPayPwdActivity view. Every request except the public-key and
 * captcha-image loads posts a JSON body built by serialising a String map with GsonUtils. Network
 * work is subscribed on the io scheduler and observed on the Android main thread, so view
 * callbacks always run on the UI thread. The token handled by sendPaymentPwdSms and
 * resetPaymentPwd comes from the view, while verifyPaymentPwd only hands its token back to the
 * view. Each subscription is registered through addDisposable from BasePresenter.
 */
package com.mivefen.app.module.home.mine.settings.password;

import com.mivefen.app.R;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.util.GsonUtils;
import com.mivefen.app.util.NetworkUtils;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ResetPayPwdPresenter extends BasePresenter<ResetPayPwdActivity> {

    /**
     * 获取 RSA 公钥
     */
    public void fetchPublicKey() {
        // Fetches the RSA public key and passes it to the view. The filter turns the stream into
        // one that completes without a value when success is false, so savePublicKey runs only for
        // successful results, and the error consumer does nothing.
        addDisposable(
                ApiFactory.createUserApi().getPublicKey()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(new Predicate<Result<String>>() {
                            @Override
                            public boolean test(Result<String> result) {
                                return result.success;
                            }
                        })
                        .subscribe(new Consumer<Result<String>>() {
                            @Override
                            public void accept(Result<String> result) {
                                handleResult(result);
                            }

                            private void handleResult(Result<String> result) {
                                // Only result.data is passed on; the view stores it for later use.
                                getView().savePublicKey(result.data);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        }));
    }

    /**
     * 验证 Pay Password 是否和服务器上符合
     */
    public void verifyPaymentPwd(final String token, String password) {
        // The key "paymentPwd" carries the password being checked. changePaymentPwd uses the same
        // key for the old password and resetPaymentPwd for the new one, so the server reads it by
        // endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("paymentPwd", password);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toString(map));
        addDisposable(ApiFactory.createUserApi().verifyPaymentPwd(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) {
                        handleResult(result);
                    }

                    private void handleResult(Result result) {
                        if (result.isOk()) {
                            // The token is not part of the request body. It is handed back
                            // unchanged so the view can carry it into the next step.
                            getView().onFirstPwdVerified(token);
                        } else {
                            // A failed check goes to onWrongPwd with the server message. A thrown
                            // error only prints its stack trace and gives the view no callback.
                            getView().onWrongPwd(result.error.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 更改支付密码
     */
    public void changePaymentPwd(String oldPwd, String newPwd) {
        Map<String, String> map = new HashMap<>();
        // The old password goes under "paymentPwd" and the replacement under "newPaymentPwd".
        map.put("paymentPwd", oldPwd);
        map.put("newPaymentPwd", newPwd);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toString(map));
        addDisposable(ApiFactory.createUserApi().setPaymentPwd(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) {
                        handleResult(result);
                    }

                    private void handleResult(Result result) {
                        if (result.isOk()) {
                            getView().onPaymentPwdSuccess();
                        } else {
                            getView().onSubmitError(result.error.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 重设支付密码
     */
    public void resetPaymentPwd(String token, String newPassword) {
        Map<String, String> map = new HashMap<>();
        // Reset sends the new password together with the token the view supplies, so it pairs with
        // the token-based steps rather than with the old password.
        map.put("paymentPwd", newPassword);
        map.put("token", token);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toString(map));
        addDisposable(ApiFactory.createUserApi().resetPaymentPwd(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) {
                        handleResult(result);
                    }

                    private void handleResult(Result result) {
                        if (result.isOk()) {
                            getView().onPaymentPwdResetSuccess();
                        } else {
                            getView().onVerifyError(result.error.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 检查验证码
     */
    public void sendPaymentPwdSms(String token, String captcha) {
        Map<String, String> map = new HashMap<>();
        // Sends the token with the captcha text typed by the user.
        map.put("token", token);
        map.put("captcha", captcha);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toString(map));
        addDisposable(ApiFactory.createUserApi().sendPaymentPwdSms(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) {
                        handleResult(result);
                    }

                    private void handleResult(Result result) {
                        // This branch reads the success field directly rather than isOk(), and on
                        // failure passes the error code as well so the view can react per code.
                        if (result.success) {
                            getView().proceedToVerify();
                        } else {
                            getView().handleSubmitError(result.error.code, result.error.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        // Transport failures show request_error when a network is available and
                        // connect_error when it is not.
                        getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                    }
                }));
    }

    /**
     * 加载图片验证码
     */
    public void loadImgVerify() {
        addDisposable(ApiFactory.createUserApi().getPaymentPwdImage()
                .map(new Function<Result<ImgVerify>, ImgVerify>() {
                    @Override
                    public ImgVerify apply(Result<ImgVerify> result) {
                        return result.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ImgVerify>() {
                    @Override
                    public void accept(ImgVerify result) {
                        handleResult(result);
                    }

                    private void handleResult(ImgVerify result) {
                        getView().showCaptchaImage(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                    }
                }));
    }
}
