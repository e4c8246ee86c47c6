/*
 * Binds the twelve views of a file message row into a FileHolder and releases them again. Unbind
 * is one-shot here too: a second call throws IllegalStateException because the holder reference is
 * already null.
 */
package com.mivefen.app.module.home.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class ChatAdapterHolderController$FileHolder_ViewBinding implements Unbinder {
  private ChatAdapterHolderController.FileHolder holder;

  public ChatAdapterHolderController$FileHolder_ViewBinding(ChatAdapterHolderController.FileHolder holder,
      View view) {
    this.holder = holder;
    // The avatar uses the app's AvatarView type, so the view at R.id.icon must be an AvatarView or
    // binding fails.
    holder.icon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", AvatarView.class);
    holder.fileContainer = Utils.findRequiredViewAsType(view, R.id.file_container, "field 'fileContainer'", LinearLayout.class);
    holder.fileIcon = Utils.findRequiredViewAsType(view, R.id.file_icon, "field 'fileIcon'", ImageView.class);
    holder.fileName = Utils.findRequiredViewAsType(view, R.id.file_name, "field 'fileName'", TextView.class);
    holder.fileContent = Utils.findRequiredViewAsType(view, R.id.file_content, "field 'fileContent'", TextView.class);
    // Divider views are found without a type check and stored as plain View, so any widget at that
    // id is accepted.
    holder.file_divider1 = Utils.findRequiredView(view, R.id.file_divider1, "field 'file_divider1'");
    holder.filePreview = Utils.findRequiredViewAsType(view, R.id.file_preview, "field 'filePreview'", ImageView.class);
    // Several field names differ from their ids: failed reads send_fail, loading reads progress,
    // divider2 reads file_divider2, and preview reads pre_container, which must be a TextView.
    holder.failed = Utils.findRequiredViewAsType(view, R.id.send_fail, "field 'failed'", ImageView.class);
    holder.loading = Utils.findRequiredViewAsType(view, R.id.progress, "field 'loading'", ProgressBar.class);
    holder.divider2 = Utils.findRequiredView(view, R.id.file_divider2, "field 'divider2'");
    holder.preview = Utils.findRequiredViewAsType(view, R.id.pre_container, "field 'preview'", TextView.class);
    holder.unread = Utils.findRequiredViewAsType(view, R.id.unread, "field 'unread'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapterHolderController.FileHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Clears each bound field in constructor order after the holder reference was dropped, so the
    // holder no longer references the row's views.
    holder.icon = null;
    holder.fileContainer = null;
    holder.fileIcon = null;
    holder.fileName = null;
    holder.fileContent = null;
    holder.file_divider1 = null;
    holder.filePreview = null;
    holder.failed = null;
    holder.loading = null;
    holder.divider2 = null;
    holder.preview = null;
    holder.unread = null;
  }
}
