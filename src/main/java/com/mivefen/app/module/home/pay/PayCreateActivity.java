/*
 * Collects a payment request for a chat (title, amount, condition, deadline, remark, attachments
 * and, in group chats, a chosen member) and drives it through tax calculation, choice of payment
 * method and submission by way of a PayCreatePresenter. The flow runs in this order. initData
 * loads the balance and the public key. actionDone asks for tax. The tax result opens the payment
 * dialog. Then either a typed password (balance) or a selector choice (WeChat, Alipay, UnionPay)
 * reaches submitPayment. Public callbacks such as setBalance, showPaymentDialog, onChatPaySuccess,
 * onChatPayFailed and onOrderStatusChanged are where results come back in, and each opens the next
 * dialog or ends on a ResultActivity. The shared dialog field holds the one general dialog; the
 * method selector and the email dialog keep their own fields.
 */
package com.mivefen.app.module.home.pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Balance;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.ChatPay;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.Member;
import com.mivefen.app.bean.OrderStatus;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.Tax;
import com.mivefen.app.event.PayHolder;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.ui.CaptchaDialog;
import com.mivefen.app.module.home.task.SimpleTextWatcher;
import com.mivefen.app.util.DecimalInputUtils;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.FormatUtils;
import com.mivefen.app.util.RsaUtils;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.group.GroupMemberSelectActivity;
import com.mivefen.app.module.home.file.AttachmentAdapter;
import com.mivefen.app.module.home.file.FileListActivity;
import com.mivefen.app.module.home.mine.invoice.ResultActivity;
import com.mivefen.app.module.home.mine.settings.password.ResetPayPwdActivity;
import com.mivefen.app.module.login.ui.VerifyCodeActivity;
import com.mivefen.app.widget.PayPwdInputView;
import com.mivefen.app.widget.month.CalendarView;

import java.math.BigDecimal;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the form state alive across several stacked dialogs, so fields such as balance, lackFunds
 * and paymentType must be set in the right order before a later dialog reads them.
 */
public class PayCreateActivity extends VActivity {
    @BindView(R.id.title_text)
    EditText mTitle;
    @BindView(R.id.money_text)
    EditText mMoney;
    @BindView(R.id.condition_text)
    EditText mCondition;
    @BindView(R.id.time_text)
    TextView mTime;
    @BindView(R.id.remark_text)
    EditText mRemark;
    @BindView(R.id.attach)
    RecyclerView mAttach;
    @BindView(R.id.attach_container)
    RelativeLayout mAttachContainer;
    @BindView(R.id.contact_text)
    TextView mContact;
    @BindView(R.id.action_done)
    TextView mDone;

    /**
     * Member picked in GroupMemberSelectActivity; while null, buildPay leaves every taker field
     * unset and assignTo empty.
     */
    private Member taker;
    /**
     * Null until a day is confirmed in the date picker; buildPay then sends 0 as the deadline.
     */
    private Calendar deadline;
    /**
     * Shared by the back, date, password, wrong-password and payment dialogs; most of them return
     * at once while it is showing, so only one of these is open at a time.
     */
    private AlertDialog dialog;
    /**
     * Filled by setBalance; while null, showPaymentDialog skips the lack-of-funds check and the
     * selector shows no remaining-funds text.
     */
    private Balance balance;
    /**
     * Computed each time showPaymentDialog runs with a balance present, and then read by the
     * selector to grey out the balance row.
     */
    private boolean lackFunds;
    /**
     * Uses the same codes as updatePaymentView: 1 balance, 2 WeChat, 3 Alipay, 4 UnionPay. 0 means
     * no row is preselected, and it is set only when funds are short.
     */
    private int paymentType = 1;
    /**
     * Stored in onChatPaySuccess; a non-empty id on it decides whether a PayHolder event is posted
     * after success.
     */
    private ChatPay chatPay;
    /**
     * Set from outside through setEmailSending; while true, the email dialog's send button only
     * shows a toast instead of submitting again.
     */
    private boolean emailSending;
    private AlertDialog emailDialog;

    private Chat chat;
    private String chatId;
    private String chatType;
    /**
     * Taken from the "request_arg" extra; the value 10005 enables the contact row and the prefill
     * of a single chat's name.
     */
    private int requestCode;
    private AlertDialog paymentSelectorDialog;
    private InputMethodManager inputMethodManager;
    private CaptchaDialog captchaDialog;
    /**
     * Message 1 means "go to reset the payment password"; resetPayPwdDelayed posts it and
     * onDestroy removes any that are still pending.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                gotoResetPayPwd();
            }
            super.handleMessage(msg);
        }
    };
    private AttachmentAdapter attachmentAdapter;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_create_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        EventBus.getDefault().register(this);
        // Done stays disabled until the two watchers below both see a non-blank title and an
        // amount above zero.
        mDone.setEnabled(false);
        // 取消输入框的焦点
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mTitle.clearFocus();
        // Caps the title at 20 characters.
        mTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mTitle.setFocusableInTouchMode(true);
        mTitle.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks the money field whenever the title changes, so Done enables no matter
                // which of the two fields is filled last.
                boolean enable = (s != null && !TextUtils.isEmpty(s.toString().trim()))
                        && !TextUtils.isEmpty(mMoney.getText().toString()) && !TextUtils.isEmpty(mMoney.getText().toString().trim())
                        && (new BigDecimal(mMoney.getText().toString()).compareTo(BigDecimal.ZERO) > 0);
                mDone.setEnabled(enable);
            }
        });
        mMoney.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, title "Rent" with amount "0" gives false, because isPositiveAmount
                // rejects zero, while "12.5" gives true and enables Done.
                boolean enable = (s != null && !TextUtils.isEmpty(s.toString().trim()))
                        && isPositiveAmount(s)
                        && !TextUtils.isEmpty(mTitle.getText().toString()) && !TextUtils.isEmpty(mTitle.getText().toString().trim());
                mDone.setEnabled(enable);
                // Runs on every change, after the enable check, so the money field is filtered
                // again by DecimalInputUtils each time the text changes.
                DecimalInputUtils.filterDecimalInput(mMoney, 10);
            }

        });
        mCondition.clearFocus();
        mCondition.setFocusableInTouchMode(true);
        mRemark.clearFocus();
        // Caps the remark at 70 characters.
        mRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(70)});
        mRemark.setFocusableInTouchMode(true);
        // Nested scrolling is off so the attachment list scrolls along with the page instead of on
        // its own.
        mAttach.setNestedScrollingEnabled(false);
        mAttach.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        attachmentAdapter = new AttachmentAdapter(this);
        mAttach.setLayoutManager(layoutManager);
        mAttach.setAdapter(attachmentAdapter);

        requestCode = getIntent().getIntExtra("request_arg", 0);
        // The "chat_key" extra is required: chatId and chatType are read from it straight away.
        chat = getIntent().getParcelableExtra("chat_key");
        chatId = chat.getChatId();
        chatType = chat.getType();
        // In a single chat opened with request 10005 the payee is the chat partner, so the contact
        // shows the chat name, and pickContact ignores taps for single chats.
        if (requestCode == 10005 && Chat.SINGLE.equals(chatType)) {
            mContact.setText(chat.name);
        }
    }

    /**
     * Any text BigDecimal cannot parse, such as "", "." or "-", returns false instead of throwing;
     * "0.00" gives false and "0.01" gives true.
     */
    private boolean isPositiveAmount(CharSequence charSequence) {
        try {
            BigDecimal numberOfMoney = new BigDecimal(charSequence.toString());
            return numberOfMoney.compareTo(BigDecimal.ZERO) > 0;
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void initData(Bundle bundle) {
        ((PayCreatePresenter) getPresenter()).loadBalance();
        String publicKey = AccountManager.getPublicKey();
        if (TextUtils.isEmpty(publicKey)) {
            ((PayCreatePresenter) getPresenter()).fetchPublicKey();
        }
    }

    public PayCreatePresenter newPresenter() {
        return new PayCreatePresenter();
    }

    @OnClick(R.id.cancel_pick)
    public void cancel() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View root = View.inflate(this, R.layout.repeat_send_dialog, null);
        TextView textView = root.findViewById(R.id.name);
        textView.setText(R.string.back_tips);
        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        root.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                PayCreateActivity.super.onBackPressed();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(root);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @OnClick(R.id.time_container)
    public void showDatePicker() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View root = View.inflate(this, R.layout.date_select_layout, null);
        final CalendarView calendarView = root.findViewById(R.id.calendar_view);
        calendarView.setSelectDay(null);
        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        root.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                deadline = calendarView.getSelectDay();
                // Shows the chosen day in the form yyyy/MM/dd, for example 2024/03/05.
                mTime.setText(FormatUtils.formatCalendar(deadline, "yyyy/MM/dd"));
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(root);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @OnClick(R.id.action_done)
    public void actionDone() {
        if (!AccountManager.getAccountStatus().paymentPwd) {
            showSetPayPwdDialog();
        } else {
            ((PayCreatePresenter) getPresenter()).calculateTax(mMoney.getText().toString(), "0");
        }
    }

    /**
     * Also shown when the server reports PAY_PWD_NOT_SET; the go-set button opens
     * ResetPayPwdActivity and leaves this screen in place.
     */
    private void showSetPayPwdDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View root = View.inflate(this, R.layout.text_base_dialog, null);
        TextView title = root.findViewById(R.id.title);
        title.setText(R.string.no_payment_pwd);
        TextView ok = root.findViewById(R.id.ok);
        ok.setText(R.string.go_set);
        TextView cancel = root.findViewById(R.id.cancel);
        cancel.setText(R.string.not_set);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ResetPayPwdActivity.start(PayCreateActivity.this, "", "prefect_payment");
            }
        });
        showDialog(root, true);
    }

    /**
     * Turns a PEM public key into bare Base64. For example "-----BEGIN PUBLIC
     * KEY-----\nAB\nCD\n-----END PUBLIC KEY-----\n" starts after the first newline, ends before
     * the footer, and with newlines removed gives "ABCD". The input must contain the footer
     * followed by a newline.
     */
    public void setPublicKey(String publicKey) {
        if (!TextUtils.isEmpty(publicKey)) {
            int startIndex = publicKey.indexOf("\n") + 1;
            String endStart = "-----END PUBLIC KEY-----\n";
            int endIndex = publicKey.lastIndexOf(endStart);
            String publicKeyString = publicKey.substring(startIndex, endIndex).replaceAll("\n", "");
            AccountManager.setPublicKey(publicKeyString);
        }
    }

    /**
     * Shows the tax breakdown and takes the payment password for a balance payment. It also sets
     * lackFunds, which the method selector opened from this dialog depends on. It cannot be
     * cancelled by touching outside; only the close icon dismisses it.
     */
    public void showPaymentDialog(final Tax tax) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View root = View.inflate(this, R.layout.payment_dialog, null);

        ImageView iv_close = root.findViewById(R.id.iv_close);
        TextView totalPaymentView = root.findViewById(R.id.total_payment);
        TextView inputAmountView = root.findViewById(R.id.input_amount);
        TextView fatePaymentView = root.findViewById(R.id.fate_payment);
        LinearLayout paymentMethodLayout = root.findViewById(R.id.payment_type);
        final TextView paymentMethodView = root.findViewById(R.id.payment_selector);
        final ImageView paymentImgView = root.findViewById(R.id.payment_img);
        PayPwdInputView payPwdView = root.findViewById(R.id.payPwdView);

        totalPaymentView.setText(tax.payAmount);
        // Shows the typed amount through the currency formatter with the "¥" sign removed, so the
        // figure sits beside the plain payAmount and taxAmount strings.
        inputAmountView.setText(FormatUtils.formatCurrency(mMoney.getText().toString()).replace("¥", ""));
        fatePaymentView.setText(tax.taxAmount);

        paymentMethodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a row only changes this dialog's label and icon; wallet-free methods
                // submit on their own from inside the selector.
                showPaymentSelector(tax, new PaymentTypeListener() {
                    @Override
                    public void onPaymentTypeSelected(final int type) {
                        updatePaymentView(type, paymentImgView, paymentMethodView);
                    }
                });
            }
        });
        payPwdView.setPasswordListener(new PayPwdInputView.OnPasswordInputListener() {
            @Override
            public void onPasswordEntered(String psw) {
                // If the cached key cannot be parsed, a new key is requested and the entry is
                // dropped, so the password has to be typed again once the key arrives.
                PublicKey publicKey = null;
                try {
                    publicKey = RsaUtils.getPublicKey(AccountManager.getPublicKey());
                } catch (Exception e) {
                    e.printStackTrace();
                    ((PayCreatePresenter) getPresenter()).fetchPublicKey();
                    ToastUtils.showCentered(R.string.net_tips);
                    return;
                }
                // The variable holds the RSA-encrypted password, not a key; submitPayment receives
                // it as payPwd.
                String publicKeyString = RsaUtils.encrypt(psw.getBytes(), publicKey);
                // Typing the password always submits through the balance channel with an empty
                // email.
                submitPayment(publicKeyString, "", tax, "BALANCE");
            }

            @Override
            public void onPasswordDiffers(String psw1, String psw2) {

            }

            @Override
            public void onPasswordMatched(String psw) {

            }
        });
        // Shows the last chosen method first, which is the balance (type 1) unless funds were
        // short earlier.
        updatePaymentView(paymentType, paymentImgView, paymentMethodView);
        if (balance != null) {
            String allCash = balance.cashDesc;
            // For example, amount "120" with cashBalance 100 sets lackFunds and shows the
            // lack-of-funds text with no icon. When cashDesc contains an asterisk the comparison
            // is skipped and lackFunds becomes false.
            if (!allCash.contains("*") && Float.parseFloat(mMoney.getText().toString()) > balance.cashBalance) {
                paymentMethodView.setText(R.string.lack_funds);
                paymentMethodView.setTextColor(getResources().getColor(R.color.text_color_5));
                paymentImgView.setVisibility(View.GONE);
                lackFunds = true;
            } else {
                lackFunds = false;
            }
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        showDialog(root, false);
    }

    /**
     * Tax errors only show the server message; no dialog opens, so the user can press Done again.
     */
    public void onTaxFailed(String code, String message) {
        Log.w("PayCreateActivity", "tax fail code: " + code + ", message: " + message);
        ToastUtils.show(message);
    }

    /**
     * Builds the Pay anew from the current form on every call. Without attachments it goes
     * straight to createChatPay with the chat; with attachments the presenter's attachment path
     * gets the file list instead of the chat.
     */
    private void submitPayment(String payPwd, String email, Tax tax, String payType) {
        Pay pay = buildPay(payType, tax);
        if (attachmentAdapter.getFiles() == null || attachmentAdapter.getFiles().isEmpty()) {
            ((PayCreatePresenter) getPresenter()).createChatPay(chat, payPwd, email, pay);
        } else {
            ((PayCreatePresenter) getPresenter()).submitPayWithAttachments(pay, payPwd, email, attachmentAdapter.getFiles());
        }
    }

    public void setEmailSending(boolean emailSending) {
        this.emailSending = emailSending;
    }

    // 创建Pay
    private Pay buildPay(String payType, Tax tax) {
        Pay createPay = new Pay();
        createPay.title = mTitle.getText().toString();
        createPay.condition = mCondition.getText() == null ? "" : mCondition.getText().toString();
        createPay.amount = tax.payAmount;
        createPay.payeeAmount = tax.payeeAmount;
        createPay.taxAmount = tax.taxAmount;
        createPay.deadline = deadline == null ? 0 : deadline.getTimeInMillis();
        createPay.remark = mRemark.getText() == null ? "" : mRemark.getText().toString();
        createPay.attachments = "";
        createPay.attachmentDesc = new ArrayList<>();
        createPay.assignTo = "";
        createPay.payStatus = "pending";
        createPay.channel = payType;
        // A picked member fills both the taker fields and assignTo, overwriting the empty default
        // set above.
        if (taker != null) {
            createPay.taker = taker.uid;
            createPay.takerAvatar = taker.avatar;
            createPay.takerDesc = taker.name;
            createPay.assignTo = taker.uid;
            createPay.assignToDesc = taker.name;
        }

        return createPay;
    }

    /**
     * Sets the activity result first, so the caller gets the created Pay even on channels that
     * finish later. Then every open dialog is closed. WeChat and Alipay hand off to the presenter
     * and keep this screen open until onWechatPaySuccess or onOrderStatusChanged ends it, while
     * UnionPay and balance go straight to ResultActivity and finish.
     */
    public void onChatPaySuccess(ChatPay chatPay, Pay localPay) {
        Log.i("PayCreateActivity", "chatPaySUccess =" + chatPay);
        this.chatPay = chatPay;
        setResult(RESULT_OK, new Intent().putExtra("pay", localPay)); // the chat shows the pay created here
        if (dialog != null) {
            dialog.dismiss();
        }
        if (paymentSelectorDialog != null) {
            paymentSelectorDialog.dismiss();
        }
        if (emailDialog != null) {
            emailDialog.dismiss();
        }
        String payType = localPay.channel;
        switch (payType) {
            // 微信支付
            case "WECHAT":
                ((PayCreatePresenter) getPresenter()).payWithWechat(this.chatPay.WECHAT, localPay.amount, 2);
                break;

            // 支付宝支付
            case "ALIPAY":
                ((PayCreatePresenter) getPresenter()).payWithAlipay(this.chatPay.ALIPAY, localPay);
                break;

            // 网银支付
            case "UNIONPAY":
                ResultActivity.start(this, 4, 0, true);
                finish();
                break;

            // 余额支付
            case "BALANCE":
                // For a balance payment the result screen gets the amount parsed as a float, for
                // example "100.50" becomes 100.5. The PayHolder event goes out only when the
                // server returned a non-empty id.
                ResultActivity.start(this, 3, Float.parseFloat(localPay.amount), true);
                if (!TextUtils.isEmpty(this.chatPay.id)) {
                    EventBus.getDefault().post(new PayHolder(localPay));
                }
                finish();
                break;
        }
    }

    /**
     * All dialogs are closed before branching. Without that, the isShowing guards in
     * showWrongPwdDialog and showSetPayPwdDialog would return while the payment dialog is still
     * open, and no prompt would appear.
     */
    public void onChatPayFailed(String code, String message) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (paymentSelectorDialog != null) {
            paymentSelectorDialog.dismiss();
        }
        if (emailDialog != null) {
            emailDialog.dismiss();
        }
        if ("INVALID_PAYMENT_PWD".equals(code)) {
            showWrongPwdDialog();
        } else if ("PAY_PWD_NOT_SET".equals(code)) {
            showSetPayPwdDialog();
        } else {
            ToastUtils.show(message);
        }
        Log.i("PayCreateActivity", "chatPayFail msg: " + message);
    }

    /**
     * "success" and "failed" both open ResultActivity with type 3 and finish. "pending" only shows
     * a toast and keeps the screen open, and any other status is ignored.
     */
    public void onOrderStatusChanged(String orderAmount, OrderStatus orderStatus, Pay localPay) {
        Log.i("PayCreateActivity", "totalAmount: " + orderAmount + ", orderStatus=" + orderStatus);
        switch (orderStatus.orderStatus) {
            case "success":
                ResultActivity.start(this, 3, Float.parseFloat(orderAmount), true);
                if (chatPay != null && !TextUtils.isEmpty(chatPay.id)) {
                    EventBus.getDefault().post(new PayHolder(localPay));
                }
                finish();
                break;
            case "failed":
                ResultActivity.start(this, 3, Float.parseFloat(orderAmount), false, orderStatus.statusDesc);
                finish();
                break;
            case "pending":
                ToastUtils.show(getString(R.string.pay_order_update));
                break;
        }
    }

    public void onAlipayFailed(String code, String message) {
        Log.w("PayCreateActivity", "alipay fail code: " + code + ", message: " + message);
        ToastUtils.show(message);
    }

    /**
     * Runs on the main thread for every PayHolder posted on the bus; the screen finishes only when
     * the holder's code is 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPaySuccess(PayHolder payHolder) {
        Log.i("PayCreateActivity", "onWechatPaySuccess getWechatPay=" + payHolder.getCode());
        if (payHolder.getCode() == 1) {
            finish();
        }
    }

    @SuppressLint("InflateParams")
    private void showWrongPwdDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View root = View.inflate(this, R.layout.text_base_dialog, null);
        final TextView title = root.findViewById(R.id.title);
        final TextView cancel = root.findViewById(R.id.cancel);
        final TextView ok = root.findViewById(R.id.ok);

        title.setText(R.string.wrong_pay_pwd);
        cancel.setText(R.string.forget_pwd);
        ok.setText(R.string.retry);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the account's mobile number into the forget-password text, so the user sees
                // where the code will be sent.
                title.setText(getString(R.string.forget_reset_pwd, AccountManager.getMine().mobile));
                cancel.setText(R.string.action_cancel);
                ok.setText(R.string.send);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // 调用接口发送验证码
                        ((PayCreatePresenter) getPresenter()).sendPaymentPwdSms("", "");
                    }
                });
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                actionDone();
            }
        });
        showDialog(root, true);
    }

    @SuppressLint("InflateParams")
    private void showEmailDialog(final Tax tax, final LinearLayout balance, final LinearLayout wechat, final LinearLayout alipay, final LinearLayout unionpay) {
        if (emailDialog != null && emailDialog.isShowing()) {
            return;
        }
        View root = View.inflate(this, R.layout.funds_recharge_unionpay_email_dialog, null);
        final EditText emailEt = root.findViewById(R.id.email_et);
        final TextView send = root.findViewById(R.id.send);

        emailEt.setText(AccountManager.getAccountStatus().email);

        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailDialog != null) {
                    emailDialog.dismiss();
                }
                if (balance != null) {
                    balance.setClickable(true);
                }
                if (wechat != null) {
                    wechat.setClickable(true);
                }
                if (alipay != null) {
                    alipay.setClickable(true);
                }
                if (unionpay != null) {
                    unionpay.setClickable(true);
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailDialog == null) {
                    return;
                }
                String email = emailEt.getText().toString();
                // An empty email does nothing at all, and while a send is in progress the button
                // only shows a toast, which prevents a double submit.
                if (!TextUtils.isEmpty(email) && !emailSending) {
                    submitPayment("", email, tax, "UNIONPAY");
                } else if (emailSending) {
                    ToastUtils.show(getString(R.string.email_sending));
                }
            }
        });
        // The content view is set after show() because the dialog window only then has its decor.
        emailDialog = new AlertDialog.Builder(this).create();
        emailDialog.setCanceledOnTouchOutside(false);
        emailDialog.show();

        Window window = emailDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.dipToPx(300);
        window.setAttributes(params);
        window.setContentView(root);
        // AlertDialog marks windows without a text field as not needing the soft keyboard;
        // clearing that flag lets the email field bring up the keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Replaces the shared dialog reference, so an earlier dialog that is still open could no
     * longer be dismissed through it; callers check isShowing first for that reason. Each dialog
     * is 300dp wide on a transparent background.
     */
    private void showDialog(View root, boolean canCanceledOnOutSide) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(canCanceledOnOutSide);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.dipToPx(300);
        window.setAttributes(params);
        window.setContentView(root);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * When the captcha dialog could show its passed state, navigation waits 500 ms so that state
     * stays visible; otherwise message 1 is sent with no delay.
     */
    public void resetPayPwdDelayed() {
        boolean shouldDelay = showCaptchaPassed();
        mHandler.sendEmptyMessageDelayed(1, shouldDelay ? 500 : 0);
    }

    /**
     * False when no captcha dialog exists, which gives no delay.
     */
    private boolean showCaptchaPassed() {
        if (captchaDialog != null) {
            return captchaDialog.showCorrectState();
        }
        return false;
    }

    /**
     * Runs only from mHandler; it closes the captcha and opens code verification for the account's
     * mobile number.
     */
    private void gotoResetPayPwd() {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        VerifyCodeActivity.start(this, "reset_pay_pwd", AccountManager.getMine().mobile);
    }

    /**
     * CAPTCHA_REQUIRED opens a new captcha and INVALID_CAPTCHA marks the current one wrong; any
     * other code only shows the message.
     */
    public void onPayError(String code, String message) {
        if ("CAPTCHA_REQUIRED".equals(code)) {
            showCaptchaDialog();
        } else if ("INVALID_CAPTCHA".equals(code)) {
            onInvalidCaptcha();
        } else {
            ToastUtils.show(message);
        }
    }

    /**
     * A new captcha image is dropped when no captcha dialog exists.
     */
    public void setImgVerify(ImgVerify verify) {
        if (captchaDialog != null) {
            captchaDialog.updateCaptcha(verify);
        }
    }

    /**
     * Any earlier captcha dialog is closed first, so only one is active. A slide result calls
     * sendPaymentPwdSms again with the real token and the angle as a string.
     */
    private void showCaptchaDialog() {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        captchaDialog = new CaptchaDialog(this);
        captchaDialog.show(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onSlideVerify(String token, int angle) {
                ((PayCreatePresenter) getPresenter()).sendPaymentPwdSms(token, String.valueOf(angle));
            }

            @Override
            public void loadCaptcha() {
                ((PayCreatePresenter) getPresenter()).loadImgVerify();
            }
        });
    }

    /**
     * Shows the error on the current captcha and requests a new image at once; setImgVerify then
     * shows that image.
     */
    private void onInvalidCaptcha() {
        if (captchaDialog != null) {
            captchaDialog.showErrorState();
        }
        ((PayCreatePresenter) getPresenter()).loadImgVerify();
    }

    /**
     * Type 0 and unknown types leave the label and icon as they are. Cases 2 to 4 also restore the
     * text colour and the icon that a lack of funds had changed.
     */
    private void updatePaymentView(int type, ImageView img, TextView typeView) {
        switch (type) {
            case 1:
                img.setImageResource(R.drawable.list_icon_wallet);
                typeView.setText(R.string.available_funds);
                break;
            case 2:
                img.setImageResource(R.drawable.funds_icon_wechatpay);
                typeView.setText(R.string.wechat_pay);
                typeView.setTextColor(getResources().getColor(R.color.text_color_3));
                img.setVisibility(View.VISIBLE);
                break;
            case 3:
                img.setImageResource(R.drawable.funds_icon_alipay);
                typeView.setText(R.string.alipay_pay);
                typeView.setTextColor(getResources().getColor(R.color.text_color_3));
                img.setVisibility(View.VISIBLE);
                break;
            case 4:
                img.setImageResource(R.drawable.funds_icon_unionpay);
                typeView.setText(R.string.unionPay_pay);
                typeView.setTextColor(getResources().getColor(R.color.text_color_3));
                img.setVisibility(View.VISIBLE);
                break;
        }
    }

    @SuppressLint("InflateParams")
    private void showPaymentSelector(final Tax tax, final PaymentTypeListener listener) {
        if (paymentSelectorDialog != null && paymentSelectorDialog.isShowing()) {
            return;
        }
        View root = View.inflate(this, R.layout.payment_selector_dialog, null);
        ImageView iv_close = root.findViewById(R.id.iv_close);
        final LinearLayout avaliable = root.findViewById(R.id.avaliable);
        TextView avaliableTitle = root.findViewById(R.id.avaliable_title);
        TextView funds = root.findViewById(R.id.avaliable_funds);
        final CheckBox avaliableCb = root.findViewById(R.id.avaliable_funds_cb);
        final ImageView avaliableNoChecked = root.findViewById(R.id.avaliable_funs_iv);
        final ImageView avaliableImg = root.findViewById(R.id.avaliable_img);
        final LinearLayout wechat = root.findViewById(R.id.wechat);
        final CheckBox wechatCb = root.findViewById(R.id.wechat_cb);
        final ImageView wechatNoChecked = root.findViewById(R.id.wechat_iv);
        final LinearLayout alipay = root.findViewById(R.id.alipay);
        final CheckBox alipayCb = root.findViewById(R.id.alipay_cb);
        final ImageView alipayNoChecked = root.findViewById(R.id.alipay_iv);
        final LinearLayout unionpay = root.findViewById(R.id.unionpay);
        final CheckBox unionpayCb = root.findViewById(R.id.unionpay_cb);
        final ImageView unionpayNoChecked = root.findViewById(R.id.unionpay_iv);

        // 可用余额支付
        avaliable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avaliableCb.setChecked(true);
                avaliableCb.setVisibility(View.VISIBLE);
                avaliableNoChecked.setVisibility(View.GONE);
                wechatCb.setVisibility(View.GONE);
                wechatNoChecked.setVisibility(View.VISIBLE);
                alipayCb.setVisibility(View.GONE);
                alipayNoChecked.setVisibility(View.VISIBLE);
                unionpayCb.setVisibility(View.GONE);
                unionpayNoChecked.setVisibility(View.VISIBLE);
                // Choosing the balance locks no rows, because nothing is sent to the server from
                // here.
                listener.onPaymentTypeSelected(1);
            }
        });
        // 微信支付
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("PayCreateActivity", "avaliable.isClickable()1=" + avaliable.isClickable());
                wechatCb.setChecked(true);
                wechatCb.setVisibility(View.VISIBLE);
                wechatNoChecked.setVisibility(View.GONE);
                // When funds are short the balance row's indicators are already hidden by the
                // setup below, so they are left alone.
                if (!lackFunds) {
                    avaliableCb.setVisibility(View.GONE);
                    avaliableNoChecked.setVisibility(View.VISIBLE);
                }
                alipayCb.setVisibility(View.GONE);
                alipayNoChecked.setVisibility(View.VISIBLE);
                unionpayCb.setVisibility(View.GONE);
                unionpayNoChecked.setVisibility(View.VISIBLE);
                listener.onPaymentTypeSelected(2);
                submitPayment("", "", tax, "WECHAT");
                // All rows are locked after a submit so a second tap cannot send a second payment;
                // nothing in this dialog unlocks them again.
                avaliable.setClickable(false);
                wechat.setClickable(false);
                alipay.setClickable(false);
                unionpay.setClickable(false);
            }
        });
        // 支付宝支付
        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCb.setChecked(true);
                alipayCb.setVisibility(View.VISIBLE);
                alipayNoChecked.setVisibility(View.GONE);
                if (!lackFunds) {
                    avaliableCb.setVisibility(View.GONE);
                    avaliableNoChecked.setVisibility(View.VISIBLE);
                }
                wechatCb.setVisibility(View.GONE);
                wechatNoChecked.setVisibility(View.VISIBLE);
                unionpayCb.setVisibility(View.GONE);
                unionpayNoChecked.setVisibility(View.VISIBLE);
                listener.onPaymentTypeSelected(3);
                // The rows are locked before the request goes out, the reverse of the WeChat
                // order, so a quick second tap cannot get in between.
                avaliable.setClickable(false);
                wechat.setClickable(false);
                alipay.setClickable(false);
                unionpay.setClickable(false);
                // 发起请求
                submitPayment("", "", tax, "ALIPAY");
            }
        });
        // 网银支付
        unionpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unionpayCb.setChecked(true);
                unionpayCb.setVisibility(View.VISIBLE);
                unionpayNoChecked.setVisibility(View.GONE);
                if (!lackFunds) {
                    avaliableCb.setVisibility(View.GONE);
                    avaliableNoChecked.setVisibility(View.VISIBLE);
                }
                wechatCb.setVisibility(View.GONE);
                wechatNoChecked.setVisibility(View.VISIBLE);
                alipayCb.setVisibility(View.GONE);
                alipayNoChecked.setVisibility(View.VISIBLE);
                listener.onPaymentTypeSelected(4);
                avaliable.setClickable(false);
                wechat.setClickable(false);
                alipay.setClickable(false);
                unionpay.setClickable(false);
                // 网银支付，弹出邮箱填写框
                showEmailDialog(tax, avaliable, wechat, alipay, unionpay);
            }
        });
        // Short funds grey out the balance row, hide both of its indicators and make it
        // unclickable. A preselected balance (1) is lowered to 0, so no row starts checked; this
        // change to paymentType also carries over to later dialogs.
        if (balance != null) {
            if (lackFunds) {
                funds.setText(getString(R.string.lack_funds_remaining, balance.cashDesc));
                avaliableImg.setColorFilter(getResources().getColor(R.color.lack_funds));
                avaliableTitle.setTextColor(getResources().getColor(R.color.text_color_2));

                avaliableCb.setVisibility(View.GONE);
                avaliableNoChecked.setVisibility(View.GONE);
                avaliable.setClickable(false);
                if (paymentType == 1) {
                    paymentType = 0;
                }
            } else {
                funds.setText(getString(R.string.remaining, balance.cashDesc));
            }
        }
        // Preselects the row for the last method; 0 leaves every row as the setup above left it.
        switch (paymentType) {
            case 0:
                break;
            case 1: // 可用余额
                avaliableCb.setChecked(true);
                avaliableCb.setVisibility(View.VISIBLE);
                avaliableNoChecked.setVisibility(View.GONE);
                wechatCb.setVisibility(View.GONE);
                wechatNoChecked.setVisibility(View.VISIBLE);
                alipayCb.setVisibility(View.GONE);
                alipayNoChecked.setVisibility(View.VISIBLE);
                unionpayCb.setVisibility(View.GONE);
                unionpayNoChecked.setVisibility(View.VISIBLE);
                break;
            case 2: // 微信支付
                wechatCb.setChecked(true);
                wechatCb.setVisibility(View.VISIBLE);
                wechatNoChecked.setVisibility(View.GONE);
                avaliableCb.setVisibility(View.GONE);
                avaliableNoChecked.setVisibility(View.VISIBLE);
                alipayCb.setVisibility(View.GONE);
                alipayNoChecked.setVisibility(View.VISIBLE);
                unionpayCb.setVisibility(View.GONE);
                unionpayNoChecked.setVisibility(View.VISIBLE);
                break;
            case 3: // 支付宝支付
                alipayCb.setChecked(true);
                alipayCb.setVisibility(View.VISIBLE);
                alipayNoChecked.setVisibility(View.GONE);
                avaliableCb.setVisibility(View.GONE);
                avaliableNoChecked.setVisibility(View.VISIBLE);
                wechatCb.setVisibility(View.GONE);
                wechatNoChecked.setVisibility(View.VISIBLE);
                unionpayCb.setVisibility(View.GONE);
                unionpayNoChecked.setVisibility(View.VISIBLE);
                break;
            case 4: // 网银支付
                unionpayCb.setChecked(true);
                unionpayCb.setVisibility(View.VISIBLE);
                unionpayNoChecked.setVisibility(View.GONE);
                avaliableCb.setVisibility(View.GONE);
                avaliableNoChecked.setVisibility(View.VISIBLE);
                wechatCb.setVisibility(View.GONE);
                wechatNoChecked.setVisibility(View.VISIBLE);
                alipayCb.setVisibility(View.GONE);
                alipayNoChecked.setVisibility(View.VISIBLE);
                break;
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentSelectorDialog != null) {
                    paymentSelectorDialog.dismiss();
                }
            }
        });

        // Touching outside does not close it, so a locked selector stays until the close icon is
        // tapped.
        paymentSelectorDialog = new AlertDialog.Builder(this).create();
        paymentSelectorDialog.setCanceledOnTouchOutside(false);
        paymentSelectorDialog.show();

        Window window = paymentSelectorDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.dipToPx(300);
        window.setAttributes(params);
        window.setContentView(root);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public interface PaymentTypeListener {
        void onPaymentTypeSelected(int type);
    }

    /**
     * Has to arrive before showPaymentDialog for the lack-of-funds check and the remaining-funds
     * text to appear.
     */
    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @OnClick(R.id.attach_container)
    public void pickAttachment() {
        checkStoragePermission();
    }

    @OnClick(R.id.contact_container)
    public void pickContact() {
        if (Chat.SINGLE.equals(chatType)) {
            return;
        }
        if (requestCode == 10005) {
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.putExtra("request_arg", 12026);
            intent.putExtra("chat_key", chatId);
            intent.setClass(this, GroupMemberSelectActivity.class);
            startActivityForResult(intent, 12026);
        }
    }

    private void checkStoragePermission() {
        // Asks for storage permission under request 2002 when it is missing; otherwise the file
        // list opens at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // No explanation needed; request the permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2002);
        } else {
            // Permission has already been granted
            openFileList();
        }
    }

    private void openFileList() {
        // The chosen files come back in onActivityResult under request 20001.
        Intent intent = new Intent();
        intent.setClass(this, FileListActivity.class);
        intent.setPackage(getPackageName());
        startActivityForResult(intent, 20001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 2002: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFileList();
                } else {
                    ToastUtils.show(getString(R.string.admit_sdcard));
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20001:
                    ArrayList<CustomFile> files = data.getParcelableArrayListExtra("file");
                    showAttachments(files);
                    break;

                case 12026:
                    // The picked member becomes the taker, which buildPay copies into the Pay.
                    taker = data.getParcelableExtra("member_arg");
                    mContact.setText(taker.name);
                    break;
            }
        }
    }

    /**
     * The list is made visible the first time any files arrive, then redrawn in full from the
     * adapter's files.
     */
    private void showAttachments(ArrayList<CustomFile> files) {
        mAttach.setVisibility(View.VISIBLE);
        attachmentAdapter.addFiles(files);
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Always uses createChatPay with the chat, skipping the attachment branch of submitPayment,
     * and passes the given password and email through.
     */
    public void confirmPay(final Pay pay, final String newPayPwd, final String email) {
        ((PayCreatePresenter) getPresenter()).createChatPay(chat, newPayPwd, email, pay);
    }

    /**
     * Can be called from a worker thread; runOnMainThread moves the toast onto the UI thread.
     */
    public void onAttachUploadFailed() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showCentered(R.string.attach_upload_fail);
            }
        });
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        // When called off the main thread, the runnable is posted to the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(runnable);
        } else {
            ToastUtils.showCentered(R.string.attach_upload_fail);
        }
    }

    @Override
    protected void onDestroy() {
        inputMethodManager.hideSoftInputFromWindow(mTitle.getWindowToken(), 0);
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(1);
        super.onDestroy();
    }
}
