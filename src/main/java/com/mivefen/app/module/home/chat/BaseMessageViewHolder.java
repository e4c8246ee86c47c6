package com.mivefen.app.module.home.chat;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base class for chat row holders. Its constructor takes no item view.
 */
public abstract class BaseMessageViewHolder extends RecyclerView.ViewHolder {

    protected BaseMessageViewHolder() {
        super(null);
    }
}
