/*
 * Builds one equal-width tab per pager page and draws a coloured line under the selected tab.
 * setCustomTabView must be called before setViewPager, because the tabs are inflated from the ids
 * it stores. setViewPager then fills the row, makes each tap switch the pager, and listens to the
 * pager. The listener and select write selectedPosition and selectionOffset, and dispatchDraw
 * reads them to place the line, sliding it toward the next tab while a page is dragged.
 */
package com.mivefen.app.widget.slide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One tab per page of a ViewPager, titled with the adapter's getPageTitle and spread over the
 * width. A tap on a tab shows its page; an indicator line under the tabs follows the pager.
 */
public class SlidingTabLayout extends LinearLayout {
    private final Paint indicatorPaint = new Paint();
    /**
     * The line's thickness: 2 dp converted to pixels and rounded, so a density of 1.5 gives 3 px.
     */
    private final int indicatorHeight;
    private int tabViewLayoutId, tabViewTextViewId;
    private int[] indicatorColors = {0xFF33B5E5};
    /**
     * Index of the tab the line starts from; during a drag this is the left page of the pair in
     * view.
     */
    private int selectedPosition;
    /**
     * Fraction of the way from that tab to the next, from 0 up to but not including 1.
     */
    private float selectionOffset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
    }

    /** Each tab is inflated from layoutResId and its title goes to the TextView textViewId. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /** The indicator under tab i takes colour i modulo the number of colours. */
    public void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Inflated without attaching, so addView below can give each tab its own layout
            // params.
            View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, this, false);
            ((TextView) tab.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
            // A final copy of i for the click listener to capture.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 splits the row's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The line follows the finger: it is redrawn on every scroll step with the pager's
                // position and offset.
                selectedPosition = position;
                selectionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Sets the starting tab before any page event arrives.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        selectedPosition = position;
        selectionOffset = 0;
        // Selected state goes only to the tab at position, so tab layouts can restyle through
        // state drawables.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(selectedPosition);
        // Nothing is drawn when the position has no child, as with a pager that has no pages.
        if (tab == null) return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = getChildAt(selectedPosition + 1);
        if (selectionOffset > 0 && next != null) {
            // Interpolates both edges: with a tab at 0–100, the next at 100–200 and an offset of
            // 0.25, the line spans 25–125.
            left += (next.getLeft() - left) * selectionOffset;
            right += (next.getRight() - right) * selectionOffset;
        }
        indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
