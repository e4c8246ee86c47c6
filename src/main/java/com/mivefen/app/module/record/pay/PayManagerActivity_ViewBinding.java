/*
 * Connects PayManagerActivity's annotated view fields and its back() click handler to views in the
 * inflated layout, and undoes that wiring on unbind.
 */
package com.mivefen.app.module.record.pay;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.LeSearchView;
import com.mivefen.app.widget.slide.SlidingTabLayout;

public class PayManagerActivity_ViewBinding implements Unbinder {
    private PayManagerActivity target;
    private View viewCancelPick;

    public PayManagerActivity_ViewBinding(final PayManagerActivity target, View source) {
        this.target = target;
        // Each lookup fails at once if the id is missing or its view has a different type, and the
        // quoted text names the field in that error.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", LeSearchView.class);
        target.mSearchResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mSearchResult'", RecyclerView.class);
        target.mNoSearch = Utils.findRequiredViewAsType(source, R.id.no_search, "field 'mNoSearch'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'back'");
        this.viewCancelPick = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a double tap does not run back() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        PayManagerActivity target = this.target;
        // unbind may run only once per binding, because a second call finds target null and
        // throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mViewPager = null;
        target.mTabLayout = null;
        target.mSearchView = null;
        target.mSearchResult = null;
        target.mNoSearch = null;
        // The listener is removed as well, because it holds target and would otherwise keep the
        // activity reachable from the view.
        this.viewCancelPick.setOnClickListener(null);
        this.viewCancelPick = null;
    }
}
