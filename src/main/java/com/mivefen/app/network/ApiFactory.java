/*
 * Builds Retrofit service proxies on top of three OkHttp clients that are created once when the
 * class loads. Each factory method picks a client: most services use the API client with a header
 * interceptor and an error interceptor, chat uses the retrying client, and chat resources use the
 * download client. Every call builds a fresh Gson and Retrofit instance and reads the base URL
 * from ServerConfig at that moment. A server switch therefore affects only services created after
 * it, and proxies already held keep their old base URL.
 */
package com.mivefen.app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivefen.app.module.download.DownloadManager;
import com.mivefen.app.network.converter.GsonConverterFactory;
import com.mivefen.app.network.interceptor.AuthHeaderInterceptor;
import com.mivefen.app.network.interceptor.DownloadInterceptor;
import com.mivefen.app.network.interceptor.ErrorInterceptor;
import com.mivefen.app.network.interceptor.HeaderInterceptor;
import com.mivefen.app.network.interceptor.RetryInterceptor;
import com.mivefen.app.network.service.AddressApi;
import com.mivefen.app.network.service.ApiService;
import com.mivefen.app.network.service.ChatApi;
import com.mivefen.app.network.service.ChatResourceApi;
import com.mivefen.app.network.service.InvoiceApi;
import com.mivefen.app.network.service.LoginQrcodeApi;
import com.mivefen.app.network.service.PaymentApi;
import com.mivefen.app.network.service.UserApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public class ApiFactory {

    /**
     * Client for ordinary API calls, with header and error interceptors.
     */
    private static OkHttpClient apiClient;
    /**
     * Like the API client but wraps each call in a retry interceptor and uses auth headers.
     */
    private static OkHttpClient retryClient;
    /**
     * Client for resource downloads, with auth headers and download tracking but no error
     * interceptor.
     */
    private static OkHttpClient downloadClient;

    static {
        // All three clients are built at class load, before any factory method can run.
        initApiClient();
        initRetryClient();
        initDownloadClient();
    }

    public static UserApi createUserApi() {
        // ServerConfig.getInstance also refreshes its test-server flag, so each service creation
        // re-evaluates which server to use.
        return createService(UserApi.class, apiClient, ServerConfig.getInstance().getURL());
    }

    public static ApiService createApiService() {
        return createService(ApiService.class, apiClient, ServerConfig.getInstance().getURL());
    }

    public static ChatApi createChatApi() {
        return createService(ChatApi.class, retryClient, ServerConfig.getInstance().getURL());
    }

    public static ChatResourceApi createChatResourceApi() {
        return createService(ChatResourceApi.class, downloadClient, ServerConfig.getInstance().getURL());
    }

    public static PaymentApi createPaymentApi() {
        return createService(PaymentApi.class, apiClient, ServerConfig.getInstance().getURL());
    }

    public static LoginQrcodeApi createLoginQrcodeApi() {
        return createService(LoginQrcodeApi.class, apiClient, ServerConfig.getInstance().getURL());
    }

    public static AddressApi createAddressApi() {
        return createService(AddressApi.class, apiClient, ServerConfig.getInstance().getURL());
    }

    public static InvoiceApi createInvoiceApi() {
        return createService(InvoiceApi.class, apiClient, ServerConfig.getInstance().getURL());
    }

    private static <T> T createService(Class<T> clazz, OkHttpClient okHttpClient, String url) {
        // A new Gson and Retrofit are built on every call, and nothing is cached between service
        // creations.
        Gson gson = new GsonBuilder()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(clazz);
    }

    private static OkHttpClient.Builder newClientBuilder() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes the logging interceptor pass requests through without logging anything.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Shared base for every client: connection failures are retried by OkHttp itself, with a 5
        // second connect timeout and 10 second read and write timeouts.
        return new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
    }

    private static void initApiClient() {
        if (apiClient == null) {
            synchronized (ApiFactory.class) {
                if (apiClient == null) {
                    // HeaderInterceptor runs once per call as an application interceptor, while
                    // ErrorInterceptor is a network interceptor that sees each actual network
                    // request, including redirects.
                    apiClient = newClientBuilder()
                        .addInterceptor(new HeaderInterceptor())
                        .addNetworkInterceptor(new ErrorInterceptor())
                        .build();
                }
            }
        }
    }

    private static void initRetryClient() {
        if (retryClient == null) {
            synchronized (ApiFactory.class) {
                if (retryClient == null) {
                    // Application interceptors run in the order added, so RetryInterceptor wraps
                    // AuthHeaderInterceptor and each retry passes through the auth header step
                    // again.
                    retryClient = newClientBuilder()
                        .addInterceptor(new RetryInterceptor(2))
                        .addInterceptor(new AuthHeaderInterceptor())
                        .addNetworkInterceptor(new ErrorInterceptor())
                        .build();
                }
            }
        }
    }

    private static void initDownloadClient() {
        if (downloadClient == null) {
            synchronized (ApiFactory.class) {
                if (downloadClient == null) {
                    downloadClient = newClientBuilder()
                        .addInterceptor(new AuthHeaderInterceptor())
                        .addInterceptor(new DownloadInterceptor(DownloadManager.getInstance()))
                        .build();
                }
            }
        }
    }
}
