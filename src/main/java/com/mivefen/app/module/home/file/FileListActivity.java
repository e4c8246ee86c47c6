/*
 * Lets the user browse folders on external storage, tick files and return them to the calling
 * screen. The activity owns a `FileListAdapter` and asks its presenter to load a directory. That
 * happens on start, when the user switches between the app folder and the whole storage in a
 * bottom dialog, and when a directory row is tapped. `showFiles` puts the resulting rows into the
 * adapter. Selection changes come back through `onSelectionChanged` and update the send button.
 * Sending returns the selected files in the result intent.
 */
package com.mivefen.app.module.home.file;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Implements `FileListAdapter.OnItemActionListener`, so the adapter reports ticks and directory
 * taps back here.
 */
public class FileListActivity extends VActivity implements FileListAdapter.OnItemActionListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler_view_layout;
    }

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.arrow)
    ImageView mArrow;
    @BindView(R.id.send_pic)
    TextView mSend;
    @BindView(R.id.album_name)
    TextView mAlbumName;

    private FileListAdapter adapter;
    private ArrayList<CustomFile> files;
    // 0: app folder, 1: whole external storage
    private int selectedAlbum = 0;
    /**
     * Kept so a second tap while the dialog is visible does not stack another one, and so
     * `onDestroy` can dismiss it.
     */
    private AlertDialog albumDialog;
    private int spacingPx;
    private String kongfuFileLabel;
    private String sdcardLabel;
    private String sdcardPath;
    private String appFolderPath;
    private LinearLayoutManager layoutManager;


    public Object newPresenter() {
        return createPresenter();
    }

    /**
     * Both presenter factories return a new `FileListPresenter`, which the loading calls below
     * cast back from `getPresenter()`.
     */
    public FileListPresenter createPresenter() {
        return new FileListPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        // Sets up the list, creates the adapter with this activity as its listener, and resolves
        // the two folder labels and paths. The album picker and the loading calls depend on these
        // labels and paths.
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new FileListAdapter(this, this);
        mRecyclerView.setAdapter(adapter);
        spacingPx = DisplayUtils.dipToPx(1.0F);
        kongfuFileLabel = getString(R.string.kongfu_file);
        sdcardLabel = getString(R.string.sdcard_file);

        // The app folder is the "mivefen" subfolder of the storage root. For example, a root of
        // /storage/emulated/0 gives /storage/emulated/0/mivefen.
        sdcardPath = Environment.getExternalStorageDirectory().getPath();
        appFolderPath = sdcardPath + File.separator + "mivefen";

        mAlbumName.setText(kongfuFileLabel);
    }

    /**
     * The first load always shows the app folder, matching the initial `selectedAlbum` of 0 and
     * the title set in `bindUI`.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        ((FileListPresenter) getPresenter()).loadDirectory(appFolderPath);
    }

    /**
     * Replaces all rows and redraws the whole list; the adapter copies the rows into its own list,
     * while `files` keeps the given reference.
     */
    public void showFiles(ArrayList<CustomFile> all) {
        this.files = all;
        adapter.setFiles(all);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.cancel_pick)
    public void back() {
        finish();
        setResult(Activity.RESULT_CANCELED);
    }

    @OnClick(R.id.send_pic)
    public void sendPic() {
        ArrayList<CustomFile> selectedFiles = adapter.getSelectedFiles();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("file", selectedFiles);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.album)
    public void showAlbumPickDialog() {
        if (albumDialog == null || !albumDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomDialogTheme);
            View view = View.inflate(this, R.layout.recycler_view_layout, null);
            RecyclerView container = view.findViewById(R.id.container);
            container.setLayoutManager(new LinearLayoutManager(this));
            AlbumAdapter adapter = new AlbumAdapter();
            container.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            builder.setView(view);
            albumDialog = builder.create();
            albumDialog.getWindow().setGravity(Gravity.BOTTOM);
            albumDialog.setCanceledOnTouchOutside(true);
            albumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mArrow.setImageResource(R.drawable.photoalbum_btn_dropdown);
                }
            });
            albumDialog.show();
            mArrow.setImageResource(R.drawable.photoalbum_btn_packup);
        }
    }

    /**
     * Lists exactly two fixed rows: position 0 is the app folder and position 1 is the whole
     * external storage, matching the values of `selectedAlbum`.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(FileListActivity.this)
                    .inflate(R.layout.file_list_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Holder h = (Holder) holder;
            h.text.setText(position == 0 ? kongfuFileLabel : sdcardLabel);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (albumDialog != null) {
                        albumDialog.dismiss();
                    }
                    mArrow.setImageResource(R.drawable.photoalbum_btn_dropdown);
                    // Tapping the folder already shown only closes the dialog and loads nothing.
                    if (selectedAlbum == position) {
                        return;
                    }
                    // With only two rows, a different position always means a toggle: for example,
                    // with `selectedAlbum` 0, tapping row 1 loads `sdcardPath`, sets the storage
                    // label and stores 1.
                    if (selectedAlbum == 0) {
                        ((FileListPresenter) getPresenter()).loadDirectory(sdcardPath);
                        mAlbumName.setText(sdcardLabel);
                        selectedAlbum = 1;
                    } else {
                        ((FileListPresenter) getPresenter()).loadDirectory(appFolderPath);
                        mAlbumName.setText(kongfuFileLabel);
                        selectedAlbum = 0;
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.text)
        TextView text;

        public Holder(View view) {
            super(view);

            ButterKnifeUtils.bindTo(this, view);
        }
    }


    @Override
    public void onSelectionChanged(LinkedHashMap<String, CustomFile> data) {
        // The count equals `data.size()`; for example, three ticked files turn the send text into
        // the `send_num_pic` format with 3 and activate the button, and zero restores the plain
        // send text.
        int count = new HashMap(data).size();
        if (count > 0) {
            mSend.setActivated(true);
            mSend.setText(String.format(getString(R.string.send_num_pic), count));
        } else {
            mSend.setActivated(false);
            mSend.setText(R.string.send);
        }
    }

    @Override
    public void onDirectoryClick(CustomFile directory) {
        ((FileListPresenter) getPresenter()).loadDirectory(directory.path);
    }


    @Override
    protected void onDestroy() {
        if (albumDialog != null) {
            albumDialog.dismiss();
        }
        super.onDestroy();
    }
}
