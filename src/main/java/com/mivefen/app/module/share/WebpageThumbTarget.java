/*
 * Glide target that waits for a thumbnail bitmap to load and then shares a webpage through
 * ShareHelper with scene 0. Title, URL, description, activity and helper are captured at
 * construction and passed on unchanged. Whether the load succeeds, fails or yields bytes that
 * cannot be converted, the page is still shared, only without a thumbnail in the last two cases.
 */
package com.mivefen.app.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivefen.app.util.ImageUtils;

class WebpageThumbTarget extends CustomTarget<Bitmap> {
    Activity activity;
    String description;
    ShareHelper shareHelper;
    String title;
    String webpageUrl;

    WebpageThumbTarget(String title, String webpageUrl, Activity activity, ShareHelper shareHelper, String description) {
        this.title = title;
        this.webpageUrl = webpageUrl;
        this.activity = activity;
        this.shareHelper = shareHelper;
        this.description = description;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // A null result from the JPEG conversion leads to the same share as a failed load, with
        // the thumbnail left unset.
        byte[] thumbData = ImageUtils.toJpegBytes(resource);
        if (thumbData == null) {
            this.shareHelper.shareWebpage(this.activity, this.title, this.webpageUrl, null, 0, this.description);
        } else {
            this.shareHelper.shareWebpage(this.activity, this.title, this.webpageUrl, thumbData, 0, this.description);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // A failed image load still shares the page, just without a thumbnail.
        this.shareHelper.shareWebpage(this.activity, this.title, this.webpageUrl, null, 0, this.description);
    }

    /**
     * The bitmap is not kept after onResourceReady, so there is nothing to release when Glide
     * clears the load.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
