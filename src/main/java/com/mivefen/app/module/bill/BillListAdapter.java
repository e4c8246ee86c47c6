/*
 * Turns a chat's bill messages into list rows. Each Message is wrapped in a MessageModel built
 * with today's date and the chat, and each row shows an icon chosen by bill type, the time, the
 * message content, an order description, an amount and up to three item lines, with a link that
 * opens the bill detail. setMessages replaces all rows and prependMessages puts an older page in
 * front; the activity calls them from showMessages, and onBindViewHolder reads the models by
 * position.
 */
package com.mivefen.app.module.bill;

import android.app.Activity;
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
import com.mivefen.app.bean.CustomBill;
import com.mivefen.app.bean.Item;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.MessageModel;
import com.mivefen.app.module.home.mine.funds.bill.BillDetailActivity;
import com.mivefen.app.util.ButterKnifeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

public class BillListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Row order matches index order: index 0 is the top row.
     */
    private LinkedList<MessageModel> models = new LinkedList<>();
    private Activity mActivity;
    private Chat chat;

    public BillListAdapter(Activity mActivity, Chat chat) {
        this.mActivity = mActivity;
        this.chat = chat;
    }

    public void setMessages(LinkedList<Message> payments) {
        models.clear();
        // The date is read once per call so every model in the batch gets the same day.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar months start at zero, so March reads as 2 and is passed on as 3.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int size = payments.size();
        for (int i = 0; i < size; i++) {
            Message py = payments.get(i);
            models.add(new MessageModel(py, true, currentYear, currentMonth, currentDay, chat));
        }
        // The whole list changed, so a full refresh is signalled.
        notifyDataSetChanged();
    }

    public void prependMessages(LinkedList<Message> payments) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int size = payments.size();
        ArrayList<MessageModel> arrays = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Message py = payments.get(i);
            arrays.add(new MessageModel(py, true, currentYear, currentMonth, currentDay, chat));
        }
        // Keeps the page's own order ahead of the current rows: page [a, b] before [c] gives [a,
        // b, c].
        models.addAll(0, arrays);
        // New rows are signalled as inserted at the top, then the shifted old rows as changed with
        // a "preload" payload; with 10 new rows and 25 in total, that is inserted 0 to 9 and
        // changed 10 to 24.
        notifyItemRangeInserted(0, arrays.size());
        notifyItemRangeChanged(arrays.size(), models.size() - arrays.size(), "preload");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so every row comes from pay_card_item.
        return new Holder(LayoutInflater.from(mActivity).inflate(R.layout.pay_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        final MessageModel m = models.get(position);
        Message msg = m.message;
        CustomBill bill = msg.bill;
        // Types other than deposit, withdraw and pay all get the purse icon.
        if (bill.type.equals("deposit")) {
            h.icon.setImageResource(R.drawable.bill_icon_wallet2);
        } else if (bill.type.equals("withdraw")) {
            h.icon.setImageResource(R.drawable.message_icon_coin2);
        } else if (bill.type.equals("pay")) {
            h.icon.setImageResource(R.drawable.messagel_icon_arrive2);
        } else {
            h.icon.setImageResource(R.drawable.message_iconl_icon_purse2);
        }
        h.time.setText(m.time);
        h.title.setText(msg.content);
        h.subTitle.setText(bill.orderTypeDesc);
        h.subContent.setText(bill.changeAmtDesc);
        // Holders are recycled, so all three slots are hidden first; otherwise a row with fewer
        // items would keep the previous row's slots visible.
        h.item1.setVisibility(View.GONE);
        h.item2.setVisibility(View.GONE);
        h.item3.setVisibility(View.GONE);
        // Only the first three items are shown; any further ones are ignored.
        if (bill.items.size() > 0) {
            h.item1.setVisibility(View.VISIBLE);
            Item item = bill.items.get(0);
            h.subTitle1.setText(item.title);
            h.subContent1.setText(item.value);
        }
        if (bill.items.size() > 1) {
            h.item2.setVisibility(View.VISIBLE);
            Item item = bill.items.get(1);
            h.subTitle2.setText(item.title);
            h.subContent2.setText(item.value);
        }
        if (bill.items.size() > 2) {
            h.item3.setVisibility(View.VISIBLE);
            Item item = bill.items.get(2);
            h.subTitle3.setText(item.title);
            h.subContent3.setText(item.value);
        }
        // Set again on each bind so the listener opens the link of the message now in this holder.
        h.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillDetailActivity.start(mActivity, msg.link);
            }
        });
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.sub_title)
        TextView subTitle;
        @BindView(R.id.sub_content)
        TextView subContent;

        @BindView(R.id.sub_title1)
        TextView subTitle1;
        @BindView(R.id.sub_content1)
        TextView subContent1;
        @BindView(R.id.sub_title2)
        TextView subTitle2;
        @BindView(R.id.sub_content2)
        TextView subContent2;
        @BindView(R.id.sub_title3)
        TextView subTitle3;
        @BindView(R.id.sub_content3)
        TextView subContent3;
        @BindView(R.id.item1)
        RelativeLayout item1;
        @BindView(R.id.item2)
        RelativeLayout item2;
        @BindView(R.id.item3)
        RelativeLayout item3;
        @BindView(R.id.bill_detail)
        TextView detail;

        public Holder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }
}
