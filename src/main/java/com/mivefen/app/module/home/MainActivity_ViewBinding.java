/*
 * Connects MainActivity's six @BindView fields to views found by id under the source view, and
 * later disconnects them. The constructor looks up each id with findRequiredViewAsType, which
 * throws an exception naming the field if the view is missing or of the wrong class. unbind nulls
 * the same six fields after clearing its own target first, so a second call throws rather than
 * repeating.
 */
package com.mivefen.app.module.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AlphaTabView;
import com.mivefen.app.widget.InsetLayout;
import com.mivefen.app.widget.NoScrollViewPager;
import com.mivefen.app.widget.TabsIndicator;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", InsetLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", NoScrollViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.alphaIndicator, "field 'mIndicator'", TabsIndicator.class);
        target.mMessageTab = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessageTab'", AlphaTabView.class);
        target.mContactTab = Utils.findRequiredViewAsType(source, R.id.contact, "field 'mContactTab'", AlphaTabView.class);
        target.mMineTab = Utils.findRequiredViewAsType(source, R.id.mine, "field 'mMineTab'", AlphaTabView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A null target means unbind has already run for this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.mViewPager = null;
        target.mIndicator = null;
        target.mMessageTab = null;
        target.mContactTab = null;
        target.mMineTab = null;
    }
}
