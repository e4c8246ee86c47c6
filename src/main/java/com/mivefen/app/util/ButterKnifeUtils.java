/*
 * Binds ButterKnife views for an Activity, Dialog or View, choosing the ButterKnife overload from
 * the argument's runtime type. bind works on the object itself, and bindTo fills one object's
 * fields from another object's views.
 */
package com.mivefen.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class ButterKnifeUtils {

    public static Unbinder bind(Object target) {
        if (target instanceof Activity) {
            return ButterKnife.bind((Activity) target);
        } else if (target instanceof Dialog) {
            return ButterKnife.bind((Dialog) target);
        } else if (target instanceof View) {
            return ButterKnife.bind((View) target);
        } else {
            // Any other type, null included, binds nothing and returns Unbinder.EMPTY, so callers
            // can always keep the result and pass it to unbind.
            return Unbinder.EMPTY;
        }
    }

    public static Unbinder bindTo(Object target, Object source) {
        if (source instanceof Activity) {
            return ButterKnife.bind(target, (Activity) source);
        } else if (source instanceof Dialog) {
            return ButterKnife.bind(target, (Dialog) source);
        } else if (source instanceof View) {
            return ButterKnife.bind(target, (View) source);
        } else {
            return Unbinder.EMPTY;
        }
    }

    public static void unbind(Unbinder unbinder) {
        // Null and the EMPTY placeholder are skipped, so anything bind or bindTo returned can be
        // passed here.
        if (unbinder == null || unbinder == Unbinder.EMPTY) return;
        unbinder.unbind();
    }

}
