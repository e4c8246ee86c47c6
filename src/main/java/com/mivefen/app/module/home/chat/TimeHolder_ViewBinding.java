/*
 * Looks up the time TextView by id in the source view and stores it on the TimeHolder, throwing if
 * it is missing or of another class. unbind nulls the field and throws if the binding was already
 * cleared.
 */
package com.mivefen.app.module.home.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

@SuppressWarnings("unchecked")
public class TimeHolder_ViewBinding implements Unbinder {
  private TimeHolder target;

  public TimeHolder_ViewBinding(TimeHolder target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
  }
}
