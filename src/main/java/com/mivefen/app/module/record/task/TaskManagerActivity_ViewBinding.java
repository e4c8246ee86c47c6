/*
 * Connects TaskManagerActivity's annotated fields and its back click to views in the inflated
 * layout, then clears them on unbind. The constructor looks up each id in source and fails if a
 * view is missing or of the wrong type. unbind nulls every field and removes the click listener,
 * and may run only once.
 */
package com.mivefen.app.module.record.task;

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

public class TaskManagerActivity_ViewBinding implements Unbinder {
  private TaskManagerActivity target;

  private View cancelPickView;

  public TaskManagerActivity_ViewBinding(final TaskManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", LeSearchView.class);
    target.mSearchResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mSearchResult'", RecyclerView.class);
    target.mNoSearch = Utils.findRequiredViewAsType(source, R.id.no_search, "field 'mNoSearch'", TextView.class);
    // The cancel button's listener is debounced, so rapid repeat taps call back() once; the view
    // is kept so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'back'");
    cancelPickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    TaskManagerActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mSearchView = null;
    target.mSearchResult = null;
    target.mNoSearch = null;

    cancelPickView.setOnClickListener(null);
    cancelPickView = null;
  }
}
