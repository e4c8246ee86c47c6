/*
 * Slide-to-act control: a relative layout that inflates a custom Slider, styles its background and
 * thumb from XML attributes, and passes slider progress on to a SlideProgressListener. The thumb
 * must be a LayerDrawable with a buttonImage layer, because setButtonImage swaps that layer.
 * Progress changes come in through the SeekBar listener interface and go out as onSlideProgress.
 * onSlideStop is raised by the Slider itself, which is handed the same listener.
 */
package com.mivefen.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.mivefen.app.R;
import com.mivefen.app.AppIds;

public class SlideView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    protected Slider slider;
    protected Drawable backgroundDrawable;
    protected Drawable buttonImage;
    protected LayerDrawable thumbLayerDrawable;
    protected ColorStateList slideBackgroundColor;
    protected boolean enableSlide;

    public SlideView(Context context) {
        super(context);
        initAttrs(null, 0);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs, defStyleAttr);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(attrs, defStyleAttr);
    }

    void initAttrs(AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated first because the slider and its thumb are looked up from it
        // below.
        inflate(getContext(), R.layout.sv_slide_view, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sv_view_bg));
        } else {
            setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sv_view_bg));
        }
        // Padding is cleared after the background is set, since setting a background drawable can
        // apply that drawable's own padding.
        setPadding(0, 0, 0, 0);
        slider = findViewById(R.id.sv_slider);
        slider.setOnSeekBarChangeListener(this);
        backgroundDrawable = getBackground();
        // This cast throws ClassCastException if the layout gives the slider a thumb that is not a
        // LayerDrawable.
        thumbLayerDrawable = (LayerDrawable) slider.getThumb();

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                AppIds.Styleable.SlideView,
                defStyleAttr, defStyleAttr);

        try {
            enableSlide = a.getBoolean(R.styleable.SlideView_sv_enable, true);
            int buttonColor = a.getColor(R.styleable.SlideView_sv_buttonColor, ContextCompat.getColor(getContext(), R.color.white));
            // Falls back to popup_btn_slider1 when sv_buttonImage is absent, so init always
            // replaces the thumb's button layer.
            int buttonResId = a.getResourceId(R.styleable.SlideView_sv_buttonImage, R.drawable.popup_btn_slider1);
            setButtonImage(ContextCompat.getDrawable(getContext(), buttonResId));
            ColorStateList slideBackgroundColor = a.getColorStateList(R.styleable.SlideView_sv_slideBackgroundColor);
            // Without sv_slideBackgroundColor, the background keeps its own slide color and the
            // slideBackgroundColor field stays null.
            if (slideBackgroundColor != null) {
                setSlideBackgroundColor(slideBackgroundColor);
            }

            // The white default is used only when sv_buttonColor is set explicitly. Otherwise the
            // background keeps its own button color.
            if (a.hasValue(R.styleable.SlideView_sv_buttonColor)) {
                DrawableColorHelper.setButtonColor(backgroundDrawable, buttonColor);
            }

        } finally {
            // Recycling in finally releases the TypedArray even if one of the lookups throws.
            a.recycle();
        }

    }

    public void setButtonImage(Drawable drawable) {
        buttonImage = drawable;
        thumbLayerDrawable.setDrawableByLayerId(R.id.buttonImage, drawable);
    }

    public void setButtonThumb(Drawable drawable) {
        slider.setThumb(drawable);
    }

    /**
     * Only the state list's default color is applied, so state-specific colors never reach the
     * background.
     */
    public void setSlideBackgroundColor(ColorStateList slideBackgroundColor) {
        this.slideBackgroundColor = slideBackgroundColor;
        DrawableColorHelper.setSlideColor(backgroundDrawable, slideBackgroundColor.getDefaultColor());
    }

    public Slider getSlider() {
        return slider;
    }

    private SlideProgressListener progressListener;

    /**
     * The listener is stored here for progress callbacks and handed to the slider for the stop
     * callback, so passing null clears both.
     */
    public void setOnSlideProgressChangeListener(SlideProgressListener listener) {
        this.progressListener = listener;
        slider.setOnSlideProgressChangeListener(listener);
    }

    public void setSeekBarClickable(boolean clickable) {
        slider.setSeekBarClickable(clickable);
    }

    public interface SlideProgressListener {
        void onSlideProgress(int progress);

        void onSlideStop(int progress);
    }


    /**
     * Fires for user drags and programmatic progress changes alike, because the fromUser flag is
     * ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (progressListener != null) {
            progressListener.onSlideProgress(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
