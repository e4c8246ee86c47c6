/*
 * Binds eleven views of a video message row into a VideoHolder and clears them on unbind, which
 * throws if run a second time.
 */
package com.mivefen.app.module.home.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class ChatAdapterHolderController$VideoHolder_ViewBinding implements Unbinder {
  private ChatAdapterHolderController.VideoHolder holder;

  public ChatAdapterHolderController$VideoHolder_ViewBinding(ChatAdapterHolderController.VideoHolder holder,
      View view) {
    this.holder = holder;
    holder.icon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", AvatarView.class);
    holder.pic = Utils.findRequiredViewAsType(view, R.id.pic, "field 'pic'", ImageView.class);
    holder.failed = Utils.findRequiredViewAsType(view, R.id.send_fail, "field 'failed'", ImageView.class);
    // Two progress bars are bound here with crossed names: loading reads R.id.progress, as in the
    // other holders, and downloading reads R.id.loading. A change to either must follow the ids
    // rather than the field names.
    holder.loading = Utils.findRequiredViewAsType(view, R.id.progress, "field 'loading'", ProgressBar.class);
    holder.downloading = Utils.findRequiredViewAsType(view, R.id.loading, "field 'downloading'", ProgressBar.class);
    // mFileContainer is the RelativeLayout at file_text, while container is the RelativeLayout at
    // R.id.container.
    holder.mFileContainer = Utils.findRequiredViewAsType(view, R.id.file_text, "field 'mFileContainer'", RelativeLayout.class);
    holder.fileIcon = Utils.findRequiredViewAsType(view, R.id.file_icon, "field 'fileIcon'", ImageView.class);
    holder.fileName = Utils.findRequiredViewAsType(view, R.id.file_name, "field 'fileName'", TextView.class);
    holder.fileContent = Utils.findRequiredViewAsType(view, R.id.file_content, "field 'fileContent'", TextView.class);
    holder.container = Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", RelativeLayout.class);
    holder.unread = Utils.findRequiredViewAsType(view, R.id.unread, "field 'unread'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapterHolderController.VideoHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Clears all eleven fields so the holder keeps no reference to the row's views after unbind.
    holder.icon = null;
    holder.pic = null;
    holder.failed = null;
    holder.loading = null;
    holder.downloading = null;
    holder.mFileContainer = null;
    holder.fileIcon = null;
    holder.fileName = null;
    holder.fileContent = null;
    holder.container = null;
    holder.unread = null;
  }
}
