/*
 * Connects one group chat row's view holder to the views inside that row. The constructor finds
 * the avatar, name and star icon by id and casts each one to its field type. unbind nulls those
 * fields again and may succeed only once per binding.
 */
package com.mivefen.app.module.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class GroupChatListActivity$ChatViewHolder_ViewBinding implements Unbinder {
  private GroupChatListActivity.ChatViewHolder target;

  public GroupChatListActivity$ChatViewHolder_ViewBinding(GroupChatListActivity.ChatViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", AvatarView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.starGroup = Utils.findRequiredViewAsType(source, R.id.star_group, "field 'starGroup'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupChatListActivity.ChatViewHolder target = this.target;
    // Once target is null the bindings were already cleared, so a second unbind throws instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.starGroup = null;
  }
}
