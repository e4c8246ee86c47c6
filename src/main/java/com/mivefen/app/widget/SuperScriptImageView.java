/*
 * Draws a red rounded badge with a bold white count in its top-left corner, on top of whatever the
 * base View draws. setCount triggers both measuring and drawing again. A positive count forces a
 * fixed badge size, while zero keeps the parent's size and draws no badge. A negative count keeps
 * the parent's measure specs but is still drawn.
 */
package com.mivefen.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.mivefen.app.util.DisplayUtils;

public class SuperScriptImageView extends View {
    private Context mContext;
    private int borderWidth;
    private Paint whitePaint;
    private Paint badgePaint;
    private int cornerRadius;
    private float textSize;
    private Paint textPaint;
    private int mWidth;
    private int twoDigitWidth;
    private int threeDigitWidth;

    /**
     * ARGB color, where the top byte 0xFF makes it fully opaque.
     */
    private int badgeColor = 0xFFFF424F;

    public SuperScriptImageView(Context context) {
        this(context, null);
    }

    public SuperScriptImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SuperScriptImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        borderWidth = DisplayUtils.dipToPx(1);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);

        badgePaint = new Paint();
        badgePaint.setColor(badgeColor);
        badgePaint.setAntiAlias(true);

        cornerRadius = DisplayUtils.dipToPx(7);
        // dpToPx truncates toward zero, for example 15 dp at density 2.75 gives (int) 41.25 = 41
        // px.
        textSize = dpToPx(mContext, 12);
        mWidth = dpToPx(mContext, 15);
        twoDigitWidth = dpToPx(mContext, 22);
        threeDigitWidth = dpToPx(mContext, 30);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private int count = 0;

    public void setCount(int count) {
        this.count = count;
        // The badge width follows the number of digits, so the view is measured again.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (count > 0) {
            // Counts above 99 collapse to "99+", so there are only three widths. For example, 7
            // uses mWidth, 42 uses twoDigitWidth, and 150 becomes "99+" and uses threeDigitWidth.
            String str = count > 99 ? "99+": String.valueOf(this.count);
            int width = str.length() == 1 ? mWidth : str.length() == 2 ? twoDigitWidth: -1;
            width = width == -1 ? threeDigitWidth: width;
            // The height is always mWidth, so every badge has the same height and only its width
            // grows with the text.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY) );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Only zero is skipped, so a negative count falls through and is drawn with its minus
        // sign.
        if (count == 0) {
            return;
        }

        canvas.save();

        String str = count > 99 ? "99+": String.valueOf(this.count);
        int width = str.length() == 1 ? mWidth : str.length() == 2 ? twoDigitWidth: -1;
        width = width == -1 ? threeDigitWidth: width;

        RectF rect = new RectF(0, 0, width, mWidth);

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, badgePaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();

        // The baseline is half the badge height, minus descent, plus half the ascent-to-descent
        // height. That centres the text's font box vertically in the badge.
        canvas.drawText(str, width  / 2f, mWidth / 2f - fm.descent + (fm.descent - fm.ascent) / 2, textPaint);

        canvas.restore();
    }

    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }
}
