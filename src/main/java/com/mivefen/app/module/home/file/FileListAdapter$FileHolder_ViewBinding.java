/*
 * Finds the icon, title, detail text and checkbox of a file row by id, stores them in a
 * `FileListAdapter.FileHolder`, and clears all four on `unbind`.
 */
package com.mivefen.app.module.home.file;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class FileListAdapter$FileHolder_ViewBinding implements Unbinder {
  private FileListAdapter.FileHolder target;

  public FileListAdapter$FileHolder_ViewBinding(FileListAdapter.FileHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    // The `select` checkbox must exist in the file row layout, because the adapter sets its
    // checked state on every bind.
    target.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", CheckBox.class);
  }

  @Override
  public void unbind() {
    FileListAdapter.FileHolder target = this.target;
    // Calling `unbind` a second time throws, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.content = null;
    target.select = null;
  }
}
