/*
 * Connects ComplaintActivity's view fields to views found by id under a given root and clears them
 * again on unbind. Each lookup fails immediately with an exception naming the field if the id is
 * missing or the view has the wrong type.
 */
package com.mivefen.app.module.complaint;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class ComplaintActivity_ViewBinding implements Unbinder {
    private ComplaintActivity target;

    public ComplaintActivity_ViewBinding(ComplaintActivity target, View source) {
        this.target = target;

        target.mEditText = Utils.findRequiredViewAsType(source, R.id.content, "field 'mEditText'", EditText.class);
        target.textCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textCount'", TextView.class);
        target.mTypeAttitude = Utils.findRequiredViewAsType(source, R.id.type_attitude, "field 'mTypeAttitude'", TextView.class);
        target.mTypeResponse = Utils.findRequiredViewAsType(source, R.id.type_response, "field 'mTypeResponse'", TextView.class);
        target.mTypeOther = Utils.findRequiredViewAsType(source, R.id.type_other, "field 'mTypeOther'", TextView.class);
        // The layout's submit view must be a CoverTextView, because the activity calls
        // setDrawCover on it.
        target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", CoverTextView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
        target.mTypeLayout = Utils.findRequiredViewAsType(source, R.id.type_layout, "field 'mTypeLayout'", LinearLayout.class);
        target.mPhotoContainer = Utils.findRequiredViewAsType(source, R.id.photo_layout, "field 'mPhotoContainer'", LinearLayout.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'mBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        ComplaintActivity target = this.target;
        // Unbinding works once only: the reference is cleared below, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditText = null;
        target.textCount = null;
        target.mTypeAttitude = null;
        target.mTypeResponse = null;
        target.mTypeOther = null;
        target.mSubmit = null;
        target.mContainer = null;
        target.mTypeLayout = null;
        target.mPhotoContainer = null;
        target.mBack = null;
    }
}
