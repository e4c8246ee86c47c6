/*
 * Shows a chat's file messages as rows with an icon or video thumbnail, the content with an
 * optional highlighted keyword, the creator and a relative time, and acts on a file when its row
 * is tapped. ChatFileManagerActivity supplies the full list or a filtered one together with the
 * search keyword through setMessages. A tap picks the action by file type: documents open in a web
 * preview, videos go to the download manager, and any other type goes to UnknowFileActivity.
 */
package com.mivefen.app.module.record.file;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mivefen.app.R;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.bean.Message;
import com.mivefen.app.module.download.DownloadManager;
import com.mivefen.app.module.home.file.UnknowFileActivity;
import com.mivefen.app.module.web.WebActivity;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.FileUtils;
import com.mivefen.app.util.GlideHelper;
import com.mivefen.app.network.ServerConfig;
import com.mivefen.app.util.TimeUtils;
import com.mivefen.app.module.search.HighlightKt;

import java.util.ArrayList;

public class ChatFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so getItemCount is zero before the first setMessages.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    private Context            mContext;
    private String             keyword;

    public ChatFileAdapter(Context context) {
        mContext = context;
    }

    public void setMessages(ArrayList<Message> messages, String keyword) {
        // The list is kept as given, not copied; keyword is null when no search is active.
        this.messages = messages;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.group_task_search_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = messages.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Videos load a thumbnail from the message link and show the mp4 icon until it arrives;
        // other types get a fixed icon chosen from content.
        if (FileUtils.isVideoType(message.fileType)) {
            Glide.with(mContext)
                .load(GlideHelper.chatThumbnailUrl(message.link))
                .apply(GlideHelper.placeholderOptions(R.drawable.message_icon_mp4))
                .into(viewHolder.pic);
        } else {
            viewHolder.pic.setImageResource(FileUtils.getFileIconRes(message.content));
        }
        if (TextUtils.isEmpty(keyword)) {
            viewHolder.name.setText(message.content);
        } else {
            // Matches of the keyword are coloured blue; a null content is passed as an empty
            // string.
            viewHolder.name.setText(HighlightKt.highlightKeyword(mContext.getResources().getColor(R.color.text_color_blue_1), message.content == null ? "" : message.content, keyword));
        }
        viewHolder.latestMsg.setText(String.format(mContext.getString(R.string.some_one_create), message.creatorDesc));
        viewHolder.time.setText(TimeUtils.formatRelativeTime(message.createdAt));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext has to be an Activity for the casts in this handler.
                CustomFile file = new CustomFile(message);
                if (FileUtils.isDocumentType(message.fileType)) {
                    // The preview address joins the configured server URL, the preview path and
                    // message.link.
                    WebActivity.openWithToken(
                        (Activity) mContext,
                        ServerConfig.getInstance().getURL() + "/res/api/v1/chat/file/preview/" + message.link,
                        message.content,
                        true
                    );
                } else {
                    if (FileUtils.isVideoType(message.fileType)) {
                        // Videos are only queued for download here; ChatFileManagerActivity opens
                        // a video file when it gets a download event with state 13.
                        DownloadManager.getInstance().downloadCustomFile(file);
                    } else {
                        UnknowFileActivity.open((Activity) mContext, file);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        ImageView pic;
        @BindView(R.id.name)
        TextView  name;
        @BindView(R.id.latestMsg)
        TextView  latestMsg;
        @BindView(R.id.latestTime)
        TextView  time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }
}
