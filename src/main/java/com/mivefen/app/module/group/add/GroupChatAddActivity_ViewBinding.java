/*
 * Binds GroupChatAddActivity's views with ButterKnife helpers. The constructor looks up each
 * required view by id and throws if one is missing or has the wrong type. It also wires the add
 * button to onAddButtonClick through a debouncing listener. unbind then clears each bound field
 * and removes that listener.
 */
package com.mivefen.app.module.group.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class GroupChatAddActivity_ViewBinding implements Unbinder {
    private GroupChatAddActivity target;

    private View addButtonView;

    public GroupChatAddActivity_ViewBinding(final GroupChatAddActivity target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", AvatarView.class);
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameView'", TextView.class);
        target.mMembersCountView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mMembersCountView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.add_group, "field 'mAddButton' and method 'onAddButtonClick'");
        target.mAddButton = Utils.castView(view, R.id.add_group, "field 'mAddButton'", TextView.class);
        // Kept so unbind can still reach the button and remove its listener after the activity's
        // field is cleared.
        addButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onAddButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        GroupChatAddActivity target = this.target;
        // A second unbind call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means this binder no longer holds the activity after
        // unbind.
        this.target = null;

        target.mTitle = null;
        target.mAvatarView = null;
        target.mNameView = null;
        target.mMembersCountView = null;
        target.mAddButton = null;

        addButtonView.setOnClickListener(null);
        addButtonView = null;
    }
}
