/*
 * Sets the horizontal offsets of RecyclerView items in columns of five, reading each item's index
 * from its view tag. Items whose tag is below the index given to the constructor get edge padding
 * on the outer columns and even padding in between. Top and bottom are always zero.
 */
package com.mivefen.app.module.group;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivefen.app.util.DisplayUtils;

public class GroupSpaceDecoration extends RecyclerView.ItemDecoration {
    private int edgeMargin;
    private int space;
    private int index;

    public GroupSpaceDecoration(int index) {
        edgeMargin = DisplayUtils.dipToPx(8.0F);
        // Integer division: if edgeMargin is 16 px, space is 32 / 5 = 6 px.
        space = edgeMargin * 2 / 5;
        this.index = index;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The tag must be an Integer set when the view is bound; a null tag fails on unboxing and
        // any other type fails the cast.
        int tag = (int) view.getTag();
        outRect.top = 0;
        outRect.bottom = 0;
        if (tag < index) {
            if (tag % 5 == 0) {
                outRect.left = edgeMargin;
                outRect.right = space;
            } else if (tag % 5 == 4) {
                outRect.left = space;
                outRect.right = edgeMargin;
            } else {
                // Middle columns get edgeMargin - space on both sides, for example 16 - 6 = 10 px
                // each with the numbers above.
                outRect.left = edgeMargin - space;
                outRect.right = edgeMargin - space;
            }
        }
    }
}
