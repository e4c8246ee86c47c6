/*
 * An abstract list listener that records the direction of the latest scroll step. When the list
 * comes to rest it calls onReachTop if the first item is fully visible after moving up, and
 * onReachBottom if the last item is fully visible after moving down. It casts the layout manager
 * to LinearLayoutManager, so other layout managers fail at runtime.
 */
package com.mivefen.app.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EdgeScrollListener extends RecyclerView.OnScrollListener {
    boolean isScrollingDown = false;
    boolean isScrollingUp = false;

    protected abstract void onReachBottom();

    protected abstract void onReachTop();

    // Called on scroll; dy > 0 means the list moves toward its end
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Both flags come from the same dy and are always opposite; a dy of zero counts as upward.
        if (dy > 0) {
            this.isScrollingUp = false;
        } else {
            this.isScrollingUp = true;
        }
        if (dy > 0) {
            this.isScrollingDown = true;
        } else {
            this.isScrollingDown = false;
        }
    }

    // Called on scroll state change; state 0 means the list came to rest
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (newState == 0) {
            // Holds the first fully visible position; 0 means the top item is fully shown.
            int visibleItemCount = manager.findFirstCompletelyVisibleItemPosition();
            int lastItemCompletelyVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
            // The last item's index, compared with the last fully visible position to detect the
            // bottom.
            int totalItemCount = manager.getItemCount() - 1;
            if (visibleItemCount == 0 && this.isScrollingUp) {
                onReachTop();
            }
            if (lastItemCompletelyVisibleItemPosition == totalItemCount && this.isScrollingDown) {
                onReachBottom();
            }
        }
    }
}
