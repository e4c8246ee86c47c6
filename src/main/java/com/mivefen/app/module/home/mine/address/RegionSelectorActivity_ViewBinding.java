/*
 * Binds four views of the selector screen to fields of the activity and later releases them. The
 * constructor looks up each view by id inside the given root view. unbind nulls those fields and
 * the stored activity, so the binding can be released only once.
 */
package com.mivefen.app.module.home.mine.address;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class RegionSelectorActivity_ViewBinding implements Unbinder {
    private RegionSelectorActivity activity;

    public RegionSelectorActivity_ViewBinding(RegionSelectorActivity activity, View view) {
        this.activity = activity;
        // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or
        // the view has another type.
        activity.mBackButton = Utils.findRequiredViewAsType(view, R.id.back_arrow, "field 'mBackButton'", ImageView.class);
        activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        activity.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", TextView.class);
        activity.mContainer = Utils.findRequiredViewAsType(view, R.id.container, "field 'mContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        RegionSelectorActivity activity = this.activity;
        // A null activity means unbind already ran, so a second call fails instead of silently
        // passing.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.mBackButton = null;
            activity.mRecyclerView = null;
            activity.mTitle = null;
            activity.mContainer = null;
        }
    }
}
