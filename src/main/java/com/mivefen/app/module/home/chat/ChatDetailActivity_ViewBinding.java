/*
 * Wires ChatDetailActivity's view fields and click handlers to views under the source view. Eight
 * fields are looked up by id. The send, input-more, setting and cancel-pick views also get
 * DebouncingOnClickListeners that call sendText, showInputContainer, more and cancel on the
 * target. Those four views are held in fields of their own so unbind can remove their listeners
 * after nulling the target's fields, and a second unbind throws because the target is already
 * null.
 */
package com.mivefen.app.module.home.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.loading.LoadingView;

public class ChatDetailActivity_ViewBinding implements Unbinder {
  private ChatDetailActivity target;

  /**
   * Kept only so unbind can detach the click listener set on this view.
   */
  private View sendButtonView;

  private View inputMoreView;

  private View settingView;

  private View cancelPickView;

  public ChatDetailActivity_ViewBinding(final ChatDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
    // One lookup serves both the field and the handler: findRequiredView fetches the view,
    // castView checks that it is a TextView, and the same object then gets the click listener.
    view = Utils.findRequiredView(source, R.id.send_button, "field 'mSend' and method 'sendText'");
    target.mSend = Utils.castView(view, R.id.send_button, "field 'mSend'", TextView.class);
    sendButtonView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread runs the
    // reset posted after the first, so a fast double tap calls sendText once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendText();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_more, "field 'mMore' and method 'showInputContainer'");
    target.mMore = Utils.castView(view, R.id.input_more, "field 'mMore'", ImageView.class);
    inputMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showInputContainer();
      }
    });
    target.mInputView = Utils.findRequiredViewAsType(source, R.id.input_recycler_view, "field 'mInputView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    view = Utils.findRequiredView(source, R.id.setting, "field 'mMoreView' and method 'more'");
    target.mMoreView = Utils.castView(view, R.id.setting, "field 'mMoreView'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.more();
      }
    });
    // cancel_pick is bound only for its click and the target has no field for it, so unbind has
    // just the listener to clear.
    view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'cancel'");
    cancelPickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    ChatDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRecyclerView = null;
    target.mEditText = null;
    target.mSend = null;
    target.mMore = null;
    target.mInputView = null;
    target.mLoadingView = null;
    target.mMoreView = null;

    // Each anonymous listener captures the target, so removing them stops these views from keeping
    // the activity reachable after unbind.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    inputMoreView.setOnClickListener(null);
    inputMoreView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    cancelPickView.setOnClickListener(null);
    cancelPickView = null;
  }
}
