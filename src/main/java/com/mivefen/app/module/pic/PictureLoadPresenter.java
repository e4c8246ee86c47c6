/*
 * Loads every image in the device's external media store on a background thread, groups the images
 * into albums and passes the result to the picture list view on the main thread. Each row becomes
 * a Picture that goes into the "all" album, keyed by a localized string, and also into an album
 * named after its parent folder. The map keeps insertion order, so the "all" album comes first and
 * the folders follow in the order of their newest picture. On failure the code shows a toast and
 * still delivers an empty map.
 */
package com.mivefen.app.module.pic;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivefen.app.AppApplication;
import com.mivefen.app.R;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.util.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PictureLoadPresenter extends BasePresenter<PictureListActivity> {

    /**
     * The loop reads these columns by index, so the order matters: 0 is the path, 1 the display
     * name, 2 the date added and 3 the size; the row id at index 4 is fetched but not read.
     */
    private final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID};

    public void loadPictures() {
        addDisposable(Flowable.create(new FlowableOnSubscribe<LinkedHashMap<String, ArrayList<Picture>>>() {
            @Override
            public void subscribe(FlowableEmitter<LinkedHashMap<String, ArrayList<Picture>>> emitter) throws Throwable {
                LinkedHashMap<String, ArrayList<Picture>> pictureMap = new LinkedHashMap<>();
                ContentResolver contentResolver = AppApplication.instance.getContentResolver();
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Cursor cursor = null;
                try {
                    // Sorting descending on columns[2], the date added, makes every album list
                    // newest first.
                    cursor = contentResolver.query(uri, columns, null, null, columns[2] + " DESC", null);
                    String album_all = AppApplication.instance.getString(R.string.all_picture);
                    String dir_name;
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        String name = cursor.getString(1);
                        long create_date = cursor.getLong(2);
                        long size = cursor.getLong(3);
                        // For "/sdcard/DCIM/Camera/a.jpg" the split ends in "Camera", "a.jpg", so
                        // the album is "Camera"; a bare "a.jpg" gives one part and goes only to
                        // the "all" album.
                        String[] pathParts = path.split("/");
                        if (pathParts.length > 1) {
                            dir_name = pathParts[pathParts.length - 2];
                        } else {
                            dir_name = album_all;
                        }
                        // Every picture goes into the "all" album and also into its parent folder's album
                        ArrayList<Picture> pictureArrayList = pictureMap.get(album_all);
                        if (pictureArrayList == null) {
                            pictureArrayList = new ArrayList<>();
                            pictureMap.put(album_all, pictureArrayList);
                        }
                        // The same Picture instance is shared by both lists, so a change to it
                        // shows in both albums.
                        Picture picture = new Picture(name, path, create_date, size);
                        pictureArrayList.add(picture);

                        // This check stops a picture from being added to the "all" list a second
                        // time when its folder name equals that label or its path has no slash.
                        if (!dir_name.equals(album_all)) {
                            pictureArrayList = pictureMap.get(dir_name);
                            if (pictureArrayList == null) {
                                pictureArrayList = new ArrayList<>();
                                pictureMap.put(dir_name, pictureArrayList);
                            }
                            pictureArrayList.add(picture);
                        }
                    }

                } finally {
                    // Because the close runs in finally, the cursor is released even when a row
                    // throws partway through; Flowable.create then routes that exception to the
                    // error consumer.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The map is emitted once, only after every row is read and the cursor is closed,
                // so the subscriber never sees a partial grouping.
                emitter.onNext(pictureMap);
            }
        }, BackpressureStrategy.MISSING)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LinkedHashMap<String, ArrayList<Picture>>>() {
                    @Override
                    public void accept(LinkedHashMap<String, ArrayList<Picture>> pictureMap) throws Throwable {
                        getView().onAlbumsLoaded(pictureMap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // String.valueOf turns a null message into the text "null" instead of
                        // throwing.
                        ToastUtils.show(String.valueOf(throwable.getMessage()));
                        // An empty map is delivered so the view is called on failure too, with no
                        // albums.
                        getView().onAlbumsLoaded(new LinkedHashMap<String, ArrayList<Picture>>());
                    }
                }));
    }
}
