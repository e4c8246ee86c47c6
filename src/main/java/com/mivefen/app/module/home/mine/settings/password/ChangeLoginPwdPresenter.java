/*
 * Talks to the user API for the change-login-password screen: it fetches the public key, submits
 * the password change, requests the reset SMS and loads the reset captcha image. Each method
 * builds one RxJava chain that runs the request on the io scheduler, hands results back through
 * getView(), and registers the subscription with addDisposable. The request bodies are flat string
 * maps serialized to JSON and sent with a UTF-8 JSON media type.
 */
package com.mivefen.app.module.home.mine.settings.password;

import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.Result;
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

/**
 * Network calls for ChangeLoginPwdActivity. Results are observed on the main thread before any view
 * method is called.
 */
public class ChangeLoginPwdPresenter extends BasePresenter<ChangeLoginPwdActivity> {

    /**
     * 获取公钥
     */
    public void fetchPublicKey() {
        // The filter lets only successful results reach savePublicKey. A failed result and a
        // network error both end silently, because the error consumer is empty.
        addDisposable(ApiFactory.createUserApi().getPublicKey()
                .subscribeOn(Schedulers.io())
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
                        // result.data is passed on as the server sent it; any reshaping of the key
                        // is left to the view.
                        getView().savePublicKey(result.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                })
        );
    }


    /**
     * 修改密码
     */
    public void changePassword(String oldPwd, String newPwd) {
        // The body is JSON with keys "password" (old) and "newPassword".
        Map<String, String> params = new HashMap<>();
        params.put("password", oldPwd);
        params.put("newPassword", newPwd);
        // HashMap gives no key order, so the JSON keys may appear in any order; the server reads
        // them by name.
        String body = GsonUtils.toString(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        addDisposable(ApiFactory.createUserApi().changePassword(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result, Object>() {
                    @Override
                    public Object apply(Result result) throws Throwable {
                        // A failed result returns null from map. RxJava 3 treats a null from map
                        // as an error, so the chain ends in the error consumer and
                        // showModifySuccess runs only for ok results.
                        if (result.isOk()) {
                            return result;
                        } else {
                            // Failures are reported to the view with the server's error code and
                            // message.
                            getView().showError(result.error.code, result.error.message);
                            return null;
                        }
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object value) throws Throwable {
                        // The value itself is ignored; reaching this consumer is the success
                        // signal.
                        getView().showModifySuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) throws Throwable {
                        // Network and parse errors are only printed, so the view gets no callback
                        // for them.
                        err.printStackTrace();
                    }
                })
        );
    }

    /**
     * 校验验证码权限
     */
    public void sendResetSms(String mobile, String token, String captcha) {
        // The body keys are "mobile", "token" and "captcha"; the values go in as given, with no
        // trimming or null check.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("token", token);
        // The callers pass the slider angle as captcha.
        params.put("captcha", captcha);
        String body = GsonUtils.toString(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        addDisposable(ApiFactory.createUserApi().sendResetSms(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Throwable {
                        // Success moves on to the verify-code step. Failures go to
                        // handleSubmitError, which picks the dialog to show from the error code.
                        if (result.success) {
                            getView().proceedToVerify();
                        } else {
                            getView().handleSubmitError(result.error.code, result.error.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) throws Throwable {
                        err.printStackTrace();
                    }
                })
        );
    }

    /**
     * 加载图片验证码
     */
    public void loadCaptcha() {
        // subscribeOn applies to the whole upstream wherever it is placed, so both the request and
        // this map run on the io scheduler.
        addDisposable(ApiFactory.createUserApi().getResetImage()
                .map(new Function<Result<ImgVerify>, ImgVerify>() {
                    @Override
                    public ImgVerify apply(Result<ImgVerify> result) throws Throwable {
                        // If data is null, RxJava turns the null into an error, and updateCaptcha
                        // is not called.
                        return result.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ImgVerify>() {
                    @Override
                    public void accept(ImgVerify imgVerify) throws Throwable {
                        getView().updateCaptcha(imgVerify);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable err) throws Throwable {
                        // Failures are only printed, so the captcha dialog keeps its current
                        // image.
                        err.printStackTrace();
                    }
                })
        );
    }
}
