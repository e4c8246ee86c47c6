/*
 * Shows one invoice's details, loaded by InvoiceDetailPresenter for the "invoiceId" extra that
 * start puts in the intent. showInvoice stores the invoice it is given and fills the views. The
 * click handlers and onSendSuccess read that stored invoice and do nothing, or fall back, while it
 * is null. onSendSuccess opens ResultActivity, posts InvoiceSubmitted so InvoiceActivity closes,
 * and finishes. showEmailError offers a retry dialog. The toolbar gets a centred title view and a
 * back arrow that closes the screen.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Invoicables;
import com.mivefen.app.bean.Invoice;
import com.mivefen.app.event.InvoiceSubmitted;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.FormatUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class InvoiceDetailActivity extends VActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.state_value)
    TextView mStateValue;

    @BindView(R.id.time_value)
    TextView mTimeValue;

    @BindView(R.id.type_value)
    TextView mTypeValue;

    @BindView(R.id.amount_value)
    TextView mAmountValue;

    @BindView(R.id.email_value)
    TextView mEmailValue;

    @BindView(R.id.pay_value)
    TextView mPayValue;

    @BindView(R.id.address_value)
    TextView mAddressValue;

    @BindView(R.id.contact_value)
    TextView mContactValue;

    @BindView(R.id.phone_value)
    TextView mPhoneValue;

    @BindView(R.id.post_value)
    TextView mPostValue;

    @BindView(R.id.resend)
    Button mResend;

    @BindView(R.id.address_group)
    Group mAddressGroup;

    @BindView(R.id.pay_container)
    LinearLayout mPayContainer;

    @BindView(R.id.email_container)
    LinearLayout mEmailContainer;

    /**
     * Null until showInvoice runs. Every method that reads it checks for null first.
     */
    private Invoice invoice;

    public Object newPresenter() {
        return createPresenter();
    }

    public InvoiceDetailPresenter createPresenter() {
        return new InvoiceDetailPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        if (mToolbar == null) {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }
        // An empty built-in title leaves the centred TextView from setupToolbarTitle as the only
        // title text.
        mToolbar.setTitle("");
        setupToolbarTitle();
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick();
            }
        });
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Read under the same key start writes. The value goes to the presenter unchecked, and is
        // null if the activity was started without that extra.
        String invoiceId = getIntent().getStringExtra("invoiceId");
        ((InvoiceDetailPresenter) getPresenter()).loadInvoiceDetail(invoiceId);
    }

    /**
     * Copies createdAt, id, title and invoiceAmount from each payment into a new Invoicables, in
     * order, and opens SelectedPayActivity with the list. It does nothing until the invoice and
     * its payments are loaded. An empty payments list still opens the screen, with no entries.
     */
    @OnClick(R.id.pay_container)
    public void onPayClick() {
        if (invoice != null && invoice.payments != null) {
            ArrayList<Invoicables> invoicablesList = new ArrayList<>();
            for (Invoice.Payments payments : invoice.payments) {
                Invoicables invoicables = new Invoicables();
                invoicables.createdAt = payments.createdAt;
                invoicables.id = payments.id;
                invoicables.title = payments.title;
                invoicables.invoiceAmount = payments.invoiceAmount;
                invoicablesList.add(invoicables);
            }
            SelectedPayActivity.start(InvoiceDetailActivity.this, invoicablesList);
        }

    }

    @OnClick(R.id.invoice_container)
    public void onInvoiceClick() {
        // Opens the invoice's tickets screen by id, but only after the invoice has loaded.
        if (invoice != null) {
            InvoiceTicketsActivity.start(this, invoice.id);
        }
    }


    /**
     * Both this button and the retry button in the error dialog call resendInvoice on the loaded
     * invoice.
     */
    @OnClick(R.id.resend)
    public void onResend() {
        if (invoice != null) {
            ((InvoiceDetailPresenter) getPresenter()).resendInvoice(invoice.id);
        }
    }

    public void showInvoice(Invoice invoice) {
        this.invoice = invoice;
        // getLayoutParams returns the pay row's own params object, so the change to topToBottom
        // below applies on the next layout pass. The visibility changes that follow request that
        // pass.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPayContainer.getLayoutParams();
        // Type "2" hides the email row and the resend button, shows the postal group, and points
        // layoutParams.topToBottom at post_container.
        if ("2".equals(invoice.type)) {
            layoutParams.topToBottom = R.id.post_container;
            mEmailContainer.setVisibility(View.GONE);
            mResend.setVisibility(View.GONE);
            mAddressGroup.setVisibility(View.VISIBLE);
            mAddressValue.setText(invoice.recipientAddress);
            mContactValue.setText(invoice.recipient);
            mPhoneValue.setText(invoice.recipientMobile);
            mPostValue.setText(invoice.recipientPostalCode);
        }
        // Statuses other than these two leave the state text as the layout set it.
        if ("pending".equals(invoice.status)) {
            mStateValue.setText(R.string.invoicing);
        } else if ("completed".equals(invoice.status)) {
            mStateValue.setText(R.string.invoice_done);
        }
        mTimeValue.setText(FormatUtils.formatTimestamp(invoice.createdAt, "yyyy-MM-dd HH:mm"));
        mTypeValue.setText(invoice.typeDesc);
        mAmountValue.setText(getString(R.string.unit_invoice, invoice.totalAmount));
        mEmailValue.setText(invoice.email);
        // The count string is formatted with the number of payments in the invoice.
        mPayValue.setText(getString(R.string.invoice_count, invoice.payments.size()));
    }

    public void onSendSuccess() {
        // Falls back to the loaded invoice's total when the intent has no "amount" extra. start()
        // here puts only "invoiceId".
        float amount = getIntent().getFloatExtra("amount", invoice != null ? Float.parseFloat(invoice.totalAmount) : 0.0f);
        // Example: with no "amount" extra and totalAmount "12.50", amount is 12.5f. ResultActivity
        // is started and InvoiceSubmitted posted before finish, so the subscribed InvoiceActivity
        // closes too.
        ResultActivity.start(this, 1, amount, true);
        EventBus.getDefault().post(new InvoiceSubmitted());
        finish();
    }

    /**
     * Kept only to detect a dialog that is still showing. Each call that gets past that check
     * builds a new dialog and replaces this one.
     */
    private AlertDialog dialog;

    public void showEmailError(String errCode, String message) {
        Log.i("InvoiceDetailActivity", "errCode: " + errCode + ", message: " + message);
        // A second error while the dialog is up is logged but opens no new dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View rootView = View.inflate(this, R.layout.text_base_dialog, null);
        ((TextView) rootView.findViewById(R.id.title)).setText(R.string.email_failed);
        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        TextView confirm = rootView.findViewById(R.id.ok);
        confirm.setText(R.string.retry);
        // Retry dismisses the dialog before calling onResend. If the retry fails too, a fresh
        // dialog can appear, because the old one is no longer showing.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                onResend();
            }
        });
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        // Width, content view and background are set after show(), once the dialog window exists.
        // setContentView then replaces the empty alert layout with rootView. The width is 300 dp
        // converted to pixels.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.dipToPx(300.0F);
        window.setAttributes(lp);
        window.setContentView(rootView);
        // Clearing this flag lets the window take input-method focus like an ordinary window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background leaves only rootView's own background visible, not the
        // default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void onNavigationClick() {
        finish();
    }

    /**
     * Runs from bindUI before setSupportActionBar. The title view is centred inside the toolbar
     * through its Toolbar.LayoutParams gravity. setTextSize(18) is in sp, the default unit of that
     * overload.
     */
    private void setupToolbarTitle() {
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.text_color_1));
        textView.setText(R.string.invoice_detail);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        mToolbar.addView(textView);
    }


    /**
     * "invoiceId" is the only extra set, and initData reads it back under that key. The "amount"
     * extra that onSendSuccess looks for is never set here.
     */
    public static void start(Activity activity, String invoiceId) {
        ActivityIntentBuilder
                .create()
                .activity(activity)
                .target(InvoiceDetailActivity.class)
                .putExtraString("invoiceId", invoiceId)
                .start();
    }
}
