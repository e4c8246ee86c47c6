/*
 * Declares the Retrofit endpoints for the user account: login, registration, password and
 * payment-password flows with image checks and SMS steps, third-party binding, profile, balance,
 * bills and app upgrade info. Each method returns a cold Observable whose request is sent on
 * subscription. Bodies are RequestBody values built by the caller and sent as they are. Where the
 * type is raw Result, any data is left unbound and only the wrapper can be read.
 */
package com.mivefen.app.network.service;

import com.mivefen.app.bean.AccountStatus;
import com.mivefen.app.bean.Balance;
import com.mivefen.app.bean.BillDetail;
import com.mivefen.app.bean.Bills;
import com.mivefen.app.bean.ChatSummary;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.Mine;
import com.mivefen.app.bean.Profile;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.SimpleData;
import com.mivefen.app.bean.SmsVerify;
import com.mivefen.app.bean.UpgradeInfo;
import com.mivefen.app.bean.User;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserApi {
    @GET("/user/api/v1/account/balance")
    Observable<Result<Balance>> getBalance();

    @POST("/user/api/v1/logout")
    Observable<Result> logout();

    /**
     * Each flow has its own image endpoint (payment password, mobile, login, reset, register,
     * third party), and all of them are parsed into ImgVerify.
     */
    @GET("/user/api/v1/payment/pwd/image")
    Observable<Result<ImgVerify>> getPaymentPwdImage();

    @GET("/user/api/v1/mobile/image")
    Observable<Result<ImgVerify>> getMobileVerifyImage();

    @GET("/user/api/v1/account/status")
    Observable<Result<AccountStatus>> getAccountStatus();

    /**
     * The key arrives as the Result's String data, not as a parsed key object.
     */
    @GET("/user/api/v1/public/key")
    Observable<Result<String>> getPublicKey();

    @GET("/user/api/v1/login/image")
    Observable<Result<ImgVerify>> getLoginImage();

    @GET("/user/api/v1/reset/image")
    Observable<Result<ImgVerify>> getResetImage();

    @GET("/user/api/v1/reg/image")
    Observable<Result<ImgVerify>> getRegisterImage();

    @GET("/user/api/v1/account/me")
    Observable<Result<Mine>> getMine();

    @GET("/user/api/v1/account/profile")
    Observable<Result<Profile>> getProfile();

    @POST("/user/api/v1/third/{type}/bind")
    Observable<Result<User>> bindThirdParty(@Path("type") String type, @HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("/user/api/v1/third/{type}/login")
    Observable<Result<User>> loginThirdParty(@Path("type") String type, @Body RequestBody requestBody);

    /**
     * As with bindThirdParty, the header map is added per call alongside the body.
     */
    @POST("/user/api/v1/mobile/bind")
    Observable<Result> bindMobile(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("/user/api/v1/reg/sms/send")
    Observable<Result> sendRegisterSms(@Body RequestBody requestBody);

    /**
     * page, pageSize and orderType are ints and are always sent, while a null tradeDate is left
     * out of the query.
     */
    @GET("/user/api/v1/account/bills")
    Observable<Result<Bills>> getBills(@Query("page") int page, @Query("pageSize") int pageSize, @Query("orderType") int orderType, @Query("tradeDate") String tradeDate);

    /**
     * Fills four path segments in order. versionCode is written as a decimal, and a "/" inside a
     * string value is percent-encoded instead of adding a segment.
     */
    @GET("/res/api/v1/app/{channelName}/{versionName}/{versionCode}/{brand}")
    Observable<Result<UpgradeInfo>> getAppUpgradeInfo(@Path("channelName") String channelName, @Path("versionName") String versionName, @Path("versionCode") int versionCode, @Path("brand") String brand);

    @POST("/user/api/v1/third/{type}/sms/send")
    Observable<Result> sendThirdPartySms(@Path("type") String type, @Body RequestBody requestBody);

    /**
     * The register, reset and payment-password flows each pair a sms/send POST with a sms/verify
     * POST that answers SmsVerify. Login, third-party and mobile SMS have only a send endpoint
     * here.
     */
    @POST("/user/api/v1/reg/sms/verify")
    Observable<Result<SmsVerify>> verifyRegisterSms(@Body RequestBody requestBody);

    @POST("/user/api/v1/reg/mobile")
    Observable<Result<User>> registerMobile(@Body RequestBody requestBody);

    @POST("/user/api/v1/login")
    Observable<Result<User>> login(@Body RequestBody requestBody);

    @GET("/user/api/v1/third/{type}/image")
    Observable<Result<ImgVerify>> getThirdPartyImage(@Path("type") String type);

    @GET("/user/api/v1/account/bill/{orderNo}")
    Observable<Result<BillDetail>> getBillDetail(@Path("orderNo") String orderNo);

    @POST("/user/api/v1/login/sms/send")
    Observable<Result> sendLoginSms(@Body RequestBody requestBody);

    @POST("/user/api/v1/login/rapid")
    Observable<Result<User>> loginRapid(@Body RequestBody requestBody);

    @POST("/user/api/v1/reset/sms/send")
    Observable<Result> sendResetSms(@Body RequestBody requestBody);

    @POST("/user/api/v1/reset/sms/verify")
    Observable<Result<SmsVerify>> verifyResetSms(@Body RequestBody requestBody);

    /**
     * Returns a User, as the login methods do, whereas changePassword answers a raw Result.
     */
    @POST("/user/api/v1/pwd/reset")
    Observable<Result<User>> resetPassword(@Body RequestBody requestBody);

    @POST("/user/api/v1/account/password")
    Observable<Result> changePassword(@Body RequestBody requestBody);

    @POST("/user/api/v1/account/profile")
    Observable<Result<SimpleData>> updateProfile(@Body RequestBody requestBody);

    @POST("/user/api/v1/account/email")
    Observable<Result<SimpleData>> updateEmail(@Body RequestBody requestBody);

    @POST("/user/api/v1/mobile/sms/send")
    Observable<Result> sendMobileSms(@Body RequestBody requestBody);

    @POST("/user/api/v1/payment/pwd/sms/send")
    Observable<Result> sendPaymentPwdSms(@Body RequestBody requestBody);

    @POST("/user/api/v1/payment/pwd/sms/verify")
    Observable<Result<SmsVerify>> verifyPaymentPwdSms(@Body RequestBody requestBody);

    @POST("/user/api/v1/payment/pwd")
    Observable<Result> setPaymentPwd(@Body RequestBody requestBody);

    @POST("/user/api/v1/payment/pwd/reset")
    Observable<Result> resetPaymentPwd(@Body RequestBody requestBody);

    @POST("/user/api/v1/payment/pwd/verify")
    Observable<Result> verifyPaymentPwd(@Body RequestBody requestBody);

    /**
     * The answer is parsed as ChatSummary, not as Profile or SimpleData.
     */
    @POST("/user/api/v1/account/avatar")
    Observable<Result<ChatSummary>> uploadAvatar(@Body RequestBody requestBody);
}
