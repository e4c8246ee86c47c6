/*
 * Fills the seven view fields of a GroupPayManagerAdapter row holder from its item view by
 * resource id, and nulls them in unbind. Each lookup fails at once if the layout lacks the id or
 * holds a different view type, so the row layout must define avatar, name, time, icon, title,
 * status and assign. unbind runs once per binding; a repeat call throws because the target is
 * already cleared.
 */
package com.mivefen.app.module.record.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class GroupPayManagerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private GroupPayManagerAdapter.ItemViewHolder target;

    public GroupPayManagerAdapter$ItemViewHolder_ViewBinding(GroupPayManagerAdapter.ItemViewHolder itemViewHolder, View view) {
        this.target = itemViewHolder;
        // The avatar id fills the pic field; this is the only place where the id and field name
        // differ.
        itemViewHolder.pic = Utils.findRequiredViewAsType(view, R.id.avatar, "field 'pic'", AvatarView.class);
        itemViewHolder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        itemViewHolder.time = Utils.findRequiredViewAsType(view, R.id.time, "field 'time'", TextView.class);
        itemViewHolder.icon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", ImageView.class);
        itemViewHolder.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        itemViewHolder.status = Utils.findRequiredViewAsType(view, R.id.status, "field 'status'", TextView.class);
        itemViewHolder.assign = Utils.findRequiredViewAsType(view, R.id.assign, "field 'assign'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupPayManagerAdapter.ItemViewHolder itemViewHolder = this.target;
        // A null target means this binding was already cleared.
        if (itemViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        itemViewHolder.pic = null;
        itemViewHolder.name = null;
        itemViewHolder.time = null;
        itemViewHolder.icon = null;
        itemViewHolder.title = null;
        itemViewHolder.status = null;
        itemViewHolder.assign = null;
    }
}
