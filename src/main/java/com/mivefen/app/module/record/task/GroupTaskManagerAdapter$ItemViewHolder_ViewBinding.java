/*
 * Fills the seven view fields of a task row holder from the row layout by id, and sets them back
 * to null on unbind so the holder no longer refers to those views.
 */
package com.mivefen.app.module.record.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class GroupTaskManagerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private GroupTaskManagerAdapter.ItemViewHolder target;

    public GroupTaskManagerAdapter$ItemViewHolder_ViewBinding(GroupTaskManagerAdapter.ItemViewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType fails at once if an id is absent or names a view of another
        // class, so the row layout must contain all seven ids with these view types.
        target.pic = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'pic'", AvatarView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.assign = Utils.findRequiredViewAsType(source, R.id.assign, "field 'assign'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupTaskManagerAdapter.ItemViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of quietly doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.pic = null;
        target.name = null;
        target.time = null;
        target.icon = null;
        target.title = null;
        target.status = null;
        target.assign = null;
    }
}
