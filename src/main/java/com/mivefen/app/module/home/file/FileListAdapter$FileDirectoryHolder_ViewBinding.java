/*
 * Finds the icon and title views of a directory or back-to-parent row by id, stores them in a
 * `FileListAdapter.FileDirectoryHolder`, and clears them on `unbind`.
 */
package com.mivefen.app.module.home.file;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class FileListAdapter$FileDirectoryHolder_ViewBinding implements Unbinder {
  private FileListAdapter.FileDirectoryHolder target;

  public FileListAdapter$FileDirectoryHolder_ViewBinding(FileListAdapter.FileDirectoryHolder target,
      View source) {
    this.target = target;

    // Both the directory layout and the back-to-parent layout use this holder, so each must
    // contain an `icon` image and a `title` text view.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    FileListAdapter.FileDirectoryHolder target = this.target;
    // Only one `unbind` is allowed; the second finds no target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
  }
}
