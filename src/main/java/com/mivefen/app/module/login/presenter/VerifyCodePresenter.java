/*
 * Sends SMS and image-captcha requests to the user API, checks SMS codes, and logs in or binds a
 * phone or WeChat account with a code, reporting each outcome to VerifyCodeActivity. Each method
 * builds its JSON body from a HashMap through GsonUtils, runs the call on the io scheduler, moves
 * the result to the main thread, and registers the subscription with addDisposable. The verify
 * methods pass the server's token and ttl to the view through navigateToReset. The resend methods
 * send back the slider token and value, and restart the view's countdown on success. The class
 * keeps no state of its own beyond what BasePresenter provides.
 */
package com.mivefen.app.module.login.presenter;

import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.ResultError;
import com.mivefen.app.bean.SmsVerify;
import com.mivefen.app.bean.User;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.ui.VerifyCodeActivity;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;
import com.mivefen.app.util.LogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Presenter for verification code operations.
 */
public class VerifyCodePresenter extends BasePresenter<VerifyCodeActivity> {

    // Register SMS verification
    public void verifyRegisterCode(final String mobile, String captcha) {
        // The body carries the mobile number and the SMS code the user typed.
        HashMap<String, String> map = new HashMap<>();
        // GsonUtils.toString turns this map into one flat JSON object. For example, mobile "555"
        // and captcha "1234" give {"mobile":"555","captcha":"1234"}, though HashMap does not fix
        // the key order.
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        // The raw mobile number is written to the debug log before the request is built. This is
        // the only method in the class that logs its input.
        LogUtils.debug(mobile);
        // The charset in the content type makes OkHttp encode the JSON string as UTF-8 and send
        // that type as the body's header.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
        // subscribeOn runs the call on the io scheduler and observeOn moves the result to the
        // Android main thread, so both consumers below may call the view directly.
        addDisposable(ApiFactory.createUserApi().verifyRegisterSms(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result>() {
                @Override
                public void accept(Result result) throws Throwable {
                    // The whole Result is logged through its string form before its flag is read,
                    // so rejected responses also show up in the debug log.
                    LogUtils.debugTag("VerifyCodePresent", "result=" + result);
                    if (result.success) {
                        // Result is used as a raw type here, so data comes back as Object and has
                        // to be cast. A data object of another type would throw ClassCastException
                        // inside this consumer.
                        SmsVerify smsVerify = (SmsVerify) result.data;
                        // The last argument names the flow. verifyRegisterCode, verifyResetCode and
                        // verifyPaymentPwdCode differ only in endpoint and in this string
                        // ("register", "forget", "reset_pay_pwd").
                        getView().navigateToReset(smsVerify.token, smsVerify.ttl, "register");
                    } else {
                        // When the success flag is false, the server's error object supplies the
                        // text that the view shows to the user.
                        ResultError resultError = result.error;
                        getView().showVerifyError(resultError.message);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // Transport and parsing failures are printed, and their exception message is
                    // shown through the same showVerifyError that displays server rejections.
                    throwable.printStackTrace();
                    getView().showVerifyError(throwable.getMessage());
                }
            }));
    }

    // Forget password SMS verification
    public void verifyResetCode(final String mobile, String captcha) {
        // The body has the same shape as verifyRegisterCode, and this method uses the same success
        // and failure handling.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
        addDisposable(ApiFactory.createUserApi().verifyResetSms(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result>() {
                @Override
                public void accept(Result result) throws Throwable {
                    LogUtils.debugTag("VerifyCodePresent", "result=" + result);
                    if (result.success) {
                        SmsVerify smsVerify = (SmsVerify) result.data;
                        getView().navigateToReset(smsVerify.token, smsVerify.ttl, "forget");
                    } else {
                        ResultError resultError = result.error;
                        getView().showVerifyError(resultError.message);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // Unlike verifyRegisterCode, a network or parsing failure here is only
                    // printed. The view gets no callback and stays as it was.
                    throwable.printStackTrace();
                }
            }));
    }

    // Reset pay password SMS
    public void verifyPaymentPwdCode(String captcha) {
        // Only the captcha goes in the body and no mobile number is sent for this flow. For
        // example, captcha "1234" gives {"captcha":"1234"}.
        HashMap<String, String> map = new HashMap<>();
        map.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
        addDisposable(ApiFactory.createUserApi().verifyPaymentPwdSms(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result>() {
                @Override
                public void accept(Result result) throws Throwable {
                    LogUtils.debugTag("VerifyCodePresent", "result=" + result);
                    if (result.success) {
                        SmsVerify smsVerify = (SmsVerify) result.data;
                        getView().navigateToReset(smsVerify.token, smsVerify.ttl, "reset_pay_pwd");
                    } else {
                        ResultError resultError = result.error;
                        getView().showVerifyError(resultError.message);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // As in verifyResetCode, a transport failure is only printed and the view is
                    // not told.
                    throwable.printStackTrace();
                }
            }));
    }

    // WeChat login
    public void weixinLogin(final String mobile, String captcha, String did) {
        // The mobile and captcha go in the JSON body, while did is passed to bindThirdParty in a
        // separate map argument, so the device id is not part of the body.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("did", did);
        // The first argument names the third-party platform, passed here as the fixed string
        // "weixin".
        addDisposable(ApiFactory.createUserApi().bindThirdParty("weixin", queryMap, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Function<Result<User>, User>() {
                @Override
                public User apply(Result<User> user) throws Throwable {
                    // observeOn comes before map, so this check runs on the main thread, which
                    // makes calling showBindError from inside map possible. A failed result, or
                    // one without data, is reported here rather than by throwing.
                    if (!user.isOk() || user.data == null) {
                        getView().showBindError(user.error != null ? user.error.message : null);
                        // RxJava 3 does not let map emit null. It turns the null into a
                        // NullPointerException, so the stream ends in the error consumer below,
                        // which only prints it, and onBindSuccess is not called.
                        return null;
                    }
                    return user.data;
                }
            })
            .subscribe(new Consumer<User>() {
                @Override
                public void accept(User user) throws Throwable {
                    // This is reached only with non-null user data, because the null case ends the
                    // stream inside map.
                    getView().onBindSuccess(user);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    throwable.printStackTrace();
                }
            }));
    }

    // Resend the WeChat bind SMS
    public void resendBindSms(String mobile, String token, String captcha) {
        // The slider dialog's token and slider value are sent (both empty on the first request), with
        // "weixin" as the first argument to the service call.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("token", token);
        map.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
        addDisposable(ApiFactory.createUserApi().sendThirdPartySms("weixin", body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result>() {
                @Override
                public void accept(Result result) throws Throwable {
                    // A successful send restarts the view's resend countdown after a delay. The
                    // view controls that delay, not this presenter.
                    if (result.success) {
                        getView().restartCountDownDelayed();
                    } else {
                        // handleErrorCode receives both the server's numeric code and its message,
                        // and any choice based on the code is made in the view.
                        getView().handleErrorCode(result.error.code, result.error.message);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // Network failures are only printed: the countdown is not restarted and the
                    // view gets no message. The resend methods below handle errors the same way.
                    throwable.printStackTrace();
                }
            }));
    }

    // Resend the register SMS
    public void resendRegisterSms(final String mobile, String token, String captcha) {
        // "token" and "captcha" are the slider dialog's token and slider value; both are empty on the
        // first request.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("token", token);
        map.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
        addDisposable(ApiFactory.createUserApi().sendRegisterSms(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result>() {
                @Override
                public void accept(Result result) throws Throwable {
                    // The handling is identical to resendBindSms: restart the countdown on
                    // success, and pass the code and message to the view on failure.
                    if (result.success) {
                        getView().restartCountDownDelayed();
                    } else {
                        getView().handleErrorCode(result.error.code, result.error.message);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    throwable.printStackTrace();
                }
            }));
    }

    // Resend the login SMS
    public void resendLoginSms(String mobile, String token, String captcha) {
        // The payload and handling are identical to resendRegisterSms. Only the service endpoint
        // differs.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("token", token);
        map.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
        addDisposable(ApiFactory.createUserApi().sendLoginSms(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result>() {
                @Override
                public void accept(Result result) throws Throwable {
                    if (result.success) {
                        getView().restartCountDownDelayed();
                    } else {
                        getView().handleErrorCode(result.error.code, result.error.message);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    throwable.printStackTrace();
                }
            }));
    }

    // Resend the password reset SMS
    public void resendResetSms(String mobile, String token, String captcha) {
        // The payload and handling are again identical to resendRegisterSms, sent to
        // sendResetSms.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("token", token);
        map.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
        addDisposable(ApiFactory.createUserApi().sendResetSms(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result>() {
                @Override
                public void accept(Result result) throws Throwable {
                    if (result.success) {
                        getView().restartCountDownDelayed();
                    } else {
                        getView().handleErrorCode(result.error.code, result.error.message);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    throwable.printStackTrace();
                }
            }));
    }

    // Login with captcha
    public void loginWithCaptcha(final String mobile, String captcha) {
        // The body has the same mobile-plus-captcha shape as the verify methods, but loginRapid
        // answers with a User instead of an SmsVerify token.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
        addDisposable(ApiFactory.createUserApi().loginRapid(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Function<Result<User>, User>() {
                @Override
                public User apply(Result<User> user) throws Throwable {
                    // A failed result and a successful one without data both go to the error
                    // consumer, which shows the login error.
                    if (user.success && user.data != null) {
                        return user.data;
                    }
                    // The server's message becomes the exception message, which the error consumer
                    // passes to showLoginError. With no error object, that message is null.
                    throw new Exception(user.error != null ? user.error.message : null);
                }
            })
            .subscribe(new Consumer<User>() {
                @Override
                public void accept(User user) throws Throwable {
                    // This runs on the main thread because observeOn precedes both map and
                    // subscribe.
                    getView().onLoginSuccess(user);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    throwable.printStackTrace();
                    getView().showLoginError(throwable.getMessage());
                }
            }));
    }

    // Bind phone
    public void bindPhone(final String mobile, String captcha, String did) {
        HashMap<String, String> map = new HashMap<>();
        // mobile goes in the body and is later handed to onModifySuccess. The view therefore gets
        // back the number it submitted, not one read from the response.
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
        // headers goes to bindMobile separately from the body. It carries the device id and an
        // Authorization value built from the stored token, e.g. a token "abc" gives "Bearer abc".
        HashMap<String, String> headers = new HashMap<>();
        headers.put("did", did);
        headers.put("Authorization", "Bearer " + AccountManager.getToken());
        addDisposable(ApiFactory.createUserApi().bindMobile(headers, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result>() {
                @Override
                public void accept(Result result) throws Throwable {
                    // This check reads isOk(), while the verify and resend methods read the
                    // success field directly.
                    if (result.isOk()) {
                        // mobile is a final parameter, which is what lets this inner consumer
                        // capture it.
                        getView().onModifySuccess(mobile);
                    } else {
                        getView().showModifyError(result.error.message);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // Network failures are only printed here, and neither onModifySuccess nor
                    // showModifyError is called.
                    throwable.printStackTrace();
                }
            }));
    }

    // Load the register image captcha
    public void loadRegisterCaptcha() {
        // map sits before observeOn, so unlike the other methods it runs on the Schedulers.io()
        // thread, not the main thread. subscribeOn's position in the chain does not change that.
        addDisposable(ApiFactory.createUserApi().getRegisterImage()
            .map(new Function<Result<ImgVerify>, ImgVerify>() {
                @Override
                public ImgVerify apply(Result<ImgVerify> imgVerifyResult) throws Throwable {
                    // The data is returned without checking the success flag. If it is null,
                    // RxJava signals a NullPointerException that reaches only the print in the
                    // error consumer, and updateCaptcha is skipped.
                    return imgVerifyResult.data;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ImgVerify>() {
                @Override
                public void accept(ImgVerify imgVerify) throws Throwable {
                    // A non-null ImgVerify is passed to the view unchanged.
                    getView().updateCaptcha(imgVerify);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    throwable.printStackTrace();
                }
            }));
    }

    // Load the password reset image captcha
    public void loadResetCaptcha() {
        // This is the same chain as loadRegisterCaptcha against getResetImage. map again runs off the
        // main thread.
        addDisposable(ApiFactory.createUserApi().getResetImage()
            .map(new Function<Result<ImgVerify>, ImgVerify>() {
                @Override
                public ImgVerify apply(Result<ImgVerify> imgVerifyResult) throws Throwable {
                    // As in loadRegisterCaptcha, the success flag is not checked, and null data
                    // ends the stream in the error consumer.
                    return imgVerifyResult.data;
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
                public void accept(Throwable throwable) throws Throwable {
                    throwable.printStackTrace();
                }
            }));
    }

    // Load the login image captcha
    public void loadLoginCaptcha() {
        // This is the same chain as loadRegisterCaptcha against getLoginImage, with identical
        // threading and no success check.
        addDisposable(ApiFactory.createUserApi().getLoginImage()
            .map(new Function<Result<ImgVerify>, ImgVerify>() {
                @Override
                public ImgVerify apply(Result<ImgVerify> imgVerifyResult) throws Throwable {
                    // Null data again ends the stream before updateCaptcha, with only a printed
                    // stack trace.
                    return imgVerifyResult.data;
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
                public void accept(Throwable throwable) throws Throwable {
                    throwable.printStackTrace();
                }
            }));
    }

    // Resend the code for a mobile change ("modify") or a pay password reset ("reset_pay_pwd")
    public void resendCode(String from, String mobile, String token, String captcha) {
        // The body has the same three fields as the other resend methods. from chooses only the
        // endpoint, not the payload.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("token", token);
        map.put("captcha", captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
        // Any from other than "modify" goes to sendPaymentPwdSms, including "reset_pay_pwd" and
        // null, because "modify".equals(null) is false. Both branches create a new user API
        // through ApiFactory.
        addDisposable(("modify".equals(from) ? ApiFactory.createUserApi().sendMobileSms(body)
                : ApiFactory.createUserApi().sendPaymentPwdSms(body))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                // The lambda handles results the same way as the anonymous consumers in
                // resendLoginSms and resendResetSms. Throwable::printStackTrace below means a
                // network failure produces no view callback.
                if (result.success) {
                    getView().restartCountDownDelayed();
                } else {
                    getView().handleErrorCode(result.error.code, result.error.message);
                }
            }, Throwable::printStackTrace));
    }

    // Load the image verification code for "bind", "modify" or "reset_pay_pwd"
    public void loadImgVerify(String from) {
        // The nested conditional picks the source: "bind" loads the third-party image for
        // "weixin", "modify" loads the mobile-verify image, and any other value, null included,
        // loads the payment-password image. There is no map step, so updateCaptcha receives
        // result.data directly without a success check, and errors are only printed.
        addDisposable(("bind".equals(from) ? ApiFactory.createUserApi().getThirdPartyImage("weixin")
                : "modify".equals(from) ? ApiFactory.createUserApi().getMobileVerifyImage()
                : ApiFactory.createUserApi().getPaymentPwdImage())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> getView().updateCaptcha(result.data), Throwable::printStackTrace));
    }
}
