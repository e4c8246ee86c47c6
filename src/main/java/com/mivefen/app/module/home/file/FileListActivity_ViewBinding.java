/*
 * Wires `FileListActivity` to its layout: it finds the list, arrow, send button and album title
 * views by id, and attaches click handlers that call `sendPic`, `back` and `showAlbumPickDialog`.
 * `unbind` clears the fields and detaches the handlers.
 */
package com.mivefen.app.module.home.file;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class FileListActivity_ViewBinding implements Unbinder {
  private FileListActivity target;

  /**
   * The clicked views are kept here only so `unbind` can remove their listeners.
   */
  private View sendPicView;

  private View cancelPickView;

  private View albumView;

  public FileListActivity_ViewBinding(FileListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrow'", ImageView.class);
    View view;
    // The send view is both a field and a click target, so it is found once and then cast to
    // `TextView` for the field.
    view = Utils.findRequiredView(source, R.id.send_pic, "field 'mSend' and method 'sendPic'");
    target.mSend = Utils.castView(view, R.id.send_pic, "field 'mSend'", TextView.class);
    sendPicView = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap does not send or finish
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendPic();
      }
    });
    target.mAlbumName = Utils.findRequiredViewAsType(source, R.id.album_name, "field 'mAlbumName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'back'");
    cancelPickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.album, "method 'showAlbumPickDialog'");
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAlbumPickDialog();
      }
    });
  }

  @Override
  public void unbind() {
    FileListActivity target = this.target;
    // Unbinding is allowed once; the target is nulled before the fields, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mArrow = null;
    target.mSend = null;
    target.mAlbumName = null;

    // Removing the listeners stops these views from calling back into an activity whose fields are
    // already null.
    sendPicView.setOnClickListener(null);
    sendPicView = null;
    cancelPickView.setOnClickListener(null);
    cancelPickView = null;
    albumView.setOnClickListener(null);
    albumView = null;
  }
}
