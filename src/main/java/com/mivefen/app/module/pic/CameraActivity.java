/*
 * Runs a CameraX capture screen. bindUI builds the preview, analysis and capture use cases, and
 * initData waits for the camera provider before binding them to this activity's lifecycle and
 * focusing at the screen centre. Shoot captures on the single-thread executor, copies the first
 * plane's bytes, records a Picture for a file named after the current time and hands the bytes to
 * DownloadManager.saveBytes. A StateEvent with state 11 then shows that path for review. Send
 * returns the Picture as the "picture" extra with RESULT_OK, and retry restores the shoot controls
 * and deletes the file.
 */
package com.mivefen.app.module.pic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;
import com.mivefen.app.R;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.event.StateEvent;
import com.mivefen.app.module.download.DownloadManager;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.util.GlideHelper;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraActivity extends VActivity {
    private ProcessCameraProvider cameraProvider;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private CameraSelector cameraSelector;
    private CameraControl cameraControl;
    private ImageCapture imageCapture;
    private ImageAnalysis imageAnalysis;
    /**
     * One thread serves both the analyzer and the capture callback, so frames and captures are
     * handled one at a time. It is shut down in onDestroy.
     */
    private ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();
    private Preview preview;
    private Picture picture;
    /**
     * These are screen-centre coordinates in pixels, computed in bindUI and used once the camera
     * is bound.
     */
    private int focusX;
    private int focusY;


    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.texture)
    PreviewView mTexture;
    @BindView(R.id.retry)
    ImageView mRetry;
    @BindView(R.id.shoot)
    ImageView mShoot;
    @BindView(R.id.send)
    TextView mSend;
    @BindView(R.id.back)
    ImageView mBack;

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void bindUI(View view) {
        super.bindUI(view);
        // The activity is registered here and unregistered in onDestroy, so download state events
        // reach it only while it exists.
        EventBus.getDefault().register(this);
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        preview = new Preview.Builder()
                .setTargetAspectRatio(1)
                .setTargetRotation(0)
                .build();
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(1)
                .build();
        imageAnalysis = new ImageAnalysis.Builder()
                .setTargetAspectRatio(1)
                .setTargetRotation(0)
                .setBackpressureStrategy(0)
                .build();
        imageAnalysis.setAnalyzer(analysisExecutor, image -> {
            convertToNv21(image);
        });
        imageCapture = new ImageCapture.Builder()
                .setCaptureMode(1)
                .setTargetAspectRatio(1)
                .setTargetRotation(0)
                .setFlashMode(0)
                .build();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Each coordinate is half the display size; for example, a 1080x2340 display gives a focus
        // point of 540,1170.
        focusX = metrics.widthPixels / 2;
        focusY = metrics.heightPixels / 2;
    }

    private static void convertToNv21(ImageProxy imageProxy) {

        // 定义图像对象和对应的三个平面
        ImageProxy.PlaneProxy[] planes = imageProxy.getPlanes();

        // 创建缓冲区大小的NV21格式
        byte[] nv21 = new byte[imageProxy.getWidth()
                * imageProxy.getHeight()
                * 3
                / 2];

        // 将YUV_420_888的平面缓冲区复制到新的NV21格式字节数组中
        ByteBuffer yBuffer = planes[0].getBuffer();

        int ySize = imageProxy.getWidth() * imageProxy.getHeight();
        yBuffer.get(nv21, 0, ySize);
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int uvPixelStride = planes[1].getPixelStride();
        int pos = ySize;
        int len = uBuffer.remaining();
        // Each step writes two bytes, so no more U bytes are read than the chroma part of nv21 holds.
        len = Math.min(len, (nv21.length - ySize) / 2 * uvPixelStride);

        // Each step copies one U byte and one V byte from the same offset, then moves on by the
        // pixel stride. With stride 2 at 640x480 the cap is 153600, so 76800 steps fill the 153600
        // chroma bytes exactly.
        for (int index = 0; index < len; ) {
            nv21[pos++] = uBuffer.get(index);
            nv21[pos++] = vBuffer.get(index);
            index += uvPixelStride;
        }
        // Closing the frame is what lets ImageAnalysis deliver the next one.
        imageProxy.close();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The listener runs on the main thread once the provider future has completed, so get()
        // below returns without blocking.
        cameraProviderFuture.addListener(() -> {
            onCameraProviderReady();
        }, ContextCompat.getMainExecutor(this));
    }

    private void onCameraProviderReady() {
        try {
            cameraProvider = cameraProviderFuture.get();
            bindUseCases(cameraProvider);
        } catch (ExecutionException | InterruptedException e) {
            // On failure only a log line is written, and no use case is bound.
            Log.e("CameraActivity", "error:" + e);
        }
    }

    private void bindUseCases(ProcessCameraProvider cameraProvider) {
        // Any earlier bindings are cleared before all three use cases are attached to this
        // activity's lifecycle.
        cameraProvider.unbindAll();
        Camera camera = cameraProvider.bindToLifecycle(this, cameraSelector,
                imageCapture, preview,
                imageAnalysis);
        cameraControl = camera.getCameraControl();
        Preview.SurfaceProvider sp = mTexture.getSurfaceProvider();
        // cameraControl must be set before focusAt is called, because focusAt uses it to start
        // focusing.
        focusAt(focusX, focusY);
        preview.setSurfaceProvider(sp);
    }

    @OnClick(R.id.shoot)
    public void takePicture() {
        // The callback runs on analysisExecutor, not on the main thread.
        imageCapture.takePicture(analysisExecutor, new ImageCapture.OnImageCapturedCallback() {
            @Override
            public void onCaptureSuccess(ImageProxy image) {
                ImageProxy.PlaneProxy planes[] = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                // The buffer is rewound and copied in full, capacity bytes, before the image is
                // closed, because its buffers are not valid after close.
                buffer.position(0);

                byte[] byteArray = new byte[buffer.capacity()];
                buffer.get(byteArray);
                image.close();
                super.onCaptureSuccess(image);
                String name = System.currentTimeMillis() + ".jpg";
                // The Picture records this full path and the byte count, while DownloadManager
                // receives the bytes under the bare file name.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "mivefen", name);
                picture = new Picture(file.getName(),
                        file.getPath(), new Date().getTime(), byteArray.length);
                DownloadManager.getInstance().saveBytes(byteArray, name);
            }
        });
    }

    private void focusAt(int x, int y) {
        MeteringPoint factory = mTexture.getMeteringPointFactory()
                .createPoint(x, y);
        // The action is autofocus only and is released automatically after three seconds.
        FocusMeteringAction action = new FocusMeteringAction.Builder(factory, FocusMeteringAction.FLAG_AF)
                .setAutoCancelDuration(3, TimeUnit.SECONDS)
                .build();
        cameraControl.startFocusAndMetering(action);

    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @OnClick(R.id.back)
    public void back() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.send)
    public void send() {
        Intent intent = new Intent();
        // picture holds whatever the last capture recorded.
        intent.putExtra("picture", picture);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.retry)
    public void retry() {
        mImage.setVisibility(View.GONE);
        mShoot.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.VISIBLE);
        mRetry.setVisibility(View.GONE);
        mSend.setVisibility(View.GONE);
        // This removes the file recorded by the last capture, and any exception there is
        // swallowed.
        deleteLastPicture();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The executor stops accepting new analysis or capture work after the event bus
        // registration is released.
        analysisExecutor.shutdown();
        super.onDestroy();
    }

    private void deleteLastPicture() {
        try {
            new File(picture.path).delete();
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStateChange(StateEvent event) {
        // Only state 11 is handled: it shows the recorded picture and swaps the shoot and back
        // controls for retry and send.
        if (event.state == 11) {
            mImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(picture.path).apply(GlideHelper.noCacheOptions())
                    .into(mImage);
            mRetry.setVisibility(View.VISIBLE);
            mSend.setVisibility(View.VISIBLE);
            mShoot.setVisibility(View.GONE);
            mBack.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.camera_layout;
    }

}
