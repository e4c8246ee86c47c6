/*
 * Uploads a task's local files and fills the task's attachment fields before handing the task back
 * to the creating screen. uploadFile turns one CustomFile into a single upload, and falls back to
 * an md5-based upload when the first reply has no filename. uploadAttachments builds one such
 * upload per file, runs them together with Single.zip, and merges the results in file order. The
 * joined filenames and the Attachment list are written onto the Task, which goes to the view's
 * finishWithTask on the main thread. Any failure goes to showUploadFailed, and neither view call
 * runs once the view is detached.
 */
package com.mivefen.app.module.home.task;

import android.text.TextUtils;
import android.util.Log;

import com.mivefen.app.bean.Attachment;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.Task;
import com.mivefen.app.bean.UploadFile;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.home.file.FileUploader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

public class TaskCreatePresenter extends BasePresenter<TaskCreateActivity> {

    /**
     * For an ok result, the local file's md5 is copied onto the upload data. If the server
     * returned no filename, a second upload by md5 is issued and its result used instead. A non-ok
     * result is emitted as is, so the combined upload skips it.
     */
    public Single<UploadFile> uploadFile(CustomFile file) {
        // flatMap keeps this one asynchronous chain, so any follow-up upload starts only after the
        // first reply arrives.
        return FileUploader.getInstance().uploadCustomFile(file.path, file).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Throwable {
                // The raw Function makes this an unchecked cast of the reply to
                // Result<UploadFile>.
                return resolveUpload((Result<UploadFile>) o);
            }

            public SingleSource<UploadFile> resolveUpload(Result<UploadFile> result) throws Throwable {
                if (result.isOk()) {
                    UploadFile data = result.data;
                    // The md5 is copied before the filename check, so the value returned directly
                    // below carries the local file's md5.
                    data.md5 = file.md5;
                    // A null or empty filename means the first reply gave no usable name. The file
                    // is then uploaded again by path and md5, and that Single replaces this
                    // result.
                    if (TextUtils.isEmpty(data.filename)) {
                        return FileUploader.getInstance()
                                .uploadFileWithMd5(file.path, file.md5);
                    } else {
                        return Single.just(data);
                    }
                }
                // The raw cast lets a Single of the Result itself pass where
                // SingleSource<UploadFile> is declared. Code downstream therefore has to test each
                // value with instanceof rather than trust its type.
                return (SingleSource) Single.just(result);
            }
        });
    }

    /**
     * Each file gets one upload, and results come back in the same order, so index i of the zipped
     * array matches files.get(i). If any single upload errors, the whole zip errors and ends in
     * the error consumer.
     */
    public void uploadAttachments(final Task task, final ArrayList<CustomFile> files) {
        // Collects server filenames, each followed by a comma, for example "f1,f2,". buildTask
        // cuts off the final comma.
        final StringBuilder filenames = new StringBuilder();
        ArrayList<Single<UploadFile>> arrayList = new ArrayList<>();
        for (CustomFile file : files) {
            arrayList.add(uploadFile(file));
        }
        // Runs parallel to the filename string: one Attachment per successful upload, in the same
        // order, so the k-th entry here matches the k-th comma-separated filename.
        final ArrayList<Attachment> attachments = new ArrayList<>();
        // Single.zip waits for every upload and passes their values to the zipper in list order.
        // The chain runs its uploads on the io scheduler and delivers the outcome on the main
        // thread.
        addDisposable(Single.zip(arrayList, new Function() {

            @Override
            public Object apply(Object o) throws Throwable {
                return buildTask((Object[]) o);
            }

            public Task buildTask(Object[] objects) throws Throwable {
                // Only UploadFile values count here. A Result passed through from a non-ok reply
                // is skipped, so that file leaves no entry in either list.
                for (int i = 0, size = objects.length; i < size; i++) {
                    Object object = objects[i];
                    if (object instanceof UploadFile) {
                        // files is read by index at emission time, so the list must not change
                        // while the uploads run.
                        CustomFile file = files.get(i);
                        filenames.append(((UploadFile) object).filename)
                                .append(",");
                        attachments.add(new Attachment(file.name, file.size, ((UploadFile) object).type, ((UploadFile) object).md5));
                    }
                }
                String s = filenames.toString();
                // Cuts off the trailing comma, so "f1,f2," becomes "f1,f2". With no UploadFile in
                // the results, s is empty and substring(0, -1) throws, so the error consumer runs
                // instead.
                task.attachments = s.substring(0, s.length() - 1);
                task.attachmentDesc = attachments;
                return task;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    // Runs after either the success or the error consumer, and only logs.
                    @Override
                    public void run() throws Throwable {
                        Log.d("TaskCreatePresenter", "finally=");
                    }
                })
                .subscribe(new Consumer() {
                               @Override
                               public void accept(Object o) throws Throwable {
                                   onSuccess((Task) o);
                               }

                               public void onSuccess(Task object) throws Throwable {
                                   // The uploads can outlive the screen, so the view is touched
                                   // only while it is still attached.
                                   if (isViewAttached()) {
                                       getView().finishWithTask(object);
                                       Log.d("TaskCreatePresenter", "成功=" + object);
                                   }

                               }
                           }
                        , new Consumer<Throwable>() {

                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                // Reached by a failed upload or by an exception thrown in
                                // buildTask.
                                Log.d("TaskCreatePresenter", "失败=" + throwable);
                                if (isViewAttached()) {
                                    getView().showUploadFailed();
                                }
                            }
                        }));
    }
}
