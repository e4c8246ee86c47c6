/*
 * Builds a search field from one child EditText plus parts this layout paints itself: a rounded
 * fill and outline, a search icon on the left, a clear icon once text exists, and a cancel label
 * on the right. The constructor reads styled attributes, fixes dp-based sizes and sets padding so
 * the EditText sits between the start icon and the clear and cancel area. Touches in that
 * right-hand area are hit-tested with the same arithmetic onDraw uses to place the icons, so
 * handleTouch and onDraw must stay in step. Text, focus and editor events from the EditText are
 * forwarded to optional listeners after the view updates its own padding, icons and focus.
 */
package com.mivefen.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivefen.app.AppIds;
import com.mivefen.app.R;

import java.lang.reflect.Method;

public class LeSearchView extends LinearLayout {
    private static final String LOG_TAG = "LeSearchView";

    /**
     * Called after a tap on the clear icon, once any text has been emptied; clearText ignores the
     * returned value.
     */
    public interface OnClearListener {
        public boolean onClearRequested();
    }

    /**
     * Returning true from onCancelRequested consumes the cancel, so cancelSearch leaves the text
     * and focus alone; returning false lets it clear both.
     */
    public interface OnCancelListener {
        public boolean onCancelRequested();
    }

    private LeSearchView.OnClearListener clearListener;
    private LeSearchView.OnCancelListener cancelListener;
    private TextWatcher textWatcher;
    private View.OnFocusChangeListener focusChangeListener;
    private TextView.OnEditorActionListener editorActionListener;
    /**
     * Posted from window-focus and focus-change callbacks so the redraw runs on a later pass of
     * the message loop; pending runs are removed on detach.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };
    /**
     * True only while clearFocus runs; requestFocus refuses every request during that time.
     */
    private boolean clearingFocus;
    /**
     * When true the cancel label shows even with empty text, so padding never changes with typing;
     * afterTextChanged recomputes padding only when this is false.
     */
    private boolean cancelAlwaysVisible = true;
    private boolean showSearchIcon = true;
    private Drawable searchIcon;
    private Drawable clearIcon;
    private EditText editText;
    private CharSequence hint = "";
    private int defaultTint;
    private ColorStateList searchIconColor;
    private ColorStateList clearIconColor;
    private ColorStateList hintColor;
    private CharSequence cancelText;
    private Paint fillPaint;
    /**
     * Start inset of the drawn field, taken from lsv_paddingStart or else sidePadding; setPadding
     * adds the search icon and its margins on top of it.
     */
    private int leftPadding;
    private final int bottomInset;
    private final int verticalPadding;
    private final int minHeight;
    private final int sidePadding;
    private final int iconMargin;
    private final int clearIconMargin;
    private final int cornerRadius;
    private ColorStateList fillColors;
    private ColorStateList strokeColors;
    private TextPaint textPaint;
    /**
     * Width of cancelText in textPaint, measured once in the constructor and shared by padding,
     * hit-testing and drawing.
     */
    private float cancelTextWidth;
    private int cursorColor;
    private ColorStateList cancelTextColor;
    /**
     * Cached reflective handle for setCursorColor; it stays null if the lookup fails, and the
     * lookup is then tried again on each later call.
     */
    Method cursorMethod = null;

    public LeSearchView(Context context) {
        this(context, null);
    }

    public LeSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeSearchView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public LeSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setGravity(Gravity.START | Gravity.TOP);
        // A non-null background lets the ViewGroup run onDraw, which paints the field; the
        // drawable itself is transparent.
        setBackground(new ColorDrawable(Color.TRANSPARENT));

        final Resources res = getResources();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Density lets the TextPaint scale its metrics for this screen; the cancel label size is
        // set in pixels further down.
        textPaint.density = res.getDisplayMetrics().density;

        final DisplayMetrics dm = res.getDisplayMetrics();

        // Each size is converted from dp once and rounded to the nearest pixel; at density 3, 20
        // dp gives 60 px and 7 dp gives 21 px.
        sidePadding = dpToPx(dm, 20);
        leftPadding = sidePadding;
        verticalPadding = dpToPx(dm, 7);
        minHeight = dpToPx(dm, 36);
        bottomInset = dpToPx(dm, 1);
        cornerRadius = dpToPx(dm, 5);
        iconMargin = dpToPx(dm, 9);
        clearIconMargin = dpToPx(dm, 9);

        searchIcon = context.getDrawable(R.drawable.invite_icon_search);
        clearIcon = context.getDrawable(R.drawable.le_icon_clear);

        // Styled from textViewStyle rather than the EditText default and later given zero padding,
        // so the field drawn around it supplies the look.
        editText = new EditText(context, null, android.R.attr.textViewStyle);
        editText.setEllipsize(TextUtils.TruncateAt.END);

        fillColors = ColorStateList.valueOf(-1);
        strokeColors = ColorStateList.valueOf(-3947581);
        // Fallback cursor tint, replaced by the theme's colorControlActivated whenever the theme
        // resolves that attribute.
        defaultTint = 0xff2395ee;
        final TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorControlActivated, tv, true)) {
            defaultTint = tv.data;
        }

        cursorColor = defaultTint;
        searchIconColor = ColorStateList.valueOf(0xff54555c);
        clearIconColor = new ColorStateList(new int[][] {PRESSED_STATE_SET, EMPTY_STATE_SET}, new int[] {0x4c54555c, 0xffc6c7cb});
        textColor = ColorStateList.valueOf(0xff000000);
        hintColor = ColorStateList.valueOf(0xffc6c7cb);
        cancelText = res.getString(android.R.string.cancel);

        int defaultTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
        // The styleable array comes from AppIds, while the indices read below come from
        // R.styleable, so both must list the attributes in the same order.
        TypedArray a = context.obtainStyledAttributes(attrs, AppIds.Styleable.LeSearchView, defStyleAttr, defStyleRes);

        if (a.hasValue(R.styleable.LeSearchView_lsv_textColor)) {
            textColor = a.getColorStateList(R.styleable.LeSearchView_lsv_textColor);
        }
        // Falls back to 14 sp, converted to pixels, when lsv_textSize is absent.
        int textSize = a.getDimensionPixelSize(R.styleable.LeSearchView_lsv_textSize, defaultTextSize);
        if (a.hasValue(R.styleable.LeSearchView_lsv_hintColor)) {
            hintColor = a.getColorStateList(R.styleable.LeSearchView_lsv_hintColor);
        }
        if (a.hasValue(R.styleable.LeSearchView_lsv_hint)) {
            hint = a.getText(R.styleable.LeSearchView_lsv_hint);
        }

        if (a.hasValue(R.styleable.LeSearchView_lsv_text)) {
            editText.setText(a.getText(R.styleable.LeSearchView_lsv_text));
        }
        int defaultCancelColor = 0xff000000;
        if (a.hasValue(R.styleable.LeSearchView_lsv_cancelTextColor)) {
            defaultCancelColor = a.getColor(R.styleable.LeSearchView_lsv_cancelTextColor, 0xff000000);
        }
        if (a.hasValue(R.styleable.LeSearchView_lsv_cancelText)) {
            cancelText = a.getString(R.styleable.LeSearchView_lsv_cancelText);
        }

        if (a.hasValue(R.styleable.LeSearchView_lsv_cancelAlwaysVisible)) {
            cancelAlwaysVisible = a.getBoolean(R.styleable.LeSearchView_lsv_cancelAlwaysVisible, cancelAlwaysVisible);
        }

        if (a.hasValue(R.styleable.LeSearchView_lsv_clearIconColor)) {
            clearIconColor = a.getColorStateList(R.styleable.LeSearchView_lsv_clearIconColor);
        }
        if (a.hasValue(R.styleable.LeSearchView_lsv_searchIconColor)) {
            searchIconColor = a.getColorStateList(R.styleable.LeSearchView_lsv_searchIconColor);
        }
        if (a.hasValue(R.styleable.LeSearchView_lsv_cursorColor)) {
            // The cursor color is applied only when this attribute is set; otherwise the EditText
            // keeps its own cursor.
            int value = a.getColor(R.styleable.LeSearchView_lsv_cursorColor, cursorColor);
            setCursorColor(value);
        }

        showSearchIcon = a.getBoolean(R.styleable.LeSearchView_lsv_showSearchIcon, true);
        boolean focusable = a.getBoolean(R.styleable.LeSearchView_lsv_focusable, true);

        // -1 marks an absent lsv_inputType or lsv_imeOptions so the EditText keeps its defaults;
        // set values are applied near the end of the constructor.
        int inputType = a.getInt(R.styleable.LeSearchView_lsv_inputType, -1);

        int imeOptions = a.getInt(R.styleable.LeSearchView_lsv_imeOptions, -1);

        leftPadding = a.getDimensionPixelSize(R.styleable.LeSearchView_lsv_paddingStart, leftPadding);

        if (a.hasValue(R.styleable.LeSearchView_lsv_fillColor)) {
            fillColors = a.getColorStateList(R.styleable.LeSearchView_lsv_fillColor);
        }
        if (a.hasValue(R.styleable.LeSearchView_lsv_strokeColor)) {
            strokeColors = a.getColorStateList(R.styleable.LeSearchView_lsv_strokeColor);
        }

        a.recycle();
        // The pressed cancel color keeps the RGB of the normal color and replaces the alpha with
        // 0x4c; for the default 0xff000000 the pressed color is 0x4c000000.
        cancelTextColor = new ColorStateList(new int[][] { PRESSED_STATE_SET, EMPTY_STATE_SET},
            new int[] {defaultCancelColor & 0x00ffffff | 0x4c000000, defaultCancelColor});

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setSingleLine();
        editText.setPadding(0, 0, 0, 0);
        Typeface typeFace = Typeface.create("helve-neue-regular", Typeface.NORMAL);
        editText.setTypeface(typeFace);
        editText.setTextColor(textColor);
        editText.setHintTextColor(hintColor);
        // Both handlers are the inner fields at the end of the class; they forward to the optional
        // external listeners after this view's own updates.
        editText.setOnEditorActionListener(editorActionHandler);
        editText.addTextChangedListener(textChangedWatcher);

        // Focus changes on the EditText post a redraw and are then reported to the external
        // listener with this view, not the EditText, as the source.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFocusChangedInternal();

                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(LeSearchView.this, hasFocus);
                }
            }
        });

        // The EditText fills the layout; the padding set at the end of the constructor keeps it
        // clear of the icon and cancel areas that onDraw paints.
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setMinHeight(minHeight);
        addView(editText, params);

        // Bounds start at the origin because onDraw places each icon by translating the canvas
        // before drawing it.
        searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());

        searchIcon.setTint(searchIconColor.getDefaultColor());

        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        clearIcon.setTint(clearIconColor.getDefaultColor());

        // The cancel label uses a fixed 16 sp whatever lsv_textSize says.
        final float cancelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm);
        textPaint.setColor(cancelTextColor.getDefaultColor());
        textPaint.setTextSize(cancelTextSize);

        Typeface cancelTextTypeFace = Typeface.create("helve-neue-regular", Typeface.NORMAL);
        textPaint.setTypeface(cancelTextTypeFace);
        cancelTextWidth = textPaint.measureText(cancelText, 0, cancelText.length());

        // setHint stores and applies a non-empty hint; the updateHint call below covers the empty
        // case.
        if (!TextUtils.isEmpty(hint)) {
            setHint(hint);
        }

        if (imeOptions != -1) {
            setImeOptions(imeOptions);
        }
        if (inputType != -1) {
            setInputType(inputType);
        }

        // lsv_focusable governs only this layout; requestFocus checks it before passing focus on
        // to the EditText, which is always focusable itself.
        setFocusable(focusable);
        updateHint();
        updateIcons();
        // Padding depends on whether cancel is visible, so it runs only after cancelText, its
        // width and any initial lsv_text are set.
        setPadding(isCancelVisible());
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 7 dp at density 2.625 is
     * 18.375, giving 18.
     */
    private int dpToPx(DisplayMetrics dm, int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5);
    }

    /**
     * Start padding is leftPadding plus the search icon width (0 when hidden) plus two icon
     * margins; end padding is the clear icon width plus sidePadding plus two clear margins, with
     * another sidePadding and the cancel width added when cancel shows. At density 3 with a 48 px
     * icon, start is 60 + 48 + 54 = 162.
     */
    private void setPadding(boolean cancelVisible) {
        int startPadding = showSearchIcon ? searchIcon.getIntrinsicWidth() : 0;
        startPadding = leftPadding + startPadding + iconMargin * 2;

        int endPadding = cancelVisible ? (int) (sidePadding + getCancelTextWidth() + 0.5) : 0;
        endPadding += clearIcon.getIntrinsicWidth() + sidePadding + clearIconMargin * 2;
        setPadding(startPadding, verticalPadding, endPadding, verticalPadding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, cancel and up reach handleTouch; moves, and anything handleTouch does not
        // handle, fall through to the LinearLayout handling.
        final int action = event.getAction();

        boolean handled = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handled = handleTouch(event);
                break;
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Zones are decided by x alone, so each spans the full height: cancel runs from right to the
     * view's edge, and the clear zone covers the icon width plus two margins to the left of right.
     * With width 1080, sidePadding 60, cancel width 100, icon 48 and margin 27: right = 1020 − 160
     * = 860, clear is 758 to 860 and cancel 860 to 1080, with both bounds exclusive.
     */
    private boolean handleTouch(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        final int w = getWidth();
        final int h = getHeight();
        final int clearRight = w - sidePadding;
        final int clearLeft;

        boolean cancelTouched = false;
        int right = clearRight;
        // Without a visible cancel label, right stays at width minus sidePadding and there is no
        // cancel zone.
        if (isCancelVisible()) {
            cancelTouched = true;
            right = (int) (right - (sidePadding + getCancelTextWidth()));
        }
        clearLeft = right - clearIcon.getIntrinsicWidth() - clearIconMargin * 2;
        final boolean clearTouched = clearLeft < x && x < right;
        cancelTouched = cancelTouched && (right < x && x < w);

        boolean handled = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down on a zone only tints it as pressed and redraws that strip; the action
                // itself waits for the up.
                if (clearTouched) {
                    clearIcon.setTint(clearIconColor.getColorForState(PRESSED_STATE_SET, 0xff54555c));
                    handled = true;
                    invalidate(right - clearIcon.getIntrinsicWidth(), 0, right, h);
                }
                if (cancelTouched) {
                    textPaint.setColor(cancelTextColor.getColorForState(PRESSED_STATE_SET, 0xff000000));
                    handled = true;
                    invalidate(right, 0, w, h);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel resets both tints to their defaults whether or not a zone was hit.
                handled = clearTouched || cancelTouched;
                clearIcon.setTint(clearIconColor.getDefaultColor());
                textPaint.setColor(cancelTextColor.getDefaultColor());
                invalidate(right - clearIcon.getIntrinsicWidth(), 0, w, h);
                break;
            case MotionEvent.ACTION_UP:
                // An up runs the action for the zone under the finger and then restores the normal
                // tints.
                if (clearTouched) {
                    clearText();
                    handled = true;
                }
                if (cancelTouched) {
                    cancelSearch();
                    handled = true;
                }
                clearIcon.setTint(clearIconColor.getDefaultColor());
                textPaint.setColor(cancelTextColor.getDefaultColor());
                invalidate(right - clearIcon.getIntrinsicWidth(), 0, w, h);
                break;
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // rightEdge equals right in handleTouch, so the drawn clear icon and cancel label line up
        // with their touch zones; the field is filled and then outlined with the same rounded
        // rect, in colors picked for the current drawable state.
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();

        setBackgroundColor(Color.TRANSPARENT);

        final int rightEdge = isCancelVisible() ? (int) (width - sidePadding - (sidePadding + getCancelTextWidth())) : width - sidePadding;
        // The field stops verticalPadding plus bottomInset above the bottom, one dp more inset
        // than at its top.
        final int bottom = height - verticalPadding - bottomInset;

        final int[] drawableState = getDrawableState();
        fillPaint.setColor(fillColors.getColorForState(drawableState, fillColors.getDefaultColor()));
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(leftPadding, verticalPadding, rightEdge, bottom, cornerRadius, cornerRadius, fillPaint);

        fillPaint.setColor(strokeColors.getColorForState(drawableState, strokeColors.getDefaultColor()));
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(1.0f);
        canvas.drawRoundRect(leftPadding, verticalPadding, rightEdge, bottom, cornerRadius, cornerRadius, fillPaint);

        if (showSearchIcon) {
            canvas.save();
            canvas.translate(leftPadding + iconMargin, (height - searchIcon.getIntrinsicHeight()) / 2);
            searchIcon.draw(canvas);
            canvas.restore();
        }

        // The clear icon appears only while there is text, inset clearIconMargin from the field's
        // right edge.
        if (!TextUtils.isEmpty(editText.getText())) {
            canvas.save();
            canvas.translate(rightEdge - clearIcon.getIntrinsicWidth() - clearIconMargin, (height - clearIcon.getIntrinsicHeight()) / 2);
            clearIcon.draw(canvas);
            canvas.restore();
        }

        if (isCancelVisible()) {
            // ascent is negative, so (height − ascent − descent) / 2 places the baseline where the
            // text's ascent-to-descent box is vertically centered.
            canvas.drawText(cancelText, 0, cancelText.length(), rightEdge + sidePadding, (height - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
        }
    }

    /**
     * The search icon takes the hint color while the text is empty and a fixed grey once text
     * exists; only the icon strip is redrawn, and nothing is redrawn before layout gives the view
     * a height.
     */
    private void updateIcons() {
        if (TextUtils.isEmpty(editText.getText())) {
            searchIcon.setTint(hintColor.getDefaultColor());
        } else {
            searchIcon.setTint(0xff898b94);
        }

        final int h = getHeight();
        if (h > 0) {
            invalidate(leftPadding, 0, leftPadding + searchIcon.getIntrinsicWidth() + iconMargin * 2, getHeight());
        }
    }

    /**
     * Cancel needs a non-empty label and either cancelAlwaysVisible or some typed text.
     */
    public boolean isCancelVisible() {
        return (cancelAlwaysVisible || !TextUtils.isEmpty(editText.getText())) && !TextUtils.isEmpty(cancelText);
    }

    private float getCancelTextWidth() {
        return cancelTextWidth;
    }

    /**
     * Looks up a TextView method named setCurcorColor by reflection, caches it and invokes it on
     * editText. A missing method or a failed call is swallowed, and the color is then not applied.
     */
    public void setCursorColor(int color) {
        if (null == cursorMethod) {
            try {
                cursorMethod = TextView.class.getDeclaredMethod("setCurcorColor", int.class);
                cursorMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
            }
        }

        if (null != cursorMethod) {
            try {
                cursorMethod.invoke(editText, color);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (clearingFocus) {
            return false;
        }
        if (!isFocusable()) {
            return false;
        }
        return editText.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Posting defers the redraw to a later pass of the message loop.
        postRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending refreshes so none runs after the view leaves its window.
        removeCallbacks(refreshRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void clearFocus() {
        // Hides the keyboard first, then clears focus from this layout and from the EditText;
        // clearingFocus blocks requestFocus for the whole sequence.
        clearingFocus = true;
        setImeVisibility(false);
        super.clearFocus();
        editText.clearFocus();
        clearingFocus = false;
    }

    public void setOnClearListener(LeSearchView.OnClearListener listener) {
        clearListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setOnTextChangedListener(TextWatcher listener) {
        // The watcher receives every callback for editText's changes, forwarded by
        // textChangedWatcher.
        textWatcher = listener;
    }

    public void setOnTextFocusChangeListener(View.OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editorActionListener = listener;
    }

    public void setImeOptions(int options) {
        editText.setImeOptions(options);
    }

    public int getImeOptions() {
        return editText.getImeOptions();
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public int getInputType() {
        return editText.getInputType();
    }

    public void setText(CharSequence text) {
        // Moves the cursor to the end of the new text; null or empty text puts it at 0.
        editText.setText(text);
        int sel = TextUtils.isEmpty(text) ? 0 : text.length();
        editText.setSelection(sel);
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        updateHint();
    }

    public CharSequence getHint() {
        return hint != null ? hint : null;
    }

    /**
     * Text color of editText: black unless lsv_textColor sets it; it is read only in the
     * constructor.
     */
    private ColorStateList textColor;

    /**
     * Subtracts sidePadding, leftPadding and, when shown, the cancel area from the width; icon
     * widths and margins are not subtracted.
     */
    public float getEditTextWidth() {
        int width = getWidth();
        width -= sidePadding;
        width -= leftPadding;
        if (isCancelVisible()) {
            width = (int) (width - (sidePadding + getCancelTextWidth()));
        }
        return width;
    }

    public void setImeVisibility(boolean visible) {
        // Only hiding is implemented: false hides the keyboard for this window and true does
        // nothing.
        if (!visible) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    public void setSearchIconColor(int color) {
        setSearchIconColor(ColorStateList.valueOf(color));
    }

    public void setSearchIconColor(ColorStateList color) {
        // Stored, and the view redrawn; the search icon's tint itself is set in the constructor
        // and by updateIcons.
        searchIconColor = color;
        invalidate();
    }

    public ColorStateList getSearchIconColor() {
        return searchIconColor;
    }

    public void setClearIconColor(int color) {
        setClearIconColor(ColorStateList.valueOf(color));
    }

    public void setClearIconColor(ColorStateList color) {
        // Takes effect the next time handleTouch re-tints the clear icon on a down, up or cancel.
        clearIconColor = color;
    }

    public ColorStateList getClearIconColor() {
        return clearIconColor;
    }

    private void postRefresh() {
        post(refreshRunnable);
    }

    private void refresh() {
        // Redraws the whole view.
        boolean focused = editText.hasFocus();

        invalidate();
    }

    /**
     * Run by the EditText focus listener before the external listener is notified.
     */
    void onFocusChangedInternal() {
        emptyHook();
        postRefresh();
    }

    private void updateHint() {
        if (hint != null) {
            editText.setHint(hint);
        } else {
            editText.setHint("");
        }
    }

    private void onTextChangedInternal(CharSequence text) {
        emptyHook();
    }

    /**
     * Empties the text only when there is some, which fires textChangedWatcher and hides the clear
     * icon; the clear listener is called in either case.
     */
    private void clearText() {
        Editable editable = editText.getEditableText();
        if (editable.length() > 0) {
            editable.clear();
        }

        if (clearListener != null) {
            clearListener.onClearRequested();
        }
    }

    private void cancelSearch() {
        // Without a listener, or when the listener does not consume the cancel, the text is cleared
        boolean consumed = cancelListener != null ? cancelListener.onCancelRequested() : false;
        if (!consumed) {
            editText.setText("");
            // clearFocus also hides the keyboard.
            clearFocus();
        }
    }

    /**
     * Does nothing; it is called on every text change and focus change.
     */
    private void emptyHook() {

    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(accessibilityEvent);
        // Accessibility services see this class name instead of LinearLayout's.
        accessibilityEvent.setClassName(LeSearchView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(LeSearchView.class.getName());
    }

    /**
     * Each editor action first clears focus and hides the keyboard; with no external listener the
     * action counts as handled.
     */
    private final TextView.OnEditorActionListener editorActionHandler = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            clearFocus();

            return editorActionListener != null ? editorActionListener.onEditorAction(textView, actionId, keyEvent) : true;
        }
    };

    /**
     * Forwards each callback to the external watcher when one is set.
     */
    private TextWatcher textChangedWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (textWatcher != null) {
                textWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onTextChangedInternal(s);

            if (textWatcher != null) {
                textWatcher.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textWatcher != null) {
                textWatcher.afterTextChanged(s);
            }

            // Cancel visibility can only change with the text when it is not always shown, so
            // padding is recomputed only in that case.
            if (!cancelAlwaysVisible) {
                setPadding(isCancelVisible());
            }
            updateIcons();
            // Redraws from the EditText's right edge to the view's end, where the clear icon and
            // cancel label are painted.
            invalidate(editText.getRight(), 0, LeSearchView.this.getWidth(), LeSearchView.this.getHeight());
        }
    };


}
