/*
 * Connects a text message row's avatar, content text, send-failure icon, progress bar and unread
 * label to a TextHolder by resource id. Unbind disconnects them and throws if the bindings were
 * already cleared.
 */
package com.mivefen.app.module.home.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class ChatAdapterHolderController$TextHolder_ViewBinding implements Unbinder {
  private ChatAdapterHolderController.TextHolder holder;

  public ChatAdapterHolderController$TextHolder_ViewBinding(ChatAdapterHolderController.TextHolder holder,
      View view) {
    this.holder = holder;
    // Each lookup throws IllegalStateException naming the quoted field when the id is missing from
    // view or the found view is not of the given class.
    holder.icon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", AvatarView.class);
    holder.content = Utils.findRequiredViewAsType(view, R.id.content, "field 'content'", TextView.class);
    holder.failed = Utils.findRequiredViewAsType(view, R.id.send_fail, "field 'failed'", ImageView.class);
    holder.loading = Utils.findRequiredViewAsType(view, R.id.progress, "field 'loading'", ProgressBar.class);
    holder.unread = Utils.findRequiredViewAsType(view, R.id.unread, "field 'unread'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapterHolderController.TextHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the reference first makes this binder single-use, since a second unbind then sees
    // null and throws.
    this.holder = null;

    holder.icon = null;
    holder.content = null;
    holder.failed = null;
    holder.loading = null;
    holder.unread = null;
  }
}
