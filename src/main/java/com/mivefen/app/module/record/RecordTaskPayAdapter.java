/*
 * Shows a list of Task or Pay records as rows with an icon, a title, a creator line and a relative
 * creation time. A tap on a row is reported to the listener with that row's item and position.
 * setData swaps in a new list and keyword and redraws every row. Each bind picks the row's look
 * from the item's runtime type and highlights the keyword in task titles only.
 */
package com.mivefen.app.module.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.Task;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.TimeUtils;
import com.mivefen.app.module.search.HighlightKt;

import java.util.ArrayList;

public class RecordTaskPayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener listener;
    private Context mContext;
    /**
     * Starts empty, so getItemCount is 0 before the first setData call.
     */
    private ArrayList<T> items = new ArrayList<>();
    private String keyword;

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public RecordTaskPayAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    public void setData(ArrayList<T> items, String keyword) {
        // The caller's list is stored as given, not copied, so later changes to it appear only
        // after another notify.
        this.items = items;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.group_task_search_item_layout, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final T item = items.get(position);

        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // Any item that is not a Task is cast to Pay, so the list may hold only these two types;
        // anything else throws ClassCastException here.
        if (item instanceof Task) {
            Task task = (Task)item;

            holder.pic.setImageResource(R.drawable.message_icon_task1);
            // A null or empty keyword, which is what showResults passes, gives the plain title.
            // Otherwise a null title becomes "" before highlighting, so highlightKeyword never
            // gets null text.
            if (TextUtils.isEmpty(keyword)) {
                holder.name.setText(task.title);
            }else {
                holder.name.setText(HighlightKt.highlightKeyword(mContext.getResources().getColor(R.color.text_color_blue_1), task.title == null ? "" : task.title, keyword));
            }
            holder.latestMsg.setText(String.format(mContext.getString(R.string.some_one_create), task.creatorDesc));
            holder.time.setText(TimeUtils.formatRelativeTime(task.createdAt));
        }else {
            Pay pay = (Pay)item;

            holder.pic.setImageResource(R.drawable.message_icon_pay1);
            // Pay titles are never highlighted, even when a keyword is set.
            holder.name.setText(pay.title);
            holder.latestMsg.setText(String.format(mContext.getString(R.string.some_one_create), pay.creatorDesc));
            holder.time.setText(TimeUtils.formatRelativeTime(pay.createdAt));
        }

        // The click listener is replaced on every bind, and item and position are the values
        // captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RecordTaskPayAdapter.this.listener != null) {
                    RecordTaskPayAdapter.this.listener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        ImageView pic;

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
