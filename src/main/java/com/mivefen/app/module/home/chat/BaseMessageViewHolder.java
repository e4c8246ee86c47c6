package com.mivefen.app.module.home.chat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base class for chat row holders. Its constructor takes the row's item view.
 */
public abstract class BaseMessageViewHolder extends RecyclerView.ViewHolder {

    protected BaseMessageViewHolder(View itemView) {
        super(itemView);
    }
}
