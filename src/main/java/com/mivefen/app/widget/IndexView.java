/*
 * Draws a vertical column of index labels and turns touches on it into a selected label.
 * onTouchEvent maps the touch's y to a row, records it in selectedIndex and touching, and tells
 * the listener and the optional DropView. It then calls invalidate so onDraw can paint a circle
 * behind that row and move the DropView level with it. Row height comes from onMeasure, so touches
 * and drawing depend on a measure pass having run first.
 */
package com.mivefen.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivefen.app.AppIds;
import com.mivefen.app.R;
import com.mivefen.app.util.DisplayUtils;

public class IndexView extends View {

    private OnWordChangeListener wordsChangeListener;
    /**
     * Static and public, so every IndexView shares one label set, and its 29 entries fix the row
     * count; a measured height of 590 gives itemHeight 590 / 29 = 20, because the int division
     * truncates before the float assignment.
     */
    public static String[] indexLabels = {"\u2191", "\u2606", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private Paint circlePaint;
    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;
    private int selectedIndex = 0;
    private float viewWidth, itemHeight;
    private boolean touching;
    private DropView dropView;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        // Falls back to Color.BLUE and 10dp when the layout sets no attribute.
        TypedArray array = context.obtainStyledAttributes(attrs, AppIds.Styleable.IndexView);
        int primaryColor = array.getColor(R.styleable.IndexView_iv_circleColor, Color.BLUE);
        float mTextSize = array.getDimension(R.styleable.IndexView_iv_textSize, DisplayUtils.dipToPx(10.0F));
        array.recycle();

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(primaryColor);

        fontMetrics = new Paint.FontMetrics();

        textPaint = new Paint();
        textPaint.setColor(Color.GRAY);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(mTextSize);
        // The metrics are read once here, so later text size changes would not update the circle
        // radius or centring.
        textPaint.getFontMetrics(fontMetrics);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        itemHeight = getMeasuredHeight() / indexLabels.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < indexLabels.length; i++) {
            if (selectedIndex == i) {
                if (touching) {
                    float centerX = viewWidth / 2;
                    float centerY = itemHeight / 2 + i * itemHeight;
                    // Ascent is negative and descent positive, so the negated sum is a positive
                    // height near the glyph's visible size; it serves as the circle radius.
                    float radius = -(fontMetrics.ascent + fontMetrics.descent);
                    canvas.drawCircle(centerX, centerY, radius, circlePaint);
                    textPaint.setColor(Color.WHITE);
                    if (dropView != null) {
                        // Centres the DropView on the selected row; adding getTop() puts the
                        // target in this view's parent coordinates.
                        int targetTop = (int) (itemHeight / 2 + i * itemHeight - dropView.getMeasuredHeight() / 2);
                        // offsetTopAndBottom takes a delta, so the DropView's current top is
                        // subtracted to move it to an absolute position.
                        dropView.offsetTopAndBottom(getTop() + targetTop - dropView.getTop());
                    }
                }
            } else {
                textPaint.setColor(Color.BLACK);
            }
            float textWidth = textPaint.measureText(indexLabels[i], 0, 1);
            float textHeight = -(fontMetrics.ascent + fontMetrics.descent);
            float x = viewWidth / 2 - textWidth / 2;
            // Puts the baseline half a glyph height below the row centre; with itemHeight 20, i 2
            // and textHeight 8, y is 10 + 4 + 40 = 54.
            float y = itemHeight / 2 + textHeight / 2 + i * itemHeight;
            canvas.drawText(indexLabels[i], x, y, textPaint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                touching = false;
                if (dropView != null) {
                    dropView.setVisibility(GONE);
                }
                invalidate();
                // Reports the gesture as a click on release, so click handling and accessibility
                // see it.
                performClick();
                break;

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                // Truncates to a row, so y 45 with itemHeight 20 selects index 2 ("A"); touches
                // above or below the view can give an index outside the array.
                int newSelected = (int) (event.getY() / itemHeight);
                if (newSelected != selectedIndex) {
                    selectedIndex = newSelected;
                }
                // The range check keeps out-of-bounds rows from indexing indexLabels, so the
                // listener and DropView are told only about real labels.
                if (wordsChangeListener != null && selectedIndex >= 0 && selectedIndex <= indexLabels.length - 1) {
                    wordsChangeListener.onWordChanged(indexLabels[selectedIndex]);
                    if (dropView != null) {
                        dropView.setWord(indexLabels[selectedIndex]);
                    }
                }
                invalidate();
                break;

            default:
                break;
        }
        // Consuming every event, including DOWN, keeps the MOVE and UP events of the gesture
        // coming to this view.
        return true;
    }

    public void setDropView(DropView dropView) {
        this.dropView = dropView;
    }

    public void setOnWordsChangeListener(OnWordChangeListener listener) {
        this.wordsChangeListener = listener;
    }

    public interface OnWordChangeListener {
        void onWordChanged(String label);
    }
}
