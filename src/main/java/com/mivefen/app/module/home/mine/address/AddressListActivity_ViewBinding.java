/*
 * Finds the four views of the address list screen in its root view and stores them in
 * AddressListActivity's bound fields, then nulls those fields on unbind. Each lookup requires the
 * id to exist with the matching view type.
 */
package com.mivefen.app.module.home.mine.address;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class AddressListActivity_ViewBinding implements Unbinder {
    private AddressListActivity target;

    public AddressListActivity_ViewBinding(AddressListActivity target, View source) {
        this.target = target;

        target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'mBackButton'", ImageView.class);
        target.mAddButton = Utils.findRequiredViewAsType(source, R.id.add_address, "field 'mAddButton'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        AddressListActivity target = this.target;
        // Unbinding twice throws because the target is cleared on the first call; the fields are
        // then nulled so the activity no longer holds its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackButton = null;
        target.mAddButton = null;
        target.mRecyclerView = null;
        target.mTitle = null;
    }
}
