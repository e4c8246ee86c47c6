package com.mivefen.app.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivefen.app.util.ImageUtils;

/**
 * Keeps the share arguments captured at creation and always shares through shareWebpage with scene
 * 0.
 */
class ShareHelper$1 extends CustomTarget<Bitmap> {
    /* synthetic */ Activity val$activity;
    /* synthetic */ String val$description;
    /* synthetic */ ShareHelper val$shareHelper;
    /* synthetic */ String val$title;
    /* synthetic */ String val$webpageUrl;

    /**
     * Argument order is title, webpage URL, activity, helper, description, which differs from the
     * field order.
     */
    ShareHelper$1(String str, String str2, Activity activity, ShareHelper shareHelper, String str3) {
        this.val$title = str;
        this.val$webpageUrl = str2;
        this.val$activity = activity;
        this.val$shareHelper = shareHelper;
        this.val$description = str3;
    }

    /**
     * Converts the bitmap to JPEG bytes for the thumbnail. Both branches use scene 0; a null
     * conversion result shares without a thumbnail.
     */
    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        byte[] thumbData = ImageUtils.toJpegBytes(resource);
        if (thumbData == null) {
            this.val$shareHelper.shareWebpage(this.val$activity, this.val$title, this.val$webpageUrl, null, 0, this.val$description);
        } else {
            this.val$shareHelper.shareWebpage(this.val$activity, this.val$title, this.val$webpageUrl, thumbData, 0, this.val$description);
        }
    }

    /**
     * Shares the same title, URL and description without a thumbnail.
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        this.val$shareHelper.shareWebpage(this.val$activity, this.val$title, this.val$webpageUrl, null, 0, this.val$description);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
