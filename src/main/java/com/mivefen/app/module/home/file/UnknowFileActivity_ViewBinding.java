/*
 * Connects UnknowFileActivity to its layout. The constructor looks up the name label and the two
 * buttons in source, then wires cancel to back and save-local to save through debouncing
 * listeners; unbind undoes this. unbind may run once: a second call throws because target has
 * already been cleared.
 */
package com.mivefen.app.module.home.file;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class UnknowFileActivity_ViewBinding implements Unbinder {
    private UnknowFileActivity target;

    private View viewCancelPick;
    private View viewSaveLocal;

    public UnknowFileActivity_ViewBinding(final UnknowFileActivity target, View source) {
        this.target = target;

        View view;
        // These lookups throw if the id is missing from source or the view has the wrong type, so
        // the layout must contain all three ids.
        target.mName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'back'");
        viewCancelPick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.save_local, "method 'save'");
        viewSaveLocal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.save();
            }
        });
    }

    @Override
    public void unbind() {
        UnknowFileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mName = null;

        viewCancelPick.setOnClickListener(null);
        viewCancelPick = null;
        viewSaveLocal.setOnClickListener(null);
        viewSaveLocal = null;
    }
}
