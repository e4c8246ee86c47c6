/*
 * Connects AvatarActivity's view fields and download click handler to the views of an inflated
 * layout, and undoes that on unbind. The constructor looks up both views by id, casts them and
 * installs a click listener that calls onDownloadClick. unbind clears those fields and the
 * listener, and may be called only once.
 */
package com.mivefen.app.module.home.mine.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class AvatarActivity_ViewBinding implements Unbinder {
    private AvatarActivity target;

    private View downloadClickView;

    public AvatarActivity_ViewBinding(AvatarActivity target, View source) {
        this.target = target;

        View view;
        // A missing view or one of another type makes this throw, with the field name in the
        // message.
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", ImageView.class);
        // One lookup serves both the field and the click method, and the view is kept so unbind
        // can remove its listener.
        view = Utils.findRequiredView(source, R.id.download, "field 'mDownloadView' and method 'onDownloadClick'");
        target.mDownloadView = Utils.castView(view, R.id.download, "field 'mDownloadView'", ImageView.class);
        downloadClickView = view;
        // The debouncing listener drops further clicks that arrive before the previous one has
        // been handled. This stops a quick double tap from starting two saves.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDownloadClick();
            }
        });
    }

    @Override
    public void unbind() {
        AvatarActivity target = this.target;
        // A second unbind throws instead of failing silently on the cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mAvatarView = null;
        target.mDownloadView = null;

        // Removing the listener drops the view's reference to the handler and through it to the
        // activity.
        downloadClickView.setOnClickListener(null);
        downloadClickView = null;
    }
}
