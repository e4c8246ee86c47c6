/*
 * Fills InvoiceActivity's pager and tab fields from the root view, and routes clicks on the
 * letterheads and navigation views to onLetterheadsClick and onNavigationClick. The constructor
 * keeps each clicked view in a field so unbind can remove its listener later. unbind drops its
 * target reference first, so a second call throws IllegalStateException.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.slide.SlidingTabLayout;

public class InvoiceActivity_ViewBinding implements Unbinder {
    private InvoiceActivity target;

    private View letterheadsView;
    private View navigationView;

    public InvoiceActivity_ViewBinding(final InvoiceActivity target, View source) {
        this.target = target;

        // One local is reused for both click views. Each lookup throws at once if the id is
        // missing.
        View view;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
        view = Utils.findRequiredView(source, R.id.letterheads, "method 'onLetterheadsClick'");
        this.letterheadsView = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread has moved past
        // an earlier one. A quick double tap therefore calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLetterheadsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.navigation, "method 'onNavigationClick'");
        this.navigationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNavigationClick();
            }
        });
    }

    @Override
    public void unbind() {
        InvoiceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mViewPager = null;
        target.mTabLayout = null;

        // Removing the listeners drops their references to the activity, so the views no longer
        // hold it after unbind.
        this.letterheadsView.setOnClickListener(null);
        this.letterheadsView = null;
        this.navigationView.setOnClickListener(null);
        this.navigationView = null;
    }
}
