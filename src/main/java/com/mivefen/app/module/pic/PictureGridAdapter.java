/*
 * Backs a four-column picture grid with a multi-select model. setPictures fills the item list and,
 * when takePicture is on, puts a placeholder camera entry at position 0; getItemViewType marks
 * that slot so onCreateViewHolder inflates a text layout for it and a checkbox layout for the
 * rest. Tapping a picture toggles its path in an insertion-ordered map, subject to the limit, then
 * redraws the whole grid and reports the map to the SelectionListener, which also receives camera
 * taps. getSelectedPictures returns the selections in the order they were picked.
 */
package com.mivefen.app.module.pic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mivefen.app.R;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.GlideHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PictureGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<Picture> pictures = new ArrayList<>();
    /**
     * Side length in pixels of each square cell, fixed at construction.
     */
    private int mSize;
    /**
     * Maximum number of selections; -1 means unlimited, and 1 hides the checkboxes.
     */
    private int limit = -1;
    private boolean takePicture = false;

    /**
     * Keyed by path, so two Picture objects with the same path count as one selection; insertion
     * order gives getSelectedPictures its pick order.
     */
    private LinkedHashMap<String, Picture> selectedPictures = new LinkedHashMap<>();

    private SelectionListener listener;

    public PictureGridAdapter(Context context, SelectionListener listener, int limit, boolean takePicture) {
        this.mContext = context;
        this.listener = listener;
        this.limit = limit;
        this.takePicture = takePicture;
        // Screen width minus 3dp, split four ways with integer division; for example, on a
        // 1080px-wide screen where 3dp converts to 9px, (1080 - 9) / 4 = 267px.
        mSize = (this.mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dipToPx(3.0F)) / 4;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged
     * afterwards, as showAlbum does; selections are not cleared, so they carry over when the album
     * changes.
     */
    public void setPictures(ArrayList<Picture> pictures) {
        this.pictures.clear();
        if (takePicture) {
            // The empty Picture occupies slot 0, which shifts every real picture's position by
            // one.
            this.pictures.add(new Picture());
        }
        this.pictures.addAll(pictures);
    }

    public ArrayList<Picture> getSelectedPictures() {
        ArrayList<Picture> ret = new ArrayList<>();
        Iterator<Map.Entry<String, Picture>> iterator = selectedPictures.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Picture> e = iterator.next();
            ret.add(e.getValue());
        }

        return ret;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the camera entry, as returned by getItemViewType.
        if (viewType == 1) {
            return new TextHolder(LayoutInflater.from(mContext).inflate(R.layout.pic_with_text_item_layout, parent, false));
        }
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.pic_with_checkbox_item_layout, parent, false));
    }

    static class TextHolder extends RecyclerView.ViewHolder {

        public TextHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextHolder) {
            // The camera cell keeps no picture state; its click goes straight to the listener.
            holder.itemView.setOnClickListener(this::onCameraItemClick);
            return;
        }

        final Holder h = (Holder) holder;
        // Detaching the listener before setChecked below keeps an update to a recycled checkbox
        // from firing a stale callback.
        h.selector.setOnCheckedChangeListener(null);
        final Picture picture = pictures.get(position);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = mSize;
        layoutParams.height = mSize;

        if (takePicture && position == 0) {
            h.selector.setVisibility(View.GONE);
            h.icon.setImageResource(R.drawable.photo_icon_shoot);
        } else {
            Glide.with(mContext)
                    .load(picture.path)
                    .apply(GlideHelper.sizedCenterCropOptions(mSize, mSize))
                    .into(h.icon);
            // Single-pick mode hides the checkbox because PictureListActivity finishes the pick on
            // the first tap.
            if (limit == 1) {
                h.selector.setVisibility(View.GONE);
            } else {
                h.selector.setChecked(selectedPictures.containsKey(picture.path));
            }
        }

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = selectedPictures.containsKey(picture.path);

                // Deselecting is always allowed; a new selection is accepted only when unlimited
                // or below the limit. With limit 3 and three already picked, tapping a fourth
                // picture is ignored without feedback.
                if (limit == -1 || isSelected || selectedPictures.size() < limit) {
                    if (isSelected) {
                        selectedPictures.remove(picture.path);
                    } else {
                        selectedPictures.put(picture.path, picture);
                    }
                    // A full redraw refreshes every visible checkbox, since the tapped cell's
                    // position is not tracked.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSelectionChanged(selectedPictures);
                    }
                }
            }
        });
    }

    private void onCameraItemClick(View view) {
        if (listener != null) {
            listener.onCameraClick();
        }
    }

    /**
     * Neither redraws the grid nor notifies the listener; the caller decides whether a refresh is
     * needed.
     */
    public void clearSelection() {
        selectedPictures.clear();
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (takePicture && position == 0) {
            return 1;
        }

        return 0;
    }

    public interface SelectionListener {
        /**
         * Receives the adapter's own map, not a copy.
         */
        void onSelectionChanged(LinkedHashMap<String, Picture> selectedPictures);

        void onCameraClick();
    }


    static class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon) ImageView icon;
        @BindView(R.id.select) CheckBox selector;

        public Holder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }
}
