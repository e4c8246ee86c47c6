/*
 * Shows invoicable records loaded page by page from a presenter, grouped by payee name: each outer
 * row hosts a nested list with one header row for the name and one row per record. Ticks in any
 * nested list update shared fragment state (selected records, names, count and total), which
 * drives the bottom bar text and enables the button that opens the billing detail screen. bindUI
 * must run before showInvoicables because it creates the outer adapter, and the loading flag must
 * be cleared through setLoading(false) after each page or scrolling requests no more pages.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Invoicables;
import com.mivefen.app.module.base.BaseFragment2;
import com.mivefen.app.scroll.BottomScrollListener;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.FormatUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DoInvoiceFragment extends BaseFragment2 {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout mEmptyView;
    @BindView(R.id.invoice_money)
    TextView mInvoiceMoney;
    @BindView(R.id.invoice_count)
    TextView mInvoiceCount;
    @BindView(R.id.bottom_container)
    LinearLayout mBottomContainer;

    private LinearLayoutManager layoutManager;
    private PayeeAdapter payeeAdapter;

    /**
     * Set true before every page request; while true, reaching the bottom sends no new request.
     */
    private boolean loading = false;
    /**
     * Starts false, so scroll paging stays off until setHasNext(true) is called.
     */
    private boolean hasNext;
    /**
     * One-based page number; it is incremented just before each further request and checked in
     * showInvoicables to tell an empty first page apart from an empty later one.
     */
    private int page = 1;
    /**
     * Number of ticked records across all payees; the bottom button is disabled whenever it
     * reaches 0.
     */
    private int selectedCount;
    /**
     * Running sum of the parsed invoiceAmount of every ticked record, added and subtracted as
     * boxes change.
     */
    private float selectedTotal;
    /**
     * Ticked records in tick order; contains and remove rely on the equality of Invoicables, and
     * this list is handed to the billing screen.
     */
    private ArrayList<Invoicables> selectedInvoicables = new ArrayList<>();
    /**
     * Payee names with at least one ticked record; its size is the numeral shown in the money
     * label.
     */
    private Set<String> selectedNames = new HashSet<>();
    /**
     * Payee name to its records; the LinkedHashMap keeps names in first-seen order, so outer rows
     * keep their positions as later pages append.
     */
    private Map<String, List<Invoicables>> map;

    {
        map = new LinkedHashMap<>();
    }

    public Object createPresenter2() {
        return createPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        payeeAdapter = new PayeeAdapter();
        mRecyclerView.setAdapter(payeeAdapter);
        mRecyclerView.addOnScrollListener(new BottomScrollListener() {
            @Override
            protected void onReachBottom() {
                // Both checks are needed: without !loading, repeated bottom events during one
                // request would skip pages.
                if (hasNext && !loading) {
                    // With page at 1 after the first load, this requests page 2 with 20 per page.
                    setLoading(true);
                    ((DoInvoicePresenter) getPresenter()).loadInvoicables(++page, 20);
                }
            }
        });
        // Starts with zero names and a "0" total; the count button stays disabled until a record
        // is ticked.
        mInvoiceMoney.setText(getString(R.string.invoice_money, FormatUtils.toChineseNumeral(0), "0"));
        mInvoiceCount.setText(getString(R.string.do_invoice_select, 0));
        mInvoiceCount.setEnabled(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The first request uses page 1, the field's starting value.
        setLoading(true);
        ((DoInvoicePresenter) getPresenter()).loadInvoicables(page, 20);
    }

    public DoInvoicePresenter createPresenter() {
        return new DoInvoicePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_do_invoice;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
        Log.i("DoInvoiceFragment", "hasNext=  " + hasNext);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void showInvoicables(List<Invoicables> invoicables) {
        Log.i("DoInvoiceFragment", "invoicables=" + invoicables);
        // Only an empty first page switches to the empty view and hides the bottom bar; an empty
        // later page goes through addData and changes nothing.
        if (page == 1 && invoicables.isEmpty()) {
            showEmptyView();
            mBottomContainer.setVisibility(View.GONE);
        } else {
            payeeAdapter.addData(invoicables);
            // A full refresh is used because a page can add records to existing payee rows, not
            // only append new rows.
            payeeAdapter.notifyDataSetChanged();
        }
    }

    public void showEmptyView() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.invoice_count)
    public void onDoInvoiceClick() {
        // Passes the numeric total, the money label exactly as shown, and the selected records.
        BillingDetailActivity.start(getActivity(), selectedTotal, mInvoiceMoney.getText().toString(), selectedInvoicables);
    }

    public static DoInvoiceFragment newInstance() {
        return new DoInvoiceFragment();
    }

    public class PayeeAdapter extends RecyclerView.Adapter {
        private List<Invoicables> allInvoicables = new ArrayList<>();
        List<String> names;
        List<List<Invoicables>> groups;

        /**
         * Merges a page into map by name, then rebuilds names and groups so index i in both refers
         * to the same key. Example: page [A1, B1, A2] gives A:[A1, A2], B:[B1]; a later page [B2,
         * C1] gives B:[B1, B2] and appends C, so names become [A, B, C].
         */
        public void addData(List<Invoicables> data) {
            allInvoicables.addAll(data);
            for (Invoicables invoicable : data) {
                if (map.get(invoicable.name) != null) {
                    map.get(invoicable.name).add(invoicable);
                } else {
                    List<Invoicables> invoicableTemp = new ArrayList<>();
                    invoicableTemp.add(invoicable);
                    map.put(invoicable.name, invoicableTemp);
                }
            }
            names = new ArrayList<>(map.keySet());
            groups = new ArrayList<>(map.values());
            Log.i("DoInvoiceFragment", "datas=" + groups);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PayeeHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_payee_recycler_view, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Log.i("DoInvoiceFragment", "onBindViewHolder position=" + position);
            PayeeHolder viewHolder = (PayeeHolder) holder;
            // Every bind builds a fresh layout manager and nested adapter, so the nested check box
            // list and header reference start empty; ticks are restored from the fragment's shared
            // selection.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            viewHolder.recyclerView.setLayoutManager(layoutManager);
            InvoiceItemAdapter adapter = new InvoiceItemAdapter();
            viewHolder.recyclerView.setAdapter(adapter);
            adapter.setData(names.get(position), groups.get(position));
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Equals names.size() after addData, so every position maps into names and groups.
            return map.size();
        }
    }

    class PayeeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.container)
        RecyclerView recyclerView;

        public PayeeHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    public class InvoiceItemAdapter extends RecyclerView.Adapter {

        /**
         * Content check boxes in the order their rows were bound, used to sync the header with its
         * rows and rows with the header.
         */
        private List<CheckBox> checkBoxes = new ArrayList<>();
        /**
         * Set when the header row binds; null until then, which is why the untick path checks it.
         */
        private CheckBox headerCheckBox;
        private List<Invoicables> invoicables;
        private String name;

        public void setData(String name, List<Invoicables> groups) {
            this.invoicables = groups;
            this.name = name;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 is the header layout; any other type gets a content row.
            return viewType == 1 ? new ItemHeaderHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_invoice_header, parent, false))
                    : new ItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_invoice_content, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Log.i("DoInvoiceFragment", "InvoiceItemAdapter onBindViewHolder position: " + position);
            if (holder instanceof ItemHolder) {
                // the header occupies the first row
                final int itemHolderPosition = position - 1;
                final ItemHolder itemHolder = (ItemHolder) holder;
                // With the header at position 0, position 3 shows record index 2.
                itemHolder.name.setText(invoicables.get(itemHolderPosition).title);
                itemHolder.funds.setText(getString(R.string.unit_invoice, invoicables.get(itemHolderPosition).invoiceAmount));
                itemHolder.time.setText(FormatUtils.formatTimestamp(invoicables.get(itemHolderPosition).createdAt, "yyyy/MM/dd HH:mm"));
                // Restores the tick from the shared selection so a recycled row never shows
                // another record's state.
                itemHolder.invoiceCb.setChecked(selectedInvoicables.contains(invoicables.get(itemHolderPosition)));
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole row is the click target; the new state is the opposite of what
                        // the box shows now.
                        boolean currentChecked = !itemHolder.invoiceCb.isChecked();
                        itemHolder.invoiceCb.setChecked(currentChecked);
                        if (currentChecked) {
                            selectedNames.add(name);
                            Log.i("DoInvoiceFragment", "list=" + selectedNames);
                            selectedCount += 1;
                            // Float.parseFloat throws NumberFormatException if invoiceAmount is
                            // not a number.
                            selectedTotal += Float.parseFloat(invoicables.get(itemHolderPosition).invoiceAmount);
                            mInvoiceCount.setEnabled(true);
                            mInvoiceCount.setText(getString(R.string.do_invoice_select, selectedCount));
                            mInvoiceMoney.setText(getString(R.string.invoice_money, FormatUtils.toChineseNumeral(selectedNames.size()), String.valueOf(selectedTotal)));
                            selectedInvoicables.add(invoicables.get(itemHolderPosition));
                            // Ticking one row turns the header on only when every bound content
                            // box is ticked; the early return skips just the header update, since
                            // selection and labels were already updated.
                            for (CheckBox checkBox : checkBoxes) {
                                if (!checkBox.isChecked()) {
                                    headerCheckBox.setChecked(false);
                                    return;
                                }
                            }
                            headerCheckBox.setChecked(true);
                        } else {
                            // The header may not have been bound yet, so it is cleared only if
                            // present.
                            if (headerCheckBox != null) {
                                headerCheckBox.setChecked(false);
                            }
                            selectedCount -= 1;
                            selectedTotal -= Float.parseFloat(invoicables.get(itemHolderPosition).invoiceAmount);
                            selectedInvoicables.remove(invoicables.get(itemHolderPosition));
                            if (selectedCount == 0) {
                                mInvoiceCount.setEnabled(false);
                            }
                            // Rechecks whether this payee still has any ticked box; re-adding the
                            // name is harmless because selectedNames is a set.
                            boolean checkFlag = false;
                            for (CheckBox checkBox : checkBoxes) {
                                if (checkBox.isChecked()) {
                                    checkFlag = true;
                                    selectedNames.add(name);
                                    break;
                                }
                            }
                            if (!checkFlag) {
                                selectedNames.remove(name);
                            }
                            mInvoiceCount.setText(getString(R.string.do_invoice_select, selectedCount));
                            mInvoiceMoney.setText(getString(R.string.invoice_money, FormatUtils.toChineseNumeral(selectedNames.size()), String.valueOf(selectedTotal)));
                        }
                    }
                });
                checkBoxes.add(itemHolder.invoiceCb);
            } else {
                final ItemHeaderHolder headerHolder = (ItemHeaderHolder) holder;
                headerHolder.name.setText(name);
                // The header starts ticked only when every record of this payee is already
                // selected.
                headerHolder.invoiceCb.setChecked(selectedInvoicables.containsAll(invoicables));
                headerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean currentChecked = !headerHolder.invoiceCb.isChecked();
                        headerHolder.invoiceCb.setChecked(currentChecked);
                        if (currentChecked) {
                            // Only records not yet selected are added, so count and total never
                            // count a record twice; with three records and one already ticked,
                            // count rises by 2.
                            selectedNames.add(name);
                            for (Invoicables invoicable : invoicables) {
                                if (selectedInvoicables.contains(invoicable)) {
                                    continue;
                                }
                                selectedInvoicables.add(invoicable);
                                selectedTotal += Float.parseFloat(invoicable.invoiceAmount);
                                selectedCount += 1;
                                mInvoiceCount.setEnabled(true);
                                mInvoiceCount.setText(getString(R.string.do_invoice_select, selectedCount));
                                mInvoiceMoney.setText(getString(R.string.invoice_money, FormatUtils.toChineseNumeral(selectedNames.size()), String.valueOf(selectedTotal)));
                            }
                        } else {
                            // Unticking removes every selected record of this payee and subtracts
                            // each from the count and total.
                            for (Invoicables invoicable : invoicables) {
                                if (selectedInvoicables.contains(invoicable)) {
                                    selectedInvoicables.remove(invoicable);
                                    selectedTotal -= Float.parseFloat(invoicable.invoiceAmount);
                                    selectedCount -= 1;
                                }
                            }
                            selectedNames.remove(name);

                            mInvoiceCount.setText(getString(R.string.do_invoice_select, selectedCount));
                            mInvoiceMoney.setText(getString(R.string.invoice_money, FormatUtils.toChineseNumeral(selectedNames.size()), String.valueOf(selectedTotal)));
                            if (selectedCount == 0) {
                                mInvoiceCount.setEnabled(false);
                            }
                        }
                        // Finally mirrors the header state onto every content box of this payee;
                        // those boxes carry no listeners of their own, since the click handlers
                        // sit on the row views.
                        for (CheckBox box : checkBoxes) {
                            box.setChecked(currentChecked);
                        }
                    }
                });
                // Stored so content row clicks can update the header.
                headerCheckBox = headerHolder.invoiceCb;
            }
        }

        @Override
        public int getItemCount() {
            // One header row plus one row per record; 0 until setData has supplied the records.
            return invoicables == null ? 0 : invoicables.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // 1 marks the header at position 0, matching the check in onCreateViewHolder.
            return position == 0 ? 1 : 2;
        }
    }

    /**
     * A content row's four views, filled from the row view through ButterKnifeUtils.bindTo.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.invoice_cb)
        CheckBox invoiceCb;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.funds)
        TextView funds;
        @BindView(R.id.time)
        TextView time;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    /**
     * The header row's check box and payee name label, filled from the row view like ItemHolder.
     */
    class ItemHeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.invoice_cb)
        CheckBox invoiceCb;
        @BindView(R.id.name)
        TextView name;

        public ItemHeaderHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }
}
