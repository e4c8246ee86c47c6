/*
 * Shows a QR code for the id passed through start and lets the user share it. initData reads the
 * id, asks the presenter for a code through loadWechatQrcode and registers the share apps. The
 * generate_qrcode button requests a code through loadAlipayQrcode for the same id. The presenter's
 * result is shown through showQrcode. The share button opens a bottom dialog of share targets, and
 * each target sends the bitmap currently in mQrCode. onDestroy detaches what initData registered.
 */
package com.mivefen.app.module.home.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.share.ShareHelper;
import com.mivefen.app.module.share.ShareItem;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.ImageUtils;

import java.util.List;

public class QrcodeCollectionActivity extends VActivity {
    /**
     * payId is read from the id extra in initData and passed to both QR loaders; it is null if
     * start received no id.
     */
    private String payId;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.share)
    LinearLayout mShare;
    @BindView(R.id.qr_code)
    ImageView mQrCode;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        if (mToolbar == null) {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }
        // The built-in title is emptied so that only the centered TextView added by
        // addToolbarTitle is visible.
        mToolbar.setTitle("");
        addToolbarTitle();
        // This must come before getSupportActionBar below; otherwise no action bar may exist, and
        // the up arrow would be skipped.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationClick();
            }
        });
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void initData(Bundle data) {
        // start stores the id under this same key.
        payId = getIntent().getStringExtra("id");
        ((QrcodeCollectionPresenter) getPresenter()).loadWechatQrcode(payId);
        // registerApps here pairs with detachAll in onDestroy.
        ShareHelper.getInstance().registerApps();
    }


    public QrcodeCollectionPresenter newPresenter() {
        return new QrcodeCollectionPresenter();
    }

    /**
     * Requests a code from loadAlipayQrcode for the same payId; once it is shown, it replaces the
     * image loaded in initData.
     */
    @OnClick(R.id.generate_qrcode)
    public void updateQrcode() {
        ((QrcodeCollectionPresenter) getPresenter()).loadAlipayQrcode(payId);
    }

    @OnClick(R.id.share)
    public void onShareClick() {
        // bottomDialog is not cleared on dismiss, so isShowing is what allows a new sheet after
        // the last one closed, while still blocking a second sheet when one is visible.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        // Each opening builds a fresh list view and adapter, filled with the share items the
        // presenter builds at that moment.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomDialogTheme);
        View view = View.inflate(this, R.layout.share_bottom_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        TextView cancel = view.findViewById(R.id.bottom_cancel);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<ShareItem> result = ((QrcodeCollectionPresenter) getPresenter()).buildShareItems();
        ShareTargetAdapter adapter = new ShareTargetAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItems(result);
        builder.setView(view);
        bottomDialog = builder.create();

        // The window gravity is set after create, so the dialog sits at the bottom of the screen;
        // a touch outside it dismisses it.
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }
        });
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * The ImageView set here is also where share targets take their bitmap from, so the last code
     * shown is the one shared.
     */
    public void showQrcode(Bitmap bitmap) {
        mQrCode.setImageBitmap(bitmap);
    }

    private AlertDialog bottomDialog;


    private void onNavigationClick() {
        finish();
    }

    /**
     * Adds an 18sp TextView with the QR_collection string as a Toolbar child, centered by
     * Toolbar.LayoutParams gravity.
     */
    private void addToolbarTitle() {
        TextView title = new TextView(this);
        title.setTextColor(getResources().getColor(R.color.text_color_1));
        title.setText(R.string.QR_collection);
        title.setTextSize(18.0F);
        title.setGravity(Gravity.CENTER);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        title.setLayoutParams(params);
        mToolbar.addView(title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_collection;
    }

    /**
     * The id is stored as a string extra, which initData reads back.
     */
    public static void start(Activity activity, String id) {
        ActivityIntentBuilder.create().activity(activity)
                .target(QrcodeCollectionActivity.class).putExtraString("id", id).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareHelper.getInstance().detachAll();
    }

    /**
     * Lists the share targets in the bottom dialog. items is set once, before the list is shown.
     */
    public class ShareTargetAdapter extends RecyclerView.Adapter {
        private List<ShareItem> items;

        public void setItems(List<ShareItem> items) {
            this.items = items;
        }

        /**
         * items is non-null here, because this only runs while getItemCount is above 0.
         */
        @Override
        public int getItemViewType(int position) {
            // type 3 items are rendered as a divider row
            if (items.get(position).getType() == 3) {
                return 1;
            }
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Divider rows use dividing_full_1px and are never bound, since onBindViewHolder only
            // handles ItemHolder.
            if (viewType == 1) {
                return new QrcodeCollectionActivity.DividerHolder(LayoutInflater.from(QrcodeCollectionActivity.this).inflate(R.layout.dividing_full_1px, parent, false));
            }
            return new ItemHolder(LayoutInflater.from(QrcodeCollectionActivity.this)
                    .inflate(R.layout.item_share_bottom, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ItemHolder) {
                ItemHolder h = (ItemHolder) holder;
                h.shareTv.setText(items.get(position).getTitle());
                h.shareImg.setImageResource(items.get(position).getResId());
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The drawable is converted at tap time, not when the row is bound.
                        Bitmap bitmap = ImageUtils.drawableToBitmap(mQrCode.getDrawable());
                        // Type 1 goes to shareImageToWx and type 2 to shareImageToAlipay. Any
                        // other type shares nothing, but the dialog still closes.
                        switch (items.get(position).getType()) {
                            case 1:
                                ShareHelper.getInstance().shareImageToWx(QrcodeCollectionActivity.this, bitmap);
                                break;
                            case 2:
                                ShareHelper.getInstance().shareImageToAlipay(QrcodeCollectionActivity.this, bitmap);
                                break;
                            default:
                                break;
                        }
                        if (bottomDialog != null) {
                            bottomDialog.dismiss();
                        }
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }


    class DividerHolder extends RecyclerView.ViewHolder {

        public DividerHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Unlike DividerHolder, this holder is static, so it holds no reference to the activity.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.share_img)
        ImageView shareImg;
        @BindView(R.id.share_tv)
        TextView shareTv;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }
}
