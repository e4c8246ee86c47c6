/*
 * Vertical A–Z index bar. onDraw splits the canvas height, minus the status bar height, into 26
 * equal rows and draws each letter. Touch-down and move events map the y position to a row through
 * selectLetterAt, which updates currentIndex, notifies the listener and redraws. letterHeight is
 * shared, so touches are mapped using the row height from the latest draw.
 */
package com.mivefen.app.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivefen.app.R;

import org.greenrobot.eventbus.EventBus;

public class ContactIndexView extends View {

    public interface OnLetterChangeListener {
        void onLetterChanged(String toggleLetter);
    }

    /**
     * Set only when the matching spec is EXACTLY; otherwise they keep their old value, which
     * starts at 0, so a wrap_content side measures as 0.
     */
    private int fixedWidth;
    private int fixedHeight;
    private int normalColor;
    private int selectedColor;
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private int currentIndex = 0;
    private OnLetterChangeListener listener = null;

    private int mHeight;
    private int mWidth;
    private int colorBackground;
    private Rect textBounds;
    private Paint letterPaint;
    private int letterHeight;

    public void setOnShowLetter(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The only constructor takes attributes, so the view is built from XML or with an explicit
     * AttributeSet.
     */
    public ContactIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Resources.getColor(int, Theme) needs API 23.
     */
    @TargetApi(23)
    private void init() {
        colorBackground = getContext().getResources().getColor(R.color.white, null);
        normalColor = getContext().getResources().getColor(R.color.black, null);
        selectedColor = getContext().getResources().getColor(R.color.black, null);

        textBounds = new Rect();
        letterPaint = new Paint();
        letterPaint.setStrokeWidth(3);
        letterPaint.setAntiAlias(true);
        // Raw pixels, not scaled for screen density.
        letterPaint.setTextSize(38);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                fixedWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                fixedHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        setMeasuredDimension(fixedWidth, fixedHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(colorBackground);

        mWidth = canvas.getWidth();
        // The status bar height is subtracted so the 26 rows fit in the remaining height.
        mHeight = canvas.getHeight() - getStatusbarHeight();

        // For example, 1040 px of usable height gives 40 px per letter row.
        letterHeight = mHeight / letters.length;

        for (int i = 0; i < letters.length; i++) {
            String letter = letters[i];
            letterPaint.getTextBounds(letter, 0, 1, textBounds);
            int width = textBounds.width();
            int height = textBounds.height();

            if (currentIndex == i) {
                letterPaint.setColor(selectedColor);
            } else {
                letterPaint.setColor(normalColor);
            }
            // x centres the glyph's bounds; the baseline is the bottom of row i minus half the
            // glyph height.
            canvas.drawText(
                    letter,
                    (mWidth / 2) - (width / 2),
                    letterHeight * (i + 1) - (height / 2),
                    letterPaint
            );
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectLetterAt(y);
                break;
            case MotionEvent.ACTION_MOVE:
                selectLetterAt(y);
                break;
            default:
                break;
        }
        // Always consumes the event, so the view keeps receiving the MOVE events of the gesture.
        return true;
    }

    private void selectLetterAt(int y) {
        // y = 130 with 40 px rows gives index 3, "D". Integer division truncates toward zero, so y
        // from -39 to -1 also maps to row 0.
        int index = y / letterHeight;
        // 触点超出字母区域时不处理
        if (index != currentIndex && index >= 0 && index < letters.length) {
            currentIndex = index;
            if (listener != null) {
                listener.onLetterChanged(letters[currentIndex]);
            }
            invalidate();
        }
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusbarHeight() {
        int result = 0;
        // Looks up the platform dimen status_bar_height by name and returns 0 when it is not
        // found.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
