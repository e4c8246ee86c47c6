/*
 * Runs a picture picker screen. It reads limit, crop and camera options from the launching intent,
 * shows pictures from an album map delivered through onAlbumsLoaded in a PictureGridAdapter grid,
 * and lets the user switch albums in a bottom dialog. Selections arrive through
 * onSelectionChanged; in single-pick mode a tap either returns at once or starts a crop. The
 * camera entry asks for camera and storage permissions, then captures to a cache file, optionally
 * crops it, and onActivityResult turns the resulting file into a Picture. Each RESULT_OK path
 * returns a list of Picture parcelables under the "picture" extra.
 */
package com.mivefen.app.module.pic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mivefen.app.R;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.GlideHelper;
import com.mivefen.app.util.FileUtils;
import com.mivefen.app.util.MediaUtils;
import com.mivefen.app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PictureListActivity extends VActivity implements PictureGridAdapter.SelectionListener {

    private static final String TAG = "PictureListActivity";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.arrow)
    ImageView mArrow;
    @BindView(R.id.send_pic)
    TextView mSend;
    @BindView(R.id.album_name)
    TextView mAlbumName;

    private PictureGridAdapter adapter;

    private GridLayoutManager layoutManager;

    /**
     * Album name to its pictures; showAlbum looks up the all-pictures album by the all_picture
     * string, and the grid starts empty if no key matches it.
     */
    private LinkedHashMap<String, ArrayList<Picture>> albumMap;

    private int dividerSize;
    private String currentAlbum;
    private AlertDialog albumDialog;
    /**
     * -1 when the intent carries no limit, which the adapter treats as unlimited.
     */
    private int limit;
    private boolean takePicture;
    private boolean crop;
    /**
     * Request codes that onActivityResult switches on.
     */
    public static final int REQUEST_CAMERA = 161;
    public static final int REQUEST_CROP = 162;
    /**
     * Fixed file name, so each capture overwrites the previous one.
     */
    private File cameraFile;
    /**
     * Set by cropPicture before the cropper starts and read back under REQUEST_CROP.
     */
    private File cropFile;

    private String from;

    /**
     * The extra keys here must match the ones bindUI reads; the caller receives the chosen
     * pictures in its onActivityResult under requestCode.
     */
    public static void start(Activity activity, String from, int limit, boolean takePicture, boolean crop, int requestCode) {
        ActivityIntentBuilder
                .create()
                .activity(activity)
                .target(PictureListActivity.class)
                .requestCode(requestCode)
                .putExtraInt("limit", limit)
                .putExtraString("from", from)
                .putExtraBoolean("crop", crop)
                .putExtraBoolean("takePicture", takePicture)
                .start();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Options are read before the adapter is built because the adapter takes limit and
        // takePicture only at construction.
        from = getIntent().getStringExtra("from");
        limit = getIntent().getIntExtra("limit", -1);
        takePicture = getIntent().getBooleanExtra("takePicture", false);
        crop = getIntent().getBooleanExtra("crop", false);
        layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new PictureGridAdapter(this, this, limit, takePicture);
        mRecyclerView.setAdapter(adapter);
        dividerSize = DisplayUtils.dipToPx(1f);
        // Adds a 1dp gap to the right of and below every cell.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = dividerSize;
                outRect.right = dividerSize;
            }
        });
        // Single pick returns on the first tap, so the send button has no role.
        if (limit == 1) {
            mSend.setVisibility(View.GONE);
        }
        mAlbumName.setText(getString(R.string.all_picture));
    }

    /**
     * Starts the presenter's picture load; until albumMap is set, showAlbumPickDialog returns
     * early and showAlbum must not be called.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        ((PictureLoadPresenter) getPresenter()).loadPictures();
    }

    @Override
    public PictureLoadPresenter createPresenter() {
        return new PictureLoadPresenter();
    }

    /**
     * Replaces the whole map and resets the view to the all-pictures album.
     */
    public void onAlbumsLoaded(LinkedHashMap<String, ArrayList<Picture>> albums) {
        this.albumMap = albums;
        showAlbum(getString(R.string.all_picture));
    }

    /**
     * A missing album falls back to an empty list; the adapter still adds its camera entry, so
     * that entry shows even then.
     */
    public void showAlbum(String album) {
        currentAlbum = album;
        mAlbumName.setText(currentAlbum);

        ArrayList<Picture> pictures = albumMap.get(album);
        adapter.setPictures(pictures != null ? pictures : new ArrayList<Picture>());
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.cancel_pick)
    public void back() {
        finish();
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Returns the selections in pick order; setActivated does not disable the button, so the list
     * can be empty.
     */
    @OnClick(R.id.send_pic)
    public void sendPic() {
        ArrayList<Picture> pictures = adapter.getSelectedPictures();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("picture", pictures);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.album)
    public void showAlbumPickDialog() {
        // Prevents stacking a second dialog when the button is tapped while one is open.
        if (albumDialog != null && albumDialog.isShowing()) {
            return;
        }
        if (albumMap == null || albumMap.isEmpty()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomDialogTheme);
        View view = View.inflate(this, R.layout.recycler_view_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.container);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AlbumAdapter albumAdapter = new AlbumAdapter();
        recyclerView.setAdapter(albumAdapter);
        // Iterates a shallow copy of the map; the picture lists themselves are shared with
        // albumMap.
        LinkedHashMap<String, ArrayList<Picture>> albums = (LinkedHashMap<String, ArrayList<Picture>>) albumMap.clone();
        Iterator<Map.Entry<String, ArrayList<Picture>>> iterator = albums.entrySet().iterator();
        ArrayList<AlbumInfo> albumInfos = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<Picture>> entry = iterator.next();
            ArrayList<Picture> value = entry.getValue();
            // Each album's cover is its first picture's path, so every album list needs at least
            // one picture here.
            albumInfos.add(new AlbumInfo(entry.getKey(), value.size(), value.get(0).path));
        }
        albumAdapter.setAlbums(albumInfos);
        albumAdapter.notifyDataSetChanged();
        builder.setView(view);
        albumDialog = builder.create();
        // Anchors the dialog to the bottom of the window; the arrow shows the collapse icon while
        // the dialog is open and flips back when an album row is tapped.
        albumDialog.getWindow().setGravity(Gravity.BOTTOM);
        albumDialog.setCanceledOnTouchOutside(true);
        albumDialog.show();
        mArrow.setImageResource(R.drawable.photoalbum_btn_packup);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler_view_layout;
    }

    @Override
    public void onSelectionChanged(LinkedHashMap<String, Picture> selectedPicture) {
        // count is the number of selected paths; the copy is used only to read that size.
        int count = new HashMap<>(selectedPicture).size();
        if (count > 0) {
            mSend.setActivated(true);
            // For example, with three pictures picked, the button is activated and shows the
            // send_num_pic format filled with 3.
            mSend.setText(String.format(getString(R.string.send_num_pic), count));
        } else {
            mSend.setActivated(false);
            mSend.setText(R.string.send);
        }
        // In single-pick mode the first selection ends the pick: with crop on, the chosen file
        // goes to the cropper; otherwise sendPic returns it at once.
        if (limit == 1) {
            if (crop) {
                ArrayList<Picture> pictures = adapter.getSelectedPictures();
                // A deselect leaves the map empty, so this guard keeps get(0) from running without
                // a selection.
                if (pictures.isEmpty()) return;
                Picture picture = pictures.get(0);
                cropPicture(new File(picture.path));
            } else {
                sendPic();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 3 matches the request from onCameraClick; on grant, onCameraClick runs again and
        // rechecks both permissions itself, while a denial does nothing.
        if (requestCode == 3) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCameraClick();
            }
        }
    }

    private void cropPicture(File srcFile) {
        // The timestamped name gives each crop its own file in the shared cache photo directory.
        String name = "crop_photo" + System.currentTimeMillis() + ".jpg";
        String path = getExternalCacheDir() + "/photo";
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        cropFile = new File(path, name);
        Uri dest = MediaUtils.toUri(cropFile);
        // The cropped result comes back in onActivityResult under REQUEST_CROP, where cropFile is
        // read.
        MediaUtils.startCrop(this, MediaUtils.toUri(srcFile), dest, 1, 1, 480, 480, REQUEST_CROP);
    }

    @Override
    public void onCameraClick() {
        // Only the permissions still missing are requested, so the array holds one or two entries;
        // the answer arrives in onRequestPermissionsResult with code 3.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            List<String> request = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                request.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                request.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            ActivityCompat.requestPermissions(this, request.toArray(new String[0]), 3);
        } else {
            if (FileUtils.isStorageAvailable()) {
                String path = getExternalCacheDir() + "/photo";
                if (!new File(path).exists()) {
                    new File(path).mkdirs();
                }
                // Capture target in the app's external cache, created on demand above.
                cameraFile = new File(path, "photo.jpg");
                Uri dest = MediaUtils.toUri(cameraFile);
                MediaUtils.startCamera(this, dest, REQUEST_CAMERA);
            } else {
                ToastUtils.show(getString(R.string.no_sdcard));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        Picture picture;
        switch (requestCode) {
            // With crop on, the captured file goes to the cropper and the pick finishes later
            // under REQUEST_CROP; otherwise the file is returned directly.
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    if (crop) {
                        cropPicture(cameraFile);
                    } else {
                        picture = new Picture();
                        picture.path = cameraFile.getAbsolutePath();
                        picture.name = cameraFile.getName();
                        picture.size = cameraFile.length();
                        finishWithPicture(picture);
                    }
                }
                break;
            case REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    picture = new Picture();
                    picture.path = cropFile.getAbsolutePath();
                    picture.name = cropFile.getName();
                    picture.size = cropFile.length();
                    finishWithPicture(picture);
                } else {
                    if (adapter != null) {
                        adapter.clearSelection();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the album dialog before the activity's window goes away.
        if (albumDialog != null) {
            albumDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Wraps the single picture in a list so callers read the same "picture" extra that sendPic
     * produces.
     */
    public void finishWithPicture(Picture picture) {
        Log.d(TAG, "onPicturePrepared() called with: picture = [" + picture + "]");
        ArrayList<Picture> pictures = new ArrayList<>();
        pictures.add(picture);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("picture", pictures);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * A fresh adapter is built for each dialog; setAlbums appends to the rows rather than
     * replacing them.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<AlbumInfo> albums = new ArrayList<>();

        public void setAlbums(ArrayList<AlbumInfo> albums) {
            if (albums != null) this.albums.addAll(albums);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(PictureListActivity.this).inflate(R.layout.album_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Holder h = (Holder) holder;
            final AlbumInfo albumInfo = albums.get(position);
            Glide.with(PictureListActivity.this).load(albumInfo.path).apply(GlideHelper.cacheAllOptions()).into(h.icon);
            h.text.setText(String.format(getString(R.string.album_name), albumInfo.name, albumInfo.count));
            // The tick marks the album currently shown in the grid.
            h.select.setVisibility(albumInfo.name.equals(currentAlbum) ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-tapping the current album only closes the dialog without reloading the
                    // grid.
                    if (!albumInfo.name.equals(currentAlbum)) {
                        showAlbum(albumInfo.name);
                    }
                    if (albumDialog != null) {
                        albumDialog.dismiss();
                    }
                    mArrow.setImageResource(R.drawable.photoalbum_btn_dropdown);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albumMap == null ? 0 : albumMap.size();
        }
    }

    /**
     * Row data for the album dialog: name, picture count and cover image path.
     */
    public class AlbumInfo {
        public String name;
        public int count;
        public String path;

        public AlbumInfo(String name, int count, String path) {
            this.name = name;
            this.count = count;
            this.path = path;
        }
    }

    /**
     * Album row views, bound through ButterKnifeUtils when the holder is created.
     */
    static class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.select)
        ImageView select;

        public Holder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }
}
