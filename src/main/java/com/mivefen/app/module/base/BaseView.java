package com.mivefen.app.module.base;

import androidx.annotation.StringRes;

/** What every presenter may call on its view. */
public interface BaseView<P> {

    void showError(String message);

    void showToast(String message);

    void showToast(@StringRes int resId);
}
