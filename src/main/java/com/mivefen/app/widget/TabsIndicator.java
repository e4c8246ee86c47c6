package com.mivefen.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs (its children): clicking tab i selects it, deselects the others and tells the
 * listener.
 */
public class TabsIndicator extends LinearLayout implements View.OnClickListener {
    private OnTabChangedListener listener;

    public TabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
            getChildAt(i).setSelected(i == 0);
        }
    }

    @Override
    public void onClick(View view) {
        int index = indexOfChild(view);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == index);
        if (listener != null) listener.onTabChanged(index);
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTabChangedListener {
        void onTabChanged(int index);
    }
}
