/*
 * Declares the Retrofit endpoints for confirming or cancelling a QR-code login, fetching QR codes
 * and logging out of a named site. getAccountQrcode returns the raw body for the caller to read
 * and close. The others are parsed into Result, which is raw where no data is typed.
 */
package com.mivefen.app.network.service;

import com.mivefen.app.bean.Qrcode;
import com.mivefen.app.bean.Result;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LoginQrcodeApi {

    @POST("/user/api/v1/login/qrcode/confirm")
    Observable<Result> confirmLoginQrcode(@Body RequestBody requestBody);

    @POST("/user/api/v1/login/qrcode/cancel")
    Observable<Result> cancelLoginQrcode(@Body RequestBody requestBody);

    @GET("/mobile/api/v1/account/qrcode")
    Observable<ResponseBody> getAccountQrcode();

    /**
     * Retrofit percent-encodes url into the query, so callers pass it unencoded.
     */
    @GET("/mobile/api/v1/qrcode")
    Observable<Result<Qrcode>> getQrcode(@Query("url") String url);

    @POST("/user/api/v1/logout/{site}")
    Observable<Result> logoutSite(@Path("site") String site);
}
