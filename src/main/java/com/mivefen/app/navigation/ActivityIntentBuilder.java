/*
 * Fluent builder that collects a target activity class, extras, flags and a request code, then
 * launches the target from a given Activity with start. Extras gather in a lazily made Bundle that
 * start copies into the Intent, while flags go straight onto the Intent. start reports progress to
 * an optional static NavigationListener. It turns any throw into a failure callback or a log line
 * instead of propagating it.
 */
package com.mivefen.app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityIntentBuilder {

    private static NavigationListener listener;

    private Activity activity;
    private Class<?> targetClass;
    private Intent intent;
    private Bundle extras;
    /**
     * -1 means launch with startActivity. Any value of zero or more, including 0, uses
     * startActivityForResult.
     */
    private int requestCode = -1;

    /**
     * Both must be positive for a custom transition; at -1 the platform default is used.
     */
    private int enterAnim = -1;
    private int exitAnim = -1;

    private ActivityIntentBuilder() {
        intent = new Intent();
    }

    public static ActivityIntentBuilder create() {
        return new ActivityIntentBuilder();
    }

    public ActivityIntentBuilder activity(Activity activity) {
        this.activity = activity;

        return this;
    }

    public ActivityIntentBuilder target(Class<?> targetClass) {
        this.targetClass = targetClass;

        return this;
    }

    public ActivityIntentBuilder putExtraInt(String key, int value) {
        getExtras().putInt(key, value);

        return this;
    }

    public ActivityIntentBuilder putExtraString(String key, String value) {
        getExtras().putString(key, value);

        return this;
    }

    /**
     * value is unboxed on this call, so passing null throws NullPointerException here rather than
     * in start.
     */
    public ActivityIntentBuilder putExtraBoolean(String key, Boolean value) {
        getExtras().putBoolean(key, value);

        return this;
    }

    public ActivityIntentBuilder putExtraFloat(String key, float value) {
        getExtras().putFloat(key, value);

        return this;
    }

    public ActivityIntentBuilder putExtraParcelable(String key, Parcelable value) {
        getExtras().putParcelable(key, value);

        return this;
    }

    public ActivityIntentBuilder putExtraParcelableList(String key, ArrayList<? extends Parcelable> value) {
        getExtras().putParcelableArrayList(key, value);

        return this;
    }

    public ActivityIntentBuilder putExtraSerializable(String key, Serializable value) {
        getExtras().putSerializable(key, value);

        return this;
    }

    public ActivityIntentBuilder requestCode(int requestCode) {
        this.requestCode = requestCode;

        return this;
    }

    public void start() {
        try {
            // A missing activity or target returns silently, with no listener callback and no log.
            if (intent == null || activity == null || targetClass == null) {
                return;
            }

            // An exception thrown by onBeforeStart is caught below, so the launch is skipped and
            // onStartFailed receives it.
            if (listener != null) {
                listener.onBeforeStart(activity, targetClass);
            }

            intent.setClass(activity, targetClass);
            // Always attaches the Bundle, which is empty if no extra was put.
            intent.putExtras(getExtras());

            if (requestCode < 0) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }

            if (enterAnim > 0 && exitAnim > 0) {
                activity.overridePendingTransition(enterAnim, exitAnim);
            }

            if (listener != null) {
                listener.onAfterStart(activity, targetClass);
            }
        } catch (Throwable thr) {
            // Without a listener the failure is only logged; callers get no signal either way.
            if (listener != null) {
                listener.onStartFailed(activity, targetClass, thr);
            } else {
                Log.e("ActivityIntentBuilder", "Failed to start " + targetClass, thr);
            }
        }
    }

    private Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    public ActivityIntentBuilder addFlags(int flags) {
        intent.addFlags(flags);
        return this;
    }
}
