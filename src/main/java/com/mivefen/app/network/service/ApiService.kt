package com.mivefen.app.network.service

import com.mivefen.app.bean.ContactUser
import com.mivefen.app.bean.Contacts
import com.mivefen.app.bean.Result
import com.mivefen.app.bean.SimpleData
import com.mivefen.app.bean.UploadFile
import io.reactivex.rxjava3.core.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Contacts, follows, notes and the blacklist. The suspend methods serve the coroutine presenters,
 * the Observable ones the Java presenters.
 */
interface ApiService {

    @GET("/user/api/v1/friends")
    suspend fun fetchContacts(): Result<Contacts>

    @POST("/user/api/v1/follow")
    suspend fun follow(@Body requestBody: RequestBody): Result<SimpleData>

    @POST("/user/api/v1/unfollow")
    suspend fun unfollow(@Body requestBody: RequestBody): Result<SimpleData>

    @GET("/user/api/v1/user/{uid}")
    suspend fun getUserInfo(@Path("uid") uid: String): Result<ContactUser>

    /** A mobile that is not registered answers an empty items list. */
    @GET("/user/api/v1/search/mobile")
    suspend fun searchContactUser(@Query("mobile") mobile: String): Result<Contacts>

    @POST("/user/api/v1/invite")
    suspend fun inviteContactUser(@Body requestBody: RequestBody): Result<SimpleData>

    @POST("/user/api/v1/contact/note")
    suspend fun updateContactNote(@Body requestBody: RequestBody): Result<SimpleData>

    @POST("/res/api/v1/chat/image/{md5}")
    @Multipart
    suspend fun uploadFile(@Path("md5") md5: String, @Part part: MultipartBody.Part): Result<UploadFile>

    @GET("/user/api/v1/blacklist")
    fun getBlacklist(): Observable<Result<Contacts>>

    @POST("/user/api/v1/blacklist/add")
    fun addToBlacklist(@Body requestBody: RequestBody): Observable<Result<SimpleData>>

    @POST("/user/api/v1/blacklist/remove")
    fun removeFromBlacklist(@Body requestBody: RequestBody): Observable<Result<SimpleData>>
}
