/*
 * Fills the six view fields of a MessageAdapter row holder from its inflated layout and clears
 * them again in unbind. A second call to unbind throws.
 */
package com.mivefen.app.module.home.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;
import com.mivefen.app.widget.SuperScriptImageView;

public class MessageAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private MessageAdapter.ItemViewHolder target;

    public MessageAdapter$ItemViewHolder_ViewBinding(MessageAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class, so
        // chat_item_layout must provide all six.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", AvatarView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.latestMsg = Utils.findRequiredViewAsType(source, R.id.latestMsg, "field 'latestMsg'", TextView.class);
        // The time field is bound to the latestTime id, not to an id named time.
        target.time = Utils.findRequiredViewAsType(source, R.id.latestTime, "field 'time'", TextView.class);
        target.unread = Utils.findRequiredViewAsType(source, R.id.unread, "field 'unread'", SuperScriptImageView.class);
        target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", ImageView.class);
    }

    @Override
    public void unbind() {
        MessageAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.latestMsg = null;
        target.time = null;
        target.unread = null;
        target.top = null;
    }
}
