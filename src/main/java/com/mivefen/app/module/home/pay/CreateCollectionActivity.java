/*
 * Screen for creating a payment collection (receipt) for an Alipay, WeChat, generic QR-code or
 * UnionPay flow, chosen by the "from" extra that start() puts into the intent. bindUI reads the
 * extras and wires text watchers that enable the Done button only when a title, a positive amount
 * and a picked payee are present, plus an e-mail for UnionPay. Picking a payee returns through
 * onActivityResult, which shows the settlement row that the watchers require. OnDoneClick builds a
 * Collection and hands it to CreateCollectionPresenter. onCollectionCreated or onReceiveFailed
 * then routes the user by the same "from" value.
 */
package com.mivefen.app.module.home.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Collection;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.bean.PickPayee;
import com.mivefen.app.bean.Receives;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.file.FileListActivity;
import com.mivefen.app.module.home.mine.invoice.ResultActivity;
import com.mivefen.app.module.home.task.SimpleTextWatcher;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DecimalInputUtils;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.loading.LoadingView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CreateCollectionActivity extends VActivity {

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell the file
     * picker, the payee picker and the storage-permission prompt apart.
     */
    private static final int REQUEST_FILE_LIST = 20001;
    private static final int REQUEST_CODE_PICK_PAYEE = 20002;
    private static final int SDCARD_PERMISSION_REQ = 2002;

    @BindView(R.id.payee_text)
    TextView mPayee;
    @BindView(R.id.album_name)
    TextView mAlbumName;
    @BindView(R.id.action_done)
    TextView mDone;
    @BindView(R.id.invoice_cb)
    CheckBox mInvoice;
    @BindView(R.id.email_text)
    EditText mEmail;
    @BindView(R.id.email_container)
    RelativeLayout mEmailContainer;
    @BindView(R.id.attach_container)
    RelativeLayout mAttachContainer;
    @BindView(R.id.invoice_container)
    LinearLayout mInvoiceContainer;
    @BindView(R.id.loading)
    LoadingView mLoadingView;
    @BindView(R.id.money_text)
    EditText mMoney;
    @BindView(R.id.remark_text)
    EditText mRemark;
    @BindView(R.id.settlement_container)
    ConstraintLayout mSettlementContainer;
    @BindView(R.id.settlement_payee)
    TextView mSettlementPayee;
    @BindView(R.id.settlement_type)
    TextView mSettlementType;
    @BindView(R.id.title_text)
    EditText mTitle;

    /**
     * Flow selector from the intent. It drives the label, the e-mail field, the receiveType and
     * the screen opened after submit.
     */
    private String from;
    private String qrType;
    private String qrCode;
    /**
     * True from submit until setLoading(false). It blocks repeated submits while a request is in
     * flight.
     */
    private boolean isLoading;
    private boolean isUploading;
    /**
     * Payee returned by PayeeActivity, or null until one is picked. Its presence is what makes the
     * settlement container visible.
     */
    private PickPayee payee;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_collection;
    }

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        from = getIntent().getStringExtra("from");
        qrType = getIntent().getStringExtra("qrtype");
        qrCode = getIntent().getStringExtra("qrcode");
        // Only "unionpay" reveals the e-mail field. For the other flows it keeps its layout
        // visibility, and the watchers check that visibility.
        switch (from) {
            case "alipay":
                mAlbumName.setText(R.string.alipay_qrcode_collection);
                break;
            case "wechat":
                mAlbumName.setText(R.string.wechat_qrcode_collection);
                break;
            case "qrcode":
                mAlbumName.setText(R.string.qrcode_collection);
                break;
            case "unionpay":
                mAlbumName.setText(R.string.unionpay_collection);
                mEmailContainer.setVisibility(View.VISIBLE);
                break;
        }

        // Done starts disabled. Each watcher below recomputes it from all fields, because any one
        // field can change the result.
        mDone.setEnabled(false);
        mTitle.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: title "Rent", amount "0.5" and a picked payee (settlement visible)
                // enable Done. With amount "0" the compareTo gives 0, which is not > 0, so Done
                // stays off.
                boolean enable = s != null && !TextUtils.isEmpty(s.toString().trim())
                        && !TextUtils.isEmpty(mMoney.getText().toString())
                        && !TextUtils.isEmpty(mMoney.getText().toString().trim())
                        && new BigDecimal(mMoney.getText().toString()).compareTo(BigDecimal.ZERO) > 0
                        && mSettlementContainer.getVisibility() == View.VISIBLE;
                if (enable && mEmailContainer.getVisibility() == View.VISIBLE) {
                    enable = !TextUtils.isEmpty(mEmail.getText().toString())
                            && !TextUtils.isEmpty(mEmail.getText().toString().trim());
                }
                mDone.setEnabled(enable);
            }
        });
        mMoney.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The "." check keeps a lone dot away from new BigDecimal, which throws
                // NumberFormatException on input that is not a number. "0.00" parses but compares
                // equal to zero, so it also keeps Done disabled.
                boolean enable = s != null && !TextUtils.isEmpty(s.toString().trim())
                        && !".".equals(s.toString()) && new BigDecimal(s.toString()).compareTo(BigDecimal.ZERO) > 0
                        && !TextUtils.isEmpty(mTitle.getText().toString())
                        && !TextUtils.isEmpty(mTitle.getText().toString().trim())
                        && mSettlementContainer.getVisibility() == View.VISIBLE;
                if (enable && mEmailContainer.getVisibility() == View.VISIBLE) {
                    enable = !TextUtils.isEmpty(mEmail.getText().toString())
                            && !TextUtils.isEmpty(mEmail.getText().toString().trim());
                }
                mDone.setEnabled(enable);

                // The decimal filter runs after the enable check, so that check sees the text
                // exactly as typed in this change.
                DecimalInputUtils.filterDecimalInput(mMoney, 10);
            }
        });
        mEmail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the other watchers, this one always requires the e-mail text. It only
                // fires when the e-mail field is edited, and that field is shown only in the
                // UnionPay flow.
                boolean enable = s != null && !TextUtils.isEmpty(s.toString().trim())
                        && !TextUtils.isEmpty(mTitle.getText().toString())
                        && !TextUtils.isEmpty(mTitle.getText().toString().trim())
                        && !TextUtils.isEmpty(mMoney.getText().toString())
                        && !TextUtils.isEmpty(mMoney.getText().toString().trim())
                        && new BigDecimal(mMoney.getText().toString()).compareTo(BigDecimal.ZERO) > 0
                        && mSettlementContainer.getVisibility() == View.VISIBLE;
                mDone.setEnabled(enable);
            }
        });

        // The attachment row is hidden, and submit always sends an empty attachments string.
        mAttachContainer.setVisibility(View.GONE);
    }

    public CreateCollectionPresenter newPresenter() {
        return new CreateCollectionPresenter();
    }

    @OnClick(R.id.invoice_container)
    public void OnInvoiceClick() {
        // The whole invoice row toggles the checkbox, not only the box itself.
        mInvoice.setChecked(!mInvoice.isChecked());
    }

    @OnClick(R.id.action_done)
    public void OnDoneClick() {
        // A pending upload takes priority and is reported with a centered toast. A pending submit
        // is ignored silently.
        if (isUploading) {
            ToastUtils.showCentered(R.string.attach_uploading);
            return;
        }

        if (isLoading) {
            return;
        }

        Collection collection = new Collection();
        // Alipay, WeChat and QR-code all submit as receiveType "qrcode"; only UnionPay differs.
        // The concrete QR details travel separately in qrtype and qrcode.
        switch (from) {
            case "alipay":
            case "wechat":
            case "qrcode":
                collection.receiveType = "qrcode";
                break;
            case "unionpay":
                collection.receiveType = "unionpay";
                break;
        }
        collection.title = mTitle.getText().toString();
        collection.amount = mMoney.getText().toString();
        collection.attachments = "";
        collection.remark = mRemark.getText().toString();
        // Payee, settle method and ratio are sent only once a payee has been picked.
        if (payee != null) {
            collection.payee = payee.uid;
            collection.settleMethod = payee.settleMethod;
            collection.settleRatio = payee.settleRatio;
        }
        // The invoice checkbox maps to isAgent as 1 when checked and 0 otherwise.
        collection.isAgent = mInvoice.isChecked() ? 1 : 0;
        collection.email = mEmail.getText().toString();
        collection.qrtype = qrType;
        collection.qrcode = qrCode;

        // Loading is set before the presenter call so that a second tap during the request hits
        // the isLoading guard.
        setLoading(true);

        ((CreateCollectionPresenter) getPresenter()).submitCollection(collection);

    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        isLoading = loading;
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Success callback from the presenter. The QR-code flow opens the QR screen with the new
     * receipt id, UnionPay just confirms by toast that the e-mail was sent, and Alipay/WeChat open
     * the result screen. Every branch then finishes this activity.
     */
    public void onCollectionCreated(Receives receives) {
        switch (from) {
            case "qrcode":
                QrcodeCollectionActivity.start(this, receives.id);
                break;
            case "unionpay":
                ToastUtils.show(getString(R.string.email_sended));
                break;
            case "alipay":
            case "wechat":
                ResultActivity.start(this, 2,
                        Float.parseFloat(mMoney.getText().toString()), true);
                break;
        }
        finish();
    }

    /**
     * Failure callback. Alipay and WeChat show a failed result screen with the message, and other
     * flows get a toast. This activity is not finished, so the form stays filled in for another
     * try.
     */
    public void onReceiveFailed(String errorMsg) {
        Log.i("QrcodeCollection", "receive fail, mFrom: " + from + ", msg: " + errorMsg);
        switch (from) {
            case "alipay":
            case "wechat":
                ResultActivity.start(this, 2,
                        Float.parseFloat(mMoney.getText().toString()), false, errorMsg);
                break;
            default:
                ToastUtils.show(errorMsg);
                break;
        }
    }

    @OnClick(R.id.attach_container)
    public void pickAttachment() {
        checkStoragePermission();
    }

    @OnClick(R.id.cancel_pick)
    public void cancelPickClick() {
        // Cancelling goes through onBackPressed, so the user still gets the leave-confirmation
        // dialog.
        onBackPressed();
    }

    @OnClick(R.id.contact_container)
    public void payeeClick() {
        // The chosen payee comes back in onActivityResult under REQUEST_CODE_PICK_PAYEE.
        PayeeActivity.start(this, REQUEST_CODE_PICK_PAYEE);
    }

    private void checkStoragePermission() {
        // If storage read access is already granted, the file list opens at once. Otherwise the
        // request's answer arrives in onRequestPermissionsResult, which opens the list only on a
        // grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    SDCARD_PERMISSION_REQ);
        } else {
            openFileList();
        }
    }

    private void openFileList() {
        Intent intent = new Intent();
        intent.setClass(this, FileListActivity.class);
        intent.setPackage(getPackageName());
        startActivityForResult(intent, REQUEST_FILE_LIST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SDCARD_PERMISSION_REQ) {
            // An empty grantResults array, which happens when the prompt is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFileList();
            } else {
                ToastUtils.show(getString(R.string.admit_sdcard));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers are handled only on RESULT_OK, so backing out of either leaves the current
        // state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FILE_LIST:
                    addAttachments(data.<CustomFile>getParcelableArrayListExtra("file"));
                    break;
                case REQUEST_CODE_PICK_PAYEE:
                    // Reads the parcelable stored under "pick_payee". A null result leaves the
                    // form unchanged.
                    payee = data.getParcelableExtra("pick_payee");
                    Log.i("QrcodeCollection", "pickPayee=" + payee);
                    if (payee != null) {
                        mPayee.setVisibility(View.GONE);
                        mSettlementContainer.setVisibility(View.VISIBLE);
                        // Without a name, the description goes in the payee slot and the type line
                        // is hidden. With a name, the name and description fill the two lines.
                        if (TextUtils.isEmpty(payee.name)) {
                            mSettlementPayee.setText(payee.desc);
                            mSettlementType.setVisibility(View.GONE);
                        } else {
                            mSettlementPayee.setText(payee.name);
                            mSettlementType.setText(payee.desc);
                        }

                        // This repeats the watchers' rule without the settlement check, because
                        // the settlement container was made visible just above.
                        boolean enable = !TextUtils.isEmpty(mTitle.getText().toString())
                                && !TextUtils.isEmpty(mTitle.getText().toString().trim())
                                && !TextUtils.isEmpty(mMoney.getText().toString())
                                && !TextUtils.isEmpty(mMoney.getText().toString().trim())
                                && new BigDecimal(mMoney.getText().toString()).compareTo(BigDecimal.ZERO) > 0;
                        if (enable && mEmailContainer.getVisibility() == View.VISIBLE) {
                            enable = !TextUtils.isEmpty(mEmail.getText().toString())
                                    && !TextUtils.isEmpty(mEmail.getText().toString().trim());
                        }
                        mDone.setEnabled(enable);
                    }
                    break;
            }
        }
    }

    private void addAttachments(ArrayList<CustomFile> files) {
        // 暂不处理附件
    }

    /**
     * Confirmation dialog for leaving the screen. It is kept so that a repeated back press while
     * it is showing does nothing.
     */
    private AlertDialog dialog;

    @Override
    public void onBackPressed() {
        // Returning here prevents stacking a second dialog on top of one already shown.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        View view = View.inflate(this, R.layout.repeat_send_dialog, null);
        TextView nameTextView = view.findViewById(R.id.name);
        nameTextView.setText(R.string.back_tips);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Only confirming calls the framework's back handling, which actually leaves the
                // screen. Cancelling or tapping outside just closes the dialog.
                CreateCollectionActivity.super.onBackPressed();
            }
        });

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The extra keys "from", "qrtype" and "qrcode" must match those read in bindUI. "from" must be
     * one of the four flow values, because the switch statements branch on it.
     */
    public static void start(Activity context, String from, String qrType, String qrCode) {
        ActivityIntentBuilder.create()
                .activity(context)
                .target(CreateCollectionActivity.class)
                .putExtraString("from", from)
                .putExtraString("qrtype", qrType)
                .putExtraString("qrcode", qrCode)
                .start();
    }
}
