/*
 * Runs the login screen's requests against the user API. loadPublicKey passes a received key to
 * the view, loadImgVerify fetches the login captcha, and login and sendLoginSms each post the
 * phone number with a captcha token and code as JSON. Every chain makes its request on the io
 * thread and reports to LoginActivity on the main thread. Errors are printed or ignored and never
 * reach the view.
 */
package com.mivefen.app.module.login.presenter;

import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.User;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.login.ui.LoginActivity;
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

public class LoginPresenter extends BasePresenter<LoginActivity> {
    /**
     * The key is handed over only when the request succeeds.
     */
    public void loadPublicKey() {
        addDisposable(ApiFactory.createUserApi().getPublicKey()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate() {
                    @Override
                    public boolean test(Object o) throws Throwable {
                        return checkSuccess((Result<String>) o);
                    }

                    public boolean checkSuccess(Result<String> result) throws Throwable {
                        return result.success;
                    }
                }).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Throwable {
                        handleResult((Result<String>)o);
                    }

                    public void handleResult(Result<String> result) throws Throwable {
                        getView().savePublicKey(result.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                }));
    }

    /**
     * The password is placed in the JSON body as passed in, alongside the phone number, the
     * captcha token and the code.
     */
    public void login(String phoneNumber, String pwd, String imgVerifyToken, String imgVerifyCode, String encodeRsaKey) {
        Map<String, String> data = new HashMap<>();
        data.put("mobile", phoneNumber);
        data.put("password", pwd);
        data.put("token", imgVerifyToken);
        data.put("captcha", imgVerifyCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(data));
        addDisposable(ApiFactory.createUserApi().login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Throwable {
                        return mapUser((Result<User>) o);
                    }

                    public User mapUser(Result<User> result) throws Throwable {
                        if (result.success) {
                            return result.data;
                        } else {
                            getView().onLoginError(result.error.code, result.error.message);
                            return null;
                        }
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Throwable {
                        onUser((User) o);
                    }

                    public void onUser(User user) throws Throwable {
                        getView().onLoginSuccess(user);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                }));
    }

    public void loadImgVerify() {
        // The map is placed before subscribeOn, so the login captcha is unwrapped on the io thread
        // and then given to setImgVerify.
        addDisposable(ApiFactory.createUserApi().getLoginImage()
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Throwable {
                        return extractData((Result<ImgVerify>) o);
                    }

                    public ImgVerify extractData(Result<ImgVerify> result) throws Throwable {
                        return result.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Throwable {
                        onImgVerify((ImgVerify) o);
                    }

                    public void onImgVerify(ImgVerify imgVerify) throws Throwable {
                        getView().setImgVerify(imgVerify);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                }));
    }

    public void sendLoginSms(String phoneNumber, String imgVerifyToken, String imgVerifyCode) {
        Map<String, String> data = new HashMap<>();
        data.put("mobile", phoneNumber);
        data.put("token", imgVerifyToken);
        data.put("captcha", imgVerifyCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(data));
        addDisposable(ApiFactory.createUserApi().sendLoginSms(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    public void accept(Object o) throws Throwable {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) throws Throwable {
                        // success leads to the verify-code step after its delay. A failure goes to
                        // onLoginFailure, a different callback from the onLoginError used by
                        // login.
                        if (result.success) {
                            getView().goToVerifyCodeDelayed();
                        } else {
                            getView().onLoginFailure(result.error.code, result.error.message);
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
