/*
 * Shows a loading animation of eight dots spaced evenly on a circle, each shrinking and fading in
 * turn. createAnimators builds two endlessly repeating 1000 ms animators per dot, with start
 * delays stepping by 120 ms; their listeners write into dotScales and dotAlphas and request a
 * redraw. draw reads those arrays to place, scale and fade each dot. Both arrays start at full
 * scale and opacity, so the dots draw unchanged before any animator runs.
 */
package com.mivefen.app.widget.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class CircleDotsIndicator extends LoadingIndicator {

    float[] dotScales = new float[]{1, 1, 1, 1, 1, 1, 1, 1};
    int[] dotAlphas = new int[]{255, 255, 255, 255, 255, 255, 255, 255};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // One value serves both as the dot radius and as the inset of dot centres from the edge,
        // which keeps every dot inside the bounds.
        float translateX = getWidth() / 15;
        for (int i = 0; i < 8; i++) {
            // save and restore keep each dot's translate and scale from carrying over to the next
            // dot.
            canvas.save();
            // Angles step by PI/4, that is 45 degrees, giving eight evenly spaced dots.
            Point point = polarPoint(getWidth(), getHeight(), getWidth() / 2 - translateX, Math.PI / 4 * i);
            canvas.translate(point.x, point.y);
            canvas.scale(dotScales[i], dotScales[i]);
            paint.setAlpha(dotAlphas[i]);
            canvas.drawCircle(0, 0, translateX, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {

        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Each dot starts 120 ms after the previous one, so the dip travels around the ring; the
        // eighth delay of 840 ms still falls within one 1000 ms cycle.
        int[] delays = new int[]{0, 120, 240, 360, 480, 600, 720, 840};
        for (int i = 0; i < 8; i++) {
            final int index = i;
            // Scales each dot from 1 down to 0.4 and back up to 1 in every cycle.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dotScales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            // Alpha falls from 255 to 77 and back to 255, in step with the scale animator.
            ValueAnimator alphaAnim = ValueAnimator.ofInt(0xFF, 77, 0xFF);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setStartDelay(delays[i]);
            addUpdateListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dotAlphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }

    /**
     * Screen y grows downward, so increasing the angle moves clockwise: width and height 150 give
     * a hypotenuse of 75 - 10 = 65, and angle PI/2 gives (75, 140).
     */
    Point polarPoint(int width, int height, float hypotenuse, double radian) {
        float x = (float) (width / 2 + Math.cos(radian) * hypotenuse);
        float y = (float) (height / 2 + Math.sin(radian) * hypotenuse);
        return new Point(x, y);
    }

    final class Point {
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
