/*
 * Collects the billing details for one invoice request and submits them. Launched through start,
 * it reads an amount, a display money string and a list of invoicable items from its intent. The
 * user picks a letterhead (request 1001) and an invoice type (request 1002) on other screens, and
 * onActivityResult stores both choices. Type "1" shows an email field and type "2" shows a postal
 * address block. Text watchers keep the submit button's enabled state in step with the fields.
 * doInvoice flattens everything into one presenter call. onInvoiceSuccess opens a result screen
 * and finishes; onInvoiceFail shows a one-button message dialog.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Invoicables;
import com.mivefen.app.bean.InvoiceType;
import com.mivefen.app.bean.LetterHeads;
import com.mivefen.app.event.InvoiceSubmitted;
import com.mivefen.app.module.home.task.SimpleTextWatcher;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.PhoneUtils;
import com.mivefen.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BillingDetailActivity extends VActivity<BillingDetailPresenter> {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.invoice_money) TextView mInvoiceMoney;
    @BindView(R.id.do_invoice) TextView mDoInvoice;
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.count) TextView mCount;
    @BindView(R.id.email) EditText mEmail;
    @BindView(R.id.type) TextView mInvoiceType;
    @BindView(R.id.email_group) Group mEmailGroup;
    @BindView(R.id.address_group) Group mAddressGroup;
    @BindView(R.id.address) EditText mAddress;
    @BindView(R.id.contact) EditText mContact;
    @BindView(R.id.phone) EditText mPhone;
    @BindView(R.id.post_number) EditText mPostNumber;

    /**
     * Kept across failures so that onInvoiceFail can tell whether a message dialog is already on
     * screen, and so the OK listener can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Stays null until a letterhead result arrives for request 1001, and is replaced on each later
     * pick.
     */
    private LetterHeads letterHeads;
    /**
     * Set from the request 1002 result. Its type string "1" or "2" decides which input group is
     * visible and which fields doInvoice validates.
     */
    private InvoiceType invoiceType;
    /**
     * Created at most once. Choosing type "1" again must not attach a second listener to the same
     * field.
     */
    private SimpleTextWatcher emailWatcher;
    /**
     * Read from the intent extra "invoicables". The count label and the list screen both use it,
     * and doInvoice takes the submitted ids from it.
     */
    private ArrayList<Invoicables> invoicables;

    /**
     * One watcher per required address field, created lazily by setupAddressValidation and
     * attached only once each.
     */
    private SimpleTextWatcher addressWatcher;
    private SimpleTextWatcher contactWatcher;
    private SimpleTextWatcher phoneWatcher;

    @Override public int getLayoutId() {
        return R.layout.activity_billing_detail;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Every later toolbar call depends on the bound toolbar, so a layout without one fails
        // here with a clear message.
        if (mToolbar == null) {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }

        // Clearing the built-in title leaves only the centred TextView added by addToolbarTitle
        // visible.
        mToolbar.setTitle("");
        addToolbarTitle();
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick();
            }
        });
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        String money = getIntent().getStringExtra("invoice_money");
        invoicables = getIntent().getParcelableArrayListExtra("invoicables");
        mInvoiceMoney.setText(money);
        // A missing list shows a count of 0 instead of failing on size().
        mCount.setText(getString(R.string.invoice_count, invoicables == null ? 0 : invoicables.size()));

        // Caps each field at 60% of the screen width. On a 1080 px wide screen that is (int)(1080
        // * 0.6f) = 648 px.
        mTitle.setMaxWidth((int)(getResources().getDisplayMetrics().widthPixels * 0.6f));
        mAddress.setMaxWidth((int)(getResources().getDisplayMetrics().widthPixels * 0.6f));
        mContact.setMaxWidth((int)(getResources().getDisplayMetrics().widthPixels * 0.6f));
    }

    @OnClick(R.id.title_container) public void onTitleClick() {
        // Request code 1001 is the one onActivityResult treats as a letterhead result.
        LetterheadsActivity.startForResult(this, 1001);
    }

    @OnClick(R.id.type_container) public void onTypeClick() {
        // Request code 1002 is matched in onActivityResult as an invoice type result.
        InvoiceTypeActivity.start(this, 1002);
    }

    @OnClick(R.id.pay_container) public void onPayCountClick() {
        SelectedPayActivity.start(this, invoicables);
    }

    @OnClick(R.id.do_invoice) public void doInvoice() {
        // The phone number is format-checked only for type "2", where the address block is shown.
        // The button watchers only test that it is non-empty.
        if (invoiceType != null && "2".equals(invoiceType.type)
                && !PhoneUtils.isValidPhone(mPhone.getText().toString())) {
            ToastUtils.showCentered(R.string.input_error_mobile_number);
            return;
        }
        // Only the ids of the invoicable items are sent, in the same order as the list.
        List<String> invoicableIDs = new ArrayList<>();
        for (Invoicables invoicable : invoicables) {
            invoicableIDs.add(invoicable.id);
        }

        // 发票类型
        String invoiceType = this.invoiceType.type;
        // 接收发票邮箱
        String email = mEmail.getText().toString();
        String letterHeadsType = letterHeads.type;
        String letterHeadsName = letterHeads.name;
        String letterHeadsTaxNo = letterHeads.taxNo;
        String letterHeadsAddress = letterHeads.address;
        String letterHeadsMobile = letterHeads.mobile;
        String letterHeadsBankName = letterHeads.bankName;
        String letterHeadsBankAccount = letterHeads.bankAccount;

        String name = mContact.getText().toString();
        String address = mAddress.getText().toString();
        String mobile = mPhone.getText().toString();
        String postCode = mPostNumber.getText().toString();
        // The arguments are positional, so their order must match the presenter method's parameter
        // list. The post code is passed as typed and may be empty.
        getPresenter().createBillingDetail(invoiceType, invoicableIDs, email, letterHeadsType, letterHeadsName, letterHeadsTaxNo, letterHeadsAddress, letterHeadsMobile, letterHeadsBankName, letterHeadsBankAccount, name, address, mobile, postCode);
    }

    public void onInvoiceSuccess() {
        // Passes the float "amount" extra given to start, or 0 if it is absent, to the result
        // screen. Other listeners hear about the submission through the InvoiceSubmitted event on
        // the default bus.
        ResultActivity.start(this, 1, getIntent().getFloatExtra("amount", 0), true);
        EventBus.getDefault().post(new InvoiceSubmitted());
        finish();
    }

    public void onInvoiceFail(String code, String message) {
        Log.i("BillingDetailActivity", "doInvoiceFail code: " + code + ", message: " + message);
        // A second failure while the dialog is still visible is logged but not shown, so dialogs
        // never stack.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View dialogView = View.inflate(this, R.layout.text_base_dialog, null);
        TextView title = dialogView.findViewById(R.id.title);
        title.setText(message);
        // The shared dialog layout has two buttons. Hiding cancel leaves OK as the only button.
        dialogView.findViewById(R.id.cancel).setVisibility(View.GONE);
        TextView ok = dialogView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window is changed. Setting the content view after show
        // replaces the default AlertDialog content with the inflated layout.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The 300 dp width is converted to pixels for the current density before it is applied.
        attributes.width = DisplayUtils.dipToPx(300);
        window.setAttributes(attributes);
        window.setContentView(dialogView);
        // Clearing FLAG_ALT_FOCUSABLE_IM changes how this dialog window interacts with the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background lets the inflated layout draw its own background.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override public BillingDetailPresenter createPresenter() {
        return new BillingDetailPresenter();
    }

    /**
     * Nothing to restore here. All setup happens in bindUI and onActivityResult.
     */
    @Override public void initData(Bundle bundle) {
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the earlier letterhead, type and button state as they
        // were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 抬头编辑回调
            case 1001: {
                letterHeads = data.getParcelableExtra("letterHeads");
                mTitle.setText(letterHeads.name);
                // For type "2" the address fields are re-checked. Otherwise this case can only
                // enable the button, never disable it.
                if (invoiceType != null && "2".equals(invoiceType.type)) {
                    setupAddressValidation();
                } else if (!TextUtils.isEmpty(mTitle.getText())
                        && !TextUtils.isEmpty(mEmail.getText().toString())
                        && !TextUtils.isEmpty(mInvoiceType.getText())) {
                    mDoInvoice.setEnabled(true);
                }
            }
            break;
            case 1002: {
                // 发票类型编辑回调
                invoiceType = data.getParcelableExtra("invoiceType");
                if (invoiceType != null) {
                    // Only "1" and "2" switch input groups. Any other type updates the label and
                    // leaves the groups and the button unchanged.
                    mInvoiceType.setText(invoiceType.typeDesc);
                    if ("1".equals(invoiceType.type)) {
                        mEmailGroup.setVisibility(View.VISIBLE);
                        mAddressGroup.setVisibility(View.GONE);
                        setupEmailValidation();
                    } else if ("2".equals(invoiceType.type)) {
                        mEmailGroup.setVisibility(View.GONE);
                        mAddressGroup.setVisibility(View.VISIBLE);
                        setupAddressValidation();
                    }
                }
            }
            break;
        }
    }

    // 设置邮箱输入框校验
    private void setupEmailValidation() {
        // 如果当前邮件输入框为空，提交按钮不可用
        boolean state = !TextUtils.isEmpty(mEmail.getText().toString().trim())
                && !TextUtils.isEmpty(mTitle.getText())
                && !TextUtils.isEmpty(mInvoiceType.getText());
        // The state is computed at once because the watcher below reacts only to later edits. A
        // type picked after the email was already typed therefore enables the button straight
        // away.
        mDoInvoice.setEnabled(state);
        if (emailWatcher == null) {
            emailWatcher = new SimpleTextWatcher() {
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The email is taken from s, the changed text, while the title and type labels
                    // are read live. For example, typing " " alone trims to empty and disables the
                    // button.
                    boolean enable = (s != null && !TextUtils.isEmpty(s.toString().trim()))
                            && !TextUtils.isEmpty(mTitle.getText())
                            && !TextUtils.isEmpty(mInvoiceType.getText());
                    mDoInvoice.setEnabled(enable);
                }
            };
            mEmail.addTextChangedListener(emailWatcher);
        }
    }

    // 设置地址相关输入框校验
    private void setupAddressValidation() {
        // 地址相关的输入框不全部填写，提交按钮不可用
        boolean state = !TextUtils.isEmpty(mAddress.getText().toString().trim())
                && !TextUtils.isEmpty(mContact.getText().toString().trim())
                && !TextUtils.isEmpty(mPhone.getText().toString().trim())
                && !TextUtils.isEmpty(mTitle.getText())
                && !TextUtils.isEmpty(mInvoiceType.getText());
        // Address, contact and phone must be non-empty after trimming. The post code is not
        // required for the button.
        mDoInvoice.setEnabled(state);
        if (addressWatcher == null) {
            addressWatcher = new SimpleTextWatcher() {
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each of the three watchers takes its own field from s and reads the other
                    // two from their views, so the same rule holds whichever field changes. For
                    // example, with address "a" and contact "b" filled, typing "1" into phone
                    // enables the button, provided the title and type labels are non-empty.
                    boolean enable = (s != null && !TextUtils.isEmpty(s.toString().trim()))
                            && !TextUtils.isEmpty(mTitle.getText())
                            && !TextUtils.isEmpty(mInvoiceType.getText())
                            && !TextUtils.isEmpty(mContact.getText().toString().trim())
                            && !TextUtils.isEmpty(mPhone.getText().toString().trim());
                    mDoInvoice.setEnabled(enable);
                }
            };
            mAddress.addTextChangedListener(addressWatcher);
        }
        if (contactWatcher == null) {
            contactWatcher = new SimpleTextWatcher() {
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    boolean enable = (s != null && !TextUtils.isEmpty(s.toString().trim()))
                            && !TextUtils.isEmpty(mTitle.getText())
                            && !TextUtils.isEmpty(mInvoiceType.getText())
                            && !TextUtils.isEmpty(mAddress.getText().toString().trim())
                            && !TextUtils.isEmpty(mPhone.getText().toString().trim());
                    mDoInvoice.setEnabled(enable);
                }
            };
            mContact.addTextChangedListener(contactWatcher);
        }
        if (phoneWatcher == null) {
            phoneWatcher = new SimpleTextWatcher() {
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    boolean enable = (s != null && !TextUtils.isEmpty(s.toString().trim()))
                            && !TextUtils.isEmpty(mTitle.getText())
                            && !TextUtils.isEmpty(mInvoiceType.getText())
                            && !TextUtils.isEmpty(mAddress.getText().toString().trim())
                            && !TextUtils.isEmpty(mContact.getText().toString().trim());
                    mDoInvoice.setEnabled(enable);
                }
            };
            mPhone.addTextChangedListener(phoneWatcher);
        }
    }

    private void onNavigationClick() {
        // Up navigation simply closes the screen without setting a result.
        finish();
    }

    private void addToolbarTitle() {
        TextView title = new TextView(this);
        title.setTextColor(getResources().getColor(R.color.text_color_1));
        title.setText(R.string.billing_detail);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        // -2 is WRAP_CONTENT in both directions. Toolbar.LayoutParams gravity centres the title
        // within the toolbar.
        Toolbar.LayoutParams param = new Toolbar.LayoutParams(-2, -2);
        param.gravity = Gravity.CENTER;
        title.setLayoutParams(param);
        mToolbar.addView(title);
    }

    /**
     * The extra keys "amount", "invoice_money" and "invoicables" must match the keys read in
     * bindUI and onInvoiceSuccess.
     */
    public static void start(Activity activity, float amount, String invoiceMoney, ArrayList<Invoicables> invoicables) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(BillingDetailActivity.class)
                .putExtraFloat("amount", amount)
                .putExtraString("invoice_money", invoiceMoney)
                .putExtraParcelableList("invoicables", invoicables)
                .start();
    }
}
