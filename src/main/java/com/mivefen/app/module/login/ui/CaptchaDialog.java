/*
 * Shows a rotate-to-match captcha in a dialog. The host passes a CaptchaListener to show, which
 * builds the view and asks the listener to load an image; the host later hands the result to
 * updateCaptcha, which decodes it and enables the slider. Dragging the slider redraws the image
 * rotated by the slider's progress in degrees, and releasing it sends the stored token and that
 * progress to the listener. The host then reports the outcome with showErrorState or
 * showCorrectState. The view fields stay null until show runs, so the public methods that touch
 * them check for null first.
 */
package com.mivefen.app.module.login.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.mivefen.app.R;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.widget.SlideView;

public class CaptchaDialog {

    private Context context;
    private AlertDialog alertDialog;
    /**
     * Last decoded captcha. Each slide step rotates this original rather than the previous frame,
     * so angles never add up across steps.
     */
    private Bitmap mBitmap;
    /**
     * Token from the latest captcha, handed back unchanged in onSlideVerify.
     */
    private String token;

    private ImageView captchaImage, stateImage;
    private SlideView slideView;

    /**
     * Reused for every slide step; setRotate replaces its previous contents, so no reset is needed
     * between steps.
     */
    private Matrix matrix = new Matrix();

    public CaptchaDialog(Context context) {
        this.context = context;
    }

    public void updateCaptcha(ImgVerify captcha) {
        // Expects comma-separated text, such as a data URI header followed by Base64 data, and
        // decodes only the second piece; text without a comma throws
        // ArrayIndexOutOfBoundsException here.
        String[] uriParts = captcha.captcha.split(",");
        byte[] imageBytes = Base64.decode(uriParts[1], Base64.DEFAULT);
        mBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        // The null checks let this run before show, and the bitmap and token are still stored in
        // that case.
        if (captchaImage != null) captchaImage.setImageBitmap(mBitmap);
        // A new image re-enables the slider, moves it back to 0 and restores the first thumb. This
        // is also how the slider gets enabled after show.
        if (slideView != null) {
            slideView.setSeekBarClickable(true);
            slideView.getSlider().setProgress(0);
            slideView.setButtonThumb(ContextCompat.getDrawable(context, R.drawable.popup_btn_slider1));
        }
        token = captcha.token;
    }

    public void showErrorState() {
        // The error icon is sized 60 x 60 dp, unlike the 60 wide, 44 high correct icon, and the
        // thumb switches to its fourth drawable.
        if(stateImage != null) {
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setImageResource(R.drawable.popup_icon_error);
            stateImage.getLayoutParams().height = DisplayUtils.dipToPx(60.0F);
            stateImage.getLayoutParams().width = DisplayUtils.dipToPx(60.0F);
        }
        if (slideView != null) slideView.setButtonThumb(ContextCompat.getDrawable(context, R.drawable.popup_btn_slider4));
    }

    /**
     * Returns false when show has not run, which lets the caller skip the delay that keeps this
     * icon on screen.
     */
    public boolean showCorrectState() {
        if(stateImage != null) {
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setImageResource(R.drawable.popup_icon_correct);
            stateImage.getLayoutParams().height = DisplayUtils.dipToPx(44.0F);
            stateImage.getLayoutParams().width = DisplayUtils.dipToPx(60.0F);
            return true;
        }
        return false;
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void show(final CaptchaListener listener) {
        // A second call while the dialog is visible does nothing, so the view is not inflated
        // again and no extra captcha is requested.
        if (alertDialog != null && alertDialog.isShowing()) return;

        View rootView = View.inflate(context, R.layout.dialog_image_verify, null);
        ImageView back = rootView.findViewById(R.id.img_verify_close);
        captchaImage = rootView.findViewById(R.id.img_verify_img);
        stateImage = rootView.findViewById(R.id.img_verify_state);
        slideView = rootView.findViewById(R.id.slideView);
        // Called after the view fields are assigned, so a listener that answers at once with
        // updateCaptcha finds the image and slider ready to receive it.
        listener.loadCaptcha();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) alertDialog.dismiss();
            }
        });

        slideView.setButtonThumb(ContextCompat.getDrawable(context, R.drawable.popup_btn_slider1));
        // The slider starts disabled and updateCaptcha enables it once an image exists, which
        // keeps onSlideProgress from reading a null mBitmap.
        slideView.setSeekBarClickable(false);

        slideView.setOnSlideProgressChangeListener(new SlideView.SlideProgressListener() {
            @Override
            public void onSlideProgress(int progress) {
                // The thumb takes its dragging drawable only once progress leaves 0; the state
                // icon is hidden on every step.
                if (progress > 0) {
                    slideView.setButtonThumb(ContextCompat.getDrawable(context, R.drawable.popup_btn_slider2));
                }
                stateImage.setVisibility(View.GONE);

                Bitmap bitmap = mBitmap;
                // Progress is used directly as degrees around the bitmap centre: progress 90 on a
                // 200 x 100 image turns it a quarter turn about (100, 50).
                matrix.setRotate(progress, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                bitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                new Canvas(bitmap).drawBitmap(mBitmap, matrix, paint);
                captchaImage.setImageBitmap(bitmap);
            }

            @Override
            public void onSlideStop(int progress) {
                // On release the third thumb and a loading icon mark the pending check, and the
                // final progress goes out as the angle.
                slideView.setButtonThumb(ContextCompat.getDrawable(context, R.drawable.popup_btn_slider3));
                stateImage.setImageResource(R.drawable.popup_icon_load);
                stateImage.setVisibility(View.VISIBLE);
                listener.onSlideVerify(token, progress);
            }
        });
        // Builder.show creates and displays an empty dialog; its content, 300 dp width and
        // transparent background are then set on the window directly.
        alertDialog = new AlertDialog.Builder(context).show();
        alertDialog.setCanceledOnTouchOutside(false);
        final Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = DisplayUtils.dipToPx(300.0F);
        dialogWindow.setAttributes(params);
        dialogWindow.setContentView(rootView);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * loadCaptcha is called once per show, and onSlideVerify once per slider release.
     */
    public interface CaptchaListener {
        void loadCaptcha();

        void onSlideVerify(String token, int angle);
    }
}
