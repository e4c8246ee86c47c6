package com.mivefen.app.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onReachTop when the list comes to rest after moving toward its start.
 */
public abstract class TopScrollListener extends RecyclerView.OnScrollListener {
    boolean isScrollingUp = false;

    protected abstract void onReachTop();

    // Called on scroll; dy > 0 means the list moves toward its end
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A dy of 0 counts as upward.
        if (dy > 0) {
            this.isScrollingUp = false;
        } else {
            this.isScrollingUp = true;
        }
    }

    // Called on scroll state change; state 0 means the list came to rest
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The cast throws unless the layout manager is a LinearLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (newState == 0 && manager.findFirstCompletelyVisibleItemPosition() == 0 && this.isScrollingUp) {
            onReachTop();
        }
    }
}
