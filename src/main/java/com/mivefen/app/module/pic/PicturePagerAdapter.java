/*
 * Backs a swipeable pager of chat images with one ImageView per message. Each page uses Glide to
 * load the message's local file if it exists on disk, or else an image URL built from the message
 * content. Pages the pager removes go into a pool, and the next page created reuses one of them.
 * Clicks and long clicks on any page are passed on, with the page position, to listeners that may
 * be unset.
 */
package com.mivefen.app.module.pic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.mivefen.app.bean.Message;
import com.mivefen.app.util.GlideHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicturePagerAdapter extends PagerAdapter {

    /**
     * The list only grows, through addMessages; nothing in this class removes entries.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    private Context mContext;
    private OnItemLongClickListener longClickListener;
    private OnItemClickListener clickListener;
    private List<ImageView> recycledViews = new ArrayList<>();

    public PicturePagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends without notifying the pager, so the caller must call notifyDataSetChanged before the
     * new pages appear.
     */
    public void addMessages(ArrayList<Message> messages) {
        this.messages.addAll(messages);
    }


    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Message message = messages.get(position);
        // Order of sources: a local file that exists, then a URL from non-empty content; if
        // neither applies, pic keeps its default and Glide is given that.
        Object pic = "";
        if (message.fileLocalPath != null && new File(message.fileLocalPath).exists()) {
            pic = message.fileLocalPath;
        } else if (!TextUtils.isEmpty(message.content)) {
            pic = GlideHelper.chatImageUrl(message.content);
        }
        ImageView view = null;
        // Views are taken from the front of the pool that destroyItem fills, and a new one is made
        // only when the pool is empty.
        if (recycledViews.size() > 0) {
            view = recycledViews.remove(0);
        }
        if (view == null) {
            view = new ImageView(mContext);
        }
        Glide.with(mContext)
                .load(pic)
                .apply(GlideHelper.defaultOptions())
                .into(view);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both listeners are set again on each instantiation, so a reused view reports this page's
        // position and not the position it had before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position);
                }

                // Returning true consumes the long press even when no listener is set, so no click
                // follows it.
                return true;
            }
        });

        return view;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because every key object comes from instantiateItem, and each one is an
        // ImageView.
        ImageView view = (ImageView) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    // Makes the pager rebuild every page after a data change
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
