/*
 * Binds PayFragment's result list and its three empty-state views to the fragment's fields by
 * resource id, and nulls them in unbind. A lookup throws if the layout lacks an id or the view has
 * another type. A second unbind throws because the target was already cleared.
 */
package com.mivefen.app.module.record.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class PayFragment_ViewBinding implements Unbinder {
    private PayFragment target;

    public PayFragment_ViewBinding(PayFragment payFragment, View view) {
        this.target = payFragment;
        // result, empty_view, empty_icon and empty_text must all exist in
        // task_pay_fragment_layout, the layout that PayFragment inflates.
        payFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.result, "field 'mRecyclerView'", RecyclerView.class);
        payFragment.mEmptyView = Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'mEmptyView'", RelativeLayout.class);
        payFragment.mEmptyIcon = Utils.findRequiredViewAsType(view, R.id.empty_icon, "field 'mEmptyIcon'", ImageView.class);
        payFragment.mEmptyText = Utils.findRequiredViewAsType(view, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    }

    @Override
    public void unbind() {
        PayFragment payFragment = this.target;
        if (payFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as spent before the fields are released.
        this.target = null;
        payFragment.mRecyclerView = null;
        payFragment.mEmptyView = null;
        payFragment.mEmptyIcon = null;
        payFragment.mEmptyText = null;
    }
}
