/*
 * Connects PictureListActivity to its layout. The constructor fills the recycler view, arrow, send
 * label and album name fields, then installs debounced click handlers that route the send, cancel
 * and album views to sendPic, back and showAlbumPickDialog. The three clickable views are kept in
 * fields so unbind() can detach their listeners after nulling the activity's fields; unbind()
 * works once and throws on a second call.
 */
package com.mivefen.app.module.pic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class PictureListActivity_ViewBinding implements Unbinder {
  private PictureListActivity target;

  private View sendPicView;

  private View cancelPickView;

  private View albumView;

  public PictureListActivity_ViewBinding(final PictureListActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrow'", ImageView.class);
    // The send view is both a field and a click target, so it is looked up once and then cast to
    // TextView for the field.
    view = Utils.findRequiredView(source, R.id.send_pic, "field 'mSend' and method 'sendPic'");
    target.mSend = Utils.castView(view, R.id.send_pic, "field 'mSend'", TextView.class);
    sendPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendPic();
      }
    });
    target.mAlbumName = Utils.findRequiredViewAsType(source, R.id.album_name, "field 'mAlbumName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'back'");
    cancelPickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.album, "method 'showAlbumPickDialog'");
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAlbumPickDialog();
      }
    });
  }

  @Override
  public void unbind() {
    PictureListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mArrow = null;
    target.mSend = null;
    target.mAlbumName = null;

    // Removing the handlers drops the views' references to the activity, which each anonymous
    // listener captures.
    sendPicView.setOnClickListener(null);
    sendPicView = null;
    cancelPickView.setOnClickListener(null);
    cancelPickView = null;
    albumView.setOnClickListener(null);
    albumView = null;
  }
}
