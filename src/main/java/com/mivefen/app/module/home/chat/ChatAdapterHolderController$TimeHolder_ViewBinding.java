/*
 * Binds the single TextView of a time row, found at R.id.time, into a TimeHolder and clears it on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.mivefen.app.module.home.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class ChatAdapterHolderController$TimeHolder_ViewBinding implements Unbinder {
  private ChatAdapterHolderController.TimeHolder holder;

  public ChatAdapterHolderController$TimeHolder_ViewBinding(ChatAdapterHolderController.TimeHolder holder,
      View view) {
    this.holder = holder;
    holder.time = Utils.findRequiredViewAsType(view, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapterHolderController.TimeHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // This is the only bound field, and it reads as null after unbind.
    holder.time = null;
  }
}
