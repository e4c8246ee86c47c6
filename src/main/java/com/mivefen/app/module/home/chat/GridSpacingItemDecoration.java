/*
 * Sets item offsets for a grid of four columns, using the position stored in each view's tag. The
 * column (position % 4) picks left and right offsets built from an outer side spacing and half of
 * it as inner spacing. The row (position / 4) picks whether the top margin sits above the cell or
 * below it. All spacings are fixed in pixels in the constructor.
 */
package com.mivefen.app.module.home.chat;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.SharedPrefsUtils;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int topMargin;
    private int rowSpacing;

    private int sideSpacing;
    private int innerSpacing;

    public GridSpacingItemDecoration() {
        SharedPrefsUtils.getInt("KEYBOARD_HEIGHT", DisplayUtils.dipToPx(222.0F));
        sideSpacing = DisplayUtils.dipToPx(10.0F);
        topMargin = DisplayUtils.dipToPx(16.0F);
        // Half of sideSpacing in integer pixels: if 10dp maps to 30px, this is 30 * 2 / 4 = 15.
        innerSpacing = sideSpacing * 2 / 4;
        rowSpacing = topMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The tag must hold an Integer; a missing tag or one of another type throws here.
        int position = (Integer) view.getTag();
        int index = position % 4;
        if (index == 0) {
            outRect.left = sideSpacing;
            outRect.right = -innerSpacing;
        } else if (index == 1) {
            outRect.left = innerSpacing;
            outRect.right = 0;
        } else if (index == 2) {
            outRect.left = 0;
            outRect.right = innerSpacing;
        } else {
            outRect.left = -innerSpacing;
            outRect.right = sideSpacing;
        }
        int row = position / 4;
        if (row == 0) {
            outRect.top = topMargin;
            outRect.bottom = -topMargin;
        } else {
            outRect.top = -topMargin;
            outRect.bottom = topMargin;
        }
    }
}
