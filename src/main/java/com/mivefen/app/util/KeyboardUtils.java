/*
 * Shows and hides the soft keyboard, and watches an Activity's window to report when the keyboard
 * opens or closes. addGlobalLayoutListener puts a listener on the decor view. On each layout pass
 * it measures how much of the window the keyboard covers, calls the KeyboardListener when the
 * shown or hidden state flips, and saves large heights to shared preferences. The listener it
 * returns is meant to go to removeGlobalLayoutListener with the same Activity.
 */
package com.mivefen.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.mivefen.app.AppApplication;

public class KeyboardUtils {

    /**
     * 显示键盘
     */
    public static void showSoftInput(View view) {
        // Uses the application's input method service, so no Activity is needed. The view is made
        // focusable and focused first because the keyboard attaches to the focused view.
        InputMethodManager imm = (InputMethodManager) AppApplication.instance
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        View focusView = activity.getCurrentFocus();
        // With nothing focused, a new detached View stands in so the call below still has a view
        // to take a window token from.
        if (focusView == null) {
            focusView = new View(activity);
        }
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInputView(View view) {
        InputMethodManager imm = (InputMethodManager) AppApplication.instance
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // HIDE_NOT_ALWAYS does not hide a keyboard opened with SHOW_FORCED, as showSoftInput opens
        // it; hideSoftInput passes 0 instead.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 给Activity根View添加GlobalLayout监听
     */
    public static ViewTreeObserver.OnGlobalLayoutListener addGlobalLayoutListener(
            final Activity activity, final KeyboardListener keyboardListener) {
        final View decorView = activity.getWindow().getDecorView();
        final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // 缓存上一次View的布局状态
            int previousHeight = -1;
            // 缓存一个矩形
            Rect rect = new Rect();
            // 记录键盘状态
            boolean lastKeyboardHidden = false;

            @Override
            public void onGlobalLayout() {
                // 当前View变化后可视区域的矩形
                rect.setEmpty();
                // Worked example: a decor height of 2000 with a frame top of 60 and bottom of 1200
                // gives a visible height of 1140, a view height of 1940 and a keyboard height of
                // 800. Since 1140/1940 is about 0.59, the keyboard counts as shown. With the
                // keyboard closed the bottom is 2000, the ratio is 1 and the height is 0.
                decorView.getWindowVisibleDisplayFrame(rect);
                // 当前区域高度
                int currentVisibleHeight = rect.bottom - rect.top;
                // 当前View高度
                int currentDecorViewHeight = decorView.getHeight() - rect.top;
                // 键盘区域高度 = 当前View高度 - 可视高度
                int keyboardHeight = currentDecorViewHeight - currentVisibleHeight;

                // 为了防止View的错乱，需要过滤多余的刷新。
                if (previousHeight != keyboardHeight) {
                    // 可视高度与整个View高度的比例>0.8,可认为键盘没有显示；反之，认为键盘显示。
                    boolean nowKeyboardHidden = (double) currentVisibleHeight / currentDecorViewHeight > 0.8;
                    // The callback fires only when the hidden state flips. lastKeyboardHidden
                    // starts false, so the first layout with the keyboard closed reports (0,
                    // false). With a null listener the state is never recorded.
                    if (nowKeyboardHidden != lastKeyboardHidden && keyboardListener != null) {
                        keyboardListener.onKeyboardChanged(keyboardHeight, !nowKeyboardHidden);
                        lastKeyboardHidden = nowKeyboardHidden;
                    }
                }

                previousHeight = keyboardHeight;
                // Only heights above 200 pixels are saved, so small layout shifts do not overwrite
                // the stored height. The write is synchronous and repeats on every such layout
                // pass.
                if (keyboardHeight > 200) {
                    SharedPrefsUtils.putIntSync("KEYBOARD_HEIGHT", keyboardHeight);
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        return globalLayoutListener;
    }

    public static void removeGlobalLayoutListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (listener == null) return;
        final View decorView = activity.getWindow().getDecorView();
        // removeOnGlobalLayoutListener exists from API 16 on; older versions only have the
        // differently named method.
        if (Build.VERSION.SDK_INT >= 16) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            decorView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * height is in pixels, and show is true when the keyboard has opened.
     */
    public interface KeyboardListener {
        void onKeyboardChanged(int height, boolean show);
    }
}
