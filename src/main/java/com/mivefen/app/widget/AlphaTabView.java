/*
 * Draws one bottom-navigation tab: an icon, a label or both, plus an optional badge that shows a
 * count or a dot. The constructor reads the XML attributes and builds the paints, and
 * initTextPaint measures the label. onMeasure then splits the padded content area into an icon
 * rectangle and a text rectangle. onDraw fits the icon into its rectangle, draws the label and
 * then the badge. setSelected and setBadgeNumber only change fields and request a redraw, while
 * setText also needs a new layout pass, because textBounds is positioned only in onMeasure.
 */
package com.mivefen.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mivefen.app.AppIds;
import com.mivefen.app.R;
import com.mivefen.app.util.DisplayUtils;

/**
 * 底部导航生成器
 */

public class AlphaTabView extends View {
    private Context mContext;
    private int normalTextColor = 0xFF999999; // 正常未点击TextView字体颜色
    private int selectedTextColor = 0xFF46C01B; // 点击后TextView字体颜色
    /**
     * Holds a value in sp until the constructor converts it to pixels; the converted value is the
     * default for the atv_textSize attribute.
     */
    private int textSize = 12; // 底部字体大小

    /**
     * Holds a value in dp until the constructor converts it to pixels; the converted value is the
     * default for the atv_iconTextGap attribute.
     */
    private int iconTextGap = 5; // 底部图标与文字间的距离

    private boolean selected; // Tab是否被选中的状态
    private Paint iconPaint = new Paint(); //图标画笔

    private Rect iconBounds = new Rect(); // 图标矩形
    /**
     * Reused output of computeIconBounds, so no Rect is allocated per draw; each call overwrites
     * the Rect returned by the previous call.
     */
    private Rect mappedIconBounds = new Rect();

    /**
     * Null until initTextPaint runs with non-null text. It first holds only the measured label
     * size, and after onMeasure it holds the label's absolute position.
     */
    private Rect textBounds; // 文本矩阵
    private Paint textPaint; // 底部字体画笔

    private Drawable normalIcon; // 正常时Icon
    private Drawable selectedIcon; // 选中时Icon
    private String text; // 字符串

    private int badgeNumber; // 角标数字
    private int iconSize; // 图标大小

    private Paint badgeBackgroundPaint; // 背景画笔
    private Paint badgeTextPaint; // 角标字体画笔

    private Paint badgeBorderPaint;
    private int borderWidth;
    private int badgeWidthTwoDigits;
    private int badgeWidthThreeDigits;
    private int badgeColor = 0xFFFF424F; // 背景颜色

    /**
     * Corner radius of the rounded badge rectangle, also used as the count badge's fixed corner
     * size.
     */
    private int badgeRadius;
    private int badgeTop;
    /**
     * Starts false, so drawBadge runs before any setBadgeNumber call; with badgeNumber still 0 it
     * draws nothing.
     */
    private boolean hideBadge;
    /**
     * Badge height and one-digit badge width (14dp), not the view width.
     */
    private int mWidth;
    private float dotSize;

    /**
     * The dot branch of drawBadge needs this to be true; setBadgeNumber always resets it to false.
     */
    private boolean showDot;

    private Paint.FontMetricsInt textFontMetrics;

    public AlphaTabView(Context context) {
        this(context, null);
        mContext = context;
    }

    public AlphaTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public AlphaTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Defaults are converted before the attributes are read, so a view without attributes
        // still gets 12sp text and a 5dp gap; at density 2 with font scale 1 they become 24px and
        // 10px.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        iconTextGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconTextGap, getResources().getDisplayMetrics());

        // The attributes are read from the AppIds.Styleable.AlphaTabView array using R.styleable
        // indices, so the two must list the attributes in the same order.
        TypedArray array = context.obtainStyledAttributes(attrs, AppIds.Styleable.AlphaTabView);
        normalIcon = array.getDrawable(R.styleable.AlphaTabView_atv_iconNormal);
        selectedIcon = array.getDrawable(R.styleable.AlphaTabView_atv_iconSelected);
        text = array.getString(R.styleable.AlphaTabView_atv_text);

        textSize = array.getDimensionPixelOffset(R.styleable.AlphaTabView_atv_textSize, textSize);
        normalTextColor = array.getColor(R.styleable.AlphaTabView_atv_textColorNormal, normalTextColor);
        selectedTextColor = array.getColor(R.styleable.AlphaTabView_atv_textColorSelected, selectedTextColor);
        badgeColor = array.getColor(R.styleable.AlphaTabView_atv_badgeColor, badgeColor);
        iconTextGap = (int) array.getDimension(R.styleable.AlphaTabView_atv_iconTextGap, iconTextGap);
        array.recycle();

        // Fixed at 26dp and used only as the shared reference in computeIconBounds, so it sets a
        // square shape for the icon, not its drawn size.
        iconSize = DisplayUtils.dipToPx(26);

        iconPaint.reset();
        iconPaint.setAntiAlias(true);
        iconPaint.setFilterBitmap(true);

        borderWidth = DisplayUtils.dipToPx(1);
        badgeBorderPaint = new Paint();
        badgeBorderPaint.setColor(0xffffffff);
        badgeBorderPaint.setStyle(Paint.Style.STROKE);
        badgeBorderPaint.setStrokeWidth(borderWidth);
        badgeBorderPaint.setAntiAlias(true);

        badgeTextPaint = new Paint();
        badgeTextPaint.setColor(0xffffffff);
        // Badge digits use the same pixel size as the tab label.
        badgeTextPaint.setTextSize(textSize); // 设置角标数值字体大小
        badgeTextPaint.setAntiAlias(true);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setTypeface(Typeface.DEFAULT_BOLD); // 采用粗体

        badgeBackgroundPaint = new Paint();
        badgeBackgroundPaint.setColor(badgeColor);
        badgeBackgroundPaint.setAntiAlias(true);

        badgeRadius = DisplayUtils.dipToPx(7);
        badgeTop = DisplayUtils.dipToPx(4);
        dotSize = dpToPx(mContext, 10);

        mWidth = (int) dpToPx(mContext, 14);
        badgeWidthTwoDigits = (int) dpToPx(mContext, 19);
        badgeWidthThreeDigits = (int) dpToPx(mContext, 22);

        initTextPaint();

    }

    /**
     * Does nothing when text is null, so textPaint, textBounds and textFontMetrics keep their
     * previous values (null on a new view); every caller guards on text before using them.
     */
    private void initTextPaint() {
        if (text != null) {
            textBounds = new Rect();
            //文本画笔
            textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            //返回包围整个字符串的最小的一个Rect区域
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            textFontMetrics = textPaint.getFontMetricsInt();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure pass. The view needs text, or both icons, or all of them.
        if ((text == null) && (normalIcon == null || selectedIcon == null)) {
            throw new IllegalArgumentException("必须设置 tabText 或者 tabIconSelected、tabIconNormal 两个，或者全部设置");
        }
        //宽高测量
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // Uses the size already set by super.onMeasure, so the content area follows the layout
        // parameters with no minimum.
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int contentWidth = measuredWidth - paddingLeft - paddingRight;
        int contentHeight = measuredHeight - paddingTop - paddingBottom;
        // With text and icon, the icon takes the content height minus the text height and the gap.
        // For example, content 100x100, text height 20 and gap 10 give a 100x70 icon rectangle,
        // with the text top at paddingTop + 80.
        if (text != null && normalIcon != null) {
            //既设置了text 又设置了drawable
            contentHeight -= (textBounds.height() + iconTextGap);
            // 图标矩形
            iconBounds.set(paddingLeft, paddingTop, paddingLeft + contentWidth, contentHeight + paddingTop);
            int left = paddingLeft + (contentWidth - textBounds.width()) / 2;
            int top = iconBounds.bottom + iconTextGap;
            textBounds.set(left, top, textBounds.width() + left, top + textBounds.height());
        } else if (text == null) {
            //只设置了drawable
            iconBounds.set(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop + contentHeight);
        } else if (normalIcon == null) {
            //只设置了文本
            int left = paddingLeft + (contentWidth - textBounds.width()) / 2;
            // Text-only tabs centre the label both ways inside the content area.
            int top = paddingTop + (contentHeight - textBounds.height()) / 2;
            textBounds.set(left, top, textBounds.width() + left, top + textBounds.height());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画图标
        Rect bounds = computeIconBounds(iconBounds);
        //使用截取区域绘制使用drawable
        Drawable iconToDraw = selected ? selectedIcon : normalIcon;
        // onMeasure accepts a tab with text only or icons only, so each part is drawn only when set.
        if (iconToDraw != null) {
            iconToDraw.setBounds(bounds);
            iconToDraw.draw(canvas);
        }

        if (text != null) {
            textPaint.setColor(selected ? selectedTextColor : normalTextColor);
            // The baseline sits above textBounds.bottom by half of the font's bottom metric.
            canvas.drawText(
                    text,
                    textBounds.left,
                    textBounds.bottom - textFontMetrics.bottom / 2,
                    textPaint
            );
        }

        if (!hideBadge) {
            drawBadge(canvas);
        }
    }

    /**
     * 画角标
     */
    private void drawBadge(Canvas canvas) {
        // size = min(width / 14, height / 9), the dot diameter. For example, width 140 and height
        // 63 give 10 and 7, so size is 7.
        int angle = 7;
        int size = getMeasuredWidth() / 2 / angle;
        int size1 = getMeasuredHeight() / 9;

        if (size >= size1) {
            size = size1;
        }
        if (badgeNumber > 0) {
            // Counts above 99 are shown as "99+", so the three width cases below cover every label
            // length.
            String text = (badgeNumber > 99) ? "99+" : String.valueOf(badgeNumber);
            //角标宽度
            int badgeWidth = mWidth;
            if (text.length() == 1) {
                badgeWidth = mWidth;
            } else if (text.length() == 2) {
                badgeWidth = badgeWidthTwoDigits;
            } else {
                badgeWidth = badgeWidthThreeDigits;
            }

            // 创建矩形圆角
            RectF badgeBgRect = new RectF(
                    getMeasuredWidth() / 2 + badgeTop, badgeTop,
                    getMeasuredWidth() / 2 + badgeWidth + badgeTop, mWidth + badgeTop
            );
            canvas.drawRoundRect(badgeBgRect, badgeRadius, badgeRadius, badgeBackgroundPaint); //绘制矩形背景

            // The white stroke is drawn after the fill, so the border stays on top of the
            // background.
            canvas.drawRoundRect(badgeBgRect, badgeRadius, badgeRadius, badgeBorderPaint); //绘制矩形背景边框
            //计算baseline
            Paint.FontMetrics fm = badgeTextPaint.getFontMetrics();
            canvas.drawText(
                    text,
                    badgeBgRect.left + badgeWidth / 2f,
                    (badgeBgRect.top + mWidth / 2f) - fm.descent + (fm.descent - fm.ascent) / 2, //基线居中
                    badgeTextPaint
            );
        } else if (badgeNumber != 0 && showDot) {
            Paint dotPaint = new Paint();
            dotPaint.setColor(badgeColor);
            dotPaint.setAntiAlias(true);

            // Integer division comes first: a width of 105 gives 10 * 6 = 60, not 63.
            float left = getMeasuredWidth() / 10 * 6f;
            float top = dpToPx(getContext(), 5);
            // size, capped at 10, is passed to dpToPx as a dp value.
            float right = left + dpToPx(getContext(), size > 10 ? 10 : size);
            float bottom = top + dpToPx(getContext(), size > 10 ? 10 : size);
            RectF badgeBgRect = new RectF(left, top, right, bottom);
            canvas.drawOval(badgeBgRect, dotPaint);
        }
    }

    /**
     * @param num 角标
     */
    public void setBadgeNumber(int num) {
        // Any num of zero or less hides the badge, but the value is still stored and returned by
        // getBadgeNumber.
        hideBadge = false;
        showDot = false;
        this.badgeNumber = num;
        if (num > 0) {
            invalidate();
        } else {
            hideBadge = true;
            invalidate();
        }
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    //计算在矩形容器内最大的高宽比不变的子矩形
    private Rect computeIconBounds(Rect containerRect) {
        // Scales iconSize to each axis, keeps the smaller scale and insets the longer axis
        // equally, so the result is a centred square. For example, a 100x70 container gives insetX
        // = 15 and a 70x70 square; adding 0.5 rounds each edge.
        float proportion = containerRect.width() * 1f / iconSize;
        float proportion2 = containerRect.height() * 1f / iconSize;

        float insetX = 0f;
        float insetY = 0f;
        if (proportion > proportion2) {
            insetX = (containerRect.width() - proportion2 * iconSize) / 2;
        } else {
            insetY = (containerRect.height() - proportion * iconSize) / 2;
        }
        //取整获得矩形
        int left = (int) (containerRect.left + insetX + 0.5f);
        int top = (int) (containerRect.top + insetY + 0.5f);
        int right = (int) (containerRect.right - insetX + 0.5f);
        int bottom = (int) (containerRect.bottom - insetY + 0.5f);
        mappedIconBounds.set(left, top, right, bottom);
        return mappedIconBounds;
    }

    /**
     * 设置是否选中
     */
    @Override
    public void setSelected(boolean selected) {
        // The super call keeps the View's selected state for drawables and accessibility, and the
        // field drives which icon and colour onDraw uses.
        super.setSelected(selected);
        this.selected = selected;
        invalidateOnUiThread();
    }


    /**
     * invalidate may only be called on the main thread; from any other thread the redraw is posted
     * instead.
     */
    private void invalidateOnUiThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Truncates to whole pixels although it returns a float; 10dp at density 2.75 gives 27, not
     * 27.5.
     */
    private float dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * When text is null, initTextPaint leaves the old paint in place, and onMeasure and onDraw
     * skip the label.
     */
    public void setText(String text) {
        this.text = text;
        // The paint and text size are rebuilt here, and a new layout places the new text bounds.
        initTextPaint();
        requestLayout();
        invalidate();
    }

    /**
     * Changes only the selected label colour and requests no redraw, so the change appears on the
     * next draw.
     */
    public void setTextIconColor(int color) {
        selectedTextColor = color;
    }

}
