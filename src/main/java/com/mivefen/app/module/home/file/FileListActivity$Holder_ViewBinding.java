/*
 * Looks up the single text view of an album-picker row by id, stores it in
 * `FileListActivity.Holder.text`, and clears it on `unbind`.
 */
package com.mivefen.app.module.home.file;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class FileListActivity$Holder_ViewBinding implements Unbinder {
  private FileListActivity.Holder target;

  public FileListActivity$Holder_ViewBinding(FileListActivity.Holder target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    FileListActivity.Holder target = this.target;
    // A second `unbind` throws, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
