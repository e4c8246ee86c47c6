package com.mivefen.app.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Colours SlideView's background (sv_view_bg): a layer-list whose first layer is the slide track
 * and whose second is the button's part.
 */
public class DrawableColorHelper {
    public static void setSlideColor(Drawable background, int color) {
        ((LayerDrawable) background).getDrawable(0).mutate().setTint(color);
    }

    public static void setButtonColor(Drawable background, int color) {
        ((LayerDrawable) background).getDrawable(1).mutate().setTint(color);
    }
}
