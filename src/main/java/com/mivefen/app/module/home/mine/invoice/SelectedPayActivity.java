/*
 * Shows a list of invoicables passed in by the starting activity, each row with its title, amount
 * and creation time. start puts the list in a parcelable extra, and bindUI reads it back under the
 * same key. bindUI also sets up a toolbar with a centered title and back navigation, then attaches
 * the adapter with a divider and vertical spacing. The adapter reads the activity's invoicables
 * field directly, so the rows come only from the intent. The screen has no presenter and makes no
 * requests.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Invoicables;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.FormatUtils;
import com.mivefen.app.widget.DividerDecoration;

import java.util.ArrayList;

public class SelectedPayActivity extends VActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private SelectedPayAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<Invoicables> invoicables;

    /**
     * The key "invoicables" must match the one read back in bindUI.
     */
    public static void start(Activity activity, ArrayList<Invoicables> invoicables) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(SelectedPayActivity.class)
                .putExtraParcelableList("invoicables", invoicables)
                .start();
    }

    @Override
    public Object createPresenter() {
        // Returns null because the screen only shows data from its intent and makes no requests.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_selected_pay;
    }

    @Override
    public void initData(Bundle savedState) {

    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // mToolbar must be present in activity_selected_pay. Without it, the screen fails at once
        // with IllegalArgumentException.
        if (mToolbar == null) {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }

        // The built-in title is blanked so that only the centered TextView added by
        // addToolbarTitle is visible.
        mToolbar.setTitle("");
        addToolbarTitle();
        // setSupportActionBar must come before getSupportActionBar below, which returns null until
        // a toolbar has been set.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationClick();
            }
        });

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        // This is null if the intent lacks the extra, in which case getItemCount reports zero
        // rows.
        invoicables = getIntent().getParcelableArrayListExtra("invoicables");

        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new SelectedPayAdapter();
        mRecyclerView.setAdapter(adapter);

        DividerDecoration divider = new DividerDecoration(this, 1)
                .setColor(getResources().getColor(R.color.divider_2))
                .setSize(2)
                .setMargin(DisplayUtils.dipToPx(20.0F));
        mRecyclerView.addItemDecoration(divider);
        // Adds 15dp above and below every row, on top of the divider decoration.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = DisplayUtils.dipToPx(15.0F);
                outRect.bottom = DisplayUtils.dipToPx(15.0F);
            }
        });


    }

    private void onNavigationClick() {
        finish();
    }

    /**
     * Builds an 18sp centered title. Toolbar.LayoutParams with gravity CENTER place it in the
     * middle of the toolbar rather than after the navigation icon.
     */
    private void addToolbarTitle() {
        TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.text_color_1));
        tv.setText(R.string.selected_pay);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);

        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tv.setLayoutParams(params);

        mToolbar.addView(tv);
    }

    /**
     * An inner class, so it can be created only through an activity instance.
     * ButterKnifeUtils.bindTo is given the row view to fill the three fields.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.funds)
        TextView funds;
        @BindView(R.id.time)
        TextView time;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    public class SelectedPayAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(SelectedPayActivity.this).inflate(R.layout.item_selected_pay, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder creates only ItemHolder rows.
            ItemHolder itemHolder = (ItemHolder) holder;

            itemHolder.name.setText(invoicables.get(position).title);
            // The amount is passed into the unit_invoice format string, and the timestamp is
            // rendered with the pattern year/month/day hour:minute.
            itemHolder.funds.setText(getString(R.string.unit_invoice, invoicables.get(position).invoiceAmount));
            itemHolder.time.setText(FormatUtils.formatTimestamp(invoicables.get(position).createdAt, "yyyy/MM/dd HH:mm"));

        }

        @Override
        public int getItemCount() {
            return invoicables == null ? 0 : invoicables.size();
        }
    }
}
