/*
 * Runs the two requests behind the third-party binding screen for the "weixin" provider.
 * loadImgVerify fetches a captcha image, and sendBindSms sends the phone number with the captcha
 * token and typed code to request a binding SMS. Both requests run on the io thread and report to
 * BindThirdActivity on the main thread. Errors are only printed, so the view gets no callback for
 * them.
 */
package com.mivefen.app.module.login.presenter;

import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.login.ui.BindThirdActivity;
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

public class BindThirdPresenter extends BasePresenter<BindThirdActivity> {

    public void loadImgVerify() {
        // The map step comes before subscribeOn, so unwrapping data also runs on the io thread. If
        // data is null, RxJava's map fails the chain and the error reaches the consumer that only
        // prints it.
        addDisposable(ApiFactory.createUserApi().getThirdPartyImage("weixin")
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
                        getView().showCaptcha(imgVerify);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                }));
    }

    public void sendBindSms(String phoneNumber, String imgVerifyToken, String imgVerifyCode) {
        Map<String, String> data = new HashMap<>();
        data.put("mobile", phoneNumber);
        data.put("token", imgVerifyToken);
        data.put("captcha", imgVerifyCode);
        // The three fields are sent as one JSON object with the keys mobile, token and captcha;
        // the key order is left to HashMap.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(data));
        addDisposable(ApiFactory.createUserApi().sendThirdPartySms("weixin", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    public void accept(Object o) throws Throwable {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) throws Throwable {
                        // A success flag moves the view on after its delay. Otherwise the server's
                        // error code and message go to handleBindError.
                        if (result.success) {
                            getView().goNextDelayed();
                        } else {
                            getView().handleBindError(result.error.code, result.error.message);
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
