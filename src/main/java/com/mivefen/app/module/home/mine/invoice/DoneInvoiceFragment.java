/*
 * Lists the user's finished invoices in a RecyclerView, one page of ten at a time. initData
 * requests page 1 from DoneInvoicePresenter, and scrolling to the bottom requests the next page.
 * setLoading, setCanLoadMore and showInvoices are public, so the results of each request can be
 * handed back. showInvoices appends rows to InvoiceAdapter, or shows the empty view for an empty
 * first page. Tapping a row opens InvoiceDetailActivity with that invoice's id.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Invoice;
import com.mivefen.app.module.base.BaseFragment2;
import com.mivefen.app.scroll.BottomScrollListener;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class DoneInvoiceFragment extends BaseFragment2 {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_view)
    RelativeLayout mEmptyView;

    private LinearLayoutManager layoutManager;
    private DoneInvoiceFragment.InvoiceAdapter adapter;
    /**
     * Set to true before every request, and changed only through setLoading. While it stays true,
     * onReachBottom sends nothing.
     */
    private boolean loading = false;
    /**
     * Starts false, so no page after the first is requested until setCanLoadMore(true) is called.
     */
    private boolean canLoadMore;

    /**
     * Number of the last page requested, counted from 1. The scroll listener pre-increments it, so
     * its first request is page 2. showInvoices reads it to tell the first page from later ones.
     */
    private int page = 1;

    public Object newPresenter() {
        return createPresenter();
    }

    public DoneInvoicePresenter createPresenter() {
        return new DoneInvoicePresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new DoneInvoiceFragment.InvoiceAdapter();
        mRecyclerView.setAdapter(adapter);

        // onReachBottom can fire many times while the list sits at the bottom, and the two flags
        // allow one request at a time. Example: canLoadMore true and loading false means page
        // becomes 2, loading becomes true, and later calls are ignored until setLoading(false).
        mRecyclerView.addOnScrollListener(new BottomScrollListener() {
            @Override
            protected void onReachBottom() {
                if (canLoadMore && !loading) {
                    setLoading(true);
                    ((DoneInvoicePresenter) getPresenter()).loadDoneInvoices(++page, 10);
                }
            }
        });

    }

    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.apply_time)
        TextView applyTime;
        @BindView(R.id.invoice_type)
        TextView invoiceType;
        @BindView(R.id.invoice_count)
        TextView invoiceCount;
        @BindView(R.id.invoice_amount)
        TextView invoiceAmount;
        @BindView(R.id.invoice_detail_container)
        LinearLayout invoiceDetail;
        @BindView(R.id.invoice_state)
        TextView invoiceState;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // page is still 1 here, so this is the first page, and loading blocks a scroll request
        // until it is reset.
        setLoading(true);
        ((DoneInvoicePresenter) getPresenter()).loadDoneInvoices(page, 10);
    }


    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }


    /**
     * Only an empty page 1 switches to the empty view. An empty later page appends nothing and
     * leaves the list as it was. notifyDataSetChanged redraws every row, not just the new ones.
     */
    public void showInvoices(List<Invoice> invoiceList) {
        if (page == 1 && invoiceList.isEmpty()) {
            showEmptyState();
            return;
        }
        adapter.addInvoices(invoiceList);
        adapter.notifyDataSetChanged();
    }

    public static DoneInvoiceFragment newInstance() {
        return new DoneInvoiceFragment();
    }

    public void showEmptyState() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_done_invoice;
    }

    /**
     * Keeps invoices in the order they arrive and never removes any. getItemCount is the size of
     * that list.
     */
    public class InvoiceAdapter extends RecyclerView.Adapter {

        private List<Invoice> invoices;

        public InvoiceAdapter() {
            this.invoices = new ArrayList<>();
        }

        /**
         * Appends without checking for duplicates, so a page delivered twice shows its invoices
         * twice.
         */
        public void addInvoices(List<Invoice> invoices) {
            this.invoices.addAll(invoices);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the row the RecyclerView's
            // layout params and leaves attaching to the RecyclerView.
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_done_invoice, parent, false);
            return new ItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ItemHolder holder = (ItemHolder) viewHolder;
            // The pattern shows year/month/day and a 24-hour hour:minute.
            holder.applyTime.setText(FormatUtils.formatTimestamp(invoices.get(position).createdAt, "yyyy/MM/dd HH:mm"));
            // The count string is formatted with the number of payments in the invoice.
            holder.invoiceCount.setText(getString(R.string.invoice_count, invoices.get(position).payments.size()));
            holder.invoiceAmount.setText(getString(R.string.unit_invoice, invoices.get(position).totalAmount));
            holder.invoiceType.setText(invoices.get(position).typeDesc);
            // Statuses other than "pending" and "completed" clear the text, so a recycled row does
            // not keep the state text of the row it showed before.
            if ("pending".equals(invoices.get(position).status)) {
                holder.invoiceState.setText(R.string.invoicing);
            } else if ("completed".equals(invoices.get(position).status)) {
                holder.invoiceState.setText(R.string.invoice_done);
            } else {
                holder.invoiceState.setText("");
            }
            // A new listener replaces the old one on each bind. It opens the detail screen for the
            // invoice at the position this row was bound with.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoiceDetailActivity.start(getActivity(), invoices.get(position).id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return invoices.size();
        }
    }
}
