/*
 * Wires LetterheadsActivity to its layout: the recycler view is looked up into the activity's
 * field, and debouncing click listeners on the add and back views forward to onAddClick and
 * onNativeBack. unbind clears the field and both listeners, and throws if called again after the
 * first time.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class LetterheadsActivity_ViewBinding implements Unbinder {
    private LetterheadsActivity target;

    /**
     * Held only so unbind can remove their click listeners.
     */
    private View viewAdd;
    private View viewNativeBack;

    public LetterheadsActivity_ViewBinding(final LetterheadsActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.add, "method 'onAddClick'");
        viewAdd = view;
        // The debouncing listener drops taps that arrive while an earlier tap is still being
        // dispatched, so one quick double tap does not start the add screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.nativeBack, "method 'onNativeBack'");
        viewNativeBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNativeBack();
            }
        });
    }

    @Override
    public void unbind() {
        LetterheadsActivity target = this.target;
        // A null target means the binding was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        viewAdd.setOnClickListener(null);
        viewAdd = null;
        viewNativeBack.setOnClickListener(null);
        viewNativeBack = null;
    }
}
