/*
 * Wires a PictureDisplayActivity to its layout: the constructor stores the pager and tips views in
 * the activity's fields and attaches a debounced click handler on the download view that calls
 * download(). unbind() reverses this and works only once.
 */
package com.mivefen.app.module.pic;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class PictureDisplayActivity_ViewBinding implements Unbinder {
  private PictureDisplayActivity target;

  private View downloadView;

  /**
   * Each required lookup throws if the layout lacks the id or the view has another type, so a
   * mismatched layout fails at bind time.
   */
  public PictureDisplayActivity_ViewBinding(final PictureDisplayActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mDownloadTips = Utils.findRequiredViewAsType(source, R.id.download_tips, "field 'mDownloadTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.download, "method 'download'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.download();
      }
    });
  }

  @Override
  public void unbind() {
    PictureDisplayActivity target = this.target;
    // Clearing target before the fields makes unbind single-use; a repeat call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mDownloadTips = null;

    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
