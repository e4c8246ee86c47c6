/*
 * Gives one shared helper for chat pictures, built on RxJava Singles. calculateMd5 computes a
 * picture's fingerprint on the io scheduler. uploadPicture stores that fingerprint on the message
 * and then asks the server whether an image with the same hash exists. uploadFile sends a file as
 * multipart form data.
 */
package com.mivefen.app.module.pic;

import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.UploadFile;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.FileUtils;
import com.mivefen.app.util.MimeUtils;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PictureUploader {

    private io.reactivex.rxjava3.disposables.CompositeDisposable compositeDisposable = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    private boolean uploading = false;

    /**
     * In the holder idiom, INSTANCE is built the first time SingletonHolder is used, and JVM class
     * initialization makes that happen once even when several threads call this.
     */
    public static PictureUploader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Single<String> calculateMd5(final Picture picture) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Throwable {
                // Pictures of 200 KB or more are hashed as whole files
                boolean large = picture.size / 1024 >= 200;
                // The size uses integer division: 204800 bytes gives 200 and is hashed as a file,
                // while 204799 gives 199 and goes through getBitmapMd5.
                String md5 = large ? FileUtils.getFileMD5(new File(picture.path)) : FileUtils.getBitmapMd5(picture.path);
                emitter.onSuccess(md5);
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());
    }

    public Single<Result<UploadFile>> queryUploadedFile(final String md5) {
        return ApiFactory.createChatApi().checkChatImageExists(md5);
    }

    public Single<Result<UploadFile>> uploadPicture(final Picture picture, final Message message) {
        return calculateMd5(picture).flatMap(new Function<String, SingleSource<Result<UploadFile>>>() {
            @Override
            public SingleSource<Result<UploadFile>> apply(String md5) throws Throwable {
                // The md5 is written onto the message as a side effect, on the io thread where the
                // hash ran, before the lookup request is built.
                message.md5 = md5;
                return queryUploadedFile(md5);
            }
        });
    }

    public Single<Result<UploadFile>> uploadFile(String filePath, String subFolder) {
        File file = new File(filePath);
        // The MIME type comes from the file path, and the form part is named "file" with the
        // file's own name.
        RequestBody fileBody = RequestBody.create(MediaType.parse(MimeUtils.getMimeType(filePath)), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        // Any network or server error becomes an empty Result, so subscribers always get success
        // and must check what the Result holds.
        return ApiFactory.createChatApi().uploadChatImage(subFolder, part)
                .onErrorReturn(new Function<Throwable, Result<UploadFile>>() {
                    @Override
                    public Result<UploadFile> apply(Throwable throwable) throws Throwable {
                        return new Result<>();
                    }
                });
    }

    private static class SingletonHolder {
        private static final PictureUploader INSTANCE = new PictureUploader();
    }
}
