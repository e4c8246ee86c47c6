/*
 * Copies an address row's name and address TextViews into its
 * AddressListActivity.AddressViewHolder through ButterKnife, and clears both again on unbind.
 */
package com.mivefen.app.module.home.mine.address;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class AddressListActivity$AddressViewHolder_ViewBinding implements Unbinder {
    private AddressListActivity.AddressViewHolder target;

    public AddressListActivity$AddressViewHolder_ViewBinding(AddressListActivity.AddressViewHolder target,
            View source) {
        this.target = target;

        // Each lookup requires a view with that id to exist and to have the given type.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the target reference is cleared on the first call.
        AddressListActivity.AddressViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.address = null;
    }
}
