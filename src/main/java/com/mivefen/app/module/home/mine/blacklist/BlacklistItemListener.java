/*
 * Receives click and long-click events for a blacklist row position.
 */
package com.mivefen.app.module.home.mine.blacklist;

import android.view.View;

public interface BlacklistItemListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
