/*
 * Finds the eight views of the address editor in its root view and assigns them to
 * EditAddressActivity's bound fields. Five of them are EntryAddressView entries; the other three
 * are the back arrow, the title and the Save button. Unbind nulls all eight, and each lookup
 * requires a view with that id and type.
 */
package com.mivefen.app.module.home.mine.address;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.EntryAddressView;

public class EditAddressActivity_ViewBinding implements Unbinder {
    private EditAddressActivity target;

    public EditAddressActivity_ViewBinding(EditAddressActivity target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'mBack'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSaveButton'", TextView.class);
        // These five entry views are the ones whose text changes EditAddressActivity watches to
        // enable Save.
        target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", EntryAddressView.class);
        target.phoneView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneView'", EntryAddressView.class);
        target.addressRegionView = Utils.findRequiredViewAsType(source, R.id.address_region, "field 'addressRegionView'", EntryAddressView.class);
        target.addressDetailView = Utils.findRequiredViewAsType(source, R.id.address_detail, "field 'addressDetailView'", EntryAddressView.class);
        target.codeView = Utils.findRequiredViewAsType(source, R.id.code, "field 'codeView'", EntryAddressView.class);
    }

    @Override
    public void unbind() {
        EditAddressActivity target = this.target;
        // A second unbind throws, because the target is set to null before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;
        target.mTitle = null;
        target.mSaveButton = null;
        target.nameView = null;
        target.phoneView = null;
        target.addressRegionView = null;
        target.addressDetailView = null;
        target.codeView = null;
    }
}
