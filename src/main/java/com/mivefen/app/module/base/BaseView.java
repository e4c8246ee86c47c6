package com.mivefen.app.module.base;

import androidx.annotation.StringRes;

import com.mivefen.app.util.ToastUtils;

/** What every presenter may call on its view: one toast helper per argument type. */
public interface BaseView<P> {

    default void showError(String message) {
        showToast(message);
    }

    default void showToast(String message) {
        ToastUtils.show(message);
    }

    default void showToast(@StringRes int resId) {
        ToastUtils.showCentered(resId);
    }
}
