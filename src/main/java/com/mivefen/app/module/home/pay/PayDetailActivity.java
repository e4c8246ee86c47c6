/*
 * Loads one pay by its id and message id, shows it, and offers the status actions the current user
 * may take, chosen from the pay status, the user's role as creator or taker, the pay type and any
 * pending recall. A button press goes through confirmAction: a status change is confirmed in a
 * dialog and sent to the presenter, while "pay" runs a payment flow. That flow checks for a pay
 * password, loads the tax, opens the payment dialog, and submits by balance (RSA-encrypted
 * password), WeChat, Alipay or UnionPay (by email). The presenter reports back through the public
 * callbacks. The fields pay, paymentType and the two dialog references are shared by these steps.
 * A wrong pay password can lead on to an SMS reset behind a slider captcha.
 */
package com.mivefen.app.module.home.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Attachment;
import com.mivefen.app.bean.Balance;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.OrderStatus;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.PaymentPay;
import com.mivefen.app.bean.Payee;
import com.mivefen.app.bean.PickPayee;
import com.mivefen.app.bean.Tax;
import com.mivefen.app.event.ConversationStateChange;
import com.mivefen.app.event.PayHolder;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.complaint.ComplaintActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.module.home.file.AttachmentAdapter;
import com.mivefen.app.module.home.mine.invoice.ResultActivity;
import com.mivefen.app.module.home.mine.settings.password.ResetPayPwdActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.ui.CaptchaDialog;
import com.mivefen.app.module.login.ui.VerifyCodeActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DialogUtils;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.FormatUtils;
import com.mivefen.app.util.RsaUtils;
import com.mivefen.app.widget.AvatarView;
import com.mivefen.app.widget.PayPwdInputView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail screen of one pay. The buttons follow the pay's status and the user's part in it: the
 * assignee takes it (with a payee) or rejects it, the taker submits or fails it and answers a
 * recall, the creator recalls, passes or returns it, and an unpaid pay or a collection is paid
 * here with the balance, WeChat, Alipay or a bank transfer.
 */
public class PayDetailActivity extends VActivity<PayDetailPresenter> {
    /**
     * Matches the PayeeActivity result in onActivityResult.
     */
    private static final int REQUEST_PICK_PAYEE = 10011;

    @BindView(R.id.picture)
    AvatarView mPicture;
    @BindView(R.id.creator)
    TextView mCreator;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.status)
    TextView mStatus;
    @BindView(R.id.condition)
    RelativeLayout mCondition;
    @BindView(R.id.condition_text)
    TextView mConditionText;
    @BindView(R.id.deadline)
    RelativeLayout mDeadline;
    @BindView(R.id.deadline_text)
    TextView mDeadlineText;
    @BindView(R.id.remark)
    RelativeLayout mRemark;
    @BindView(R.id.remark_text)
    TextView mRemarkText;
    @BindView(R.id.create_text)
    TextView mCreateText;
    @BindView(R.id.attach)
    RecyclerView mAttach;
    @BindView(R.id.attach_container)
    RelativeLayout mAttachContainer;
    @BindView(R.id.attach_num)
    TextView mAttachNum;
    @BindView(R.id.money_text)
    TextView mMoney;
    @BindView(R.id.reject_task)
    TextView mReject;
    @BindView(R.id.status_container)
    RelativeLayout mStatusContainer;
    @BindView(R.id.accept_task)
    TextView mAccept;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.invoice_container)
    RelativeLayout mInvoice;
    @BindView(R.id.payee)
    TextView mPayee;
    @BindView(R.id.tips)
    TextView mTips;
    @BindView(R.id.taker)
    RelativeLayout mTaker;
    @BindView(R.id.taker_text)
    TextView mTakerDesc;
    @BindView(R.id.taker_time)
    RelativeLayout mTakerTime;
    @BindView(R.id.taker_time_text)
    TextView mTakerTimeDesc;
    @BindView(R.id.done_time)
    RelativeLayout mDoneTime;
    @BindView(R.id.done_time_text)
    TextView mDoneDesc;
    @BindView(R.id.payee_icon)
    ImageView mPayeeIcon;
    @BindView(R.id.select)
    CheckBox mSelect;

    /**
     * Read from the intent in initData, and used for reloads when no pay has been loaded yet.
     */
    private String payId;
    private String msgId;
    /**
     * Null until the first showPay; changeState, taskFailed, showAttachment and clickTips check it
     * before use.
     */
    private Pay pay;
    /**
     * Set by the first payee list or by a PayeeActivity result; other code reads it through
     * getPickPayee.
     */
    private PickPayee pickPayee;
    private Balance balance;
    /**
     * Set through setEmailSending; while true, the UnionPay send button only shows a toast.
     */
    private boolean emailSending;
    /**
     * Index into the table in updatePaymentView: 0 lack of funds, 1 balance, 2 WeChat, 3 Alipay, 4
     * UnionPay. It starts at balance and keeps its value between openings of the payment dialog.
     */
    private int paymentType = 1;
    private AttachmentAdapter attachmentAdapter;
    /**
     * The one main dialog (confirmation, payment or password prompts); showDialog and
     * dismissDialog keep at most one open.
     */
    private AlertDialog dialog;
    /**
     * Holds the method selector and then the UnionPay email dialog; showEmailDialog replaces the
     * reference after the selector has been dismissed.
     */
    private AlertDialog selectorDialog;
    private CaptchaDialog captchaDialog;
    /**
     * Posts on the main looper, so the delayed reset step can touch views; onDestroy clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The extra keys must match those read in initData.
     */
    public static void start(Activity activity, String payId, String msgId) {
        ActivityIntentBuilder.create().activity(activity)
                .putExtraString("task_argument", payId).putExtraString("msg_argument", msgId)
                .target(PayDetailActivity.class)
                .start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_detail_layout;
    }

    @Override
    public PayDetailPresenter createPresenter() {
        return new PayDetailPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Registration lets onChatChange and onWechatPaySuccess receive events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        mToolbar.setNavigationIcon(R.drawable.back_a);
        mToolbar.setNavigationOnClickListener(v -> finish());
        // The complaint item starts hidden, and refreshStatusViews shows it only after pay is set,
        // so the click handler can read pay.payId.
        mToolbar.getMenu().add(Menu.NONE, R.id.menu_complaint, Menu.NONE, R.string.complaint_b).setVisible(false).setOnMenuItemClickListener(item -> {
            ComplaintActivity.start(this, pay.payId);
            return true;
        });
        mAttach.setNestedScrollingEnabled(false);
        mAttach.setLayoutManager(new LinearLayoutManager(this));
        // Placeholder adapter; showAttachment builds a new one from the pay's files.
        attachmentAdapter = new AttachmentAdapter(this, true);
        mTips.setVisibility(View.GONE);
        // Both stay hidden until a load result decides what to show.
        mStatusContainer.setVisibility(View.GONE);
    }

    @Override
    public void initData(Bundle bundle) {
        payId = getIntent().getStringExtra("task_argument");
        msgId = getIntent().getStringExtra("msg_argument");
        // The key is fetched only when none is cached; balance payments need it to encrypt the
        // password.
        if (TextUtils.isEmpty(AccountManager.getPublicKey())) {
            getPresenter().fetchPublicKey();
        }
        // The three loads run independently and may answer in any order; setPayees and showPay do
        // not depend on each other.
        getPresenter().loadBalance();
        getPresenter().loadPayees();
        getPresenter().loadPay(payId, msgId);
    }

    public void saveUserPublicKey(String publicKey) {
        if (!TextUtils.isEmpty(publicKey)) {
            // Strips the PEM header line, the END marker and every newline. Example: "-----BEGIN
            // PUBLIC KEY-----\nAB\nCD\n-----END PUBLIC KEY-----\n" gives start after the first
            // newline and end at the marker, so "AB\nCD\n" becomes "AB CD" without the newlines,
            // i.e. "ABCD". If the marker with its trailing newline is absent, lastIndexOf returns
            // -1 and substring throws.
            int startIndex = publicKey.indexOf("\n") + 1;
            int endIndex = publicKey.lastIndexOf("-----END PUBLIC KEY-----\n");
            AccountManager.setPublicKey(publicKey.substring(startIndex, endIndex).replaceAll("\n", ""));
        }
    }

    public void showPay(Pay pay) {
        this.pay = pay;
        mPicture.setAvatarUrl("user", pay.creatorAvatar, pay.creatorDesc, R.drawable.invite_icon_avatar);
        mCreator.setText(ContactCache.getInstance().getDisplayName(pay.creator, pay.creatorDesc));
        mTitle.setText(pay.title);
        mMoney.setText(pay.amount);
        // Optional fields are written only when present, so otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(pay.condition)) mConditionText.setText(pay.condition);
        if (pay.deadline != 0) mDeadlineText.setText(FormatUtils.formatTimestamp(pay.deadline, "yyyy/M/d"));
        if (!TextUtils.isEmpty(pay.remark)) mRemarkText.setText(pay.remark);
        mCreateText.setText(FormatUtils.formatTimestamp(pay.createdAt, "yyyy/M/d"));
        // The attachment list is collapsed and its adapter cleared on each new pay, so
        // showAttachment rebuilds it from the current attachments.
        boolean hasAttach = pay.attachmentDesc != null && !pay.attachmentDesc.isEmpty();
        mAttachContainer.setVisibility(hasAttach ? View.VISIBLE : View.GONE);
        mAttachNum.setText(hasAttach ? String.valueOf(pay.attachmentDesc.size()) : "");
        mAttach.setAdapter(null);
        mAttach.setVisibility(View.GONE);
        // The checkbox mirrors isAgent == 1; confirmAction writes it back before a status change.
        mSelect.setChecked(pay.isAgent == 1);
        refreshStatusViews(pay);
    }

    public void showPayLoadError() {
        mStatusContainer.setVisibility(View.GONE);
        showTips(R.string.error_pay);
    }

    /**
     * Compares the logged-in uid with the pay's creator; pay must already be set.
     */
    private boolean isCreator() {
        return AccountManager.getUid().equals(pay.creator);
    }

    private boolean isTaker() {
        return AccountManager.getUid().equals(pay.taker);
    }

    private boolean isCollection() {
        return "receive".equals(pay.type);
    }

    /**
     * A recall is pending when recallStatus equals Pay.PENDING, which changes what an executing
     * pay offers.
     */
    private boolean recallPending() {
        return Pay.PENDING.equals(pay.recallStatus);
    }

    /**
     * The action of the right (accept) and left (reject) button for the current status and user,
     * or null where the user has none: "pay" opens the payment, the others are status changes.
     */
    private String acceptAction() {
        // A null status becomes "" because a switch on a null String throws; any unlisted status
        // yields no action. Example: a pending non-collection pay gives its creator RECALL and
        // anyone else EXECUTING, i.e. taking it.
        String status = pay.payStatus == null ? "" : pay.payStatus;
        switch (status) {
            case Pay.PAYING:
                return isCreator() ? "pay" : null;
            case Pay.PENDING:
                // On a pending collection, everyone except the creator pays, and the creator gets
                // no accept button.
                if (isCollection()) return isCreator() ? null : "pay";
                return isCreator() ? Pay.RECALL : Pay.EXECUTING;
            case Pay.EXECUTING:
                // While a recall is pending, only the taker may act, by accepting or rejecting it.
                if (recallPending()) return isTaker() ? Pay.ACCEPTED_RECALL : null;
                return isCreator() ? Pay.RECALL : isTaker() ? Pay.ACCEPTING : null;
            case Pay.ACCEPTING:
                return isCreator() ? Pay.COMPLETED : null;
        }
        return null;
    }

    private String rejectAction() {
        // Follows the same status rules as acceptAction. Example: an executing pay with no pending
        // recall lets the creator or the taker mark it FAILED.
        String status = pay.payStatus == null ? "" : pay.payStatus;
        switch (status) {
            case Pay.PAYING:
                return isCreator() ? Pay.RECALL : null;
            case Pay.PENDING:
                return isCollection() || isCreator() ? null : Pay.REJECT;
            case Pay.EXECUTING:
                if (recallPending()) return isTaker() ? Pay.REJECTED_RECALL : null;
                return isCreator() || isTaker() ? Pay.FAILED : null;
            case Pay.ACCEPTING:
                return isCreator() ? Pay.RETURN : null;
        }
        return null;
    }

    /**
     * Gives the button label for an action. The default covers Pay.FAILED and any other value.
     * Callers check for null first, because switching on null throws.
     */
    private int actionText(String action) {
        switch (action) {
            case "pay":
                return R.string.pay;
            case Pay.RECALL:
                return R.string.return_task;
            case Pay.EXECUTING:
                return R.string.accept;
            case Pay.REJECT:
                return R.string.reject_task;
            case Pay.ACCEPTING:
                return R.string.pay_confirm_complete;
            case Pay.COMPLETED:
                return R.string.pay_pass;
            case Pay.RETURN:
                return R.string.back_task;
            case Pay.ACCEPTED_RECALL:
                return R.string.accept_recall;
            case Pay.REJECTED_RECALL:
                return R.string.reject_recall;
            default:
                return R.string.pay_mark_fail;
        }
    }

    /**
     * The presenter can call this alone after a status change, without resetting the rest of the
     * page.
     */
    public void refreshStatusViews(Pay pay) {
        this.pay = pay;
        mStatus.setText(pay.getStatus());
        // A positive takenAt means the pay has been taken, so the taker's name and the take date
        // are shown.
        if (pay.takenAt > 0) {
            mTaker.setVisibility(View.VISIBLE);
            mTakerDesc.setText(ContactCache.getInstance().getDisplayName(pay.taker, pay.takerDesc));
            mTakerTime.setVisibility(View.VISIBLE);
            mTakerTimeDesc.setText(FormatUtils.formatTimestamp(pay.takenAt, "yyyy/M/d"));
        } else {
            mTaker.setVisibility(View.GONE);
            mTakerTime.setVisibility(View.GONE);
        }
        mDoneTime.setVisibility(pay.finishedAt > 0 ? View.VISIBLE : View.GONE);
        if (pay.finishedAt > 0) mDoneDesc.setText(FormatUtils.formatTimestamp(pay.finishedAt, "yyyy/M/d"));
        String accept = acceptAction();
        String reject = rejectAction();
        // The bar is shown if either button has an action.
        mStatusContainer.setVisibility(accept != null || reject != null ? View.VISIBLE : View.GONE);
        mAccept.setVisibility(accept != null ? View.VISIBLE : View.GONE);
        if (accept != null) mAccept.setText(actionText(accept));
        mReject.setVisibility(reject != null ? View.VISIBLE : View.GONE);
        if (reject != null) mReject.setText(actionText(reject));
        // The payee and the agent-invoice flag are chosen by the one who takes the pay.
        int pick = Pay.EXECUTING.equals(accept) ? View.VISIBLE : View.GONE;
        mInvoice.setVisibility(pick);
        ((View) mPayee.getParent()).setVisibility(pick);
        // The complaint item is shown only to the creator or the taker of a non-collection pay
        // that is executing, accepting, returned or appealing.
        boolean party = isCreator() || isTaker();
        mToolbar.getMenu().findItem(R.id.menu_complaint).setVisible(party && !isCollection() && (Pay.EXECUTING.equals(pay.payStatus)
                || Pay.ACCEPTING.equals(pay.payStatus) || Pay.RETURN.equals(pay.payStatus) || Pay.APPEALING.equals(pay.payStatus)));
    }

    @OnClick(R.id.accept_task)
    public void changeState() {
        if (pay != null) confirmAction(acceptAction());
    }

    @OnClick(R.id.reject_task)
    public void taskFailed() {
        if (pay != null) confirmAction(rejectAction());
    }

    /**
     * A null action does nothing. "pay" skips confirmation and starts the payment; every other
     * action asks first, using its button label.
     */
    private void confirmAction(final String action) {
        if (action == null) return;
        if ("pay".equals(action)) {
            startPayment();
            return;
        }
        dismissDialog();
        dialog = DialogUtils.showCustomButtonsDialog(this, getString(R.string.confirm_pay_action, getString(actionText(action))),
                getString(actionText(action)), v -> dismissDialog(), v -> {
                    dismissDialog();
                    // The agent-invoice choice is copied from the checkbox just before the update,
                    // so the presenter sends the current tick.
                    pay.isAgent = mSelect.isChecked() ? 1 : 0;
                    getPresenter().updatePayStatus(pay, action);
                });
    }

    /**
     * Safe to call repeatedly; the null check makes a second call a no-op.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @OnClick(R.id.attach_container)
    public void showAttachment() {
        // Once an adapter exists, a click only toggles the list, so the files are built once per
        // pay.
        if (pay == null || pay.attachmentDesc == null || pay.attachmentDesc.isEmpty()) return;
        if (mAttach.getAdapter() != null) {
            mAttach.setVisibility(mAttach.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        // Display names come from the comma-separated attachments string, paired by index.
        // Example: "a,b" with three descriptions names the third file with its own desc.name.
        String[] names = pay.attachments == null ? new String[0] : pay.attachments.split(",");
        ArrayList<CustomFile> files = new ArrayList<>();
        for (int i = 0; i < pay.attachmentDesc.size(); i++) {
            Attachment desc = pay.attachmentDesc.get(i);
            files.add(new CustomFile(desc.name, i < names.length ? names[i] : desc.name, desc.size, desc.type, desc.md5));
        }
        attachmentAdapter = new AttachmentAdapter(this, true);
        attachmentAdapter.addFiles(files);
        mAttach.setAdapter(attachmentAdapter);
        mAttach.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.invoice_container)
    public void OnInvoiceClick() {
        // Tapping the row toggles the checkbox as well, not just the box itself.
        mSelect.setChecked(!mSelect.isChecked());
    }

    @OnClick(R.id.payee)
    public void takePayee() {
        PayeeActivity.start(this, REQUEST_PICK_PAYEE);
    }

    @OnClick(R.id.tips)
    public void clickTips() {
        mTips.setVisibility(View.GONE);
        // A reload prefers the loaded pay's ids, and falls back to the intent ids when there is no
        // pay or no msgId.
        getPresenter().loadPay(pay != null ? pay.payId : payId, pay != null && pay.msgId != null ? pay.msgId : msgId);
    }

    public PickPayee getPickPayee() {
        return pickPayee;
    }

    /** The first option of the first payee is picked until the user picks another. */
    public void setPayees(List<Payee> payees) {
        // Runs only while nothing is picked, so a later payee list never overwrites the user's
        // choice from PayeeActivity.
        if (pickPayee != null || payees == null || payees.isEmpty() || payees.get(0).options == null
                || payees.get(0).options.isEmpty()) return;
        Payee payee = payees.get(0);
        Payee.Options option = payee.options.get(0);
        PickPayee picked = new PickPayee();
        picked.uid = payee.uid;
        picked.name = payee.name;
        picked.settleMethod = option.settleMethod;
        picked.settleRatio = option.settleRatio;
        picked.desc = option.desc;
        showPickPayee(picked);
    }

    private void showPickPayee(PickPayee picked) {
        pickPayee = picked;
        // Example: name "N" with desc "D" shows "N D"; with an empty desc it shows just "N".
        mPayee.setText(TextUtils.isEmpty(picked.desc) ? picked.name : picked.name + " " + picked.desc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying "pick_payee" replaces the current payee; a back press keeps
        // it.
        if (requestCode == REQUEST_PICK_PAYEE && resultCode == RESULT_OK && data != null && data.hasExtra("pick_payee")) {
            showPickPayee((PickPayee) data.getParcelableExtra("pick_payee"));
        }
    }

    public void openPayPass() {
        PayPassActivity.start(this);
    }

    public void openChat(Chat chat) {
        ChatDetailActivity.start(this, chat);
    }

    public void showTips(int resId) {
        mTips.setVisibility(View.VISIBLE);
        mTips.setText(resId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatChange(ConversationStateChange change) {
        // Only events for this pay's message show the tip; tapping it runs clickTips, which
        // reloads.
        if (pay != null && pay.msgId != null && pay.msgId.equals(change.msgId)) {
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(Html.fromHtml(getString(R.string.pay_state_change), 0));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPaySuccess(PayHolder payHolder) {
        // Code 1 is the success case; the pay is reloaded to show its new status.
        if (payHolder.getCode() == 1) getPresenter().loadPay(pay.payId, pay.msgId);
    }

    // ---- paying an unpaid pay or a collection ----

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    public void setEmailSending(boolean emailSending) {
        this.emailSending = emailSending;
    }

    private void startPayment() {
        // No account status counts as no pay password, so the user is offered the set-password
        // dialog.
        if (AccountManager.getAccountStatus() == null || !AccountManager.getAccountStatus().paymentPwd) {
            showSetPayPwdDialog();
        } else {
            // The tax is loaded first, because openPaymentDialog needs its amounts.
            getPresenter().loadTax("0", pay.amount);
        }
    }

    public void onTaxFail(String code, String message) {
        showToast(message);
    }

    public void openPaymentDialog(final Tax tax) {
        View root = View.inflate(this, R.layout.payment_dialog, null);
        ((TextView) root.findViewById(R.id.total_payment)).setText(tax.payAmount);
        ((TextView) root.findViewById(R.id.input_amount)).setText(pay.amount);
        ((TextView) root.findViewById(R.id.fate_payment)).setText(tax.taxAmount);
        final TextView method = root.findViewById(R.id.payment_selector);
        final ImageView methodImg = root.findViewById(R.id.payment_img);
        // Funds count as lacking only when the balance is known, cashDesc has no "*", and the
        // amount exceeds cashBalance. Example: amount "120.5" with cashBalance 100 sets
        // paymentType to 0. A non-numeric amount makes parseFloat throw.
        boolean lackFunds = balance != null && !balance.cashDesc.contains("*")
                && Float.parseFloat(pay.amount) > balance.cashBalance;
        // When funds suffice, paymentType is left as it was, so an earlier choice carries over.
        if (lackFunds) paymentType = 0;
        updatePaymentView(method, methodImg);
        root.findViewById(R.id.payment_type).setOnClickListener(v -> showPaymentSelector(tax, lackFunds, method, methodImg));
        root.findViewById(R.id.iv_close).setOnClickListener(v -> dismissDialog());
        ((PayPwdInputView) root.findViewById(R.id.payPwdView)).setPasswordListener(new PayPwdInputView.OnPasswordInputListener() {
            @Override
            public void onPasswordEntered(String psw) {
                // Entering the password acts only for balance payment; the other channels submit
                // from the selector.
                if (paymentType != 1) return;
                String encrypted = null;
                // The password is RSA-encrypted with the cached key. If that fails, the key is
                // fetched again and the user is asked to retry.
                try {
                    encrypted = RsaUtils.encrypt(psw.getBytes(), RsaUtils.getPublicKey(AccountManager.getPublicKey()));
                } catch (Exception e) {
                    e.printStackTrace();
                    getPresenter().fetchPublicKey();
                    showToast(R.string.net_tips);
                    return;
                }
                getPresenter().submitPayment(pay.payId, tax, encrypted, "", "BALANCE");
            }

            @Override
            public void onPasswordDiffers(String psw1, String psw2) {
            }

            @Override
            public void onPasswordMatched(String psw) {
            }
        });
        showDialog(root, false);
    }

    private void updatePaymentView(TextView method, ImageView img) {
        // Rows follow paymentType. Row 0 has no icon (0), so updatePaymentView hides the image
        // instead of loading it.
        int[][] views = {{0, R.string.lack_funds}, {R.drawable.list_icon_wallet, R.string.available_funds},
                {R.drawable.funds_icon_wechatpay, R.string.wechat_pay}, {R.drawable.funds_icon_alipay, R.string.alipay_pay},
                {R.drawable.funds_icon_unionpay, R.string.unionPay_pay}};
        method.setText(views[paymentType][1]);
        img.setVisibility(paymentType == 0 ? View.GONE : View.VISIBLE);
        if (paymentType != 0) img.setImageResource(views[paymentType][0]);
    }

    private void showPaymentSelector(final Tax tax, boolean lackFunds, final TextView method, final ImageView img) {
        View root = View.inflate(this, R.layout.payment_selector_dialog, null);
        ((TextView) root.findViewById(R.id.avaliable_funds)).setText(balance == null ? "" : getString(
                lackFunds ? R.string.lack_funds_remaining : R.string.remaining, balance.cashDesc));
        // With lacking funds, the balance row is not clickable and gets no listener, so it cannot
        // be chosen.
        root.findViewById(R.id.avaliable).setClickable(!lackFunds);
        int[] rows = {R.id.avaliable, R.id.wechat, R.id.alipay, R.id.unionpay};
        int[] checks = {R.id.avaliable_funds_cb, R.id.wechat_cb, R.id.alipay_cb, R.id.unionpay_cb};
        for (int i = 0; i < rows.length; i++) {
            // type is i + 1, so the four rows match indexes 1 to 4 of the table in
            // updatePaymentView.
            final int type = i + 1;
            ((CheckBox) root.findViewById(checks[i])).setChecked(type == paymentType);
            if (type == 1 && lackFunds) continue;
            root.findViewById(rows[i]).setOnClickListener(v -> {
                paymentType = type;
                updatePaymentView(method, img);
                if (selectorDialog != null) selectorDialog.dismiss();
                // WeChat and Alipay submit as soon as they are picked; UnionPay first asks for an
                // email.
                if (type == 2) getPresenter().submitPayment(pay.payId, tax, "", "", "WECHAT");
                if (type == 3) getPresenter().submitPayment(pay.payId, tax, "", "", "ALIPAY");
                if (type == 4) showEmailDialog(tax);
            });
        }
        root.findViewById(R.id.iv_close).setOnClickListener(v -> selectorDialog.dismiss());
        selectorDialog = new AlertDialog.Builder(this).create();
        showWindow(selectorDialog, root, false);
    }

    private void showEmailDialog(final Tax tax) {
        View root = View.inflate(this, R.layout.funds_recharge_unionpay_email_dialog, null);
        final EditText email = root.findViewById(R.id.email_et);
        // getAccountStatus was non-null when startPayment ran, so the account email can prefill
        // the field.
        email.setText(AccountManager.getAccountStatus().email);
        root.findViewById(R.id.cancel).setOnClickListener(v -> selectorDialog.dismiss());
        root.findViewById(R.id.send).setOnClickListener(v -> {
            // An empty email does nothing, and a send already in progress only shows a toast.
            if (emailSending) {
                showToast(getString(R.string.email_sending));
            } else if (!TextUtils.isEmpty(email.getText().toString())) {
                getPresenter().submitPayment(pay.payId, tax, "", email.getText().toString(), "UNIONPAY");
            }
        });
        selectorDialog = new AlertDialog.Builder(this).create();
        showWindow(selectorDialog, root, false);
    }

    private void showDialog(View root, boolean cancelOnOutside) {
        dismissDialog();
        dialog = new AlertDialog.Builder(this).create();
        showWindow(dialog, root, cancelOnOutside);
    }

    /**
     * The window is changed after show: AlertDialog builds its own content during show, so
     * setContentView after it replaces that content. Clearing FLAG_ALT_FOCUSABLE_IM lets an
     * EditText in the dialog bring up the soft keyboard, and the transparent background leaves the
     * layout's own shape visible.
     */
    private void showWindow(AlertDialog alertDialog, View root, boolean cancelOnOutside) {
        alertDialog.setCanceledOnTouchOutside(cancelOnOutside);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.dipToPx(300);
        window.setAttributes(params);
        window.setContentView(root);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /** The ResultActivity type: 6 for a collection paid by scanning, 3 for a pay in a chat. */
    private int resultType() {
        // Also chooses the WeChat argument in onPaySuccess: 3 for a collection, 2 otherwise.
        return isCollection() ? 6 : 3;
    }

    public void onPaySuccess(PaymentPay paymentPay, Tax tax, String channel) {
        // Both dialogs close on any channel; WeChat and Alipay then hand over to their SDK calls
        // in the presenter.
        dismissDialog();
        if (selectorDialog != null) selectorDialog.dismiss();
        switch (channel) {
            case "WECHAT":
                getPresenter().payByWechat(paymentPay.WECHAT, pay.amount, resultType() == 6 ? 3 : 2);
                break;
            case "ALIPAY":
                getPresenter().payByAlipay(paymentPay.ALIPAY);
                break;
            case "UNIONPAY":
                // UnionPay goes to result type 4 with amount 0, since the payment completes by
                // email.
                ResultActivity.start(this, 4, 0, true);
                break;
            case "BALANCE":
                ResultActivity.start(this, resultType(), Float.parseFloat(pay.amount), true);
                // A balance payment reloads the pay after opening the result screen, so the status
                // is current on return.
                getPresenter().loadPay(pay.payId, pay.msgId);
                break;
        }
    }

    /**
     * A wrong password offers a retry or a reset; a missing password offers to set one; any other
     * error shows the server message.
     */
    public void onPayFail(String code, String message, Tax tax) {
        dismissDialog();
        if ("INVALID_PAYMENT_PWD".equals(code)) {
            showWrongPwdDialog(tax);
        } else if ("PAY_PWD_NOT_SET".equals(code)) {
            showSetPayPwdDialog();
        } else {
            showToast(message);
        }
    }

    public void onAlipayFail(String code, String message) {
        showToast(message);
    }

    public void onOrderStatus(String totalAmount, String timestamp, OrderStatus orderStatus) {
        // An empty totalAmount falls back to the pay's own amount for the result screen.
        float amount = Float.parseFloat(TextUtils.isEmpty(totalAmount) ? pay.amount : totalAmount);
        // Other order statuses are ignored.
        switch (orderStatus.orderStatus) {
            case "success":
                ResultActivity.start(this, resultType(), amount, true);
                getPresenter().loadPay(pay.payId, pay.msgId);
                break;
            case "failed":
                ResultActivity.start(this, resultType(), amount, false, orderStatus.statusDesc);
                break;
            case "pending":
                showToast(getString(R.string.pay_order_update));
                break;
        }
    }

    private void showSetPayPwdDialog() {
        View root = View.inflate(this, R.layout.text_base_dialog, null);
        ((TextView) root.findViewById(R.id.title)).setText(R.string.no_payment_pwd);
        TextView ok = root.findViewById(R.id.ok);
        ok.setText(R.string.go_set);
        TextView cancel = root.findViewById(R.id.cancel);
        cancel.setText(R.string.not_set);
        cancel.setOnClickListener(v -> dismissDialog());
        ok.setOnClickListener(v -> {
            dismissDialog();
            // Opens the pay-password screen with an empty first argument and the "prefect_payment"
            // mode.
            ResetPayPwdActivity.start(this, "", "prefect_payment");
        });
        showDialog(root, true);
    }

    private void showWrongPwdDialog(final Tax tax) {
        View root = View.inflate(this, R.layout.text_base_dialog, null);
        final TextView title = root.findViewById(R.id.title);
        final TextView cancel = root.findViewById(R.id.cancel);
        final TextView ok = root.findViewById(R.id.ok);
        title.setText(R.string.wrong_pay_pwd);
        cancel.setText(R.string.forget_pwd);
        ok.setText(R.string.retry);
        // Retry reopens the payment dialog, which replaces this one through showDialog.
        ok.setOnClickListener(v -> openPaymentDialog(tax));
        // "Forget" reuses the same dialog as a prompt to send a reset SMS to the user's mobile.
        // Its buttons are rewired so cancel closes it and send requests the SMS with no captcha
        // token.
        cancel.setOnClickListener(v -> {
            title.setText(getString(R.string.forget_reset_pwd, AccountManager.getMine().mobile));
            cancel.setText(R.string.action_cancel);
            ok.setText(R.string.send);
            cancel.setOnClickListener(v2 -> dismissDialog());
            ok.setOnClickListener(v2 -> {
                dismissDialog();
                getPresenter().sendPaymentPwdSms("", "");
            });
        });
        showDialog(root, true);
    }

    public void onVerifyFail(String code, String message) {
        // CAPTCHA_REQUIRED opens a fresh slider captcha, whose result resends the SMS request with
        // the token and the angle. INVALID_CAPTCHA marks the error and loads a new image.
        if ("CAPTCHA_REQUIRED".equals(code)) {
            if (captchaDialog != null) captchaDialog.dismiss();
            captchaDialog = new CaptchaDialog(this);
            captchaDialog.show(new CaptchaDialog.CaptchaListener() {
                @Override
                public void loadCaptcha() {
                    getPresenter().loadImgVerify();
                }

                @Override
                public void onSlideVerify(String token, int angle) {
                    getPresenter().sendPaymentPwdSms(token, String.valueOf(angle));
                }
            });
        } else if ("INVALID_CAPTCHA".equals(code)) {
            if (captchaDialog != null) captchaDialog.showErrorState();
            getPresenter().loadImgVerify();
        } else {
            showToast(message);
        }
    }

    public void setImgVerify(ImgVerify verify) {
        // Ignored when no captcha dialog is open.
        if (captchaDialog != null) captchaDialog.updateCaptcha(verify);
    }

    /** Opens the code screen for resetting the pay password, after the captcha shows its tick. */
    public void scheduleResetPwd() {
        // The 500 ms wait happens only when showCorrectState returns true; otherwise the code
        // screen opens at once.
        boolean delay = captchaDialog != null && captchaDialog.showCorrectState();
        handler.postDelayed(() -> {
            if (captchaDialog != null) captchaDialog.dismiss();
            VerifyCodeActivity.start(this, "reset_pay_pwd", AccountManager.getMine().mobile);
        }, delay ? 500 : 0);
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks keeps the delayed reset step from starting an activity after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
