/*
 * Shows the chat messages found by a record search in a RecyclerView, with one row per message
 * holding an avatar, sender name, text and relative time. The sender is looked up in the contact
 * cache, and the code falls back to the name and avatar stored on the message. The text highlights
 * the current keyword, and a tap passes the message and its position to the listener given at
 * construction. The rows and the keyword are replaced together through updateMessages.
 */
package com.mivefen.app.module.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.bean.Message;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.TimeUtils;
import com.mivefen.app.widget.AvatarView;
import com.mivefen.app.module.search.HighlightKt;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Message> messages = new ArrayList<>();
    private Context mContext;
    private OnMessageClickListener listener;
    private HashMap<String, String> avatarMap = new HashMap<>();
    private String keyword;

    public void setAvatarMap(HashMap<String, String> avatarMap) {
        this.avatarMap = avatarMap;
    }

    public interface OnMessageClickListener {
        void onMessageClick(Message message, int position);
    }

    public RecordMessageAdapter(Context mContext, OnMessageClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * The list is cleared and then filled with a copy, so later changes to the caller's list do
     * not reach the adapter; the keyword is kept for highlighting every row.
     */
    public void updateMessages(ArrayList<Message> messages, String keyword) {
        this.messages.clear();
        this.messages.addAll(messages);
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.group_message_search_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Message message = messages.get(position);
        ItemViewHolder vHolder = (ItemViewHolder) holder;
        ContactUser contact = ContactCache.getInstance().getContact(message.creator);
        // With no cached contact, the row uses the message's own creator description and avatar,
        // stamped with the cache's update time.
        if (contact == null) {
            vHolder.pic.setAvatarUrlWithTimestamp("user", message.creatorAvatar, message.creatorDesc, ContactCache.getInstance().getUpdateAt(), R.drawable.invite_icon_avatar);
            vHolder.name.setText(message.creatorDesc);
        } else {
            // A note name, when set, takes priority over the contact name for the avatar's
            // fallback text, but the name row below still shows the contact name.
            String displayName = TextUtils.isEmpty(contact.getNoteName()) ? contact.getName() : contact.getNoteName();
            vHolder.pic.setAvatarUrlWithTimestamp("user", contact.getAvatar(), displayName, contact.getUpdatedAt(), R.drawable.invite_icon_avatar);
            vHolder.name.setText(contact.getName());
        }
        if (TextUtils.isEmpty(keyword)) {
            vHolder.latestMsg.setText(message.content);
        } else {
            // A null content is passed as an empty string to the highlighter; the branch without a
            // keyword passes the content unchanged.
            vHolder.latestMsg.setText(HighlightKt.highlightKeyword(mContext.getResources().getColor(R.color.text_color_blue_1), message.content == null ? "" : message.content, keyword));
        }

        vHolder.time.setText(TimeUtils.formatRelativeTime(message.createdAt));

        // The listener captures the position at bind time; updateMessages calls
        // notifyDataSetChanged, which rebinds the rows so the captured positions match the new
        // list.
        vHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick(message, position);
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
        AvatarView pic;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.latestMsg)
        TextView latestMsg;
        @BindView(R.id.latestTime)
        TextView time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }
}
