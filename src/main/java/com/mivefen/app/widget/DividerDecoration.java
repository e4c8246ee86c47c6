package com.mivefen.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line after each row of a list: below it for a VERTICAL list, to its right for a HORIZONTAL one.
 * Sizes are in pixels.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Paint paint = new Paint();
    private int size = 1, mode, margin;

    public DividerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(0xFFE5E5E5);
    }

    public DividerDecoration setSize(int size) {
        this.size = size;
        return this;
    }

    public DividerDecoration setColor(int color) {
        paint.setColor(color);
        return this;
    }

    /** 2: the margin insets both ends of the line; any other mode insets only its start. */
    public DividerDecoration setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public DividerDecoration setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) outRect.set(0, 0, 0, size);
        else outRect.set(0, 0, size, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = orientation == RecyclerView.VERTICAL;
        int start = (vertical ? parent.getPaddingLeft() : parent.getPaddingTop()) + margin;
        int end = (vertical ? parent.getWidth() - parent.getPaddingRight() : parent.getHeight() - parent.getPaddingBottom())
                - (mode == 2 ? margin : 0);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (vertical) {
                int top = child.getBottom() + Math.round(child.getTranslationY());
                canvas.drawRect(start, top, end, top + size, paint);
            } else {
                int left = child.getRight() + Math.round(child.getTranslationX());
                canvas.drawRect(left, start, left + size, end, paint);
            }
        }
    }
}
