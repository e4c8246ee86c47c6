/*
 * Declares callbacks for a row being pressed and released, with its position.
 */
package com.mivefen.app.module.group;

import android.view.View;

interface ItemGestureListener {

    void onItemPressed(View rowView, int position);
    void onItemReleased(View rowView, int position);

}
