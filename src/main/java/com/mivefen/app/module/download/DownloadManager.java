/*
 * Saves chat images, raw bytes and file attachments to external storage through RxJava chains and
 * reports the outcome over EventBus. Each chain creates the target folder on a background thread.
 * It then either streams an HTTP response body to disk with Okio or, for file downloads, reuses an
 * existing file whose MD5 matches. On the main thread the download methods pass the resulting file
 * to the media scanner, record its local path on the message object and post a StateEvent with a
 * success or failure code. All subscriptions go into one CompositeDisposable on the process-wide
 * singleton, and progress callbacks are forwarded as StateEvent 12.
 */
package com.mivefen.app.module.download;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.mivefen.app.AppApplication;
import com.mivefen.app.R;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.bean.Download;
import com.mivefen.app.bean.Message;
import com.mivefen.app.event.StateEvent;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.util.FileUtils;
import com.mivefen.app.util.LogUtils;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

import retrofit2.Response;

/**
 * Every save path writes into the "mivefen" folder under external storage; the downloading flag
 * lets only one of saveImage, downloadFile and downloadCustomFile run at a time.
 */
public class DownloadManager implements DownloadListener {

    /**
     * Collects the subscription of every save or download started here, so they share one
     * container.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Subscription of the most recent saveBytes call, kept so it can be removed from
     * compositeDisposable before the next one replaces it.
     */
    private Disposable saveDisposable;

    /**
     * Set to true when a guarded method starts and cleared in both its success and error handlers;
     * an early return from the guard leaves it untouched.
     */
    private boolean downloading = false;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onProgress(long total, long max, boolean done) {
        EventBus.getDefault().post(new StateEvent(12, new Download(total, max, done, null)));
    }

    /**
     * Always fetches from the network, with no existing-file check, and on success stores the
     * written path on imageMessage before posting StateEvents 13 and 24.
     */
    public void saveImage(String url, final String fileName, final Message imageMessage) {
        if (downloading) {
            ToastUtils.showCentered(R.string.loading);
            return;
        }
        downloading = true;
        // The source emits the folder once and never completes; flatMap turns that single item
        // into the fetched file.
        compositeDisposable.add(Flowable.create(new FlowableOnSubscribe<File>() {
            @Override
            public void subscribe(FlowableEmitter<File> emitter) throws Throwable {
                // getExternalStorageDir throws when storage is unavailable, which skips the fetch
                // and lands in the error consumer below.
                File directory = new File(getExternalStorageDir() + File.separator + "mivefen");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                emitter.onNext(directory);
            }
        }, BackpressureStrategy.MISSING).flatMap(new Function<File, Publisher<File>>() {
            @Override
            public Publisher<File> apply(final File dirFile) throws Throwable {
                return fetchToDir(url, dirFile);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Throwable {
                        String path = file.getPath();
                        // Tells the media scanner about the new file so it appears in the device's
                        // media collections.
                        MediaScannerConnection.scanFile(AppApplication.instance, new String[]{path}, null, null);
                        // Cleared before the events are posted, so a handler reacting to them can
                        // start another save immediately.
                        downloading = false;
                        imageMessage.fileLocalPath = path;
                        // Event 13 carries the localized success text with the saved path
                        // substituted into it.
                        EventBus.getDefault().post(new StateEvent(13, String.format(AppApplication.instance.getString(R.string.image_save_success), path)));
                        EventBus.getDefault().post(new StateEvent(24, 11, imageMessage));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Any failure in the chain, including storage, HTTP or path-check errors,
                        // ends here with event 14 and the flag cleared.
                        downloading = false;
                        EventBus.getDefault().post(new StateEvent(14, AppApplication.instance.getString(R.string.save_failed)));
                        Log.d("DownloadManager", throwable.toString());
                    }
                }));
    }

    /**
     * Unsuccessful responses are filtered out, so if no successful response arrives firstOrError
     * signals NoSuchElementException and the caller's error handler runs.
     */
    private Flowable<File> fetchToDir(final String url, final File dir) {
        return ApiFactory.createChatResourceApi().downloadChatImage(url)
                .filter(new Predicate<Response<ResponseBody>>() {
                    @Override
                    public boolean test(Response<ResponseBody> response) throws Throwable {
                        return response.isSuccessful();
                    }
                })
                .firstOrError()
                .flatMapPublisher(new Function<Response<ResponseBody>, Publisher<File>>() {
                    @Override
                    public Publisher<File> apply(Response<ResponseBody> response) throws Throwable {
                        Headers headers = response.headers();

                        // 从 Content-Disposition 头中取出 filename 并解码
                        String disposition = headers.get("Content-Disposition");
                        // Example: the header attachment; filename="my%20pic.png" becomes
                        // my%20pic.png and then "my pic.png"; if the header has no filename= the
                        // regex does not match and the whole header value is decoded instead.
                        String fileName = disposition == null ? "" : URLDecoder.decode(disposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1"), "utf-8");

                        File file;
                        if (TextUtils.isEmpty(fileName)) {
                            // Fallback name is the URL's last path segment plus ".jpg", e.g.
                            // ".../img/abc123" gives "abc123.jpg"; a URL ending in "/" gives
                            // ".jpg".
                            file = new File(dir, url.substring(url.lastIndexOf('/') + 1) + ".jpg");
                        } else {
                            // The name is split at its last dot, so "a b.jpg" becomes base dir +
                            // "/a b" and extension ".jpg"; a name without a dot has no extension.
                            int dot = fileName.lastIndexOf(".") < 0 ? fileName.length() : fileName.lastIndexOf(".");
                            // The base and extension go to FileUtils.generateUniqueFilePath, and
                            // whatever path it returns is used as the final target.
                            String newPath = FileUtils.generateUniqueFilePath(dir + "/" + fileName.substring(0, dot), fileName.substring(dot));
                            file = new File(newPath);
                        }
                        // Checked before any byte is written, so a header name containing ".."
                        // that resolves outside dir fails with IOException and no file is created.
                        requireInside(dir, file);

                        // Opening the sink creates or truncates the file; the finally block closes
                        // it even when writeAll throws partway.
                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        try {
                            // Copies the entire response body to disk on the subscribing thread
                            // before the File is emitted.
                            sink.writeAll(response.body().source());
                        } finally {
                            sink.close();
                        }
                        return Flowable.just(file);
                    }
                });
    }

    /**
     * True only when the permission is currently granted; any other result, including denied,
     * returns false.
     */
    private boolean hasStoragePermission(String name) {
        int result = ActivityCompat.checkSelfPermission(AppApplication.instance, name);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first; the separator is
     * appended so a sibling such as "mivefen2" does not pass as inside "mivefen".
     */
    private static void requireInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        if (!target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
            // The IOException travels through the Rx chain to the calling method's error consumer.
            throw new IOException("invalid file name: " + file.getName());
        }
    }

    /**
     * The thrown Exception surfaces as onError in whichever chain called it.
     */
    private File getExternalStorageDir() throws Exception {
        if (FileUtils.isStorageAvailable()) {
            return Environment.getExternalStorageDirectory();
        } else {
            throw new Exception("sd card is invalid");
        }
    }

    /**
     * Writes bytes to mivefen/fileName and posts StateEvent 11 on the main thread; this path does
     * not check or set downloading.
     */
    public void saveBytes(final byte[] bytes, final String fileName) {
        // The previous save's disposable is handed to compositeDisposable.remove before saveDisposable
        // is overwritten.
        if (saveDisposable != null) {
            compositeDisposable.remove(saveDisposable);
        }
        // Runs on the io scheduler, unlike the download methods, which use a new thread.
        saveDisposable = Flowable.create(new FlowableOnSubscribe<File>() {
            @Override
            public void subscribe(FlowableEmitter<File> emitter) throws Throwable {
                File directory = new File(getExternalStorageDir() + File.separator + "mivefen");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File newFile = new File(directory, fileName);
                // fileName comes from the caller; it must resolve inside the mivefen folder.
                requireInside(directory, newFile);
                BufferedOutputStream output = null;
                try {
                    // FileOutputStream overwrites an existing file of the same name, whereas the
                    // network paths pick a path through generateUniqueFilePath.
                    output = new BufferedOutputStream(new FileOutputStream(newFile));
                    output.write(bytes);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Rethrown so the chain signals an error; a failure while closing is only
                    // printed and does not fail the save.
                    throw ex;
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                emitter.onNext(newFile);
            }
        }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Throwable {
                LogUtils.debugTag("DownloadManager", "下载成功" + file.getPath());
                // Success posts a bare StateEvent 11, while failure is only logged and posts
                // nothing.
                EventBus.getDefault().post(new StateEvent(11));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                LogUtils.debugTag("DownloadManager", "下载失败" + throwable.toString());
            }
        });
        // Added after subscribe has already started the work, so the chain may be running by the
        // time it enters the container.
        compositeDisposable.add(saveDisposable);
    }

    /**
     * 下载文件，如果已经存在，且匹配MD5，则直接获取，否则重新下载
     */
    public void downloadFile(final Message fileMessage) {
        final String url = fileMessage.link;
        // Permission is checked before the downloading guard, so a missing permission returns
        // without setting the flag.
        if (!hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.showCentered(R.string.please_storage_permission_tips);
            return;
        }
        if (downloading) {
            ToastUtils.showCentered(R.string.loading);
            return;
        }
        downloading = true;
        compositeDisposable.add(Flowable.create(new FlowableOnSubscribe<File>() {
            @Override
            public void subscribe(FlowableEmitter<File> emitter) throws Throwable {
                File directory = new File(getExternalStorageDir() + File.separator + "mivefen");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                emitter.onNext(directory);
            }
        }, BackpressureStrategy.MISSING).flatMap(new Function<File, Publisher<File>>() {
            @Override
            public Publisher<File> apply(File dirFile) throws Throwable {
                // The local name comes from the message content, while the URL comes from link.
                File file = new File(dirFile, fileMessage.content);
                requireInside(dirFile, file);
                // Reused only when the file exists and its MD5 equals the message's md5; a null
                // md5 throws here and ends in the error handler.
                if (file.exists() && fileMessage.md5.equals(FileUtils.getFileMD5(file))) {
                    return Flowable.just(file);
                } else {
                    // fetchToFile may write to a different path than file, and that path is what
                    // the success handler receives.
                    return fetchToFile(url, file);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Throwable {
                        String path = file.getPath();
                        MediaScannerConnection.scanFile(AppApplication.instance, new String[]{path}, null, null);
                        // Records the path actually written, which can differ from the name in
                        // content.
                        fileMessage.fileLocalPath = file.getPath();
                        downloading = false;
                        // Event code 23 is used for fileType "other" and 21 otherwise; the second
                        // argument is 13 on success and 14 on failure.
                        EventBus.getDefault().post(new StateEvent(fileMessage.fileType.equals("other") ? 23 : 21, 13, fileMessage));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("DownloadManager", throwable.toString());
                        downloading = false;
                        EventBus.getDefault().post(new StateEvent(fileMessage.fileType.equals("other") ? 23 : 21, 14, fileMessage));
                    }
                }));
    }

    /**
     * Filters unsuccessful responses and uses firstOrError exactly as fetchToDir does, but takes
     * its target path from desFile rather than from a response header.
     */
    private Flowable<File> fetchToFile(final String url, final File desFile) {
        return ApiFactory.createChatResourceApi().downloadChatFile(url)
                .filter(new Predicate<Response<ResponseBody>>() {
                    @Override
                    public boolean test(Response<ResponseBody> response) throws Throwable {
                        return response.isSuccessful();
                    }
                })
                .firstOrError()
                .flatMapPublisher(new Function<Response<ResponseBody>, Publisher<File>>() {
                    @Override
                    public Publisher<File> apply(Response<ResponseBody> response) throws Throwable {
                        // The dot must follow the last separator: in "/sd/a.b/notes" the last dot
                        // lies inside a folder name, so dot becomes the length and the extension
                        // is empty.
                        String oldDpath = desFile.getPath();
                        // Example: ".../mivefen/report.pdf" splits into ".../mivefen/report" and
                        // ".pdf"; the body is written to newPath, which may differ from desFile.
                        // A name without a dot has no extension.
                        int dot = oldDpath.lastIndexOf(".") > oldDpath.lastIndexOf(File.separator) ? oldDpath.lastIndexOf(".") : oldDpath.length();
                        String newPath = FileUtils.generateUniqueFilePath(oldDpath.substring(0, dot), oldDpath.substring(dot));
                        File file = new File(newPath);
                        // Logs the final path chosen by generateUniqueFilePath.
                        Log.d("DownloadManager", "最终文件名：" + file.getPath());
                        // Opening the sink creates or truncates the file; the finally block closes
                        // it even if the copy fails.
                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        try {
                            sink.writeAll(response.body().source());
                        } finally {
                            sink.close();
                        }
                        return Flowable.just(file);
                    }
                });
    }

    /**
     * 下载文件，如果已经存在，且匹配MD5，则直接获取，否则重新下载
     */
    public void downloadCustomFile(final CustomFile fileMessage) {
        // Here the download URL is taken from filename, while the local file name comes from name.
        final String url = fileMessage.filename;
        if (!hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.showCentered(R.string.please_storage_permission_tips);
            return;
        }
        if (downloading) {
            ToastUtils.showCentered(R.string.loading);
            return;
        }
        downloading = true;
        compositeDisposable.add(Flowable.create(new FlowableOnSubscribe<File>() {
            @Override
            public void subscribe(FlowableEmitter<File> emitter) throws Throwable {
                File directory = new File(getExternalStorageDir() + File.separator + "mivefen");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                emitter.onNext(directory);
            }
        }, BackpressureStrategy.MISSING).flatMap(new Function<File, Publisher<File>>() {
            @Override
            public Publisher<File> apply(File dirFile) throws Throwable {
                File desFile = new File(dirFile, fileMessage.name);
                // Rejects a name that resolves outside the folder before the existence and MD5
                // check runs.
                requireInside(dirFile, desFile);
                Log.d("DownloadManager", "desFile=" + desFile.getPath());
                // Same reuse rule as downloadFile: the file must exist and match md5, and a null
                // md5 throws into the error handler.
                if (desFile.exists() && fileMessage.md5.equals(FileUtils.getFileMD5(desFile))) {
                    return Flowable.just(desFile);
                } else {
                    return fetchToFile(url, desFile);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>(){
                    @Override
                    public void accept(File file) throws Throwable {
                        String path = file.getPath();
                        MediaScannerConnection.scanFile(AppApplication.instance, new String[]{path}, null, null);
                        // path receives the file actually written, which may differ from desFile.
                        fileMessage.path = file.getPath();
                        downloading = false;
                        Log.d("DownloadManager","文件下载成功"+file.getPath());
                        // Same code scheme as downloadFile except that non-"other" types post 22
                        // instead of 21.
                        EventBus.getDefault().post(new StateEvent(fileMessage.fileType.equals("other") ? 23 : 22, 13, fileMessage));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("DownloadManager", throwable.toString());
                        downloading = false;
                        EventBus.getDefault().post(new StateEvent(fileMessage.fileType.equals("other") ? 23 : 22, 14, fileMessage));
                    }
                }));
    }

}
