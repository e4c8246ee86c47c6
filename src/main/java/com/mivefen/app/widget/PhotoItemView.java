/*
 * A frame that inflates a photo layout with an image and a close button, and tapping that button
 * takes the frame out of its parent and then tells an optional remove listener. Callers load
 * content through getPhotoView and can hide the close button with setShowCloseButton.
 */
package com.mivefen.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivefen.app.R;

public class PhotoItemView extends FrameLayout implements View.OnClickListener {

    ImageView closeButton;
    ImageView photoView;

    public PhotoItemView(Context context) {
        super(context);
        init();
    }

    public PhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private PhotoRemoveListener photoRemoveListener;

    public void setPhotoRemoveListener(PhotoRemoveListener photoRemoveListener) {
        this.photoRemoveListener = photoRemoveListener;
    }

    /**
     * Called from every constructor, it attaches the inflated layout straight to this frame
     * (attachToRoot is true), so both child views can be found on this view itself.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_photo_item, this, true);
        closeButton = findViewById(R.id.iv_close);
        photoView = findViewById(R.id.photo_item);
        closeButton.setOnClickListener(this);
    }

    public ImageView getPhotoView() {
        return photoView;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no layout space.
     */
    public void setShowCloseButton(boolean show) {
        if (show) {
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Removal happens only when the parent is a ViewGroup; for a detached item the click does
        // nothing and the listener is not called.
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            viewGroup.removeView(this);
            // The listener runs after removal, so the view it receives no longer has a parent.
            if (photoRemoveListener != null) {
                photoRemoveListener.onPhotoItemRemove(this);
            }
        }
    }

    public interface PhotoRemoveListener {
        void onPhotoItemRemove(View view);
    }

}
