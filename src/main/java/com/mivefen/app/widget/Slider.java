/*
 * SeekBar that starts a drag only when the touch lands on its thumb, and reports the final
 * progress to a SlideView listener on release. While a drag is under way it asks its parent not to
 * intercept touches, so an enclosing container cannot take over the gesture.
 */
package com.mivefen.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class Slider extends androidx.appcompat.widget.AppCompatSeekBar {
    /**
     * Kept so getThumb has something to return on platforms below Jelly Bean.
     */
    private Drawable thumb;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    private SlideView.SlideProgressListener progressListener;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch that starts outside the thumb bounds is refused by returning false, so
            // tapping the track does not move the thumb and the rest of that gesture does not come
            // here.
            boolean thumbBound = thumb.getBounds().contains((int) ev.getX(), (int) ev.getY());
            if (!thumbBound) {
                return false;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            super.onTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);
            if (progressListener != null) {
                progressListener.onSlideStop(getProgress());
            }
            // Released after the listener call so the parent can intercept again on the next
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            super.onTouchEvent(ev);
        }
        return true;
    }

    void setOnSlideProgressChangeListener(SlideView.SlideProgressListener listener) {
        this.progressListener = listener;
    }


    public void setSeekBarClickable(boolean clickable) {
        // Disabling as well as making it unclickable makes the base SeekBar ignore touches.
        setClickable(clickable);
        setEnabled(clickable);
    }

    @Override
    public Drawable getThumb() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            return super.getThumb();
        } else {
            return this.thumb;
        }

    }
}
