package com.mivefen.app.module.login.presenter;

import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.User;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.login.ui.ResetPwdActivity;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Presenter for ResetPwdActivity.
 */
public class ResetPasswordPresenter extends BasePresenter<ResetPwdActivity> {

    // Register the verified mobile with its new password
    public void register(final String mobile, final String password, final String token) {
        // The body is a flat JSON object of string fields. The token from the SMS verification step
        // is sent under the key "token", not "captcha".
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("token", token);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));

        // observeOn comes before map here, so the map step runs on the main thread as well as the
        // consumers. That is why the view can be called from inside map.
        // The subscription is handed to the presenter rather than dropped, so it is held alongside
        // the presenter's other requests.
        addDisposable(ApiFactory.createUserApi().registerMobile(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Function<Result<User>, User>() {
                @Override
                public User apply(Result<User> user) throws Throwable {
                    // Data is passed on only when the result is present and its success flag is
                    // set. Any other result reports the error message to the view instead.
                    if (user != null && user.success) {
                        return user.data;
                    }
                    throw new Exception(user != null && user.error != null ? user.error.message : null);
                }
            })
            .subscribe(new Consumer<User>() {
                @Override
                public void accept(User user) throws Throwable {
                    // The view is told about success only from this consumer. Failures raised
                    // from map above reach the error consumer, which uses showRegisterError.
                    getView().onRegisterSuccess(user);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // Transport, parsing and server errors are printed and reported to the view.
                    throwable.printStackTrace();
                    getView().showRegisterError(throwable.getMessage());
                }
            }));
    }

    // Reset password with mobile, password and token
    public void resetPassword(final String mobile, final String password, final String token) {
        // This builds the same three-field body as register, with the token again under
        // "token". Only the endpoint and the view callbacks differ.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("token", token);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
        addDisposable(ApiFactory.createUserApi().resetPassword(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Function<Result<User>, User>() {
                @Override
                public User apply(Result<User> user) throws Throwable {
                    if (user != null && user.success) {
                        return user.data;
                    }
                    throw new Exception(user != null && user.error != null ? user.error.message : null);
                }
            })
            .subscribe(new Consumer<User>() {
                @Override
                public void accept(User user) throws Throwable {
                    getView().onLoginSuccess(user);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    throwable.printStackTrace();
                    getView().showForgetError(throwable.getMessage());
                }
            }));
    }

    // Change password
    public void changePassword(String password, String newPassword) {
        // The body holds only the current and new passwords. No mobile number or code is sent.
        HashMap<String, String> map = new HashMap<>();
        map.put("password", password);
        map.put("newPassword", newPassword);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
        addDisposable(ApiFactory.createUserApi().changePassword(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result>() {
                @Override
                public void accept(Result result) throws Throwable {
                    // The outcome here is decided by isOk(), not by reading the success field
                    // directly.
                    if (result.isOk()) {
                        getView().onSetPwdSuccess();
                    } else {
                        getView().showPwdError(result.error.message);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    throwable.printStackTrace();
                    getView().showPwdError(throwable.getMessage());
                }
            }));
    }

    // Fetch the RSA public key
    public void fetchPublicKey() {
        // This request has no body or parameters.
        addDisposable(ApiFactory.createUserApi().getPublicKey()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter(new Predicate<Result<String>>() {
                @Override
                public boolean test(Result<String> result) throws Throwable {
                    // Results without success are dropped by the filter. The view is not called,
                    // and nothing is reported.
                    return result.success;
                }
            })
            .subscribe(new Consumer<Result<String>>() {
                @Override
                public void accept(Result<String> result) throws Throwable {
                    getView().saveRsaPublicKey(result.data);
                }
            }, new Consumer<Throwable>() {
                // Network errors are also swallowed, so a failed fetch leaves the view with no
                // key callback at all.
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // Errors are ignored
                }
            }));
    }
}
