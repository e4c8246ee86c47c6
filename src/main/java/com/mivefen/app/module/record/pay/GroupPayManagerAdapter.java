/*
 * Renders Pay records as rows showing the creator's avatar and name, relative creation time,
 * title, status and who is marked to pay, and reports row taps to a listener. setPays replaces the
 * whole backing list and redraws. onBindViewHolder reads from that list by position, and
 * getItemCount reports its size.
 */
package com.mivefen.app.module.record.pay;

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
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.TimeUtils;
import com.mivefen.app.widget.AvatarView;

import java.util.ArrayList;

public class GroupPayManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private OnPayClickListener listener;
    /**
     * Starts empty so getItemCount is 0 before setPays runs. setPays stores the list it is given,
     * not a copy.
     */
    private ArrayList<Pay> pays = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row inflates the same layout, whatever the viewType.
        return new ItemViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.group_task_manager_item_layout, viewGroup, false));
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.assign)
        TextView assign;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.avatar)
        AvatarView pic;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.title)
        TextView title;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtils.bindTo(this, view);
        }
    }

    public GroupPayManagerAdapter(Context context, OnPayClickListener onPayClickListener) {
        this.mContext = context;
        this.listener = onPayClickListener;
    }

    public void setPays(ArrayList<Pay> arrayList) {
        this.pays = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final Pay pay = this.pays.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        itemViewHolder.pic.setAvatarUrl("user", pay.creatorAvatar, pay.creatorDesc, R.drawable.invite_icon_avatar);
        itemViewHolder.name.setText(pay.creatorDesc);
        itemViewHolder.time.setText(TimeUtils.formatRelativeTime(pay.createdAt));
        itemViewHolder.title.setText(pay.title);
        itemViewHolder.status.setText(pay.getStatus());
        // The label is chosen in order: the taker if set, else assignTo, else the no-one text. For
        // example, an empty taker with assignTo set gives mark_pay_people + "·" + assignToDesc.
        String string = this.mContext.getString(R.string.no_mark_people);
        if (!TextUtils.isEmpty(pay.taker)) {
            string = this.mContext.getString(R.string.mark_pay_people) + "·" + pay.takerDesc;
        } else if (!TextUtils.isEmpty(pay.assignTo)) {
            string = this.mContext.getString(R.string.mark_pay_people) + "·" + pay.assignToDesc;
        }
        itemViewHolder.assign.setText(string);
        // Each bind sets a new listener that replaces the one from the row's previous item. The
        // position it captures is the one at bind time.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener was given, taps are ignored.
                if (GroupPayManagerAdapter.this.listener != null) {
                    GroupPayManagerAdapter.this.listener.onPayClick(pay, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.pays.size();
    }

    /**
     * PayFragment implements this to open a pay's detail screen.
     */
    public interface OnPayClickListener<T> {
        void onPayClick(Pay pay, int position);
    }
}
