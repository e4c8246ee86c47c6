/*
 * Declares the Retrofit endpoints for the account's addresses and the province list. Each call is
 * sent when its Observable is subscribed. Every path starts with "/", so it resolves from the root
 * of the base URL's host and drops any path the base URL carries.
 */
package com.mivefen.app.network.service;

import com.mivefen.app.bean.AddressResult;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.SimpleData;
import com.mivefen.app.module.home.mine.address.AddressIdHolder;
import com.mivefen.app.module.home.mine.address.AddressListResponse;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AddressApi {

    @GET("/user/api/v1/account/addresses")
    Observable<Result<AddressListResponse>> getAddresses();

    @POST("/user/api/v1/account/addresses")
    Observable<Result<AddressIdHolder>> addAddress(@Body RequestBody requestBody);

    /**
     * Delete and update use the singular address/{addressId} path, while listing and adding use
     * the plural addresses path.
     */
    @DELETE("/user/api/v1/account/address/{addressId}")
    Observable<Result<SimpleData>> deleteAddress(@Path("addressId") String addressId);

    @POST("/user/api/v1/account/address/{addressId}")
    Observable<Result<SimpleData>> updateAddress(@Path("addressId") String addressId, @Body RequestBody requestBody);

    /**
     * recursive is an int, so it is always sent, 0 included.
     */
    @GET("/user/api/v1/address/provinces")
    Observable<Result<AddressResult>> getProvinces(@Query("recursive") int recursive);
}
