/*
 * Shows short toasts through the application context, all suppressed while the static enabled flag
 * is false.
 */
package com.mivefen.app.util;

import android.view.Gravity;
import android.widget.Toast;

import com.mivefen.app.AppApplication;

public class ToastUtils {

    public static boolean enabled = true;

    public static void show(CharSequence charSequence) {
        if (enabled) {
            Toast.makeText(AppApplication.instance, charSequence, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes a string resource id and places the toast at the screen center.
     */
    public static void showCentered(int resId) {
        if (enabled) {
            Toast toast = Toast.makeText(AppApplication.instance, resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
