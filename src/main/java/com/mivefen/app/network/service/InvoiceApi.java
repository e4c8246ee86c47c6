/*
 * Declares the Retrofit endpoints for invoices, letterheads, invoicable items and tickets, plus a
 * generic file download. Each method returns a cold Observable that sends its request when
 * subscribed. Lists are paged with int page and pageSize values, which are always sent. Methods
 * typed as raw Result leave any data unbound, so callers can read only the wrapper.
 */
package com.mivefen.app.network.service;

import com.mivefen.app.bean.Invoicables;
import com.mivefen.app.bean.Invoice;
import com.mivefen.app.bean.InvoiceType;
import com.mivefen.app.bean.LetterHeads;
import com.mivefen.app.bean.Receives;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.ResultArray;
import com.mivefen.app.bean.Ticket;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface InvoiceApi {

    @GET("/user/api/v1/invoices/type")
    Observable<ResultArray<InvoiceType>> getInvoiceTypes();

    @GET("/user/api/v1/invoicables")
    Observable<ResultArray<Invoicables>> getInvoicables(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("/user/api/v1/letterheads")
    Observable<ResultArray<LetterHeads>> getLetterHeads(@Query("page") int page, @Query("pageSize") int pageSize);

    @POST("/user/api/v1/letterheads")
    Observable<Result<Receives>> createLetterHead(@Body RequestBody requestBody);

    @DELETE("/user/api/v1/letterhead/{id}")
    Observable<Result> deleteLetterHead(@Path("id") String id);

    /**
     * Update POSTs to the same singular path that deleteLetterHead DELETEs, while create and list
     * use the plural letterheads path.
     */
    @POST("/user/api/v1/letterhead/{id}")
    Observable<Result> updateLetterHead(@Path("id") String id, @Body RequestBody requestBody);

    @GET("/user/api/v1/invoices")
    Observable<ResultArray<Invoice>> getInvoices(@Query("page") int page, @Query("pageSize") int pageSize);

    @POST("/user/api/v1/invoices")
    Observable<Result<Receives>> createInvoice(@Body RequestBody requestBody);

    @GET("/user/api/v1/invoice/{invoiceId}")
    Observable<Result<Invoice>> getInvoice(@Path("invoiceId") String invoiceId);

    @GET("/user/api/v1/invoice/{invoiceId}/tickets")
    Observable<ResultArray<Ticket>> getInvoiceTickets(@Path("invoiceId") String invoiceId, @Query("page") int page, @Query("pageSize") int pageSize);

    @POST("/user/api/v1/invoice/{invoiceId}/send")
    Observable<Result> sendInvoice(@Path("invoiceId") String invoiceId);

    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadFile(@Url String url);
}
