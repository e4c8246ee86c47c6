/*
 * Shows a two-level list of payees and their settlement options, and returns the one the user
 * picks. Each outer row holds an inner RecyclerView: one row per option, with a name header first
 * when the payee is grouped. A tap on an option writes that option into the shared pickedPayee and
 * unchecks every other tracked checkbox. On bind, each row's checked state is worked out again
 * from pickedPayee. onOkClick hands the pick back to the caller as the pick_payee extra.
 */
package com.mivefen.app.module.home.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Payee;
import com.mivefen.app.bean.PickPayee;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PayeeActivity extends VActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private PayeeListAdapter adapter;
    /**
     * This is null until the first option tap. After that it holds the tapped payee's uid and name
     * plus the option's settleMethod, settleRatio and desc, and every option row compares itself
     * against it.
     */
    private PickPayee pickedPayee;
    /**
     * Every option checkbox currently bound, across all payees' inner lists. Tapping an option
     * unchecks every other box in this list.
     */
    List<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        // mRecyclerView is dereferenced right after this call, so it must already be bound when
        // super.bindUI returns.
        super.bindUI(rootView);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new PayeeListAdapter();
        mRecyclerView.setAdapter(adapter);
        // Each outer row gets a margin_dividing divider, and the second decoration adds a 20dp gap
        // above every row.
        DividerItemDecoration dec = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dec.setDrawable(ContextCompat.getDrawable(this, R.drawable.margin_dividing));
        mRecyclerView.addItemDecoration(dec);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = DisplayUtils.dipToPx(20.0F);
            }
        });
    }


    /**
     * This only starts the load; rows appear once showPayees is called with the result.
     */
    @Override
    public void initData(Bundle data) {
        ((PayeePresenter) getPresenter()).loadPayees();
    }

    public PayeePresenter newPresenter() {
        return new PayeePresenter();
    }

    /**
     * Stores the list reference and redraws every row. A null list shows nothing, because
     * getItemCount then returns 0.
     */
    public void showPayees(List<Payee> payees) {
        Log.i("PayeeActivity", "payees=" + payees);
        adapter.setPayees(payees);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.action_ok)
    public void onOkClick() {
        Intent data = new Intent();
        // Without a pick, the result is still RESULT_OK, but the Intent carries no pick_payee
        // extra, so the caller has to check for it.
        if (pickedPayee != null) {
            data.putExtra("pick_payee", pickedPayee);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Finishes without setResult, so the caller gets the platform default RESULT_CANCELED.
     */
    @OnClick(R.id.cancel_pick)
    public void onCancelClick() {
        finish();
    }


    /**
     * Starts this activity through ActivityIntentBuilder with the given requestCode, so the caller
     * receives the result set in onOkClick.
     */
    public static void start(Activity activity, int requestCode) {
        ActivityIntentBuilder.create().activity(activity)
                .target(PayeeActivity.class).requestCode(requestCode).start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_payee;
    }


    /**
     * Outer adapter: one row per Payee, and each row hosts its own inner list of that payee's
     * options.
     */
    public class PayeeListAdapter extends RecyclerView.Adapter {
        private List<Payee> payees;

        public void setPayees(List<Payee> payees) {
            this.payees = payees;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(PayeeActivity.this)
                    .inflate(R.layout.item_recycler_view, parent, false));
        }

        /**
         * A new LinearLayoutManager and OptionListAdapter are built on every bind, so a recycled
         * row never shows the previous payee's options.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Holder h = (Holder) holder;
            LinearLayoutManager layoutManager = new LinearLayoutManager(PayeeActivity.this);
            h.recyclerView.setLayoutManager(layoutManager);
            OptionListAdapter optionListAdapter = new OptionListAdapter();
            h.recyclerView.setAdapter(optionListAdapter);
            // The inner RecyclerView keeps its decorations when its row is recycled, so this guard
            // adds the 20dp bottom gap only once. Without it, every rebind would stack another
            // gap.
            if (h.recyclerView.getItemDecorationCount() == 0) h.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.bottom = DisplayUtils.dipToPx(20.0F);
                }
            });
            // payees is non-null here, because getItemCount returns 0 until setPayees has been
            // given a list.
            optionListAdapter.setData(payees.get(position).options, payees.get(position).grouped,
                    payees.get(position).name, payees.get(position).uid);
            optionListAdapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return payees == null ? 0 : payees.size();
        }
    }

    /**
     * Inner adapter for one payee. name and uid are kept alongside the options so a tap can fill
     * every field of pickedPayee.
     */
    public class OptionListAdapter extends RecyclerView.Adapter {

        List<Payee.Options> options;
        private boolean grouped;
        private String name;
        private String uid;

        public void setData(List<Payee.Options> options, boolean grouped, String name, String uid) {
            this.options = options;
            this.grouped = grouped;
            this.name = name;
            this.uid = uid;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 of a grouped list is a header (type 1); every other row is an option
            // (type 2).
            if (grouped && position == 0) {
                return 1;
            }
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            if (viewType == 1) {
                return new HeaderHolder(LayoutInflater.from(PayeeActivity.this)
                        .inflate(R.layout.item_payee_header, parent, false));
            }
            return new ItemHolder(LayoutInflater.from(PayeeActivity.this)
                    .inflate(R.layout.item_payee, parent, false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ItemHolder) {
                // the header row shifts option indices by one when grouped
                int index = grouped ? position - 1 : position;
                ItemHolder h = (ItemHolder) holder;
                h.payeeTitle.setText(options.get(index).desc);
                final CheckBox checkBox = h.payeeCb;
                // Checked state comes from pickedPayee on each bind, not from the view, so a
                // recycled box shows the right state. uid, settleMethod, settleRatio and desc must
                // all match.
                checkBox.setChecked(pickedPayee != null && Objects.equals(pickedPayee.uid, uid)
                        && Objects.equals(pickedPayee.settleMethod, options.get(index).settleMethod)
                        && Objects.equals(pickedPayee.settleRatio, options.get(index).settleRatio)
                        && Objects.equals(pickedPayee.desc, options.get(index).desc));
                // The contains check stops a rebound box from being listed twice; onViewRecycled
                // takes it out again.
                if (!checkBoxes.contains(checkBox)) {
                    checkBoxes.add(checkBox);
                }
                Log.i("PayeeActivity", "list.size=" + checkBoxes.size());
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("PayeeActivity", ", payeecb= onCLick");
                        // The tapped box is checked first, then the loop unchecks every other
                        // tracked box, so only the tapped one stays checked among them.
                        checkBox.setChecked(true);
                        // The object is created on the first tap and reused after that. All five
                        // fields are overwritten, so nothing from an earlier pick survives.
                        if (pickedPayee == null) {
                            pickedPayee = new PickPayee();
                        }
                        pickedPayee.uid = uid;
                        pickedPayee.name = name;
                        pickedPayee.settleMethod = options.get(index).settleMethod;
                        pickedPayee.settleRatio = options.get(index).settleRatio;
                        pickedPayee.desc = options.get(index).desc;
                        for (CheckBox cb : checkBoxes) {
                            Log.i("PayeeActivity", "cb=" + cb + ", payeecb=" + checkBox + ", === " + (cb == checkBox));
                            if (cb != checkBox) {
                                cb.setChecked(false);
                            }
                        }
                    }
                });
            } else {
                // A header row only shows the payee name passed to setData.
                HeaderHolder h = (HeaderHolder) holder;
                h.payeeName.setText(name);
            }
        }

        /**
         * A box stops being tracked while its row is off screen; onBindViewHolder adds it back
         * when the holder is reused.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof ItemHolder) {
                checkBoxes.remove(((ItemHolder) holder).payeeCb);
            }
        }

        @Override
        public int getItemCount() {
            // Example: a grouped payee with 3 options gives 4 rows, and row 2 maps to options
            // index 1. Ungrouped, the same options give 3 rows with matching indices, and null
            // options give 0 rows.
            return options == null ? 0 : grouped ? options.size() + 1 : options.size();
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.payee_name)
        TextView payeeName;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.payee_title)
        TextView payeeTitle;
        @BindView(R.id.payee_cb)
        CheckBox payeeCb;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }


    /**
     * Outer row holder whose only view is the inner options RecyclerView.
     */
    class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.container)
        RecyclerView recyclerView;

        public Holder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }
}
