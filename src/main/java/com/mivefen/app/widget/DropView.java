/*
 * Draws a filled shape made of a 270° circular arc closed to a point at the middle of the right
 * edge, with an optional white text drawn over it. onMeasure reduces the drawing area to a square
 * of the smaller side and rebuilds the path, so drawing always uses the latest measured size.
 * setWord stores the text, redraws and shows the view if it was GONE.
 */
package com.mivefen.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mivefen.app.AppIds;
import com.mivefen.app.R;
import com.mivefen.app.util.DisplayUtils;

public class DropView extends View {
    private float height;
    private float width;
    private float radius = 0;
    private Path path;
    private RectF rectF;
    private Paint fillPaint;
    private Paint textPaint;
    private String word;
    private Paint.FontMetrics fontMetrics;

    public DropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DropView(Context context) {
        this(context, null);
    }

    public DropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, AppIds.Styleable.DropView);

        int backgroundColor = ta.getColor(R.styleable.DropView_dv_backgroundColor, Color.GRAY);
        float textSize = ta.getDimension(R.styleable.DropView_dv_textSize, DisplayUtils.dipToPx(20));

        ta.recycle();

        path = new Path();
        rectF = new RectF();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(backgroundColor);

        fontMetrics = new Paint.FontMetrics();
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.getFontMetrics(fontMetrics);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        height = getMeasuredHeight();
        width = getMeasuredWidth();
        // Both fields end as the smaller measured side; 120x80 becomes 80x80, anchored at the
        // top-left.
        height = height > width ? width : height;
        width = height < width ? height : width;

        buildPath();
    }

    private void buildPath() {
        // The radius is computed on every pass. For example, 100x100 gives
        // sqrt(50² + 50²) / 2, about 35.4.
        radius = computeRadius(width, height);
        // Reset first, so repeated measure passes do not add segments to the old path.
        path.reset();
        path.moveTo(width, height / 2);
        rectF.top = height / 2 - radius;
        rectF.left = width / 2 - radius;
        rectF.bottom = rectF.top + radius * 2;
        rectF.right = rectF.left + radius * 2;
        // The arc runs clockwise from 45° to 315°. arcTo draws a line from the right-edge point to
        // the arc start, and close draws a line back from the arc end, forming the tip. With
        // radius about 0.354 of the side, the circle ends before the tip.
        path.arcTo(rectF, 45, 270);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, fillPaint);
        if (word != null) {
            //画文字
            float wordWidth = textPaint.measureText(word, 0, 1);
            // ascent is negative and descent positive, so this is minus the glyph height. With
            // ascent -20 and descent 5, y = height / 2 + 7.5, which centres the glyph box
            // vertically.
            float textHeight = fontMetrics.ascent + fontMetrics.descent;
            float x = width / 2 - wordWidth / 2;
            float y = height / 2 - textHeight / 2;
            canvas.drawText(word, x, y, textPaint);
        }
    }

    private float computeRadius(float a,float b) {
        return (float) (Math.sqrt(a / 2 * a / 2 + b / 2 * b / 2) / 2);
    }

    public void setWord(String word) {
        this.word = word;
        invalidate();
        if (getVisibility() == View.GONE) {
            this.setVisibility(View.VISIBLE);
        }
    }
}
