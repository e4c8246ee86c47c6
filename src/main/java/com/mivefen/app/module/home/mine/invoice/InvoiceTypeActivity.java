/*
 * Lets the user pick one invoice type from a list loaded by the presenter and returns the choice
 * to the caller. initData asks the presenter for types, and showTypes hands the list to the
 * adapter. Tapping a row unchecks every checkbox seen so far, checks that row's box and copies the
 * type into selectedType. OK returns that copy under the extra invoiceType with RESULT_OK, or
 * RESULT_CANCELED when nothing was picked.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.InvoiceType;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ButterKnifeUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoiceTypeActivity extends VActivity {

    //bind ui
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private LinearLayoutManager layoutManager;
    private TypeAdapter adapter;
    /**
     * Null until showTypes is called. The adapter reads this reference directly; it is not copied.
     */
    private List<InvoiceType> types;

    /**
     * Every checkbox the adapter has bound, added once per bind, and used to clear all checks
     * before marking the tapped row. The same checkbox can appear more than once, which only
     * repeats a setChecked(false).
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Created on the first tap and then overwritten in place; null means nothing has been picked.
     */
    private InvoiceType selectedType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_type;
    }

    @Override
    public Object createPresenter() {
        return createTypePresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        //init recycler view
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new TypeAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((InvoiceTypePresenter) getPresenter()).loadInvoiceTypes();
    }

    public InvoiceTypePresenter createTypePresenter() {
        return new InvoiceTypePresenter();
    }

    //static method of this class
    public static void start(Activity activity, int requestCode) {
        ActivityIntentBuilder.create().activity(activity).target(InvoiceTypeActivity.class)
                .requestCode(requestCode).start();
    }

    //callback of widget
    @OnClick(R.id.action_ok)
    public void onOkClick() {
        Intent intent = new Intent();
        // Without a selection the intent carries no extra and the result is RESULT_CANCELED, so
        // invoiceType is present only alongside RESULT_OK.
        if (selectedType != null) {
            intent.putExtra("invoiceType", selectedType);
        }
        setResult(selectedType != null ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }

    @OnClick(R.id.cancel_pick)
    public void onCancelClick() {
        // Finishing without setResult leaves the result as RESULT_CANCELED.
        finish();
    }

    //handle others
    public void showTypes(List<InvoiceType> types) {
        this.types = types;
        // The list object is kept as given; notifyDataSetChanged redraws all rows from it.
        adapter.notifyDataSetChanged();
    }

    public class TypeAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ItemHolder(LayoutInflater.from(InvoiceTypeActivity.this).inflate(
                        R.layout.item_invoice_type, parent, false
                ));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ((ItemHolder) holder).title.setText(types.get(position).typeDesc);
            checkBoxes.add(((ItemHolder) holder).typeCb);
            // Each bind replaces the row's click listener, so the listener refers to this bind's
            // holder and position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (CheckBox cb : checkBoxes) { cb.setChecked(false); }
                    ((ItemHolder) holder).typeCb.setChecked(true);
                    // The pick is copied field by field into one reused object rather than
                    // referencing the list element itself.
                    if (selectedType == null) selectedType = new InvoiceType();
                    selectedType.type = types.get(position).type;
                    selectedType.typeDesc = types.get(position).typeDesc;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 before showTypes supplies a list, so the RecyclerView can attach early
            // without reading a null list.
            return types == null ? 0 : types.size();
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        //bind ui
        @BindView(R.id.type_cb)
        CheckBox typeCb;

        @BindView(R.id.type_title)
        TextView title;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }
}
