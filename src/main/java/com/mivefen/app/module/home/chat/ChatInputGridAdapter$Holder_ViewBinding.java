/*
 * Fills ChatInputGridAdapter.Holder's icon and text fields from the item view by id, throwing if
 * either is missing or of another class. unbind nulls both fields and throws if the binding was
 * already cleared.
 */
package com.mivefen.app.module.home.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

@SuppressWarnings("unchecked")
public class ChatInputGridAdapter$Holder_ViewBinding implements Unbinder {
  private ChatInputGridAdapter.Holder target;

  public ChatInputGridAdapter$Holder_ViewBinding(ChatInputGridAdapter.Holder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatInputGridAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.text = null;
  }
}
