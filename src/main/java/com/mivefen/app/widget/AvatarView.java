/*
 * Shows a contact avatar either as an image loaded with Glide or, when there is no user code, as a
 * text abbreviation of the nickname. The constructor inflates avatar_layout and finds the image
 * and text children, and each setter makes exactly one of them visible before filling it.
 */
package com.mivefen.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.mivefen.app.R;
import com.mivefen.app.module.home.contact.ContactNameHelper;
import com.mivefen.app.util.GlideHelper;

public class AvatarView extends FrameLayout {
    private TextView textView;
    private ImageView avatarImage;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.avatar_layout, this);
        avatarImage = findViewById(R.id.avatar_iv);
        textView = findViewById(R.id.avatar_tv);
    }

    /**
     * Loads a local resource with corners rounded by 6, hiding the text fallback.
     */
    public void setAvatar(int resId) {
        avatarImage.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
        Glide.with(getContext()).load(resId).apply(GlideHelper.roundedCornerOptions(6)).into(avatarImage);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing, which selects the nickname
     * abbreviation; otherwise the URL is built from the base and the code, with rounded corners,
     * the default options and a placeholder.
     */
    public void setAvatarUrl(String avatarBaseUrl, String userCode, String nickName, int placeholder) {
        if (TextUtils.isEmpty(userCode)) {
            avatarImage.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            textView.setText(ContactNameHelper.abbreviate(nickName));
        } else {
            avatarImage.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
            Glide.with(getContext())
                    .load(GlideHelper.avatarUrl(avatarBaseUrl, userCode))
                    .apply(GlideHelper.roundedCornerOptions(6))
                    .apply(GlideHelper.defaultOptions())
                    .apply(GlideHelper.placeholderOptions(placeholder))
                    .into(avatarImage);
        }
    }

    /**
     * Same as setAvatarUrl, but the timestamp's ObjectKey becomes part of Glide's cache key. A new
     * timestamp therefore loads the same URL again, while an unchanged one can reuse the cached
     * image.
     */
    public void setAvatarUrlWithTimestamp(String avatarBaseUrl, String userCode, String nickName, long timestamp, int placeholder) {
        if (TextUtils.isEmpty(userCode)) {
            avatarImage.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            textView.setText(ContactNameHelper.abbreviate(nickName));
        } else {
            avatarImage.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
            Glide.with(getContext())
                    .load(GlideHelper.avatarUrl(avatarBaseUrl, userCode))
                    .apply(GlideHelper.roundedCornerOptions(6))
                    .signature(new ObjectKey(timestamp))
                    .apply(GlideHelper.defaultOptions())
                    .apply(GlideHelper.placeholderOptions(placeholder))
                    .into(avatarImage);
        }
    }
}
