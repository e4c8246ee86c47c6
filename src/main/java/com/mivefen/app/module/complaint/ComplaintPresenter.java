/*
 * Runs the network work for the complaint screen and reports results through ComplaintActivity's
 * public methods. loadComplaint fetches any existing appeal for a payId and either shows it or
 * opens the form for a new one. postComplaint uploads every picture, then submits the type, the
 * text and the uploaded URLs. Each upload first hashes the file and asks the server whether that
 * hash is already stored, sending the file only when it is not. Subscriptions go through
 * addDisposable; work runs on the io scheduler and results are handled on the main thread.
 */
package com.mivefen.app.module.complaint;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.mivefen.app.AppApplication;
import com.mivefen.app.R;
import com.mivefen.app.bean.Notice;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.UploadFile;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;
import com.mivefen.app.util.FileUtils;
import com.mivefen.app.util.FormatUtils;
import com.mivefen.app.util.MimeUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ComplaintPresenter extends BasePresenter<ComplaintActivity> {
    /**
     * Set to 2 when loadComplaint finds an existing appeal; otherwise it stays 0.
     */
    private int status = 0;

    /**
     * Single.merge runs the uploads concurrently and emits them in completion order, so the
     * attachment order may differ from the order of pictures. With no pictures, merge completes at
     * once and collect yields an empty list, so the complaint is sent with empty attachments.
     */
    public void postComplaint(String payId, int selectedType, String content, List<Picture> pictures) {
        Log.d("ComplaintPresenter", "postComplaint: " + pictures);
        List<SingleSource<Result<UploadFile>>> resultFiles = new ArrayList<>();
        for (Picture picture : pictures) {
            resultFiles.add(uploadPicture(picture));
        }

        addDisposable(
                Single.merge(resultFiles)
                        .<ArrayList<UploadFile>>collect(
                                ArrayList::new,
                                (container, result) -> container.add(result.data)
                        ).flatMap(
                                uploadFiles -> submitComplaint(
                                        payId, selectedType, content, uploadFiles))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    Log.d("ComplaintPresenter", "accept() called with: result = [" + result + "]");
                                    // 上传完成后，操作界面，展示“已申诉”的状态
                                    if (result.isOk() && result.data != null) {
                                        Notice notice = result.data;
                                        getView().setSubmitState(true);
                                        getView().addProgressItem(
                                                AppApplication.instance.getText(R.string.submit_complaint_success).toString(),
                                                FormatUtils.formatTimestamp(notice.createdAt, "yyyy年M月d日 HH:mm")
                                        );
                                        getView().showToast(R.string.submit_success);
                                    } else {
                                        // A non-OK response re-enables submit so the user can
                                        // retry. The error branch below only shows a toast and
                                        // leaves the button as it was.
                                        getView().setSubmitState(false);
                                        getView().showToast(R.string.submit_fail);
                                    }
                                },
                                throwable -> {
                                    getView().showToast(R.string.submit_fail);
                                    throwable.printStackTrace();
                                }
                        ));
    }

    /**
     * Sends type and content as form fields, with the uploaded URLs joined by commas and no
     * trailing comma. For example a, b, c becomes "a,b,c", and an empty list becomes "". payId
     * goes into the call path separately.
     */
    private Single<Result<Notice>> submitComplaint(String payId, int selectedType, String content,
            List<UploadFile> uploadFiles) {
        Map<String, String> map = new ArrayMap<>();
        map.put("type", String.valueOf(selectedType));
        map.put("content", content);
        StringBuilder uri = new StringBuilder();
        for (int i = 0; i < uploadFiles.size(); i++) {
            UploadFile uploadFile = uploadFiles.get(i);
            uri.append(uploadFile.url);
            if (i != uploadFiles.size() - 1) {
                uri.append(",");
            }
        }
        Log.d("ComplaintPresenter", "postContent() called with: payId = [" + payId + "], type = " + "[" + selectedType + "], content = [" + content + "], uploadFiles = [" + uri.toString() + "]");
        map.put("attachments", uri.toString());
        return ApiFactory.createPaymentApi().appealPay(payId, RequestBodies.fromMap(map));
    }


    public Single<String> computeMd5(Picture picture) {
        return Single.<String>create(emitter -> {
            // The integer division rounds down to whole KiB. A size of 204799 bytes gives 199 and
            // uses getBitmapMd5, while 204800 gives 200 and hashes the file contents.
            boolean bigFile = picture.size / 1024 >= 200;
            Log.d("ComplaintPresenter", "getFileMd5: " + picture.path);
            String md5 = bigFile ? FileUtils.getFileMD5(new File(picture.path)) : FileUtils.getBitmapMd5(picture.path);
            emitter.onSuccess(md5);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Asks the server whether a file with this hash already exists.
     */
    public Single<Result<UploadFile>> queryUploadFile(String fileId) {
        return ApiFactory.createChatApi().checkChatImageExists(fileId);
    }

    public SingleSource<Result<UploadFile>> uploadPicture(Picture picture) {
        // 1.计算MD5：大于200K的文件取文件内容MD5，否则取 getBitmapMd5 的结果
        //   MD5作为key，向服务器查询
        // 2.若查询结果的文件名为空，则再传文件；否则直接返回查询结果
        return computeMd5(picture).flatMap(
                result -> {
                    // The hash is kept on the Picture because the next step uses it as the key for
                    // the upload.
                    picture.md5 = result;
                    Log.d("ComplaintPresenter",
                            "uploadPicture()flatMap 1 called with: result = [" + result + "]");
                    return queryUploadFile(result);
                }).flatMap(result -> {
            Log.d("ComplaintPresenter",
                    "uploadPicture()flatMap 2 called with: picture = [" + result + "]");
            // A failed lookup is passed on unchanged, so no upload is attempted for that picture.
            if (result.isOk()) {
                if (!TextUtils.isEmpty(result.data.filename)) {
                    return Single.just(result);
                }

                // Sends the file as a multipart field named "file", using its own name and a MIME
                // type taken from its path.
                File file = new File(picture.path);
                RequestBody fileBody =
                        RequestBody.create(MediaType.parse(MimeUtils.getMimeType(picture.path)), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                        fileBody);
                return ApiFactory.createChatApi().uploadChatImage(picture.md5, part);
            }
            return Single.just(result);
        });
    }

    /**
     * A found appeal is shown with its content, type, attachments and a progress row, and submit
     * is locked. Otherwise submit is unlocked and the first empty photo slot is added. A request
     * error is only printed, so in that case no slot is added.
     */
    public void loadComplaint(String payId) {
        addDisposable(
                ApiFactory.createPaymentApi().getPayAppeal(payId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    if (result.isOk() && result.data != null) {
                                        // 能查询到该申诉，根据返回的结果处理展示
                                        status = 2;
                                        Notice notice = result.data;
                                        // setContent fires onTextChanged, which enables submit for
                                        // non-empty text. The later setSubmitState(true) disables
                                        // it again, so that call has to stay after this one.
                                        getView().setContent(notice.content);
                                        getView().selectType(notice.type);
                                        String files = notice.attachments;
                                        if (!TextUtils.isEmpty(files)) {
                                            // A value such as "u1,u2" yields two remote photo
                                            // slots.
                                            String[] split = files.split(",");
                                            for (String s : split) {
                                                getView().addRemotePhoto(s);
                                            }
                                        }
                                        // 进度
                                        getView().setSubmitState(true);
                                        getView().addProgressItem(
                                                AppApplication.instance.getText(R.string.submit_complaint_success).toString(),
                                                FormatUtils.formatTimestamp(notice.createdAt, "yyyy年M月d日 HH:mm")
                                        );
                                    } else {
                                        getView().setSubmitState(false);
                                        // 可以申诉，展示：+号
                                        getView().addPhotoView();
                                    }
                                },
                                throwable -> {
                                    throwable.printStackTrace();
                                }
                        )
        );
    }
}
