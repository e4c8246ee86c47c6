/*
 * A text view that paints a rounded rectangle in the cover_foreground colour over its whole area,
 * on top of the normal drawing, whenever drawCover is set. ComplaintActivity uses this cover to
 * show the submit button as unavailable.
 */
package com.mivefen.app.module.complaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mivefen.app.R;
import com.mivefen.app.util.DisplayUtils;

public class CoverTextView extends AppCompatTextView {
    public CoverTextView(Context context) {
        super(context);
    }

    public CoverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Paint paint;
    private boolean drawCover = false;
    private int radius;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw depends on this paint and radius. They are created only here and rebuilt on every
        // size change.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.cover_foreground));
        radius = DisplayUtils.dipToPx(4);
    }

    public void setDrawCover(boolean drawCover) {
        this.drawCover = drawCover;
        // Forces a redraw so the cover appears or disappears immediately.
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawCover) {
            // The cover is drawn after super.onDraw so it sits over the text, with 4dp rounded
            // corners.
            canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), radius, radius, paint);
        }
    }
}
