/*
 * Hooks around a launch: before and after start, or failure when any step throws.
 */
package com.mivefen.app.navigation;

import android.app.Activity;

public interface NavigationListener {
    void onStartFailed(Activity activity, Class<?> targetClass, Throwable thr);
    void onBeforeStart(Activity activity, Class<?> targetClass);
    void onAfterStart(Activity activity, Class<?> targetClass);
}
