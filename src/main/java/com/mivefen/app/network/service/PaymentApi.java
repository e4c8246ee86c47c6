/*
 * Declares the Retrofit endpoints for deposits, withdrawal, paying and appealing a pay, order
 * status and feedback, tax, payees and pay QR codes. Each call is sent when it is subscribed, and
 * each body is a RequestBody built by the caller and sent without conversion. The QR-code methods
 * return the raw body, and the rest are parsed into Result.
 */
package com.mivefen.app.network.service;

import com.mivefen.app.bean.AlipayPay;
import com.mivefen.app.bean.Notice;
import com.mivefen.app.bean.OrderStatus;
import com.mivefen.app.bean.PayeeItems;
import com.mivefen.app.bean.PaymentPay;
import com.mivefen.app.bean.Receives;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.Tax;
import com.mivefen.app.bean.WechatPay;
import com.mivefen.app.bean.WithdrawAlipay;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * appealPay is declared with Single, unlike the Observable used by every other method here, so
 * its callers subscribe to a different type.
 */
public interface PaymentApi {
    /**
     * The path is bind/third/{type}, which is a different endpoint from the third/{type}/bind used
     * by UserApi.bindThirdParty.
     */
    @POST("/user/api/v1/bind/third/{type}")
    Observable<Result> bindThirdPartyAccount(@Path("type") String type, @Body RequestBody requestBody);

    /**
     * createPayQrcode POSTs to the same path that getPayQrcode GETs. Both hand back the undecoded
     * body, which the caller must read and close.
     */
    @POST("/mobile/api/v1/pay/{payId}/qrcode")
    Observable<ResponseBody> createPayQrcode(@Path("payId") String payId);

    /**
     * GETs the path that appealPay POSTs to, and answers the same Notice type.
     */
    @GET("/mobile/api/v1/pay/{payId}/appeal")
    Observable<Result<Notice>> getPayAppeal(@Path("payId") String payId);

    @POST("/mobile/api/v1/pay/{payId}/appeal")
    Single<Result<Notice>> appealPay(@Path("payId") String payId, @Body RequestBody requestBody);

    @GET("/mobile/api/v1/pay/payees")
    Observable<Result<PayeeItems>> getPayees();

    @GET("/mobile/api/v1/pay/{payId}/qrcode")
    Observable<ResponseBody> getPayQrcode(@Path("payId") String payId);

    @POST("/user/api/v1/deposit/wechat")
    Observable<Result<WechatPay>> createWechatDeposit(@Body RequestBody requestBody);

    @POST("/user/api/v1/deposit/alipay")
    Observable<Result<AlipayPay>> createAlipayDeposit(@Body RequestBody requestBody);

    /**
     * Unlike the WeChat and Alipay deposits, this answers a raw Result, so no payload class is
     * bound.
     */
    @POST("/user/api/v1/deposit/unionpay")
    Observable<Result> createUnionpayDeposit(@Body RequestBody requestBody);

    @POST("/user/api/v1/withdraw/alipay")
    Observable<Result<WithdrawAlipay>> withdrawAlipay(@Body RequestBody requestBody);

    @POST("/mobile/api/v1/pay/{payId}/pay")
    Observable<Result<PaymentPay>> payPayment(@Path("payId") String payId, @Body RequestBody requestBody);

    @POST("/mobile/api/v1/order/{orderId}/feedback")
    Observable<Result> sendOrderFeedback(@Path("orderId") String orderId, @Body RequestBody requestBody);

    @GET("/mobile/api/v1/order/{orderId}/status")
    Observable<Result<OrderStatus>> getOrderStatus(@Path("orderId") String orderId);

    /**
     * Creates a collection (a receive) from the body and answers its id.
     */
    @POST("/mobile/api/v1/pay/receives")
    Observable<Result<Receives>> getReceives(@Body RequestBody requestBody);

    @POST("/user/api/v1/payment/tax")
    Observable<Result<Tax>> getTax(@Body RequestBody requestBody);
}
