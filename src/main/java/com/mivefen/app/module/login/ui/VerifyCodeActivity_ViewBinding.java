/*
 * Binds the four views of VerifyCodeActivity from a root view and clears them again. The
 * constructor looks up each id as a required view of the given type, and unbind sets the fields
 * back to null.
 */
package com.mivefen.app.module.login.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.VerifyCodeView;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
    private VerifyCodeActivity target;

    public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name if the id is missing or the view has
        // another type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mVerifyCodeView = Utils.findRequiredViewAsType(source, R.id.verify_code_view, "field 'mVerifyCodeView'", VerifyCodeView.class);
        target.mCountDown = Utils.findRequiredViewAsType(source, R.id.count_down_tv, "field 'mCountDown'", TextView.class);
        target.mSendTo = Utils.findRequiredViewAsType(source, R.id.verify_send_to, "field 'mSendTo'", TextView.class);
    }

    @Override
    public void unbind() {
        VerifyCodeActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mVerifyCodeView = null;
        target.mCountDown = null;
        target.mSendTo = null;
    }
}
