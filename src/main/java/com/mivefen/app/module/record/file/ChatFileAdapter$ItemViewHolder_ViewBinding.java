/*
 * Assigns ChatFileAdapter.ItemViewHolder's icon, name, creator line and time fields from a row
 * view by id, and clears them again in unbind.
 */
package com.mivefen.app.module.record.file;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class ChatFileAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private ChatFileAdapter.ItemViewHolder target;

    public ChatFileAdapter$ItemViewHolder_ViewBinding(ChatFileAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.pic = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'pic'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.latestMsg = Utils.findRequiredViewAsType(source, R.id.latestMsg, "field 'latestMsg'", TextView.class);
        // The time field is bound to the latestTime id and the icon to the avatar id; a missing id
        // or wrong view type throws with the quoted field name.
        target.time = Utils.findRequiredViewAsType(source, R.id.latestTime, "field 'time'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatFileAdapter.ItemViewHolder target = this.target;
        // Unbinding twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pic = null;
        target.name = null;
        target.latestMsg = null;
        target.time = null;
    }
}
