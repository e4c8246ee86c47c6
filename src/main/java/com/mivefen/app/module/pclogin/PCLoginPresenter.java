/*
 * Sends the desktop sign-in decisions for PCLoginActivity to the API from
 * ApiFactory.createLoginQrcodeApi and reports the outcome back to the view. Each request is
 * subscribed on the io scheduler and observed on the Android main thread, so view calls happen
 * there, and each is registered through addDisposable. Confirm and logout show failed results
 * through showError and only print transport errors, leaving the screen open. Cancel closes the
 * screen whatever happens.
 */
package com.mivefen.app.module.pclogin;

import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PCLoginPresenter extends BasePresenter<PCLoginActivity> {


    public void loginByToken(String token) {
        // The token is wrapped as a one-field JSON object, for example {"token":"abc"}, and posted
        // with a UTF-8 JSON media type.
        Map<String, Object> mapSend = new HashMap<>();
        mapSend.put("token", token);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(mapSend));
        addDisposable(ApiFactory.createLoginQrcodeApi().confirmLoginQrcode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object obj) throws Throwable {
                        // The subscriber is a raw Consumer, so each emitted item is cast to Result
                        // here.
                        handleResult((Result) obj);
                    }

                    public void handleResult(Result result) throws Throwable {
                        if (result.isOk()) {
                            getView().onPcLoginSuccess();
                        } else {
                            // On a failed result the screen stays open and shows the server's
                            // error message as a toast.
                            getView().showError(result.error.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable th) throws Throwable {
                        // Errors from the call itself are only logged, so the user sees no message
                        // and the screen stays open.
                        th.printStackTrace();
                    }
                }));
    }


    public void cancelPcLogin(String token) {
        Map<String, Object> mapSend = new HashMap<>();
        mapSend.put("token", token);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(mapSend));
        addDisposable(ApiFactory.createLoginQrcodeApi().cancelLoginQrcode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object obj) throws Throwable {
                        handleResult((Result) obj);
                    }

                    public void handleResult(Result result) throws Throwable {
                        // The response is not inspected: success and failure both close the
                        // screen, and so does the error path below.
                        getView().onFinish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable th) throws Throwable {
                        getView().onFinish();
                    }
                }));
    }


    public void logoutSite(String site) {
        // Unlike the other two calls, the site is passed straight to the API method instead of in
        // a JSON body.
        addDisposable(ApiFactory.createLoginQrcodeApi().logoutSite(site)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object obj) throws Throwable {
                        handleResult((Result) obj);
                    }

                    public void handleResult(Result result) throws Throwable {
                        if (result.isOk()) {
                            getView().onPcLogoutSuccess();
                        } else {
                            getView().showError(result.error.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable th) throws Throwable {
                        th.printStackTrace();
                    }
                }));

    }
}
