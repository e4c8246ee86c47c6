package com.mivefen.app.module.base;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.StringRes;

import com.mivefen.app.util.ToastUtils;

/** What every presenter may call on its view: one toast helper per argument type. */
public interface BaseView<P> {

    default void showError(String message) {
        showToast(message);
    }

    default void showToast(String message) {
        onMainThread(() -> ToastUtils.show(message));
    }

    default void showToast(@StringRes int resId) {
        onMainThread(() -> ToastUtils.showCentered(resId));
    }

    /** Presenters call these helpers from their request chains too, so a toast off the main thread is posted to it. */
    private static void onMainThread(Runnable toast) {
        if (Looper.myLooper() == Looper.getMainLooper()) toast.run();
        else new Handler(Looper.getMainLooper()).post(toast);
    }
}
