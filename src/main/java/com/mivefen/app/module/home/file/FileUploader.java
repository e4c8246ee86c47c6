/*
 * Wraps the chat file endpoints behind a process-wide singleton. The hash-based methods compute a
 * file's MD5 on the io scheduler, optionally copy it onto the caller's Message or CustomFile, and
 * then ask the server whether that hash is already stored. The two upload methods build a
 * multipart form holding the file, an md5 field and, for videos, a base64 JPEG thumbnail, and post
 * it through the same chat API.
 */
package com.mivefen.app.module.home.file;

import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.UploadFile;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.FileUtils;
import com.mivefen.app.util.ImageUtils;
import com.mivefen.app.util.MimeTypeUtils;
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

public class FileUploader {

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder. The JVM's class
     * initialisation makes that creation happen once, even with concurrent callers.
     */
    private static class Holder {
        private static final FileUploader instance = new FileUploader();
    }

    public static FileUploader getInstance() {
        return Holder.instance;
    }

    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    private boolean uploading = false;

    {
        disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    }

    public Single<String> computeMd5(File file) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Throwable {
                // Hashing reads the whole file, hence the io scheduler set below. Downstream
                // flatMap steps also run on that thread.
                emitter.onSuccess(FileUtils.getFileMD5(file));
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());
    }

    public Single<Result<UploadFile>> queryByMd5(String md5) {
        return ApiFactory.createChatApi().checkChatFileExists(md5);
    }

    public Single<Result<UploadFile>> uploadMessageFile(String filePath, final Message message) {
        // The hash is written into message.md5 on the io thread before the existence check is
        // issued, so the caller's Message carries the hash even if the check fails. The returned
        // Single emits the check's result, not an upload response.
        return computeMd5(new File(filePath)).flatMap(new Function() {
            @Override
            public Object apply(Object object) throws Throwable {
                return uploadAfterHash((String) object);
            }

            public SingleSource<Result<UploadFile>> uploadAfterHash(String hash) throws Throwable {
                if (message != null) {
                    message.md5 = hash;
                }
                return queryByMd5(hash);
            }
        });
    }

    public Single<Result<UploadFile>> uploadCustomFile(String filePath, final CustomFile file) {
        // Same flow as uploadMessageFile, except that the hash is stored on the CustomFile.
        return computeMd5(new File(filePath)).flatMap(new Function() {
            @Override
            public Object apply(Object object) throws Throwable {
                return uploadAfterHash((String) object);
            }

            public SingleSource<Result<UploadFile>> uploadAfterHash(String hash) throws Throwable {
                if (file != null) {
                    file.md5 = hash;
                }
                return queryByMd5(hash);
            }
        });
    }

    public Single<Result<UploadFile>> uploadFileWithField(String filePath, String chatId) {
        File file = new File(filePath);
        // MediaType.parse yields null for an unparseable type, which leaves the part without a
        // content type. OkHttp reads the file itself only when it writes the request.
        RequestBody requestBody = RequestBody.create(MediaType.parse(MimeUtils.getMimeType(filePath)), file);
        MultipartBody.Builder requestBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("md5", chatId);
        if (MimeTypeUtils.isVideoPath(file.getName())) {
            String thumbnail = ImageUtils.videoThumbnailToBase64(filePath);
            if (thumbnail != null) {
                // Only videos whose thumbnail could be produced get this part, prefixed so that it
                // forms a JPEG data URI.
                requestBuilder.addFormDataPart("thumbnail", "data:image/jpeg;base64," + thumbnail);
            }
        }
        // Parts go out in the order they were added: md5, the optional thumbnail, then the file.
        requestBuilder.addFormDataPart("file", file.getName(), requestBody);
        return ApiFactory.createChatApi().uploadChatFiles(requestBuilder.build());
    }

    public Single<UploadFile> uploadFileWithMd5(String filePath, final String md5) {
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse(MimeUtils.getMimeType(filePath)), file);
        MultipartBody.Builder requestBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("md5", md5);
        if (MimeTypeUtils.isVideoPath(file.getName())) {
            String thumbnail = ImageUtils.videoThumbnailToBase64(filePath);
            if (thumbnail != null) {
                requestBuilder.addFormDataPart("thumbnail", "data:image/jpeg;base64," + thumbnail);
            }
        }
        requestBuilder.addFormDataPart("file", file.getName(), requestBody);
        return ApiFactory.createChatApi().uploadChatFiles(requestBuilder.build())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object object) throws Throwable {
                        return extractUploadFile((Result<UploadFile>) object);
                    }

                    public SingleSource<UploadFile> extractUploadFile(Result<UploadFile> result) throws Throwable {
                        // Returns the server result's data object with the caller's md5 attached.
                        // If data is null this line throws, and the Single ends in onError.
                        UploadFile uploadFile = result.data;
                        uploadFile.md5 = md5;
                        return Single.just(uploadFile);
                    }
                });
    }
}
