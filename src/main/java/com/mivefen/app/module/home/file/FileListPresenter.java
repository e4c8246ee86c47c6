/*
 * Builds the rows shown by the file browser view. A background scan of one directory turns its
 * entries into CustomFile rows, skipping images and hidden files and giving documents an icon and
 * a readable size. loadDirectory first shows any list cached for that path, then always rescans on
 * the io scheduler and delivers the result on the main thread. The fresh list then replaces the
 * cache entry, but only while a view is attached.
 */
package com.mivefen.app.module.home.file;

import android.os.Environment;

import com.mivefen.app.R;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.util.FormatUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileListPresenter extends BasePresenter<FileListActivity> {

    /**
     * Maps a directory path to the last list shown for it. It is filled in deliverList and read at
     * the start of loadDirectory, so revisiting a folder shows the old list at once, before the
     * rescan lands.
     */
    private HashMap<String, ArrayList<CustomFile>> cache = new HashMap<>();
    private String rootPath = Environment.getExternalStorageDirectory().getPath();

    private Flowable<ArrayList<CustomFile>> listFilesObservable(final String dirPath) {
        return Flowable.create(new FlowableOnSubscribe<ArrayList<CustomFile>>() {
            @Override
            public void subscribe(FlowableEmitter<ArrayList<CustomFile>> emitter) throws Throwable {
                ArrayList<CustomFile> fileList = new ArrayList<>();
                File file = new File(dirPath);
                // Adds a parent row unless the directory is the storage root or sits directly
                // under it. With root /storage/emulated/0, the folder .../0/Download gets no
                // parent row, while .../0/Download/a gets one pointing at Download.
                if (!file.getParent().equals(rootPath) && !dirPath.equals(rootPath)) {
                    // entry leading back to the parent directory
                    File parentFile = new File(file.getParent());
                    fileList.add(new CustomFile(parentFile.getName(), parentFile.getPath(), 2));
                }
                // listFiles returns null for a path that is not a readable directory. The loop
                // then throws, the error reaches the error consumer in loadDirectory, which does
                // nothing, and no new list is shown.
                for (File f : file.listFiles()) {
                    if (f.isDirectory()) {
                        fileList.add(new CustomFile(f.getName(), f.getAbsolutePath(), f.length(), f.lastModified(), 1));
                    } else {
                        String name = f.getName();
                        // Suffix checks are case-sensitive, so photo.PNG is kept, while photo.png
                        // and any dot-prefixed name are dropped.
                        if (name.endsWith(".png")
                                || name.endsWith(".jpg")
                                || name.endsWith(".jpeg")
                                || name.startsWith(".")) {
                            continue;
                        }
                        int icon;
                        String size;
                        // The first matching suffix picks the icon. A name ending in none of
                        // these, such as a .txt file, gets the unknown-format icon.
                        if (name.endsWith("doc") || name.endsWith("docx")) {
                            icon = R.drawable.list_icon_word;
                        } else if (name.endsWith("xls") || name.endsWith("xlsx")) {
                            icon = R.drawable.list_icon_excel;
                        } else if (name.endsWith("ppt") || name.endsWith("pptx")) {
                            icon = R.drawable.list_icon_ppt;
                        } else if (name.endsWith("pdf")) {
                            icon = R.drawable.list_icon_pdf;
                        } else {
                            icon = R.drawable.list_icon_unknownformat;
                        }
                        size = FormatUtils.formatFileSize(f.length());
                        fileList.add(new CustomFile(f.getName(), f.getAbsolutePath(), f.length(), f.lastModified(), 0, size, icon));
                    }
                }
                emitter.onNext(fileList);
            }
        }, BackpressureStrategy.MISSING);
    }

    public void loadDirectory(final String dirPath) {
        // A cached list is shown right away, but the scan below still runs, so the view can
        // receive showFiles twice for the same path.
        if (cache.get(dirPath) != null && isViewAttached()) {
            getView().showFiles(cache.get(dirPath));
        }
        addDisposable(listFilesObservable(dirPath)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                               @Override
                               public void accept(Object o) throws Throwable {
                                   deliverList((ArrayList<CustomFile>) o);
                               }

                               public void deliverList(ArrayList<CustomFile> customFileList) throws Throwable {
                                   // If the view detached before the scan finished, the result is
                                   // neither shown nor cached.
                                   if (isViewAttached()) {
                                       getView().showFiles(customFileList);
                                       cache.put(dirPath, customFileList);
                                   }
                               }
                           },

                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                            }
                        }));
    }
}
