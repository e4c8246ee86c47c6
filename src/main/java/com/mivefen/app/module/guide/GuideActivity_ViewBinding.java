/*
 * Wires the views of GuideActivity to its fields and its entry button to onEntryClick, then undoes
 * both. The constructor looks up each view by id, and unbind clears the fields and the click
 * listener once.
 */
package com.mivefen.app.module.guide;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  /**
   * Held so that unbind can remove the click listener from the entry button.
   */
  private View entryBtView;

  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mGuideIndicator = Utils.findRequiredViewAsType(source, R.id.guide_indicator, "field 'mGuideIndicator'", LinearLayout.class);
    // The entry_bt view serves twice: it is the startBtn field and the trigger for onEntryClick.
    view = Utils.findRequiredView(source, R.id.entry_bt, "field 'startBtn' and method 'onEntryClick'");
    target.startBtn = Utils.castView(view, R.id.entry_bt, "field 'startBtn'", TextView.class);
    entryBtView = view;
    // The debouncing listener drops extra taps that come in quick succession, so a double tap
    // cannot start the login screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEntryClick();
      }
    });
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    // A second call throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mGuideIndicator = null;
    target.startBtn = null;

    entryBtView.setOnClickListener(null);
    entryBtView = null;
  }
}
