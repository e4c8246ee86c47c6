/*
 * Callbacks for a click or long click on a list item, giving the view and its position.
 */
package com.mivefen.app.scroll;

import android.view.View;

public interface OnItemActionListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
