/*
 * Shows one bill: an icon chosen from its order type and direction, its title and amount, a list
 * of label and value rows, and, when there is more than one, a list of flow steps. start passes
 * the order number as an intent extra, and initData hands it to
 * BillDetailPresenter.loadBillDetail. showDetail fills both adapters from a BillDetail.
 * ItemsAdapter appends a row holding the order number, so that field must be set before showDetail
 * runs.
 */
package com.mivefen.app.module.home.mine.funds.bill;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.BillDetail;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DisplayUtils;

import java.util.List;

public class BillDetailActivity extends VActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.bill_img)
    ImageView mBillImg;

    @BindView(R.id.bill_title)
    TextView mBillTitle;

    @BindView(R.id.bill_funds)
    TextView mBillFunds;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.state_recycler_view)
    RecyclerView mStateRecyclerView;

    /**
     * Wraps the flow-step views; only showDetail makes it visible.
     */
    @BindView(R.id.state_group)
    Group mStateGuoup;

    /**
     * Read from the intent in initData and used again by ItemsAdapter for the appended
     * order-number row.
     */
    private String orderNo;
    private ItemsAdapter itemsAdapter;
    private FlowsAdapter flowsAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_bills_detail;
    }

    @Override
    public Object createPresenter() {
        return newBillDetailPresenter();
    }


    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        if (mToolbar == null) {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }
        mToolbar.setTitle("");
        addToolbarTitle();
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationClick();
            }
        });
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        itemsAdapter = new ItemsAdapter();
        mRecyclerView.setAdapter(itemsAdapter);
        // Adds 20dp below every row of the items list; the state list gets no such spacing.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = DisplayUtils.dipToPx(20.0F);

            }
        });
        LinearLayoutManager stateLayoutManager = new LinearLayoutManager(this);
        mStateRecyclerView.setLayoutManager(stateLayoutManager);
        flowsAdapter = new FlowsAdapter();
        mStateRecyclerView.setAdapter(flowsAdapter);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // start puts the order number under this key; an activity started without the extra gets
        // null here.
        orderNo = getIntent().getStringExtra("orderNo");
        ((BillDetailPresenter) getPresenter()).loadBillDetail(orderNo);
    }

    public BillDetailPresenter newBillDetailPresenter() {
        return new BillDetailPresenter();
    }

    public void showDetail(BillDetail detail) {
        // Order types 1 and 4 choose the icon by direction, while 2 and 3 have fixed icons. Any
        // other type, or a direction other than the two strings, leaves the image as the layout
        // set it. Example: type 4 with "outgoing" shows the purse icon.
        switch (detail.orderType) {
            case 1:
                if ("incoming".equals(detail.direction)) {
                    mBillImg.setImageResource(R.drawable.bill_icon_arrive);
                } else if ("outgoing".equals(detail.direction)) {
                    mBillImg.setImageResource(R.drawable.bill_icon_purse);

                }
                break;
            case 2:
                mBillImg.setImageResource(R.drawable.bill_icon_coin);
                break;
            case 3:
                mBillImg.setImageResource(R.drawable.bill_icon_wallet);
                break;
            case 4:
                if ("incoming".equals(detail.direction)) {
                    mBillImg.setImageResource(R.drawable.bill_icon_arrive);
                } else if ("outgoing".equals(detail.direction)) {
                    mBillImg.setImageResource(R.drawable.bill_icon_purse);

                }
                break;
        }
        mBillTitle.setText(detail.title);
        mBillFunds.setText(detail.changeAmtDesc);
        List<BillDetail.Flows> flows = detail.flows;
        // With one flow step or none, the group keeps its layout visibility and the adapter gets
        // no list. Example: three steps make the group visible and give three rows.
        if (flows.size() > 1) {
            mStateGuoup.setVisibility(View.VISIBLE);
            flowsAdapter.setFlows(flows);
            flowsAdapter.notifyDataSetChanged();
        }
        // setItems changes detail.items itself by appending the order-number row.
        itemsAdapter.setItems(detail.items);
        itemsAdapter.notifyDataSetChanged();
    }


    public static void start(Activity activity, String orderNo) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(BillDetailActivity.class)
                .putExtraString("orderNo", orderNo)
                .start();
    }

    private void onNavigationClick() {
        finish();
    }

    private void addToolbarTitle() {
        TextView titleTv = new TextView(this);
        titleTv.setTextColor(getResources().getColor(R.color.text_color_1));
        titleTv.setText(R.string.bill_detail);
        titleTv.setTextSize(18);
        titleTv.setGravity(Gravity.CENTER);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER;
        titleTv.setLayoutParams(layoutParams);
        mToolbar.addView(titleTv);
    }

    public class ItemsAdapter extends RecyclerView.Adapter {

        private List<BillDetail.Items> items;

        /**
         * Appends the order-number row to the caller's list itself rather than to a copy, so the
         * list grows by one. A null list leaves the adapter empty, with no order row. Example: two
         * server items give three rows, and the last one is the order number.
         */
        public void setItems(List<BillDetail.Items> items) {
            BillDetail.Items orderNoItem = new BillDetail.Items();
            orderNoItem.title = "订单号";
            orderNoItem.value = orderNo;

            this.items = items;
            if (this.items != null) {

                this.items.add(orderNoItem);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BillHolder(LayoutInflater.from(BillDetailActivity.this).inflate(R.layout.item_bill_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BillHolder itemHolder = (BillHolder) holder;
            itemHolder.title.setText(items.get(position).title);
            itemHolder.value.setText(items.get(position).value);
        }

        @Override
        public int getItemCount() {
            return null == items ? 0 : items.size();
        }
    }

    class BillHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;


        @BindView(R.id.value)
        TextView value;

        public BillHolder(View itemView) {
            super(itemView);
            // Binding runs in the constructor, so the fields are ready by the time
            // onBindViewHolder runs.
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    public class FlowsAdapter extends RecyclerView.Adapter {

        private List<BillDetail.Flows> flows;

        public void setFlows(List<BillDetail.Flows> flows) {
            this.flows = flows;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StateHolder(LayoutInflater.from(BillDetailActivity.this)
                    .inflate(R.layout.item_bill_state, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            StateHolder holder = (StateHolder) viewHolder;
            BillDetail.Flows flow = flows.get(position);
            // The first step always gets the done icon and loses its top divider, whatever its
            // done flag. Each later step picks its icon from done: 0 gives coin1 and colors both
            // dividers divider_1, while any other value gives coin2. The last step hides its
            // bottom divider. Example: with three steps, the row at position 2 hides divider2.
            if (position == 0) {
                holder.divider1.setVisibility(View.GONE);
                holder.stateImg.setImageResource(R.drawable.funds_icon_carryout);
            } else {
                if (flow.done == 0) {
                    holder.stateImg.setImageResource(R.drawable.funds_icon_coin1);
                    holder.divider1.setBackgroundColor(getResources()
                            .getColor(R.color.divider_1));
                    holder.divider2.setBackgroundColor(getResources()
                            .getColor(R.color.divider_1));
                } else {
                    holder.stateImg.setImageResource(R.drawable.funds_icon_coin2);

                }
                if (position == flows.size() - 1) {
                    holder.divider2.setVisibility(View.GONE);
                }
            }
            holder.tips.setText(flow.title);
            holder.applyTime.setText(flow.createdAtDesc);
        }

        @Override
        public int getItemCount() {
            // Stays 0 until setFlows is called, which happens only when there is more than one
            // step.
            return null == flows ? 0 : flows.size();
        }
    }

    class StateHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bill_divider1)
        View divider1;

        @BindView(R.id.bill_divider2)
        View divider2;

        @BindView(R.id.bill_state_img)
        ImageView stateImg;

        @BindView(R.id.bill_tips)
        TextView tips;

        @BindView(R.id.apply_time)
        TextView applyTime;

        public StateHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }
}
