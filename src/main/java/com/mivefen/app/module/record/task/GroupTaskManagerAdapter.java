/*
 * Shows tasks as RecyclerView rows with the creator's avatar, name and relative creation time, the
 * title, the status, and who took or was assigned the task. When a keyword is set, it is
 * highlighted in the title. setTasks replaces the list and the keyword together and refreshes
 * every row, and a tap on a row is passed to the TaskClickListener with the task and its position.
 */
package com.mivefen.app.module.record.task;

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
import com.mivefen.app.bean.Task;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.TimeUtils;
import com.mivefen.app.widget.AvatarView;
import com.mivefen.app.module.search.HighlightKt;

import java.util.ArrayList;

public class GroupTaskManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Task> tasks = new ArrayList<>();
    private TaskClickListener listener;
    private String keyword;

    public GroupTaskManagerAdapter(Context context, TaskClickListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * The list is kept by reference rather than copied, so callers should not change it
     * afterwards. A null or empty keyword shows plain titles.
     */
    public void setTasks(ArrayList<Task> tasks, String keyword) {
        this.tasks = tasks;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.group_task_manager_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Task task = tasks.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        itemViewHolder.pic.setAvatarUrl("user",
                task.creatorAvatar, task.creatorDesc, R.drawable.invite_icon_avatar);
        itemViewHolder.name.setText(task.creatorDesc);
        itemViewHolder.time.setText(TimeUtils.formatRelativeTime(task.createdAt));

        if (TextUtils.isEmpty(keyword)) {
            itemViewHolder.title.setText(task.title);
        } else {
            // The highlighter gets the blue text colour and a title that is never null, since a
            // null title becomes "".
            itemViewHolder.title.setText(HighlightKt.highlightKeyword(mContext.getResources().getColor(R.color.text_color_blue_1), task.title == null ? "" : task.title, keyword));
        }

        itemViewHolder.status.setText(task.getStatus());

        // A taker wins over an assignee: if taker is set, the label is mark_people + "·" +
        // takerDesc even when assignTo is also set. If neither is set, the no_mark_people text is
        // shown.
        String assign = mContext.getString(R.string.no_mark_people);
        if (!TextUtils.isEmpty(task.taker)) {
            assign = mContext.getString(R.string.mark_people) + "·" + task.takerDesc;
        } else if (!TextUtils.isEmpty(task.assignTo)) {
            assign = mContext.getString(R.string.mark_people) + "·" + task.assignToDesc;
        }
        itemViewHolder.assign.setText(assign);

        // A new listener is set on every bind because rows are recycled, and it captures the task
        // and position of this bind.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTaskClick(task, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        AvatarView pic;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.assign)
        TextView assign;

        /**
         * The row view is passed to bindTo so that the annotated fields get filled, and
         * onBindViewHolder depends on all of them being set.
         */
        public ItemViewHolder(View v) {
            super(v);
            ButterKnifeUtils.bindTo(this, v);
        }
    }

    public interface TaskClickListener<T> {
        void onTaskClick(Task task, int position);
    }
}
