/*
 * Glide image target that shows a loaded bitmap at its own pixel size, shrinking it to fit a box
 * of screen width minus dipToPx(112f) by two fifths of screen height while keeping its aspect
 * ratio. The view's layout params are rewritten to the size that results.
 */
package com.mivefen.app.widget;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.mivefen.app.util.DisplayUtils;

public class ScaledBitmapTarget extends ImageViewTarget {

    private int maxWidth;
    private int maxHeight;

    public ScaledBitmapTarget(ImageView view) {
        super(view);
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        maxWidth = dm.widthPixels - DisplayUtils.dipToPx(112f);
        // Integer math multiplies first, so a 1920 px tall display gives 1920 * 2 / 5 = 768.
        maxHeight = dm.heightPixels * 2 / 5;
    }

    @Override
    protected void setResource(Object resource) {
        Bitmap bitmap = (Bitmap) resource;
        showBitmap(bitmap);
    }

    protected void showBitmap(Bitmap bitmap) {
        if (bitmap == null || view == null) {
            return;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only an axis that overflows is scaled. For example, a 500x1000 bitmap with maxHeight 768
        // gets scale 0.768 and ends up 384x768. When both axes overflow, the smaller ratio wins so
        // both sides fit.
        if (width <= maxWidth && height <= maxHeight) {
            lp.width = width;
            lp.height = height;
        } else if (width <= maxWidth && height > maxHeight) {
            scale = maxHeight * 1f / height;
            lp.width = (int) (width * scale);
            lp.height = maxHeight;
        } else if (width > maxWidth && height <= maxHeight) {
            scale = maxWidth * 1f / width;
            lp.width = maxWidth;
            lp.height = (int) (height * scale);
        } else {
            scale = Math.min(maxWidth * 1f / width, maxHeight * 1f / height);
            lp.width = (int) (width * scale);
            lp.height = (int) (height * scale);
        }

        ((ImageView) view).setImageBitmap(bitmap);
        // Setting the params again makes the view lay out again at the new size.
        view.setLayoutParams(lp);
    }
}
