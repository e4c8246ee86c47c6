/*
 * Shows the contents of one directory as rows of three kinds: files that can be ticked,
 * subdirectories, and an entry leading back to the parent directory. The kind comes from each
 * `CustomFile.type` and picks both the layout and the binding logic. Ticked files are kept in a
 * map keyed by path, separate from the rows, so a selection survives when the rows are replaced by
 * another directory. Ticks and directory taps go to an `OnItemActionListener`.
 */
package com.mivefen.app.module.home.file;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mivefen.app.R;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.GlideHelper;
import com.mivefen.app.util.MimeTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private OnItemActionListener listener;
    /**
     * Rows of the directory currently shown; replaced wholesale by `setFiles`.
     */
    private ArrayList<CustomFile> items = new ArrayList<>();
    // selected files keyed by path, in selection order
    private LinkedHashMap<String, CustomFile> selectedFiles = new LinkedHashMap<>();

    public FileListAdapter(Context mContext, OnItemActionListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * Copies the given rows into the adapter's own list without notifying; the caller must refresh
     * the adapter afterwards.
     */
    public void setFiles(ArrayList<CustomFile> all) {
        items.clear();
        items.addAll(all);
    }

    /**
     * Builds a new list of the selected files in insertion order, so changing the returned list
     * does not change the selection.
     */
    public ArrayList<CustomFile> getSelectedFiles() {
        ArrayList<CustomFile> dataSource = new ArrayList<>();

        for (Map.Entry<String, CustomFile> entry : selectedFiles.entrySet()) {
            dataSource.add(entry.getValue());
        }
        return dataSource;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's `type` value, so both `onCreateViewHolder` and
        // `onBindViewHolder` branch on it.
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 1: directory, 0: file, anything else: entry leading back to the parent directory
        if (viewType == 1) {
            return new FileDirectoryHolder(LayoutInflater.from(mContext).inflate(R.layout.file_directory_item_layout, parent, false));
        }

        if (viewType == 0) {
            return new FileHolder(LayoutInflater.from(mContext).inflate(R.layout.file_item_layout, parent, false));
        }

        // Any type other than 0 or 1 reuses the directory holder with the back-to-parent layout.
        return new FileDirectoryHolder(LayoutInflater.from(mContext).inflate(R.layout.file_directory_item_back_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CustomFile file = items.get(position);
        int type = getItemViewType(position);
        if (type == 0) {
            FileHolder viewHolder = (FileHolder) holder;

            // Clears any checked-change listener before setting the box, so setting its state here
            // triggers no callback.
            viewHolder.select.setOnCheckedChangeListener(null);
            // The check mark comes from the selection map, so a recycled row or a revisited
            // directory shows the right state for its path.
            viewHolder.select.setChecked(selectedFiles.containsKey(file.path));

            viewHolder.title.setText(file.name);
            viewHolder.content.setText(file.content);
            // Videos show a frame loaded from the local path; other files show their `iconRes`,
            // with the unknown-format icon as placeholder.
            if (MimeTypeUtils.isVideoPath(file.path)) {
                Glide.with(mContext).load(Uri.fromFile(new File(file.path))).apply(GlideHelper.placeholderOptions(R.drawable.message_icon_mp4)).into(viewHolder.icon);
            } else {
                Glide.with(mContext).load(file.iconRes).apply(GlideHelper.placeholderOptions(R.drawable.list_icon_unknownformat)).into(viewHolder.icon);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the file in the map. For example, tapping a, then b, then a
                    // again leaves only b selected, and re-ticking a puts it after b.
                    if (selectedFiles.containsKey(file.path)) {
                        selectedFiles.remove(file.path);
                    } else {
                        selectedFiles.put(file.path, file);
                    }
                    // The whole list is redrawn so the checkbox reflects the map, and the listener
                    // receives the live map, not a copy.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSelectionChanged(selectedFiles);
                    }
                }
            });
        } else if (type == 1) {
            FileDirectoryHolder viewHolder = (FileDirectoryHolder) holder;
            viewHolder.title.setText(file.name);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDirectoryClick(file);
                    }
                }
            });
        } else {
            FileDirectoryHolder viewHolder = (FileDirectoryHolder) holder;
            // The back entry's title is the `back_to_file` format filled with the entry's name; a
            // tap is handled like a directory tap and loads the entry's path.
            viewHolder.title.setText(String.format(mContext.getString(R.string.back_to_file), file.name));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDirectoryClick(file);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Callback for the host screen: selection changes pass the current selection map, and taps on
     * directory or back rows pass that row's entry.
     */
    public interface OnItemActionListener {
        void onSelectionChanged(LinkedHashMap<String, CustomFile> data);

        void onDirectoryClick(CustomFile directory);
    }


    /**
     * Holds the views of a file row, including the checkbox that shows whether the file is
     * selected.
     */
    static class FileHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.select)
        CheckBox select;

        public FileHolder(View view) {
            super(view);

            ButterKnifeUtils.bindTo(this, view);
        }
    }


    /**
     * Holds the icon and title views shared by directory rows and back-to-parent rows.
     */
    static class FileDirectoryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.title)
        TextView title;

        public FileDirectoryHolder(View view) {
            super(view);

            ButterKnifeUtils.bindTo(this, view);
        }
    }

}
