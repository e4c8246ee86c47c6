/*
 * Loads a group's QR code image for GroupQRCodeActivity. The server call and the bitmap decoding
 * run on the io scheduler, and the result is passed to the view on the main thread.
 */
package com.mivefen.app.module.group.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class GroupQRCodePresenter extends BasePresenter<GroupQRCodeActivity> {

    private Bitmap qrBitmap;

    public void loadQRCode(String chatId) {
        // The subscription is registered through addDisposable. Errors, including a null bitmap
        // when the body cannot be decoded, reach the empty handler, so the view is left unchanged.
        addDisposable(ApiFactory.createChatApi().getGroupQrcode(chatId)
                .map((ResponseBody responseBody) -> BitmapFactory.decodeStream(responseBody.byteStream()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        bitmap -> {
                            // Keeps the last decoded bitmap in the presenter as well as handing it
                            // to the view.
                            this.qrBitmap = bitmap;
                            getView().showQRCode(bitmap);
                            Log.d("group", "getPersonalQRCode: ");
                        },
                        (Throwable e) -> {
                        }
                ));
    }
}
