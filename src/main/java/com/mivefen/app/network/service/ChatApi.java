/*
 * Declares the Retrofit endpoints for chats and their messages, members, tasks and payments, plus
 * chat file and image storage under /res. Every method returns a Single, which sends its request
 * on each subscription and emits one parsed answer or an error. Answers are parsed into Result or
 * ResultArray wrappers, except getGroupQrcode, which returns the raw body. Paths begin with "/",
 * so they resolve from the host root of the base URL.
 */
package com.mivefen.app.network.service;

import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.ChatMode;
import com.mivefen.app.bean.ChatPay;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.bean.Conversation;
import com.mivefen.app.bean.ConversationResponse;
import com.mivefen.app.bean.CustomUrl;
import com.mivefen.app.bean.Member;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.ResultArray;
import com.mivefen.app.bean.SimpleData;
import com.mivefen.app.bean.Task;
import com.mivefen.app.bean.UploadFile;

import io.reactivex.rxjava3.core.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChatApi {

    /**
     * Typed as raw Result, so any data in the answer stays unbound. The RequestBody is sent
     * exactly as the caller built it, with no converter, so the caller sets its content type.
     */
    @POST("/chat/api/v1/chat/{chatId}/top")
    Single<Result> setChatTop(@Path("chatId") String chatId, @Body RequestBody requestBody);

    @GET("/mobile/api/v1/pay/{payId}/detail")
    Single<Result<Pay>> getPayDetail(@Path("payId") String payId);

    /**
     * Posts to the same path as payInChat but parses the answer as Conversation instead of
     * ChatPay.
     */
    @POST("/chat/api/v1/chat/{chatId}/pay")
    Single<Result<Conversation>> createChatPay(@Path("chatId") String chatId, @Body RequestBody requestBody);

    /**
     * Each map entry becomes one multipart part, named by its key, with its RequestBody as
     * content. Retrofit rejects a null map, a null key or a null value. The posted message comes
     * back as Message.
     */
    @POST("/chat/api/v1/chat/{chatId}/file")
    @Multipart
    Single<Result<Message>> sendChatFile(@Path("chatId") String chatId, @PartMap Map<String, RequestBody> requestBodyMap);

    @GET("/res/api/v1/chat/file/{md5}/exists")
    Single<Result<UploadFile>> checkChatFileExists(@Path("md5") String md5);

    /**
     * flag is a String, so a null flag drops the parameter from the query, while an empty one
     * still sends "flag=". The same holds for flag in getPayments, getChatTasks and
     * getChatPayments.
     */
    @GET("/mobile/api/v1/tasks")
    Single<ResultArray<Task>> getTasks(@Query("flag") String flag);

    @GET("/mobile/api/v1/payments")
    Single<ResultArray<Pay>> getPayments(@Query("flag") String flag);

    /**
     * Returns the undecoded body with no Result status, and the caller has to read and close it.
     */
    @GET("/mobile/api/v1/group/qrcode")
    Single<ResponseBody> getGroupQrcode(@Query("chatId") String chatId);

    @GET("/chat/api/v1/chat/{chatId}")
    Single<Result<Chat>> getChat(@Path("chatId") String chatId);

    @POST("/chat/api/v1/chat/{chatId}/pay")
    Single<Result<ChatPay>> payInChat(@Path("chatId") String chatId, @Body RequestBody requestBody);

    /**
     * Task actions (take, submit, pass, fail, return, reject, recall) are body-less POSTs to
     * /task/{taskId}/<action>, so the path alone selects the change. Each one answers SimpleData.
     */
    @POST("/mobile/api/v1/task/{taskId}/return")
    Single<Result<SimpleData>> returnTask(@Path("taskId") String taskId);

    @POST("/mobile/api/v1/task/{taskId}/pass")
    Single<Result<SimpleData>> passTask(@Path("taskId") String taskId);

    @POST("/mobile/api/v1/task/{taskId}/fail")
    Single<Result<SimpleData>> failTask(@Path("taskId") String taskId);

    /**
     * Shares the /res/api/v1/chat/image/{md5} prefix with uploadChatImage, so both address an
     * image by the same md5 path value.
     */
    @GET("/res/api/v1/chat/image/{md5}/exists")
    Single<Result<UploadFile>> checkChatImageExists(@Path("md5") String md5);

    @GET("/mobile/api/v1/task/{taskId}/detail")
    Single<Result<Task>> getTaskDetail(@Path("taskId") String taskId);

    /**
     * eventId and pageSize are primitives and always go into the query, 0 included. Each event is
     * left as a map of field name to value rather than a bean.
     */
    @GET("/mobile/api/v1/events")
    Single<ResultArray<Map<String, Object>>> getEvents(@Query("eventId") long eventId, @Query("pageSize") int pageSize);

    @POST("/mobile/api/v1/task/{taskId}/reject")
    Single<Result<SimpleData>> rejectTask(@Path("taskId") String taskId);

    /**
     * A null after or before is left out of the query, so either bound can be given alone, while
     * pageSize is always sent.
     */
    @GET("/chat/api/v1/chat/{chatId}/messages")
    Single<Result<ConversationResponse>> getChatMessages(@Path("chatId") String chatId, @Query("after") String after, @Query("before") String before, @Query("pageSize") int pageSize);

    /**
     * Retrofit percent-encodes the url value into the query string, so callers pass it unencoded.
     */
    @GET("/res/api/v1/chat/url/snapshot")
    Single<Result<CustomUrl>> getUrlSnapshot(@Query("url") String url);

    /**
     * Pay actions (submit, pass, fail, return, reject, recall, and accepting or rejecting a
     * recall) are body-less POSTs under /pay/{payId}/, each answering SimpleData. takePay is the
     * only pay action here that also sends a body.
     */
    @POST("/mobile/api/v1/pay/{payId}/recall/reject")
    Single<Result<SimpleData>> rejectRecallPay(@Path("payId") String payId);

    @POST("/mobile/api/v1/pay/{payId}/recall/accept")
    Single<Result<SimpleData>> acceptRecallPay(@Path("payId") String payId);

    @POST("/mobile/api/v1/pay/{payId}/take")
    Single<Result<SimpleData>> takePay(@Path("payId") String payId, @Body RequestBody requestBody);

    @POST("/mobile/api/v1/pay/{payId}/pass")
    Single<Result<SimpleData>> passPay(@Path("payId") String payId);

    @POST("/mobile/api/v1/pay/{payId}/return")
    Single<Result<SimpleData>> returnPay(@Path("payId") String payId);

    @POST("/mobile/api/v1/pay/{payId}/fail")
    Single<Result<SimpleData>> failPay(@Path("payId") String payId);

    @GET("/chat/api/v1/chat/{chatId}/tasks")
    Single<ResultArray<Task>> getChatTasks(@Path("chatId") String chatId, @Query("flag") String flag);

    @GET("/chat/api/v1/chat/{chatId}/members")
    Single<ResultArray<Member>> getChatMembers(@Path("chatId") String chatId);

    @GET("/chat/api/v1/chat/{chatId}/payments")
    Single<ResultArray<Pay>> getChatPayments(@Path("chatId") String chatId, @Query("flag") String flag);

    @POST("/chat/api/v1/chats")
    Single<Result<Chat>> createChat(@Body RequestBody requestBody);

    @POST("/chat/api/v1/chat/{chatId}/name")
    Single<Result<SimpleData>> renameChat(@Path("chatId") String chatId, @Body RequestBody requestBody);

    @POST("/mobile/api/v1/pay/{payId}/submit")
    Single<Result<SimpleData>> submitPay(@Path("payId") String payId);

    @POST("/mobile/api/v1/task/{taskId}/submit")
    Single<Result<SimpleData>> submitTask(@Path("taskId") String taskId);

    @GET("/user/api/v1/friends")
    Single<ResultArray<ContactUser>> getFriends();

    @POST("/mobile/api/v1/pay/{payId}/recall")
    Single<Result<SimpleData>> recallPay(@Path("payId") String payId);

    @GET("/chat/api/v1/messages")
    Single<ResultArray<Message>> getMessages(@Query("after") String after, @Query("before") String before);

    @POST("/chat/api/v1/chat/{chatId}/task")
    Single<Result<Conversation>> createChatTask(@Path("chatId") String chatId, @Body RequestBody requestBody);

    @GET("/user/api/v1/blacklist")
    Single<ResultArray<ContactUser>> getBlacklist();

    @GET("/chat/api/v1/chats")
    Single<Result<ChatMode>> getChats();

    @POST("/chat/api/v1/chat/{chatId}/star")
    Single<Result<SimpleData>> starChat(@Path("chatId") String chatId, @Body RequestBody requestBody);

    @POST("/mobile/api/v1/pay/{payId}/reject")
    Single<Result<SimpleData>> rejectPay(@Path("payId") String payId);

    @POST("/chat/api/v1/chat/{chatId}/disband")
    Single<Result<SimpleData>> disbandChat(@Path("chatId") String chatId);

    @POST("/res/api/v1/chat/image/{md5}")
    @Multipart
    Single<Result<UploadFile>> uploadChatImage(@Path("md5") String md5, @Part MultipartBody.Part part);

    @POST("/res/api/v1/chat/files")
    Single<Result<UploadFile>> uploadChatFiles(@Body MultipartBody requestBody);

    @POST("/chat/api/v1/chat/{chatId}/pull")
    Single<Result<SimpleData>> pullMembers(@Path("chatId") String chatId, @Body RequestBody requestBody);

    /**
     * Only the status matters; the answer carries no data.
     */
    @POST("/chat/api/v1/chat/{chatId}/read")
    Single<Result<String>> markChatRead(@Path("chatId") String chatId);

    @POST("/chat/api/v1/chat/{chatId}/kick")
    Single<Result<SimpleData>> kickMembers(@Path("chatId") String chatId, @Body RequestBody requestBody);

    @POST("/chat/api/v1/chat/{chatId}/leave")
    Single<Result<SimpleData>> leaveChat(@Path("chatId") String chatId);

    @POST("/chat/api/v1/chat/{chatId}/join")
    Single<Result<SimpleData>> joinChat(@Path("chatId") String chatId);

    @POST("/chat/api/v1/chat/{chatId}/owner")
    Single<Result<SimpleData>> transferOwner(@Path("chatId") String chatId, @Body RequestBody requestBody);

    @POST("/mobile/api/v1/task/{taskId}/recall")
    Single<Result<SimpleData>> recallTask(@Path("taskId") String taskId);

    /**
     * Built like sendChatFile, with one part per map entry, and answered with the posted Message.
     */
    @POST("/chat/api/v1/chat/{chatId}/messages")
    @Multipart
    Single<Result<Message>> sendMessage(@Path("chatId") String chatId, @PartMap Map<String, RequestBody> map);

    @POST("/chat/api/v1/chat/{chatId}/image")
    @Multipart
    Single<Result<Message>> sendChatImage(@Path("chatId") String chatId, @PartMap Map<String, RequestBody> map);

    @POST("/mobile/api/v1/task/{taskId}/take")
    Single<Result<SimpleData>> takeTask(@Path("taskId") String taskId);
}
