/*
 * Resolves scanned QR text through a server API and opens the screen that matches the returned
 * type. The request runs on the IO scheduler, and the mapping and subscriber steps run on the
 * Android main thread, so they can show toasts, call the callback and start activities. Every
 * subscription goes into one shared CompositeDisposable held by the singleton, and detach cancels
 * all of them, whoever started them. On success the callback hears onQrcodeParsed before dispatch
 * opens the screen; on a server-side failure it hears onQrcodeError and a toast is shown.
 */
package com.mivefen.app.module.zxing;

import android.app.Activity;
import android.util.Log;

import com.mivefen.app.bean.Qrcode;
import com.mivefen.app.bean.QrcodeDetail;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.group.add.GroupChatAddActivity;
import com.mivefen.app.module.home.contact.ContactInfoActivity;
import com.mivefen.app.module.home.pay.CreateCollectionActivity;
import com.mivefen.app.module.home.pay.PayDetailActivity;
import com.mivefen.app.module.pclogin.PCLoginActivity;
import com.mivefen.app.module.web.WebActivity;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 二维码 调度
 */
public class QrcodeManager {

    /**
     * Created lazily on the first request. detach uses clear, so the same container keeps
     * accepting later requests.
     */
    private CompositeDisposable disposables;

    private QrcodeManager() {
    }

    public static QrcodeManager getInstance() {
        // The holder class is initialized on first use, so the single instance is created on the
        // first getInstance call.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 接口请求，解析二维码
     *
     * @param activity 调用activity
     * @param content  扫描到的识别内容
     */
    public void resolve(Activity activity, String content, final QrcodeCallback callback) {
        // observeOn is placed before map, so both map and subscribe run on the main thread while
        // the network call itself runs on IO.
        addDisposable(ApiFactory.createLoginQrcodeApi().getQrcode(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<Qrcode>, Qrcode>() {
                    @Override
                    public Qrcode apply(Result<Qrcode> qrcodeResult) throws Throwable {
                        return toQrcode(qrcodeResult);
                    }

                    private Qrcode toQrcode(Result<Qrcode> qrcodeResult) throws Throwable {
                        // A result counts as success only when the server flag is ok and data is
                        // present; anything else is treated as an error.
                        if (qrcodeResult.isOk() && qrcodeResult.data != null) {
                            return qrcodeResult.data;
                        }

                        /** 解析 判定为错误 */
                        if (callback != null) callback.onQrcodeError(qrcodeResult.error.code, qrcodeResult.error.message);

                        // Shown after the callback, so the caller's own error handling runs first.
                        showError(qrcodeResult.error.message);
                        // RxJava 3 rejects a null value from map with a NullPointerException, so
                        // this path ends in the error consumer below rather than in handleQrcode.
                        return null;
                    }
                })
                .subscribe(new Consumer<Qrcode>() {

                    @Override
                    public void accept(Qrcode qrcode) throws Throwable {
                        handleQrcode(qrcode);
                    }

                    private void handleQrcode(Qrcode qrcode) throws Throwable {
                        // The callback fires before dispatch, and EasyCaptureActivity finishes
                        // itself inside it.
                        if (callback != null) callback.onQrcodeParsed(qrcode);
                        dispatch(activity, qrcode, content);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Network and mapping failures are only printed here; the callback is not
                        // told about them.
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 调度二维码内容
     *
     * @param url 原始 二维码内容
     */
    private void dispatch(Activity activity, Qrcode qrcode, String url) {
        Log.i("QrcodeManager", "type: " + qrcode + " , url = " + url);
        // Server types map to screens. The types "text" and any unknown type open nothing, so the
        // caller only sees onQrcodeParsed.
        switch (qrcode.type) {
            case "user":
                openUserInfo(activity, qrcode.uid);
                break;
            case "chat":
                openGroupChat(activity, qrcode.detail);
                break;
            case "login":
                openPcLogin(activity, qrcode.site, qrcode.siteDesc, qrcode.token);
                break;
            case "url":
                // The url, alipay and wechat cases pass the raw scanned content, not a field from
                // the server response.
                openWeb(activity, url);
                break;
            case "pay":
                openPayDetail(activity, qrcode.detail);
                break;
            case "alipay":
                openAlipay(activity, url);
                break;
            case "wechat":
                openWechat(activity, url);
                break;
            case "text":
            default:
                break;
        }
    }

    private void showError(String message) {
        ToastUtils.show(message);
    }

    /**
     * 打开个人页面
     *
     * @param uid 用户id
     */
    private void openUserInfo(Activity activity, String uid) {
        ContactInfoActivity.Launcher.launch(activity, uid);
    }

    /**
     * 打开群聊
     *
     * @param detail 群信息
     */
    private void openGroupChat(Activity activity, QrcodeDetail detail) {
        GroupChatAddActivity.start(activity, detail);
    }

    /**
     * 打开pc 登录
     *
     * @param site  网站
     * @param token 登录token
     */
    private void openPcLogin(Activity activity, String site, String siteDesc, String token) {
        PCLoginActivity.start(activity, site, siteDesc, token);
    }

    /**
     * 打开支付
     *
     * @param detail 支付信息
     */
    private void openPayDetail(Activity activity, QrcodeDetail detail) {
        // Only the detail id is forwarded, with an empty string for the second argument.
        PayDetailActivity.start(activity, detail.id, "");
    }

    /**
     * 使用webview 打开指定url
     */
    private void openWeb(Activity activity, String url) {
        WebActivity.open(activity, url, "");
    }

    /**
     * 打开支付宝收款码
     */
    private void openAlipay(Activity activity, String url) {
        CreateCollectionActivity.start(activity, "alipay", "alipay", url);
    }

    /**
     * 打开微信收款码
     */
    private void openWechat(Activity activity, String url) {
        CreateCollectionActivity.start(activity, "wechat", "wechat", url);
    }


    /**
     * 解绑
     */
    public void detach() {
        // clear disposes every tracked subscription, including requests started by other callers,
        // while leaving the container reusable.
        if (null != disposables) {
            disposables.clear();
        }
    }

    private void addDisposable(Disposable disposable) {
        // The container is created on first use, so a detach before any request does nothing.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private static class InstanceHolder {
        private static final QrcodeManager INSTANCE = new QrcodeManager();
    }

    /**
     * Both methods are called on the main thread from the request pipeline, and at most one of
     * them fires per resolve call.
     */
    public interface QrcodeCallback {

        void onQrcodeParsed(Qrcode qrcode);

        void onQrcodeError(String errorCode, String errorMsg);
    }
}
