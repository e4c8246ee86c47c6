package com.mivefen.app.widget;

import android.graphics.Rect;

/**
 * A view that applies the window insets an InsetLayout hands it.
 */
public interface Insettable {
    void setInsets(Rect insets);
}
