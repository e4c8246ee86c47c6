package com.mivefen.app.network;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

/**
 * The QR image of a collection, for sharing to WeChat or Alipay. The WeChat view reads the code
 * the server holds for the collection; the Alipay view has the server make it anew.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public Observable<ResponseBody> getWechatQrcode(String id) {
        return ApiFactory.createPaymentApi().getPayQrcode(id);
    }

    public Observable<ResponseBody> getAlipayQrcode(String id) {
        return ApiFactory.createPaymentApi().createPayQrcode(id);
    }
}
