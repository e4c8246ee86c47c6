package com.mivefen.app.widget.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * An animated figure that a LoadingView draws over its whole content area.
 */
public abstract class LoadingIndicator {
    private View host;
    private ArrayList<ValueAnimator> animators;

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> createAnimators();

    void setHost(View host) {
        this.host = host;
    }

    public int getWidth() {
        return host.getWidth() - host.getPaddingLeft() - host.getPaddingRight();
    }

    public int getHeight() {
        return host.getHeight() - host.getPaddingTop() - host.getPaddingBottom();
    }

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
    }

    public void postInvalidate() {
        host.postInvalidate();
    }

    void start() {
        if (animators == null) animators = createAnimators();
        for (ValueAnimator animator : animators) {
            if (!animator.isStarted()) animator.start();
        }
    }

    void stop() {
        if (animators == null) return;
        for (ValueAnimator animator : animators) animator.cancel();
    }
}
