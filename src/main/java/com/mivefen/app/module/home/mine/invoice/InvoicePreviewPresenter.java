/*
 * Downloads an invoice file from a URL into a mivefen folder on external storage and tells
 * InvoicePreviewActivity where it was saved. getStorageDir resolves the storage root or throws,
 * and downloadInvoice builds the target path from it. The stream keeps only a successful HTTP code
 * and writes the body to the file with Okio. On the main thread it then asks the media scanner to
 * index the file before calling showSaveSuccess. The request and the file write both run on the IO
 * scheduler.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.mivefen.app.AppApplication;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.AppUtils;
import com.mivefen.app.util.FileUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;

/**
 * 发票预览界面
 */
public class InvoicePreviewPresenter extends BasePresenter<InvoicePreviewActivity> {

    /**
     * Returns the external storage root only when FileUtils.isStorageAvailable is true, and throws
     * otherwise, so that downloadInvoice can abandon the download.
     */
    private File getStorageDir() throws Exception {
        File dir;
        if (FileUtils.isStorageAvailable()) {
            dir = Environment.getExternalStorageDirectory();
        } else {
            throw new Exception("sd card is invalid");
        }

        return dir;
    }

    public void downloadInvoice(final String url) {
        File dir = null;
        try {
            // Downloads are stored in a "mivefen" folder at the storage root.
            dir = new File(getStorageDir() + File.separator + "mivefen");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure from getStorageDir leaves dir null, and the download stops before any request
        // is made, without telling the view.
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The file name is taken from the URL, so downloading the same URL again writes over the
        // earlier file, because Okio.sink opens the file without appending.
        final File file = new File(dir, AppUtils.getFileNameFromUri(url));
        Log.i("InvoicePreviewPresenter", "file=" + file);

        addDisposable(ApiFactory.createInvoiceApi()
                .downloadFile(url)
                .filter(new Predicate<Response<ResponseBody>>() {
                    @Override
                    public boolean test(Response<ResponseBody> response) throws Throwable {
                        return isSuccessful(response);
                    }

                    public boolean isSuccessful(Response<ResponseBody> response) throws Exception {
                        // 200 is a full body and 206 a partial one. Any other code is filtered
                        // out, so the stream emits nothing, neither consumer runs and the view
                        // hears nothing.
                        return response.code() == 200 || response.code() == 206;
                    }
                })
                .map(new Function<Response<ResponseBody>, File>() {
                    @Override
                    public File apply(Response<ResponseBody> response) throws Throwable {
                        return saveToFile(response);
                    }

                    // The finally block always closes the response body. It also closes the sink
                    // again to cover the path where writeAll threw before the close inside try.
                    public File saveToFile(Response<ResponseBody> response) throws Exception {
                        BufferedSink bufferedSink = null;
                        try {
                            bufferedSink = Okio.buffer(Okio.sink(file));
                            bufferedSink.writeAll(response.body().source());
                            bufferedSink.close();
                            return file;
                        } catch (Exception e) {
                            // Write errors are logged, the partial file is removed and the error reaches the error consumer.
                            e.printStackTrace();
                            file.delete();
                            throw e;
                        } finally {
                            if (bufferedSink != null) {
                                try {
                                    bufferedSink.close();
                                } catch (IOException ignored) {
                                }
                            }
                            response.body().close();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Throwable {
                        onDownloaded(file);
                    }

                    public void onDownloaded(File file) throws Throwable {
                        Log.d("InvoicePreviewPresenter", "download success: " + file);
                        String filePath = file.getPath();
                        // Scanning the path makes the new file visible to apps that read the media
                        // store. The callback is null because this code does not wait for the scan
                        // result.
                        MediaScannerConnection.scanFile(AppApplication.instance, new String[]{filePath}, null, null);
                        getView().showSaveSuccess(filePath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                }));
    }

}
