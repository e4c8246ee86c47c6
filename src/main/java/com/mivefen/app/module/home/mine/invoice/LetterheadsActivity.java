/*
 * Shows a paged list of invoice letterheads and lets the user add, edit, delete or pick one.
 * initData asks LetterheadsPresenter for page 1 with a page size of 10, and a bottom-scroll
 * listener requests later pages while hasNext is true and no load is in flight. setLetterHeads,
 * setHasNext and setLoading are the entry points that feed rows and these two flags back in. Adds
 * and edits run in AddLetterHeadsActivity and come back through onActivityResult under request
 * codes 10001 and 10002, deletes go through a confirmation dialog, and when started with
 * startForResult a row tap returns that letterhead to the caller.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.LetterHeads;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.scroll.BottomScrollListener;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterheadsActivity extends VActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private LetterheadAdapter adapter;
    private AlertDialog dialog;
    List<LetterHeads> letterHeads;
    /**
     * Page number of the most recent request; starts at 1 and is raised before each bottom-of-list
     * request.
     */
    private int page = 1;
    /**
     * Stays false until setHasNext is called, so no further page is requested before that.
     */
    private boolean hasNext;
    private LinearLayoutManager layoutManager;
    /**
     * Set before a page request so repeated bottom events don't request another page meanwhile;
     * only setLoading changes it back.
     */
    private boolean isLoading;


    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_title;
    }

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new LetterheadAdapter();
        mRecyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_letterheads_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.addOnScrollListener(new BottomScrollListener() {
            @Override
            protected void onReachBottom() {
                // Example: with page 1, hasNext true and isLoading false, reaching the bottom sets
                // isLoading and asks for page 2 with size 10; later bottom events are ignored
                // until setLoading(false) is called.
                if (hasNext && !isLoading) {
                    setLoading(true);
                    ((LetterheadsPresenter) getPresenter()).loadLetterheads(++page, 10);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((LetterheadsPresenter) getPresenter()).loadLetterheads(page, 10);
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    @Override
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Appends rather than replaces, so each loaded page goes after the rows already shown; the
     * field itself keeps only the latest page.
     */
    public void setLetterHeads(List<LetterHeads> letterHeads) {
        this.letterHeads = letterHeads;
        adapter.appendLetterHeads(letterHeads);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.add)
    public void onAddClick() {
        AddLetterHeadsActivity.start(this, null, 10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored; on OK the returned letterhead arrives under the extra key
        // letterHeads.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 10001 comes from onAddClick, so the new letterhead is appended as the last row.
                case 10001:
                    if (letterHeads == null) letterHeads = new ArrayList<>();
                    LetterHeads resultHeads = data.getParcelableExtra("letterHeads");
                    adapter.addLetterHead(resultHeads);
                    adapter.notifyDataSetChanged();
                    break;
                // 10002 comes from a row's edit button; the returned letterhead replaces the row
                // with the same id in place.
                case 10002:
                    if (letterHeads == null) letterHeads = new ArrayList<>();
                    resultHeads = data.getParcelableExtra("letterHeads");
                    adapter.replaceLetterHead(resultHeads);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    public LetterheadsPresenter newPresenter() {
        return new LetterheadsPresenter();
    }


    public static void start(Activity activity) {
        ActivityIntentBuilder.create().activity(activity).target(LetterheadsActivity.class).start();
    }

    /**
     * The setResult extra set to 1 is what makes row taps in onBindViewHolder hand a letterhead
     * back instead of doing nothing.
     */
    public static void startForResult(Activity activity, int requestCode) {
        ActivityIntentBuilder.create().activity(activity).target(LetterheadsActivity.class)
                .requestCode(requestCode).putExtraString("setResult", "1").start();
    }

    @OnClick(R.id.nativeBack)
    public void onNativeBack() {
        finish();
    }

    private void showDeleteDialog(String title, final String id, final int position) {
        // Ignores another long press while the dialog is already open.
        if (dialog != null && dialog.isShowing()) return;
        View view = View.inflate(this, R.layout.del_letterheads_dialog, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.action_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) dialog.dismiss();
                ((LetterheadsPresenter) getPresenter()).deleteLetterhead(id);
                // The row is removed locally right after the delete request is issued, at the
                // position captured when the row was bound, without waiting for the request's
                // outcome.
                adapter.items.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        // Width and content view are applied after show, so the dialog's own layout set up while
        // showing does not replace the custom view.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Fixes the dialog at 300dp wide, converted to pixels for the current screen density.
        layoutParams.width = DisplayUtils.dipToPx(300.0F);
        window.setAttributes(layoutParams);
        window.setContentView(view);

        //允许弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Row holder whose five text views are bound by ButterKnifeUtils as soon as it is created.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title_name)
        TextView titleName;
        @BindView(R.id.def)
        TextView def;

        @BindView(R.id.invoice_type)
        TextView invoiceType;
        @BindView(R.id.tax_number)
        TextView taxNumber;
        @BindView(R.id.edit)
        TextView edit;

        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    public class LetterheadAdapter extends RecyclerView.Adapter {
        /**
         * Holds every row loaded or added so far; this is the list the adapter shows, separate
         * from the activity's letterHeads field.
         */
        private List<LetterHeads> items = new ArrayList<>();

        public LetterheadAdapter() {
        }

        public void appendLetterHeads(List<LetterHeads> heads) {
            items.addAll(heads);
        }

        public void addLetterHead(LetterHeads head) {
            items.add(head);
        }

        /**
         * Matches by id and puts the new letterhead at the same index, so its row keeps its place;
         * if no id matches, the list is left unchanged.
         */
        public void replaceLetterHead(LetterHeads head) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id.equals(head.id)) {
                    items.remove(items.get(i));
                    items.add(i, head);
                    return;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TitleHolder(LayoutInflater.from(LetterheadsActivity.this).inflate(R.layout.item_invoice_title, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TitleHolder titleHolder = (TitleHolder) holder;
            final LetterHeads letterHead = items.get(position);
            titleHolder.titleName.setText(letterHead.name);
            // Default letterheads show the def badge, so the name is capped at 180dp instead of
            // 220dp to leave it room on the row.
            titleHolder.titleName.setMaxWidth(DisplayUtils.dipToPx(letterHead.isDefault == 1 ? 180.0F : 220.0F));
            titleHolder.def.setVisibility(letterHead.isDefault == 1 ? View.VISIBLE : View.GONE);
            // entity maps to the enterprise label and individual to the personal label; any other
            // type leaves the label empty.
            String type = "";
            if ("entity".equals(letterHead.type)) {
                type = "企业";

            } else if ("individual".equals(letterHead.type)) {
                type = "个人";
            }
            titleHolder.invoiceType.setText(type);
            titleHolder.taxNumber.setText(letterHead.taxNo);
            titleHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Editing reuses the add screen with this letterhead and request code 10002,
                    // whose result replaces the row in onActivityResult.
                    AddLetterHeadsActivity.start(LetterheadsActivity.this, letterHead, 10002);
                }
            });
            titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a screen started through startForResult carries setResult 1; otherwise
                    // a row tap does nothing.
                    if ("1".equals(getIntent().getStringExtra("setResult"))) {
                        Intent intent = new Intent();
                        intent.putExtra("letterHeads", letterHead);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            titleHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press opens the delete confirmation with this row's name, id and bound
                    // position.
                    showDeleteDialog(letterHead.name, letterHead.id, position);
                    // Returning true consumes the long press, so no pick follows on release.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
