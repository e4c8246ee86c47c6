/*
 * Fetches the account QR image and writes it to external storage for saving or sharing. loadQrCode
 * decodes the response body into a Bitmap, keeps it in qrBitmap and passes it to the view. Save
 * and share both run writeQrFile on an io thread, which writes qrBitmap to a new JPEG. Save then
 * reports the path and share hands it to the view's share intent, and both ask the media scanner
 * to index the file. A load must finish before either of them, because the writer reads qrBitmap.
 */
package com.mivefen.app.module.home.mine.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.mivefen.app.AppApplication;
import com.mivefen.app.R;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.FileUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import okhttp3.ResponseBody;

/**
 * <pre>
 *     desc   : 二维码
 * </pre>
 */

public class QRCodePresenter extends BasePresenter<QRCodeActivity> {
    /**
     * Set on the main thread by onQrCodeLoaded and read by writeQrFile on an io thread.
     */
    private Bitmap qrBitmap;

    public void loadQrCode() {
        // subscribeOn applies to the whole upstream chain, so the decode in map runs on the io
        // thread too. Load errors are only printed, and the view keeps an empty image.
        addDisposable(ApiFactory.createLoginQrcodeApi().getAccountQrcode().map(QRCodePresenter::decodeBitmap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQrCodeLoaded, Throwable::printStackTrace));
    }

    private static Bitmap decodeBitmap(ResponseBody responseBody) throws Throwable {
        // BitmapFactory.decodeStream returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeStream(responseBody.byteStream());
    }

    private void onQrCodeLoaded(Bitmap qrBitmap) throws Throwable {
        this.qrBitmap = qrBitmap;
        getView().showQrCode(qrBitmap);
        Log.d("QRCodePresenter", "getPersonalQRCode: ");
    }

    public void saveQrCode() {
        addDisposable(createSaveObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQrCodeSaved, e -> onSaveError(e)));
    }

    private void onQrCodeSaved(String path) throws Throwable {
        getView().showSaveSuccess(path);
        // Registers the new file with the media scanner so that gallery apps can list it; no MIME
        // type or callback is given.
        MediaScannerConnection.scanFile(AppApplication.instance, new String[]{path}, null, null);
    }

    private void onSaveError(Throwable e) throws Throwable {
        e.printStackTrace();
        getView().showToast(R.string.save_failed);
    }

    public void shareQrCode() {
        addDisposable(createSaveObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQrCodeShared, e -> onShareError(e)));
    }

    private void onQrCodeShared(String path) throws Throwable {
        Log.d("QRCodePresenter", "shareQRCode: path = " + path);
        MediaScannerConnection.scanFile(AppApplication.instance, new String[]{path}, null, null);
        getView().shareImage(path);
    }

    private void onShareError(Throwable e) throws Throwable {
        e.printStackTrace();
        getView().showToast(R.string.share_failed);
    }

    private Observable<String> createSaveObservable() {
        // Each subscription runs writeQrFile again, so every save or share writes a new file and
        // emits its path once.
        return Observable.create(this::writeQrFile);
    }

    /**
     * Writes <external storage>/mivefen/QR_CODE_<uuid>.jpg at JPEG quality 100. The random name
     * means repeated saves never overwrite each other. Any exception thrown here reaches the
     * subscriber's error handler.
     */
    private void writeQrFile(ObservableEmitter<String> filePath) throws Throwable {
        // The folder "mivefen" sits at the root of external storage and is created on first use.
        File root = new File(getStorageDir() + File.separator + "mivefen");
        if (!root.exists()) {
            root.mkdirs();
        }
        File file = new File(root, "QR_CODE_" + UUID.randomUUID().toString() + ".jpg");
        if (!file.exists()) {
            file.createNewFile();
        }
        // try-with-resources closes the stream even if compress throws.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        }
        filePath.onNext(file.toString());
    }

    /**
     * The exception reaches onSaveError or onShareError through the Observable, and the user sees
     * the matching failure toast.
     */
    private File getStorageDir() throws Exception {
        if (FileUtils.isStorageAvailable()) {
            return Environment.getExternalStorageDirectory();// 获取sdcard的路径：外存目录
        } else {
            throw new Exception("sd card is invalid");
        }
    }
}
