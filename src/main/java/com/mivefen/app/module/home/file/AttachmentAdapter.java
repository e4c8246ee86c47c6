/*
 * Shows a list of file attachments in a RecyclerView, one row per `CustomFile` with its name,
 * formatted size and an icon. In editable mode each row has a cancel button that removes the file.
 * In read-only mode rows have no cancel button, and tapping a row previews, downloads or opens the
 * file depending on its type. Callers fill the list with `addFiles` and read it back with
 * `getFiles`.
 */
package com.mivefen.app.module.home.file;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.mivefen.app.R;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.module.download.DownloadManager;
import com.mivefen.app.module.web.WebActivity;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.FileUtils;
import com.mivefen.app.util.FormatUtils;
import com.mivefen.app.network.ServerConfig;
import com.mivefen.app.util.GlideHelper;
import com.mivefen.app.util.MimeTypeUtils;

import java.io.File;
import java.util.ArrayList;

public class AttachmentAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Backing list for the rows; row position equals list index.
     */
    private ArrayList<CustomFile> files = new ArrayList<>();
    // read-only lists show remote attachments: no cancel button, tapping opens the file
    private boolean readOnly = false;

    public AttachmentAdapter(Activity activity) {
        this.activity = activity;
    }

    public AttachmentAdapter(Activity activity, boolean readOnly) {
        this.activity = activity;
        this.readOnly = readOnly;
    }

    /**
     * Appends to the current list without notifying, so the caller must refresh the adapter before
     * the new rows appear.
     */
    public void addFiles(ArrayList<CustomFile> files) {
        this.files.addAll(files);
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that changes it changes what the
     * adapter shows.
     */
    public ArrayList<CustomFile> getFiles() {
        return files;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FileHolder fileHolder = (FileHolder) holder;
        final CustomFile file = files.get(position);

        fileHolder.title.setText(file.name);
        fileHolder.content.setText(FormatUtils.formatFileSize(file.size));
        // Videos get a picture icon: read-only rows load a thumbnail built from the server-side
        // `filename`, editable rows load the local file at `path`, and the mp4 icon serves as
        // placeholder.
        if (MimeTypeUtils.isVideoPath(file.name)) {
            if (readOnly) {
                GlideUrl url = GlideHelper.chatThumbnailUrl(file.filename);
                Glide.with(activity).load(url).apply(GlideHelper.placeholderOptions(R.drawable.message_icon_mp4)).into(fileHolder.icon);
            } else {
                Glide.with(activity).load((Uri.fromFile(new File(file.path)))).apply(GlideHelper.placeholderOptions(R.drawable.message_icon_mp4)).into(fileHolder.icon);
            }
        } else {
            // Non-video files show a type icon picked from the file name, with the unknown-format
            // icon as placeholder.
            int iconRes = FileUtils.getFileIconRes(file.name);
            Glide.with(activity).load(iconRes).apply(GlideHelper.placeholderOptions(R.drawable.list_icon_unknownformat)).into(fileHolder.icon);
        }
        if (readOnly) {
            fileHolder.cancel.setVisibility(View.GONE);
        } else {
            // The removed index is the position captured at bind time; `notifyDataSetChanged`
            // rebinds every row, so each listener gets its new position before the next tap.
            fileHolder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    files.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

        if (readOnly) {
            // Only read-only rows react to taps; editable rows get no item click listener.
            fileHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Document types open a server preview page: the file's `filename` is appended
                    // to the configured server URL and preview path, and the page is shown with
                    // the file name as title.
                    if (FileUtils.isDocumentType(file.fileType)) {
                        String url = ServerConfig.getInstance().getURL() + "/res/api/v1/chat/file/preview/" + file.filename;
                        WebActivity.openWithToken(activity, url, file.name, true);
                    } else if (FileUtils.isVideoType(file.fileType)) {
                        DownloadManager.getInstance().downloadCustomFile(file);
                    } else {
                        UnknowFileActivity.open(activity, file);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(activity).inflate(R.layout.attach_item_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Holds the four child views of one attachment row; `ButterKnifeUtils.bindTo` fills the
     * annotated fields from the inflated view.
     */
    public class FileHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.cancel)
        ImageView cancel;

        public FileHolder(View view) {
            super(view);

            ButterKnifeUtils.bindTo(this, view);
        }
    }
}
