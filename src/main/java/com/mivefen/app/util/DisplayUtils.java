package com.mivefen.app.util;

import android.content.res.Resources;

public class DisplayUtils {

    /**
     * dp to whole pixels with the system display density.
     */
    public static int dipToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
