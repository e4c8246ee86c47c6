/*
 * Binds the twelve views of a link message row into a UrlHolder and releases them on unbind.
 * Binding fails fast with IllegalStateException if any id is absent or holds an unexpected widget
 * type. Unbind works once per binder.
 */
package com.mivefen.app.module.home.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class ChatAdapterHolderController$UrlHolder_ViewBinding implements Unbinder {
  private ChatAdapterHolderController.UrlHolder holder;

  public ChatAdapterHolderController$UrlHolder_ViewBinding(ChatAdapterHolderController.UrlHolder holder,
      View view) {
    this.holder = holder;
    holder.icon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", AvatarView.class);
    // container is the RelativeLayout at file_text, whereas mFileContainer is the LinearLayout at
    // file_container; these field names do not follow their ids.
    holder.container = Utils.findRequiredViewAsType(view, R.id.file_text, "field 'container'", RelativeLayout.class);
    // title, content and url read url_title, url_content and url_text respectively.
    holder.title = Utils.findRequiredViewAsType(view, R.id.url_title, "field 'title'", TextView.class);
    holder.content = Utils.findRequiredViewAsType(view, R.id.url_content, "field 'content'", TextView.class);
    holder.urlIcon = Utils.findRequiredViewAsType(view, R.id.url_icon, "field 'urlIcon'", ImageView.class);
    // Found as a plain View with no type check.
    holder.file_divider1 = Utils.findRequiredView(view, R.id.file_divider1, "field 'file_divider1'");
    holder.url = Utils.findRequiredViewAsType(view, R.id.url_text, "field 'url'", TextView.class);
    holder.failed = Utils.findRequiredViewAsType(view, R.id.send_fail, "field 'failed'", ImageView.class);
    holder.loading = Utils.findRequiredViewAsType(view, R.id.progress, "field 'loading'", ProgressBar.class);
    // copy must be a FrameLayout at R.id.copy, or binding throws.
    holder.copy = Utils.findRequiredViewAsType(view, R.id.copy, "field 'copy'", FrameLayout.class);
    holder.mFileContainer = Utils.findRequiredViewAsType(view, R.id.file_container, "field 'mFileContainer'", LinearLayout.class);
    holder.unread = Utils.findRequiredViewAsType(view, R.id.unread, "field 'unread'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapterHolderController.UrlHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Nulls all twelve fields in constructor order once the holder reference has been dropped.
    holder.icon = null;
    holder.container = null;
    holder.title = null;
    holder.content = null;
    holder.urlIcon = null;
    holder.file_divider1 = null;
    holder.url = null;
    holder.failed = null;
    holder.loading = null;
    holder.copy = null;
    holder.mFileContainer = null;
    holder.unread = null;
  }
}
