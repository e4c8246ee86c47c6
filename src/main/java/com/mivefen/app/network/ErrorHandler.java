/*
 * Turns a failure into a user message chosen by its type, then always prints the stack trace. HTTP
 * status errors, IO errors and unknown errors each show a fixed centered string. Application
 * errors only show the server's message for the "SERVER_ERROR" code, and that toast is posted to
 * the main looper.
 */
package com.mivefen.app.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mivefen.app.R;
import com.mivefen.app.util.ToastUtils;

import java.io.IOException;

import retrofit2.HttpException;

public class ErrorHandler {

    public static void handle(Throwable e) {
        if (e instanceof HttpException) {
            ToastUtils.showCentered(R.string.server_error);
        } else if (e instanceof IOException) {
            ToastUtils.showCentered(R.string.connect_error);
        } else if (e instanceof ApiException) {
            handleApiError((ApiException) e);
        } else {
            ToastUtils.showCentered(R.string.unknown_error);
        }
        e.printStackTrace();
    }

    /**
     * Any error code other than "SERVER_ERROR" is logged and shows nothing to the user.
     */
    private static void handleApiError(ApiException e) {
        ApiException apiException = e;
        String errorCode = apiException.getErrorCode();
        Log.d("ErrorHandler", "handleApiError: " + errorCode + "," + e.getMessage());
        switch (errorCode) {
            case "SERVER_ERROR":
                // Posting to the main looper lets this toast appear even when handle is called
                // from a background thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(apiException.getMessage());
                    }
                });
                break;
            default:
                break;
        }
    }
}
