/*
 * Connects CameraActivity's six view fields and four click handlers to the inflated layout, and
 * undoes both in unbind. Required ids are resolved through ButterKnife's Utils, which fails with
 * the quoted field or method description when a view is missing or has the wrong type. Clicks pass
 * through DebouncingOnClickListener before calling back, takePicture, retry or send.
 */
package com.mivefen.app.module.pic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the bindings as cleared.
   */
  private CameraActivity target;

  private View backView;

  private View shootView;

  private View retryView;

  private View sendView;

  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    // The preview and the review image are display-only, so they get fields but no listeners.
    target.mTexture = Utils.findRequiredViewAsType(source, R.id.texture, "field 'mTexture'", PreviewView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'back'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    // The shutter view drives takePicture, which starts a CameraX capture.
    view = Utils.findRequiredView(source, R.id.shoot, "field 'mShoot' and method 'takePicture'");
    target.mShoot = Utils.castView(view, R.id.shoot, "field 'mShoot'", ImageView.class);
    shootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.retry, "field 'mRetry' and method 'retry'");
    target.mRetry = Utils.castView(view, R.id.retry, "field 'mRetry'", ImageView.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    view = Utils.findRequiredView(source, R.id.send, "field 'mSend' and method 'send'");
    target.mSend = Utils.castView(view, R.id.send, "field 'mSend'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // Calling unbind a second time throws instead of touching references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTexture = null;
    target.mBack = null;
    target.mImage = null;
    target.mShoot = null;
    target.mRetry = null;
    target.mSend = null;

    // Each clickable view is detached through its kept reference, because the activity fields
    // above were already cleared. mTexture and mImage have no listener to detach.
    backView.setOnClickListener(null);
    backView = null;
    shootView.setOnClickListener(null);
    shootView = null;
    retryView.setOnClickListener(null);
    retryView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
