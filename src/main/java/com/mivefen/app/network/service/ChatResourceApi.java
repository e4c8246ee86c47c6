/*
 * Downloads chat images and files as Flowables of full HTTP responses. Wrapping the body in
 * Response keeps the status and headers, and non-2xx answers arrive as values instead of errors.
 */
package com.mivefen.app.network.service;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ChatResourceApi {

    @GET("/res/api/v1/chat/image/{filename}")
    io.reactivex.rxjava3.core.Flowable<Response<ResponseBody>> downloadChatImage(@Path("filename") String filename);

    @GET("/res/api/v1/chat/file/{filename}")
    io.reactivex.rxjava3.core.Flowable<Response<ResponseBody>> downloadChatFile(@Path("filename") String filename);
}
