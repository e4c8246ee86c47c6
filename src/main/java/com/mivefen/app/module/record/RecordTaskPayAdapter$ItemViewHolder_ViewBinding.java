/*
 * Wires the four views of one RecordTaskPayAdapter row into its ItemViewHolder fields, and nulls
 * them again on unbind. The constructor must run before the holder's fields are read. unbind may
 * run only once per instance, because a second call finds holder null and throws
 * IllegalStateException.
 */
package com.mivefen.app.module.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class RecordTaskPayAdapter$ItemViewHolder_ViewBinding implements Unbinder {

    private RecordTaskPayAdapter.ItemViewHolder holder;

    public RecordTaskPayAdapter$ItemViewHolder_ViewBinding(RecordTaskPayAdapter.ItemViewHolder itemViewHolder, View view) {
        this.holder = itemViewHolder;
        // Each lookup throws if the row layout has no view with that id or the view has another
        // type; the quoted field name goes into that error message.
        itemViewHolder.pic = Utils.findRequiredViewAsType(view, R.id.avatar, "field 'pic'", ImageView.class);
        itemViewHolder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        itemViewHolder.latestMsg = Utils.findRequiredViewAsType(view, R.id.latestMsg, "field 'latestMsg'", TextView.class);
        itemViewHolder.time = Utils.findRequiredViewAsType(view, R.id.latestTime, "field 'time'", TextView.class);
    }

    @Override
    public void unbind() {
        RecordTaskPayAdapter.ItemViewHolder itemViewHolder = this.holder;
        if (itemViewHolder != null) {
            this.holder = null;
            itemViewHolder.pic = null;
            itemViewHolder.name = null;
            itemViewHolder.latestMsg = null;
            itemViewHolder.time = null;
            return;
        }
        // Reached only on a repeated unbind, since the first call sets holder to null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
