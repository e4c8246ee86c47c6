/*
 * Sends the SMS-code request and fetches captcha images for MobileChangeActivity. Each call runs
 * on the IO scheduler, its result is handled on the main thread, and the subscription is passed to
 * addDisposable. Success leads to scheduleVerifyNavigation, a server-side failure passes its code
 * and message to handleError, and captcha data goes to showCaptcha. Transport errors are only
 * printed, so the view does not hear about them.
 */
package com.mivefen.app.module.home.mine.settings.mobile;

import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MobileChangePresenter extends BasePresenter<MobileChangeActivity> {

    /**
     * Serializes the three keys into a JSON body. The first submit sends empty token and captcha
     * strings, and a retry after the slide sends the dialog's token and angle. An example body is
     * {"mobile":"13800000000","token":"","captcha":""}.
     */
    public void submitMobile(String num, String imgUid, String captcha) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", num);
        params.put("token", imgUid);
        params.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(params));
        addDisposable(ApiFactory.createUserApi().sendMobileSms(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())      // 请求完成后在主线程中执行
                .subscribe(new Consumer<Result>() {

                               @Override
                               public void accept(Result result) throws Throwable {
                                   // On failure, the code from result.error decides whether the
                                   // activity shows a captcha or a toast.
                                   if (result.success) {
                                       getView().scheduleVerifyNavigation();
                                   } else {
                                       getView().handleError(result.error.code, result.error.message);
                                   }
                               }
                           },
                       new Consumer<Throwable>() {
                           @Override
                           public void accept(Throwable throwable) throws Throwable {
                               throwable.printStackTrace();
                           }
                       }));
    }

    /**
     * Unwraps the data field of the response so the subscriber gets the ImgVerify object directly.
     */
    public void requestCaptcha() {
        addDisposable(ApiFactory.createUserApi().getMobileVerifyImage()
                .map(new Function<Result<ImgVerify>, ImgVerify>() {
                    @Override
                    public ImgVerify apply(Result<ImgVerify> imgVerifyResult) throws Throwable {
                        return imgVerifyResult.data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())      // 请求完成后在主线程中执行
                .subscribe(new Consumer<ImgVerify>() {
                               @Override
                               public void accept(ImgVerify data) throws Throwable {
                                   getView().showCaptcha(data);
                               }
                           },
                        new Consumer<Throwable>() {
                            // On a failed image fetch the dialog gets no new image and keeps its
                            // current state.
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                throwable.printStackTrace();
                            }
                        }));
    }
}
