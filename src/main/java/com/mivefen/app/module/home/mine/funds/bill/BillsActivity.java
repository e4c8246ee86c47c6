/*
 * Shows one month of bills as a paged list, grouped under header rows, and lets the user change
 * the month or the bill type through bottom dialogs. bindUI sets the current month and wires the
 * list, and initData requests page 1. Each later page is requested when the list is scrolled to
 * its bottom, and BillsPresenter answers through renderBills. renderBills hands each page to
 * BillListAdapter, which merges it into groupedItems and rebuilds its flat row list from that map.
 * Changing the month or type clears groupedItems and requests page 1 again. Both pickers share the
 * bottomDialog field, so only one can be open at a time.
 */
package com.mivefen.app.module.home.mine.funds.bill;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.scroll.BottomScrollListener;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.bean.Bills;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.FormatUtils;
import com.mivefen.app.util.TimeUtils;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.widget.picker.WheelTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class BillsActivity extends VActivity {
    @BindView(R.id.bill_title)
    LinearLayout mBillTitle;
    @BindView(R.id.bill_name)
    TextView mBillName;
    @BindView(R.id.arrow)
    ImageView mArrow;
    @BindView(R.id.cancel_pick)
    ImageView mCancel;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_data_group)
    Group mNoDataGroup;
    @BindView(R.id.date_container)
    RelativeLayout mDateContainer;
    @BindView(R.id.bill_date)
    TextView mBillDate;

    // 分页相关成员变量
    private int page = 1;
    /**
     * True while a page request is outstanding; onReachBottom skips a request while it is set, and
     * setLoading is its only writer.
     */
    private boolean loading = false;
    /**
     * Copied from each response's hasNext in renderBills; once false, reaching the bottom requests
     * nothing until a response sets it again.
     */
    private boolean hasNext = true;

    /**
     * Month filter sent with every load, formatted yyyy-MM; it is also shown as the date label
     * when the first page is empty.
     */
    private String billMonth;
    /**
     * Bill type filter sent with every load. It stays 0 until a type is tapped, and after that it
     * equals the tapped position in the bill_type array.
     */
    private int orderType;
    private BillListAdapter adapter;
    private Calendar calendar;
    /**
     * Holds whichever bottom dialog was built last, type picker or month picker; the isShowing
     * checks on it keep a second dialog from opening over the first.
     */
    private AlertDialog bottomDialog;
    /**
     * Index of the highlighted cell in the type grid; it starts at 0, so the first type is
     * highlighted before any tap.
     */
    private int selectedType;
    /**
     * Year and 1-based month the list currently shows; they seed the month wheel and change only
     * when OK is pressed.
     */
    private int currentYear;
    private int currentMonth;
    /**
     * Wheel values collected while a month dialog is open; they become the current year and month
     * only on OK.
     */
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;
    private LinearLayoutManager layoutManager;
    /**
     * Rows keyed by group label, each list starting with the header row built for that group,
     * followed by its bills. Insertion order is display order, and the map grows across pages
     * until a new month or type clears it.
     */
    private LinkedHashMap<String, List<Bills.Items>> groupedItems = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill;
    }


    /**
     * Every loadBills call in this class casts getPresenter() to BillsPresenter, so what is
     * returned here has to stay a BillsPresenter.
     */
    @Override
    public Object createPresenter() {
        return newBillPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        // Calendar months are zero-based, so one is added to hold a 1-based month, and billMonth
        // starts as the present month.
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        billMonth = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM");

        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new BillListAdapter();
        mRecyclerView.setAdapter(adapter);
        // Requests the next page of 10 when the list reaches its end, but only while more pages
        // exist and no request is pending. page is incremented before the call, so the request is
        // for the page after the last one asked for.
        mRecyclerView.addOnScrollListener(new BottomScrollListener() {
            @Override
            protected void onReachBottom() {
                if (hasNext && !loading) {
                    setLoading(true);
                    ((BillsPresenter) getPresenter()).loadBills(++page, 10, orderType, billMonth);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Marks a request as pending before the first load so a bottom scroll cannot send a second
        // one meanwhile; orderType is still 0 at this point.
        setLoading(true);
        ((BillsPresenter) getPresenter()).loadBills(page, 10, orderType, billMonth);

    }

    public BillsPresenter newBillPresenter() {
        return new BillsPresenter();
    }

    /**
     * Launches this screen from the given activity with no extras.
     */
    public static void start(Activity activity) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(BillsActivity.class)
                .start();
    }


    /**
     * Opens the bill type picker as a bottom dialog: a three-column grid of the bill_type strings,
     * where tapping a cell applies that filter and closes the dialog.
     */
    @OnClick(R.id.bill_title)
    public void onBillTitleClick() {
        // Returns early while any bottom dialog is showing, the month picker included, so repeated
        // taps cannot stack dialogs.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomDialogTheme);
        View view = View.inflate(this, R.layout.bill_bottom_type_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        TextView cancel = view.findViewById(R.id.bottom_cancel);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        String[] types = getResources().getStringArray(R.array.bill_type);
        BillTypeAdapter adapter = new BillTypeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setTypes(types);
        // Adds 10dp below each cell to space the rows of the grid.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = DisplayUtils.dipToPx(10f);
            }
        });
        builder.setView(view);
        bottomDialog = builder.create();
        // Gravity is set on the created dialog's window so it sits at the bottom of the screen.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();

        // The arrow shows the packup icon while the dialog is open; the dismiss listener puts back
        // the dropdown icon however the dialog closes.
        mArrow.setImageResource(R.drawable.photoalbum_btn_packup);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }
        });

        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                mArrow.setImageResource(R.drawable.photoalbum_btn_dropdown);
            }
        });

    }


    @OnClick(R.id.cancel_pick)
    public void onCancelPickClick() {
        finish();
    }


    /**
     * Called with each loaded page. A non-empty page switches from the empty state to the list and
     * merges the page into the adapter.
     */
    public void renderBills(Bills bills) {
        this.hasNext = bills.hasNext;
        // A null or empty first page shows the empty state with the month label and returns
        // without touching the adapter. An empty later page keeps the rows already loaded.
        if (bills.items == null || bills.items.isEmpty()) {
            if (page > 1) {
                return;
            }
            mNoDataGroup.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mDateContainer.setVisibility(View.VISIBLE);
            mBillDate.setText(billMonth);
            return;
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoDataGroup.setVisibility(View.GONE);
            mDateContainer.setVisibility(View.GONE);
        }

        // appendBills rebuilds the whole row list from groupedItems, so a full data set change is
        // signalled rather than an inserted range.
        adapter.appendBills(bills);
        adapter.notifyDataSetChanged();

    }

    /**
     * Opens the month picker as a bottom dialog with the day wheel hidden; OK applies the chosen
     * month, and Cancel leaves the shown month in place.
     */
    @OnClick(R.id.bill_date_container)
    public void onBillDateClick() {
        // 如果已经显示了，直接返回，不能多次 show，不然连续点击会出现两个BottomDialog
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomDialogTheme);
        View view = View.inflate(this, R.layout.bill_bottom_time_layout, null);

        WheelTime wheelTime = view.findViewById(R.id.time_pick);
        wheelTime.setMinYear(1901);
        wheelTime.setMaxYear(2056);
        wheelTime.setLunarTextYear(false);
        wheelTime.setLunarMode(false);
        wheelTime.setDayHidden(true);

        // Starts the wheel on the month being shown; the day passed is 1 because only the year and
        // month are used.
        wheelTime.setDate(currentYear, currentMonth, 1);
        // Without a scroll the wheel reports nothing, so OK keeps the shown month.
        pickedYear = currentYear;
        pickedMonth = currentMonth;

        wheelTime.setOnDateChangedListener(new WheelTime.OnDateChangedListener() {
            @Override
            public void onDateChanged(WheelTime wheelTime, int year, int month, int day) {
                pickedYear = year;
                pickedMonth = month;
                pickedDay = day;
            }

            @Override
            public void onLunarDateChanged(WheelTime wheelTime, int year, int month, int day, boolean lunar) {

            }
        });

        TextView cancel = view.findViewById(R.id.bottom_cancel);
        TextView ok = view.findViewById(R.id.bottom_ok);

        builder.setView(view);
        bottomDialog = builder.create();
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();

        mArrow.setImageResource(R.drawable.photoalbum_btn_packup);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                // Cancel also resets the picked values to the shown month, so nothing scrolled to
                // here carries over.
                pickedYear = currentYear;
                pickedMonth = currentMonth;
                pickedDay = 0;
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the wheel values, rebuilds billMonth, and reloads from page 1 with the
                // groups cleared.
                currentYear = pickedYear;
                currentMonth = pickedMonth;
                // currentMonth is 1-based, so setting it as the zero-based MONTH points one month
                // ahead, and day 0 then steps back to the last day of the month before, which is
                // the picked month. For 3: MONTH 3 is April, and day 0 gives March 31, formatted
                // as yyyy-03. For 12, the month rolls into the next January, and day 0 brings it
                // back to December 31 of the picked year.
                calendar.set(Calendar.YEAR, currentYear);
                calendar.set(Calendar.MONTH, currentMonth);
                calendar.set(Calendar.DAY_OF_MONTH, 0);
                billMonth = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM");
                mBillDate.setText(billMonth);
                // The next response is merged into an empty map, while the rows already in the
                // adapter stay on screen until that response arrives.
                groupedItems.clear();
                ((BillsPresenter) getPresenter()).loadBills(page = 1, 10, orderType, billMonth);
                // Dismissing fires the dismiss listener, which restores the dropdown arrow.
                bottomDialog.dismiss();
            }
        });

        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                mArrow.setImageResource(R.drawable.photoalbum_btn_dropdown);
            }
        });
    }

    /**
     * Only records the pending flag that onReachBottom checks.
     */
    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Shows a flat list built from groupedItems that mixes header rows and bill rows; its items
     * list is replaced, not appended to, on each page.
     */
    public class BillListAdapter extends RecyclerView.Adapter {
        private List<Bills.Items> items = new ArrayList<>();

        /**
         * Merges one page into groupedItems, then flattens the map into items. For a page with A
         * marked first in group g1, B in g1, and C marked first in g2, the map becomes g1: [header
         * g1, A, B] and g2: [header g2, C], so items becomes header g1, A, B, header g2, C.
         */
        public void appendBills(Bills bills) {

            // A page without a groups map adds nothing, but items is still rebuilt from the
            // existing map.
            if (bills.groups != null) {
                List<String> days = new ArrayList<>();
                for (Bills.Items billItem : bills.items) {
                    // Only a bill marked first creates a header, using that group's outgoingDesc
                    // and incomingDesc; if groups has no entry for the label, no header is made.
                    if (billItem.first) {
                        days.add(billItem.group);
                        Bills.Groups group = bills.groups.get(billItem.group);
                        if (group != null) {
                            Bills.Items headerItem = new Bills.Items(Bills.Items.TYPE_HEADER, group.outgoingDesc, group.incomingDesc, billItem.group);
                            List<Bills.Items> headerList = groupedItems.get(billItem.group);
                            // If an earlier page already opened this group, the header is appended
                            // to the existing list rather than starting a new one.
                            if (headerList != null) {
                                headerList.add(headerItem);
                            } else {
                                List<Bills.Items> newHeaderList = new ArrayList<>();
                                newHeaderList.add(headerItem);
                                groupedItems.put(billItem.group, newHeaderList);
                            }
                        }
                    }

                    // Forces every bill from the server to the content view type, so only the
                    // built header rows use TYPE_HEADER.
                    billItem.type = Bills.Items.TYPE_CONTENT;
                    // A bill is kept only when its group already has a list; a bill whose group
                    // never got a header is left out of the rows.
                    if (groupedItems.get(billItem.group) != null) {
                        groupedItems.get(billItem.group).add(billItem);
                    }
                }
            }

            // items is rebuilt from scratch each time, so the row order follows the map's
            // insertion order and rows from earlier pages stay in place.
            items.clear();

            for (List<Bills.Items> list : groupedItems.values()) {
                items.addAll(list);
            }
            Log.i("BillsActivity", "itemsList itemsList = " + items.size());
        }

        /**
         * View type TYPE_HEADER is a header. Everything else uses the content layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.get(position).type == Bills.Items.TYPE_HEADER) {
                return Bills.Items.TYPE_HEADER;
            }

            return Bills.Items.TYPE_CONTENT;
        }

        /**
         * Any view type other than TYPE_HEADER gets the content layout; headers get
         * item_bill_header.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != Bills.Items.TYPE_HEADER) {
                View billView = LayoutInflater.from(BillsActivity.this).inflate(R.layout.item_bill_content, parent, false);
                return new BillContentHolder(billView);
            } else {
                View headerView = LayoutInflater.from(BillsActivity.this).inflate(R.layout.item_bill_header, parent, false);
                return new BillHeaderHolder(headerView);
            }
        }

        /**
         * Dispatches on the holder class, which onCreateViewHolder chose from the row's view type.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BillContentHolder) {
                bindContent((BillContentHolder) holder, position);
            } else if (holder instanceof BillHeaderHolder) {
                bindHeader((BillHeaderHolder) holder, position);
            }
        }

        /**
         * Fills the header with the group's totals through the incomming and outgoing format
         * strings, and with the group label as its date. Tapping the header's date area opens the
         * same month picker as onBillDateClick.
         */
        private void bindHeader(final BillHeaderHolder holder, int position) {
            holder.mIncoming.setText(getString(R.string.incomming, items.get(position).incomingDesc));
            holder.mOutgoing.setText(getString(R.string.outgoing, items.get(position).outgoingDesc));
            holder.billDate.setText(items.get(position).group);
            holder.dateContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 如果已经显示了，直接返回，不能多次 show，不然连续点击会出现两个BottomDialog
                    if (bottomDialog != null && bottomDialog.isShowing()) {
                        return;
                    }

                    final AlertDialog.Builder builder = new AlertDialog.Builder(BillsActivity.this, R.style.BottomDialogTheme);
                    View v = View.inflate(BillsActivity.this, R.layout.bill_bottom_time_layout, null);

                    WheelTime wheelTime = v.findViewById(R.id.time_pick);
                    wheelTime.setMinYear(1901);
                    wheelTime.setMaxYear(2056);
                    wheelTime.setLunarTextYear(false);
                    wheelTime.setLunarMode(false);
                    wheelTime.setDayHidden(true);

                    wheelTime.setDate(currentYear, currentMonth, 1);
                    // Without a scroll the wheel reports nothing, so OK keeps the shown month.
                    pickedYear = currentYear;
                    pickedMonth = currentMonth;

                    wheelTime.setOnDateChangedListener(new WheelTime.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(WheelTime wheelTime, int year, int month, int day) {
                            pickedYear = year;
                            pickedMonth = month;
                            pickedDay = day;
                        }

                        @Override
                        public void onLunarDateChanged(WheelTime wheelTime, int year, int month, int day, boolean lunar) {

                        }
                    });

                    TextView cancel = v.findViewById(R.id.bottom_cancel);
                    TextView ok = v.findViewById(R.id.bottom_ok);

                    builder.setView(v);
                    bottomDialog = builder.create();
                    bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                    bottomDialog.setCanceledOnTouchOutside(true);
                    bottomDialog.show();

                    mArrow.setImageResource(R.drawable.photoalbum_btn_packup);


                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bottomDialog != null) {
                                bottomDialog.dismiss();
                            }
                            pickedYear = currentYear;
                            pickedMonth = currentMonth;
                            pickedDay = 0;
                        }
                    });

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentYear = pickedYear;
                            currentMonth = pickedMonth;
                            calendar.set(Calendar.YEAR, currentYear);
                            calendar.set(Calendar.MONTH, currentMonth);
                            calendar.set(Calendar.DAY_OF_MONTH, 0);
                            billMonth = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM");
                            // Unlike the picker in onBillDateClick, OK here writes the new month
                            // into this header's date view rather than mBillDate; it likewise
                            // resets page and reloads.
                            holder.billDate.setText(billMonth);
                            groupedItems.clear();
                            ((BillsPresenter) getPresenter()).loadBills(page = 1, 10, orderType, billMonth);
                            bottomDialog.dismiss();
                        }
                    });

                    bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            mArrow.setImageResource(R.drawable.photoalbum_btn_dropdown);
                        }
                    });
                }
            });
        }

        /**
         * Fills one bill row and makes a tap on it open BillDetailActivity for the bill's orderNo;
         * a negative position binds nothing.
         */
        private void bindContent(BillContentHolder holder, int position) {
            if (position >= 0) {
                final Bills.Items item = items.get(position);
                // Picks the icon from orderType: 3 and 2 have fixed icons, while 1 and 4 use the
                // arrive icon for incoming and the purse icon for outgoing. Any other orderType or
                // direction leaves the image as it was.
                switch (item.orderType) {
                    case 3:
                        holder.mBillImg.setImageResource(R.drawable.bill_icon_wallet);
                        break;
                    case 1:
                        if ("incoming".equals(item.direction)) {
                            holder.mBillImg.setImageResource(R.drawable.bill_icon_arrive);
                        } else if ("outgoing".equals(item.direction)) {
                            holder.mBillImg.setImageResource(R.drawable.bill_icon_purse);
                        }
                        break;
                    case 2:
                        holder.mBillImg.setImageResource(R.drawable.bill_icon_coin);
                        break;
                    case 4:
                        if ("incoming".equals(item.direction)) {
                            holder.mBillImg.setImageResource(R.drawable.bill_icon_arrive);
                        } else if ("outgoing".equals(item.direction)) {
                            holder.mBillImg.setImageResource(R.drawable.bill_icon_purse);
                        }
                        break;
                }
                holder.mBillTitle.setText(item.title);
                holder.mBillSubTitle.setText(item.subtitle);
                // createdAt is parsed as a long timestamp, and Long.parseLong throws
                // NumberFormatException for null or non-numeric text.
                String time = FormatUtils.formatTimestamp(Long.parseLong(item.createdAt), "MM-dd HH:mm");
                // For a bill from today, the MM-dd part is dropped: the part of the formatted time
                // from its first space on, " HH:mm" with its leading space, is appended after the
                // 今天 prefix.
                if (TimeUtils.isToday(Long.parseLong(item.createdAt))) {
                    String date = "今天 ";
                    date += time.substring(time.indexOf(" "));
                    holder.mBillTime.setText(date);
                } else {
                    holder.mBillTime.setText(time);
                }

                // A non-null amount that does not start with "-" is coloured as income, and a null
                // or negative amount gets text_color_7; the text shown is changeAmtDesc, not
                // changeAmt.
                if (item.changeAmt != null && !item.changeAmt.startsWith("-")) {
                    holder.mBillMoney.setTextColor(getResources().getColor(R.color.bill_incoming));
                } else {
                    holder.mBillMoney.setTextColor(getResources().getColor(R.color.text_color_7));
                }
                holder.mBillMoney.setText(item.changeAmtDesc);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BillDetailActivity.start(BillsActivity.this, item.orderNo);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    static class BillHeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bill_date_ll)
        LinearLayout dateContainer;
        @BindView(R.id.bill_date)
        TextView billDate;
        @BindView(R.id.outgoing)
        TextView mOutgoing;
        @BindView(R.id.incoming)
        TextView mIncoming;

        public BillHeaderHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    /**
     * Bill row holding the icon, title, subtitle, time and amount views.
     */
    static class BillContentHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.bill_img)
        ImageView mBillImg;
        @BindView(R.id.bill_title)
        TextView mBillTitle;
        @BindView(R.id.bill_subtitle)
        TextView mBillSubTitle;
        @BindView(R.id.bill_time)
        TextView mBillTime;
        @BindView(R.id.bill_money)
        TextView mBillMoney;

        public BillContentHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    /**
     * Single-label cell of the bill type grid.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.type)
        TextView type;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    /**
     * Lists the bill_type strings and highlights the one at selectedType. A tap makes its position
     * the new orderType, clears groupedItems, reloads page 1 and closes the dialog.
     */
    public class BillTypeAdapter extends RecyclerView.Adapter {
        private String[] types;

        public void setTypes(String[] types) {
            this.types = types;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BillsActivity.this).inflate(R.layout.item_bill_bottom, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.type.setText(types[position]);

            // The highlighted cell gets a blue background with white text, and the others get grey
            // with text_color_2.
            if (position == selectedType) {
                itemHolder.type.setBackgroundResource(R.drawable.shape_bg_blue_5_bt);
                itemHolder.type.setTextColor(getResources().getColor(R.color.white));
            } else {
                itemHolder.type.setBackgroundResource(R.drawable.shape_bg_grey_5_bt);
                itemHolder.type.setTextColor(getResources().getColor(R.color.text_color_2));
            }

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped position becomes both the highlight and the orderType sent to
                    // loadBills.
                    selectedType = position;
                    orderType = selectedType;
                    groupedItems.clear();
                    ((BillsPresenter) getPresenter()).loadBills(page = 1, 10, orderType, billMonth);
                    if (bottomDialog != null) {
                        bottomDialog.dismiss();
                    }
                    // Redraws the cells so the highlight moves to the tapped position.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null types array gives an empty grid; onBillTitleClick calls setTypes right after
            // setAdapter.
            return types == null ? 0 : types.length;
        }
    }

}
