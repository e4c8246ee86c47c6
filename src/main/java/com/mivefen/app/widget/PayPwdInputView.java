/*
 * An EditText that does not draw its own text or cursor and instead paints a row of password
 * cells, either as boxes with dividers or as underlines, with one filled dot per typed character.
 * Attributes are read before the paints are built because each paint takes its color from them,
 * and a length filter caps input at the configured length. Cell geometry is fixed in
 * onSizeChanged, and onDraw uses it to place boxes, underlines and dots on the same centers. When
 * the text reaches full length, onTextChanged reports it to the listener, comparing it with
 * comparePassword when that is set.
 */
package com.mivefen.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.mivefen.app.AppIds;
import com.mivefen.app.R;
import com.mivefen.app.util.DisplayUtils;

public class PayPwdInputView extends AppCompatEditText {
    /**
     * 密码框中小圆点的半径
     */
    private int radius = 10;

    /**
     * 输入的密码长度
     */
    private int filledCount = 0;

    /**
     * 每个输入密码的格子所占的宽度
     */
    private int boxWidth;

    /**
     * PayPsdInputView的高度
     */
    private int height;

    /**
     * PayPsdInputView的宽度
     */
    private int width;

    //画笔
    //在密码框中画小圆点的画笔
    private Paint dotPaint;
    //下划线画笔
    private Paint underlinePaint;
    //密码类型输入框边框画笔
    private Paint borderPaint;
    //密码类型输入框边框之间间隔画笔
    private Paint dividerPaint;
    //密码类型输入框填充颜色画笔
    private Paint fillPaint;

    /**
     * 密码长度，默认为6
     */
    private int passwordLength = 6;

    /**
     * 密码框中小圆点的颜色
     */
    private int dotColor = Color.BLACK;
    /**
     * 下划线颜色
     */
    private int underlineColor = Color.GRAY;

    /**
     * 边框及分割线颜色
     */
    private int strokeColor = Color.GRAY;

    /**
     * 分割线的宽度
     */
    private int strokeWidth = 2;

    /**
     * 边框框轮廓的颜色
     */
    private int boxColor = Color.GRAY;

    /**
     * 聚焦边框的颜色
     */
    private int focusColor = Color.BLUE;

    /**
     * 边框填充颜色
     */
    private int fillColor = Color.WHITE;

    /**
     * 第一个格子中心点的坐标，由密码长度与宽高算出
     */
    private float startX, startY;

    /**
     * 下划线时的宽度
     */
    private int underlineWidth;

    /**
     * 当前下划线中心的X坐标
     */
    private float dotX;

    /**
     * 边框对象
     */
    private RectF rectF = new RectF();
    private RectF innerRect = new RectF();

    /**
     * 密码框显示类型，默认为边框模式
     */
    private int displayMode = 0;

    /**
     * 边框的圆角半径
     */
    private int cornerRadius = 0;

    /**
     * 用于对比的密码，若为空则只判断长度
     */
    private String comparePassword = null;

    /**
     * 当前位置
     */
    private int position = 0;

    /**
     * Receives full-length results; when it is null, onTextChanged only redraws.
     */
    private OnPasswordInputListener passwordListener;

    private Context mContext;

    /**
     * readAttributes must run before initPaints, and the length filter uses passwordLength as
     * read, so a ppv_length of 4 caps input at four characters.
     */
    public PayPwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        readAttributes(attrs);
        initPaints();
        setBackgroundColor(Color.TRANSPARENT);
        // 去掉光标
        setCursorVisible(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
    }

    //读取自定义属性
    private void readAttributes(AttributeSet attrs) {
        // Each attribute falls back to the field's initial value when absent; radius and
        // cornerRadius are read as pixel offsets.
        TypedArray types = mContext.obtainStyledAttributes(attrs, AppIds.Styleable.PayPsdInputView);
        passwordLength = types.getInt(R.styleable.PayPsdInputView_ppv_length, passwordLength);
        dotColor = types.getColor(R.styleable.PayPsdInputView_ppv_dotColor, dotColor);
        underlineColor = types.getColor(R.styleable.PayPsdInputView_ppv_underlineColor, underlineColor);
        radius = types.getDimensionPixelOffset(R.styleable.PayPsdInputView_ppv_dotRadius, radius);
        strokeWidth = types.getDimensionPixelSize(R.styleable.PayPsdInputView_ppv_strokeWidth, strokeWidth);
        boxColor = types.getColor(R.styleable.PayPsdInputView_ppv_boxColor, boxColor);
        displayMode = types.getInt(R.styleable.PayPsdInputView_ppv_mode, displayMode);
        cornerRadius = types.getDimensionPixelOffset(R.styleable.PayPsdInputView_ppv_cornerRadius, cornerRadius);
        focusColor = types.getColor(R.styleable.PayPsdInputView_ppv_focusColor, focusColor);
        fillColor = types.getColor(R.styleable.PayPsdInputView_ppv_fillColor, fillColor);
        types.recycle();
    }

    //初始化画笔
    private void initPaints() {
        // Stroke widths are raw pixels; dividers use the strokeWidth attribute with strokeColor,
        // and the border uses the box color.
        dotPaint = createPaint(5, Paint.Style.FILL, dotColor);
        underlinePaint = createPaint(2, Paint.Style.FILL, underlineColor);
        borderPaint = createPaint(3, Paint.Style.STROKE, boxColor);
        dividerPaint = createPaint(strokeWidth, Paint.Style.FILL, strokeColor);
        fillPaint = createPaint(3, Paint.Style.FILL, fillColor);
    }

    //设置画笔的属性
    private Paint createPaint(int width, Paint.Style style, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(width);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * 此方法设置PayPsdInputView宽高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Geometry comes from fixed 249 by 42 dp sizes, not from w and h. If dipToPx(249) gave 747
        // with six cells, boxWidth = 124, startX = 124 / 2 = 62 by integer division, and
        // underlineWidth = 747 / 8 = 93.
        height = DisplayUtils.dipToPx(42.0F);
        width = DisplayUtils.dipToPx(249.0F);
        boxWidth = DisplayUtils.dipToPx(249.0F) / passwordLength;
        //下划线画笔时的X轴起点坐标
        startX = DisplayUtils.dipToPx(249.0F) / passwordLength / 2;
        //圆点的Y坐标
        startY = DisplayUtils.dipToPx(42.0F) / 2;
        // 下划线的宽度
        underlineWidth = (DisplayUtils.dipToPx(249.0F) / (passwordLength + 2));
        rectF.set(0, 0, DisplayUtils.dipToPx(249.0F), DisplayUtils.dipToPx(42.0F));
        // Leaves rectF at width by height, the same values as the line before.
        rectF.set(0, 0, width, height);
    }

    //画圆点及边框
    @Override
    protected void onDraw(Canvas canvas) {
        //由密码框属性决定密码显示框的显示模式

        switch (displayMode) {
            // Mode 0 draws boxes and mode 1 underlines; any other mode draws only the dots.
            case 0:
                //画边框
                drawBoxes(canvas);
                break;
            case 1:
                // 绘制下划线
                drawUnderlines(canvas);
                break;
            default:
                break;
        }
        // 绘制黑点
        drawDots(canvas);
    }

    // 画边框
    private void drawBoxes(Canvas canvas) {
        //绘制框体
        canvas.drawRect(rectF, fillPaint);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);
        //画分割线
        for (int i = 0; i < passwordLength - 1; i++) {
            // passwordLength − 1 dividers sit at multiples of boxWidth; with six cells of 124 they
            // fall at 124, 248, 372, 496 and 620.
            canvas.drawLine(boxWidth * (i + 1), 0, boxWidth * (i + 1), height, dividerPaint);

        }
    }

    // 画分割下划线
    private void drawUnderlines(Canvas canvas) {
        for (int i = 0; i < passwordLength; i++) {
            // Cell i is centered at startX · (2i + 1), giving 62, 186, 310 and so on when startX
            // is 62; each underline reaches underlineWidth / 2 (integer) to either side at y =
            // height.
            dotX = startX + i * 2 * startX;
            canvas.drawLine(dotX - underlineWidth / 2, height, dotX + underlineWidth / 2, height, underlinePaint);
        }
    }

    // 画黑点
    private void drawDots(Canvas canvas) {
        for (int i = 0; i < filledCount; i++) {
            // Dots use the same centers as the underlines, at startY, the vertical middle; one dot
            // is drawn per typed character.
            canvas.drawCircle(startX + i * 2 * startX, startY, radius, dotPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        position = start + lengthAfter;
        // filledCount sets how many dots onDraw paints; the text itself is never drawn, because
        // onDraw does not call super.
        filledCount = text.toString().length();
        // The listener is called only when the length reaches passwordLength exactly, which the
        // length filter makes the maximum.
        if (filledCount == passwordLength && passwordListener != null) {
            // A null or empty comparePassword means only the length is checked.
            if (TextUtils.isEmpty(comparePassword)) {
                passwordListener.onPasswordEntered(getPasswordString());
            } else {
                // Compares against the trimmed text, as getPasswordString returns it.
                if (TextUtils.equals(comparePassword, getPasswordString())) {
                    passwordListener.onPasswordMatched(getPasswordString());
                } else {
                    passwordListener.onPasswordDiffers(comparePassword, getPasswordString());
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed cursor is moved to the end, so typing and deleting always act on the last
        // cell; ranged selections are left alone.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    /**
     * 获取输入的密码字符串
     */
    public String getPasswordString() {
        return getText().toString().trim();
    }

    /**
     * 设置密码输入回调
     */
    public void setPasswordListener(OnPasswordInputListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    /**
     * 设置用于匹配的密码，如果不设置则仅判断长度
     *
     * @param comparePassword 要匹配的密码
     */
    public void setComparePassword(String comparePassword) {
        this.comparePassword = comparePassword;
    }

    /**
     * 用于清除输入的密码
     */
    public void clearInput() {
        // Emptying the text fires onTextChanged, which resets filledCount to 0 and redraws with no
        // dots.
        setText("");
    }


    /**
     * onPasswordDiffers receives the compare password first and the typed input second.
     */
    public interface OnPasswordInputListener {

        void onPasswordEntered(String captcha);

        void onPasswordMatched(String captcha);

        void onPasswordDiffers(String captcha, String input);
    }
}
