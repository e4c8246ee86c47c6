/*
 * Looks up the four child views of an attachment row by id, stores them in the matching fields of
 * an `AttachmentAdapter.FileHolder`, and clears those fields again on `unbind`.
 */
package com.mivefen.app.module.home.file;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class AttachmentAdapter$FileHolder_ViewBinding implements Unbinder {
  private AttachmentAdapter.FileHolder target;

  public AttachmentAdapter$FileHolder_ViewBinding(AttachmentAdapter.FileHolder target, View source) {
    this.target = target;

    // Each lookup is required: a layout without a view of this id and type makes construction fail
    // instead of leaving the field null.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", ImageView.class);
  }

  @Override
  public void unbind() {
    AttachmentAdapter.FileHolder target = this.target;
    // Unbinding works only once, because the target is nulled first and a second call finds it
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.content = null;
    target.cancel = null;
  }
}
