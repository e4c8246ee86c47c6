/*
 * Renders the chat list. Each row shows the avatar, name, latest message, relative time, a pinned
 * marker and an unread badge, and forwards taps and long presses to an OnChatActionListener.
 * setChats replaces the whole backing list and redraws every row, which keeps the position
 * captured by each row's listeners in step with the data.
 */
package com.mivefen.app.module.home.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.TimeUtils;
import com.mivefen.app.widget.AvatarView;
import com.mivefen.app.widget.SuperScriptImageView;

import java.util.LinkedList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Private copy of the caller's list, changed only through setChats.
     */
    private LinkedList<Chat> chats = new LinkedList<>();
    private OnChatActionListener listener;
    private int mWidth;
    private int mDoubleDigitWidth;
    private int mTripleDigitWidth;

    public MessageAdapter(Context context, OnChatActionListener listener) {
        mContext = context;
        this.listener = listener;
        // Badge widths for one, two, and three or more digits, converted to pixels once here. At
        // density 2.0 they come to 30, 44 and 60 px.
        mWidth = dpToPx(mContext, 15);
        mDoubleDigitWidth = dpToPx(mContext, 22);
        mTripleDigitWidth = dpToPx(mContext, 30);
    }

    public void setChats(LinkedList<Chat> list) {
        chats.clear();
        chats.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.chat_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // get on a LinkedList walks from the nearer end, so the cost of binding grows with list
        // length.
        final Chat chat = chats.get(position);
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // Service chats fall back to the bill icon, and every other type falls back to the login
        // icon.
        holder.avatar.setAvatarUrlWithTimestamp(chat.type, chat.avatar, chat.name, chat.updateAt, chat.type.equals(Chat.SERVICE) ? R.drawable.bill_icon : R.drawable.login_icon_gongfu);
        holder.name.setText(chat.name);
        holder.latestMsg.setText(chat.latestMsg);
        if (chat.latestTime > 0L) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(TimeUtils.formatRelativeTime(chat.latestTime));
        } else {
            // INVISIBLE rather than GONE keeps the time's space, so the row layout does not shift.
            holder.time.setVisibility(View.INVISIBLE);
        }
        holder.top.setVisibility(chat.top == 1 ? View.VISIBLE : View.GONE);
        // The badge width is set on every bind, before the visibility check, so a recycled row
        // does not keep the width of a previous chat.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.unread.getLayoutParams();
        layoutParams.width = getUnreadWidth(chat.unread);
        holder.unread.setLayoutParams(layoutParams);
        if (chat.unread > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setCount(chat.unread);
        } else {
            holder.unread.setVisibility(View.GONE);
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(chat, position);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(chat, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar)
        AvatarView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.latestMsg)
        TextView latestMsg;
        @BindView(R.id.latestTime)
        TextView time;
        @BindView(R.id.unread)
        SuperScriptImageView unread;
        @BindView(R.id.top)
        ImageView top;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    private int dpToPx(Context context, float f) {
        float density = context.getResources().getDisplayMetrics().density;
        // Truncates rather than rounds: 15 dp at density 1.5 gives 22.5, stored as 22.
        return (int) (f * density);
    }

    public int getUnreadWidth(int count) {
        // Counts 1 to 9 get the single-digit width, 10 to 99 the double, and 100 and up the
        // triple. A negative count takes the single width, but the badge is hidden anyway because
        // unread is not above zero.
        if (count == 0) return 0;
        if (count < 10) return mWidth;
        if (count < 100) return mDoubleDigitWidth;
        return mTripleDigitWidth;
    }

    interface OnChatActionListener {
        void onItemLongClick(Chat chat, int position);
        void onItemClick(Chat chat, int position);
    }
}
