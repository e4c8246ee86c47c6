/*
 * Binds a city row's name text and its selection marker into RegionSelectorActivity.CityViewHolder
 * with ButterKnife and clears both on unbind.
 */
package com.mivefen.app.module.home.mine.address;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class RegionSelectorActivity$CityViewHolder_ViewBinding implements Unbinder {
    private RegionSelectorActivity.CityViewHolder target;

    public RegionSelectorActivity$CityViewHolder_ViewBinding(RegionSelectorActivity.CityViewHolder target,
            View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        // The marker field named selected is bound to the view with id select.
        target.selected = Utils.findRequiredViewAsType(source, R.id.select, "field 'selected'", TextView.class);
    }

    @Override
    public void unbind() {
        RegionSelectorActivity.CityViewHolder target = this.target;
        // Unbinding again after the target was cleared throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.selected = null;
    }
}
