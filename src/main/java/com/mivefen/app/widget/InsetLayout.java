/*
 * Passes window insets to each child of a RelativeLayout. fitSystemWindows calls setInsets, and
 * for each child applyInset either hands the insets to an Insettable child or shifts its margins
 * by the change since the last insets. The insets field holds what has already been applied, so
 * each call adds only the difference. Children added later get the current insets through the
 * hierarchy listener registered in the constructor.
 */
package com.mivefen.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivefen.app.AppIds;
import com.mivefen.app.R;

public class InsetLayout extends RelativeLayout implements ViewGroup.OnHierarchyChangeListener, Insettable {

    public static class InsetLayoutParams extends LayoutParams {

        /**
         * When true, a child that is not Insettable keeps its margins unchanged.
         */
        public boolean skipInsets = false;
        /**
         * When true, the child's margins follow the left, right and bottom insets but not the top.
         */
        public boolean consumesTop = false;

        public InsetLayoutParams(int width, int height) {
            super(width, height);
        }

        public InsetLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray array = context.obtainStyledAttributes(attrs, AppIds.Styleable.InsetLayout);
            skipInsets = array.getBoolean(R.styleable.InsetLayout_layout_skipInsets, false);
            consumesTop = array.getBoolean(R.styleable.InsetLayout_layout_consumesTop, false);
            array.recycle();
        }

        public InsetLayoutParams(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
        }
    }

    protected Rect insets = new Rect();

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return createLayoutParams(layoutParams);
    }

    public InsetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnHierarchyChangeListener(this);
    }

    public void applyInset(View child, Rect newInsets, Rect oldInsets) {
        // The cast relies on checkLayoutParams and the generateLayoutParams overrides, which give
        // each child InsetLayoutParams.
        InsetLayoutParams params = (InsetLayoutParams) child.getLayoutParams();
        if (child instanceof Insettable) {
            ((Insettable) child).setInsets(newInsets);
        } else if (params.consumesTop) {
            // Only the change is added; left going from 0 to 24 adds 24, and a later 0 takes it
            // off again.
            params.leftMargin += newInsets.left - oldInsets.left;
            params.rightMargin += newInsets.right - oldInsets.right;
            params.bottomMargin += newInsets.bottom - oldInsets.bottom;
        } else if (!params.skipInsets) {
            params.topMargin += newInsets.top - oldInsets.top;
            params.leftMargin += newInsets.left - oldInsets.left;
            params.rightMargin += newInsets.right - oldInsets.right;
            params.bottomMargin += newInsets.bottom - oldInsets.bottom;
        }
        child.setLayoutParams(params);
    }

    @Override
    public void setInsets(Rect rect) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            applyInset(getChildAt(i), rect, insets);
        }
        // Stored after the loop so applyInset sees the previous insets as oldInsets; storing first
        // would make every delta zero.
        this.insets.set(rect);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        setInsets(insets);
        // Returning true marks the insets as consumed here.
        return true;
    }

    @Override
    public InsetLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new InsetLayoutParams(getContext(), attrs);
    }

    protected InsetLayoutParams createDefaultLayoutParams() {
        return new InsetLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Returning false makes the framework convert the params through createLayoutParams, and
        // both flags start as false.
        return layoutParams instanceof InsetLayoutParams;
    }

    protected InsetLayoutParams createLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new InsetLayoutParams(layoutParams);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        Rect insets = new Rect();
        // An empty old rect makes the new child's margins take the full current insets once.
        applyInset(child, this.insets, insets);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    public int getInsetTop() {
        return insets.top;
    }

    public Rect getInset() {
        // Returns the live field rather than a copy, so changing it alters the deltas of later
        // setInsets calls.
        return insets;
    }
}
