/*
 * Binds ten views of a task message row into a TaskHolder and clears them on unbind. The
 * constructor sets the holder reference once and the first unbind drops it, after which any
 * further unbind throws.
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

public class ChatAdapterHolderController$TaskHolder_ViewBinding implements Unbinder {
  private ChatAdapterHolderController.TaskHolder holder;

  public ChatAdapterHolderController$TaskHolder_ViewBinding(ChatAdapterHolderController.TaskHolder holder,
      View view) {
    this.holder = holder;
    holder.icon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", AvatarView.class);
    // The container id is task_container, while the icon, name, content and divider use the same
    // file_ ids as the file holder binder, so those ids must exist in this row's layout as well.
    holder.taskContainer = Utils.findRequiredViewAsType(view, R.id.task_container, "field 'taskContainer'", LinearLayout.class);
    holder.fileIcon = Utils.findRequiredViewAsType(view, R.id.file_icon, "field 'fileIcon'", ImageView.class);
    holder.fileName = Utils.findRequiredViewAsType(view, R.id.file_name, "field 'fileName'", TextView.class);
    holder.fileContent = Utils.findRequiredViewAsType(view, R.id.file_content, "field 'fileContent'", TextView.class);
    // Bound as a plain View without a type check, unlike the typed lookups around it.
    holder.file_divider1 = Utils.findRequiredView(view, R.id.file_divider1, "field 'file_divider1'");
    // assign must be a TextView at R.id.assign; failed and loading read send_fail and progress, as
    // in the other holders.
    holder.assign = Utils.findRequiredViewAsType(view, R.id.assign, "field 'assign'", TextView.class);
    holder.failed = Utils.findRequiredViewAsType(view, R.id.send_fail, "field 'failed'", ImageView.class);
    holder.loading = Utils.findRequiredViewAsType(view, R.id.progress, "field 'loading'", ProgressBar.class);
    holder.unread = Utils.findRequiredViewAsType(view, R.id.unread, "field 'unread'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapterHolderController.TaskHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Clears all ten fields so the holder keeps no view references after unbind.
    holder.icon = null;
    holder.taskContainer = null;
    holder.fileIcon = null;
    holder.fileName = null;
    holder.fileContent = null;
    holder.file_divider1 = null;
    holder.assign = null;
    holder.failed = null;
    holder.loading = null;
    holder.unread = null;
  }
}
