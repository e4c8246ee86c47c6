/*
 * Binds the preview screen. The constructor finds preview_img for the activity's mPreviewImg field
 * and makes the download view call onDownloadClick through a debounced listener. It keeps that
 * view so unbind can remove the listener. unbind clears the field and the listener, and throws
 * IllegalStateException if the bindings were already cleared.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class InvoicePreviewActivity_ViewBinding implements Unbinder {
  private InvoicePreviewActivity target;

  private View downloadView;

  public InvoicePreviewActivity_ViewBinding(final InvoicePreviewActivity target, View source) {
    this.target = target;

    View view;
    target.mPreviewImg = Utils.findRequiredViewAsType(source, R.id.preview_img, "field 'mPreviewImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.download, "method 'onDownloadClick'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
  }

  @Override
  public void unbind() {
    InvoicePreviewActivity target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreviewImg = null;

    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
