/*
 * Supplies the payment QR-code screen with a fixed list of three share entries and loads QR-code
 * images for it. Each loader fetches a response body through ApiClient, decodes it into a Bitmap
 * on an IO thread and passes the bitmap to the view's showQrcode on the main thread. The two
 * loaders differ only in which ApiClient endpoint they call, and each subscription is handed to
 * addDisposable.
 */
package com.mivefen.app.module.home.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivefen.app.R;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.share.ShareItem;
import com.mivefen.app.network.ApiClient;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class QrcodeCollectionPresenter extends BasePresenter<QrcodeCollectionActivity> {
    /**
     * The order is fixed: the wechat entry, then an entry with 0 for both resource ids and code 3,
     * then the alipay entry. A new list is built on each call.
     */
    public List<ShareItem> buildShareItems() {
        ShareItem wechat = new ShareItem(R.string.wechat_friends, R.drawable.login_icon_wechat, 1);
        ShareItem split = new ShareItem(0, 0, 3);
        ShareItem alipay = new ShareItem(R.string.alipay_friends, R.drawable.funds_icon_alipay, 2);
        List<ShareItem> shareItemList = new ArrayList<>();
        shareItemList.add(wechat);
        shareItemList.add(split);
        shareItemList.add(alipay);
        return shareItemList;
    }

    public void loadWechatQrcode(String imgUrl) {
        addDisposable(ApiClient.getInstance().getWechatQrcode(imgUrl)
                .map(new Function<ResponseBody, Bitmap>() {
                    @Override
                    public Bitmap apply(ResponseBody responseBody) throws Throwable {
                        // If the bytes cannot be decoded, decodeStream returns null, and RxJava 3
                        // rejects a null from map, so that case reaches the error consumer instead
                        // of showQrcode.
                        return BitmapFactory.decodeStream(responseBody.byteStream());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Throwable {
                        getView().showQrcode(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Failures are only printed; the view is not called, so it gets no signal
                        // that the load failed.
                        throwable.printStackTrace();
                    }
                }));
    }

    public void loadAlipayQrcode(String imgUrl) {
        // Same pipeline as loadWechatQrcode, only against the alipay endpoint.
        addDisposable(ApiClient.getInstance().getAlipayQrcode(imgUrl)
                .map(new Function<ResponseBody, Bitmap>() {
                    @Override
                    public Bitmap apply(ResponseBody responseBody) throws Throwable {
                        return BitmapFactory.decodeStream(responseBody.byteStream());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Throwable {
                        getView().showQrcode(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                }));
    }
}
