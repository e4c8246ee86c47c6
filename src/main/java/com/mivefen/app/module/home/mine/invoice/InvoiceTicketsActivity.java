/*
 * Lists the tickets issued under one invoice in a paged RecyclerView and loads the next page when
 * the user scrolls to the bottom. initData reads the invoice id from the intent and asks the
 * presenter for page 1. Results come back through showTickets, which appends rows. Paging state is
 * shared with the scroll listener through page, loading and hasNext, which are updated via public
 * setters. Each row opens InvoicePreviewActivity with that ticket's preview and download URLs.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Ticket;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.scroll.BottomScrollListener;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoiceTicketsActivity extends VActivity {

    //bind ui
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    //data
    private int page = 1;
    private String invoiceId;

    /**
     * Set before each loadTickets call; while true, the scroll listener requests nothing more
     * until setLoading(false) is called.
     */
    private boolean loading;
    /**
     * Starts false, so no page after the first is requested until setHasNext(true) is called.
     */
    private boolean hasNext;

    private LinearLayoutManager layoutManager;
    private TicketsAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_tickets;
    }

    @Override
    public Object createPresenter() {
        return createTicketsPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Fails during setup if the layout lacks a toolbar, since every step below dereferences
        // it.
        if (mToolbar == null) throw new IllegalArgumentException(
                "you must include a toolbar widget in you layout file");
        // An empty title set before setSupportActionBar keeps the activity label from being shown.
        // That leaves the centered TextView from setupToolbarTitle as the only title.
        mToolbar.setTitle("");
        setupToolbarTitle();
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        //init recycler view
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new TicketsAdapter();
        mRecyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_letterheads_divider));
        mRecyclerView.addItemDecoration(itemDecoration);
        //load the next page when the list reaches its end
        mRecyclerView.addOnScrollListener(new BottomScrollListener() {
            @Override
            protected void onReachBottom() {
                // Example: page 1 is loaded, hasNext is true and loading is false. Reaching the
                // bottom sets loading, bumps page to 2 and asks for 20 tickets. Further bottom
                // events are ignored until loading is cleared.
                if (hasNext && !loading) {
                    setLoading(true);
                    ((InvoiceTicketsPresenter) getPresenter()).loadTickets(invoiceId, ++page, PAGE_SIZE);
                }
            }
        });
        // The ticket list is still empty at this point, so the list shows zero rows until
        // showTickets adds some.
        adapter.notifyDataSetChanged(); //after init
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        invoiceId = getIntent().getStringExtra(KEY_INVOICE_ID);
        // Marks the first request as outstanding, so a bottom-reached event cannot start a second
        // request alongside it.
        setLoading(true);
        ((InvoiceTicketsPresenter) getPresenter()).loadTickets(invoiceId, page, PAGE_SIZE);
    }

    public InvoiceTicketsPresenter createTicketsPresenter() {
        return new InvoiceTicketsPresenter();
    }

    /**
     * These public setters let paging state be changed from outside the activity after each
     * response.
     */
    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void showTickets(List<Ticket> tickets) {
        // Tickets are appended, never replaced, so each page extends the list.
        // notifyDataSetChanged then redraws every row.
        adapter.addTickets(tickets);
        adapter.notifyDataSetChanged();
    }

    //static method of this class
    private static final String KEY_INVOICE_ID = "invoiceId";
    /**
     * The page size sent with every request, the first page and each later one alike.
     */
    private static final int PAGE_SIZE = 20;

    public static void start(Activity activity, String invoiceId) {
        ActivityIntentBuilder.create().activity(activity)
                .target(InvoiceTicketsActivity.class)
                .putExtraString(KEY_INVOICE_ID, invoiceId)
                .start();
    }

    //callback of view
    public void onNavigationClick() {
        finish();
    }

    //other methods
    private void setupToolbarTitle() {
        // Builds the centered title by hand. The size 18 is in scaled pixels, the unit
        // setTextSize(float) uses.
        TextView tvTitle = new TextView(this);
        tvTitle.setTextColor(getResources().getColor(R.color.text_color_1));
        tvTitle.setText(R.string.invoice);
        tvTitle.setTextSize(18f);
        tvTitle.setGravity(Gravity.CENTER);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        tvTitle.setLayoutParams(layoutParams);
        mToolbar.addView(tvTitle);
    }

    /**
     * Holds the accumulated tickets in an ArrayList that starts empty, so getItemCount is 0 until
     * the first page arrives.
     */
    public class TicketsAdapter extends RecyclerView.Adapter {

        private List<Ticket> tickets;

        public TicketsAdapter() {
            tickets = new ArrayList<>();
        }

        public void addTickets(List<Ticket> tickets) {
            this.tickets.addAll(tickets);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TicketsHolder(LayoutInflater.from(InvoiceTicketsActivity.this).inflate(
                    R.layout.item_tickets, parent, false
            ));
        }

        /**
         * Formats the amount with the unit_invoice string and the time with the pattern yyyy-MM-dd
         * HH:mm. The preview label is wired to open this ticket's preview.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ((TicketsHolder) holder).amount.setText(getString(
                    R.string.unit_invoice,
                    tickets.get(position).invoiceAmount
            ));
            ((TicketsHolder) holder).payer.setText(tickets.get(position).letterhead);
            ((TicketsHolder) holder).type.setText(tickets.get(position).typeDesc);
            ((TicketsHolder) holder).time.setText(FormatUtils.formatTimestamp(
                    tickets.get(position).createdAt, "yyyy-MM-dd HH:mm"
            ));
            ((TicketsHolder) holder).preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's previewUrl as the image to show and its downloadUrl for the
                    // download button.
                    InvoicePreviewActivity.start(
                            InvoiceTicketsActivity.this,
                            tickets.get(position).previewUrl,
                            tickets.get(position).downloadUrl
                    );
                }
            });
        }

        @Override
        public int getItemCount() {
            return tickets.size();
        }
    }

    /**
     * Each row view is bound once, when the holder is created, and the holder is then reused
     * across rebinds.
     */
    class TicketsHolder extends RecyclerView.ViewHolder {

        //bind ui
        @BindView(R.id.amount)
        TextView amount;

        @BindView(R.id.payer)
        TextView payer;

        @BindView(R.id.type)
        TextView type;

        @BindView(R.id.time)
        TextView time;

        @BindView(R.id.preview)
        TextView preview;

        public TicketsHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }
}
