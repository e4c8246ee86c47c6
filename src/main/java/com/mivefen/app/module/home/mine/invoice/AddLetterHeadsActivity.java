/*
 * Screen for creating or editing an invoice letterhead, as either an individual or an enterprise.
 * A LetterHeads passed under the "letterHeads" extra switches it to edit mode and pre-fills the
 * form; without one it creates a new entry. The two type handlers show or hide the enterprise-only
 * fields. Together with the text watchers, they keep the save button enabled only while the
 * required fields are non-blank. Saving builds a LetterHeads from the form and hands it to the
 * presenter, whose success callbacks return the saved object with RESULT_OK and close the screen.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.LetterHeads;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.task.SimpleTextWatcher;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.myswitch.MySwitch;

public class AddLetterHeadsActivity extends VActivity<AddLetterHeadsPresenter> {

    @BindView(R.id.tvTitle)
    TextView mTitle;
    @BindView(R.id.personal_cb)
    CheckBox mPersonalCb;
    @BindView(R.id.enterprise_cb)
    CheckBox mEnterpriseCb;
    @BindView(R.id.save)
    TextView mSave;
    @BindView(R.id.name_et)
    EditText mName;
    @BindView(R.id.edit_tax_num)
    EditText mTaxNum;
    @BindView(R.id.tax_num_container)
    LinearLayout mTaxNumContainer;
    @BindView(R.id.address_container)
    LinearLayout mAddressContainer;
    @BindView(R.id.phone_container)
    LinearLayout mPhoneContainer;
    @BindView(R.id.bank_container)
    LinearLayout mBankContainer;
    @BindView(R.id.bank_num_container)
    LinearLayout mBankNumContainer;
    @BindView(R.id.enterprise_address_et)
    EditText mAddress;
    @BindView(R.id.enterprise_phone_et)
    EditText mPhone;
    @BindView(R.id.bank_et)
    EditText mBank;
    @BindView(R.id.bank_num_et)
    EditText mBankNum;
    @BindView(R.id.black_switch)
    MySwitch mySwitch;

    /**
     * Exit-confirmation dialog, kept so a repeated request while it shows is ignored and so its
     * own buttons can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Letterhead being edited, or null when adding. Its id is copied on save so the entry is
     * updated rather than created.
     */
    private LetterHeads editingHeads;

    @Override
    public void bindUI(View view) {
        super.bindUI(view);
        editingHeads = getIntent().getParcelableExtra("letterHeads");
        if (editingHeads != null) {
            mTitle.setText(R.string.update_letterhead);
            // The mode handler runs before the fields are filled, so it computes the save state
            // from empty text. Save is then forced on below, because the watchers are attached
            // only after these setText calls and never see them. Any type other than "entity"
            // opens in personal mode.
            if (editingHeads.type.equals("entity")) {
                onEntityClick();
            } else {
                onPersonalClick();
            }
            mName.setText(editingHeads.name);
            mTaxNum.setText(editingHeads.taxNo);
            mySwitch.setChecked(editingHeads.isDefault == 1);
            mAddress.setText(editingHeads.address);
            mPhone.setText(editingHeads.mobile);
            mBank.setText(editingHeads.bankName);
            mBankNum.setText(editingHeads.bankAccount);
            mSave.setActivated(true);
            mSave.setClickable(true);
        }
        mName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequenceNum, int i, int i1, int i2) {
                // Personal mode needs only a non-blank name; enterprise mode also needs a
                // non-blank tax number. For example, a name of "  " trims to empty and disables
                // save whatever the tax number holds.
                boolean flag = sequenceNum != null && !TextUtils.isEmpty(sequenceNum.toString().trim());
                if (flag && mEnterpriseCb.isChecked()) {
                    flag = !TextUtils.isEmpty(mTaxNum.getText().toString()) && !TextUtils.isEmpty(mTaxNum.getText().toString().trim());
                }
                mSave.setActivated(flag);
                mSave.setClickable(flag);
                adjustTextGravity(mName);
            }
        });
        mTaxNum.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequenceNum, int i, int i1, int i2) {
                // Requires both the tax number and the name to be non-blank, without checking the
                // mode. The tax field's container is hidden in personal mode.
                boolean flag = sequenceNum != null && !TextUtils.isEmpty(sequenceNum.toString().trim())
                        && !TextUtils.isEmpty(mName.getText().toString()) && !TextUtils.isEmpty(mName.getText().toString().trim());
                mSave.setActivated(flag);
                mSave.setClickable(flag);
                adjustTextGravity(mTaxNum);
            }
        });
        // Address and bank edits only realign their text; they never change whether save is
        // enabled.
        mAddress.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequenceNum, int i, int i1, int i2) {
                adjustTextGravity(mAddress);
            }
        });
        mBank.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequenceNum, int i, int i1, int i2) {
                adjustTextGravity(mBank);
            }
        });
    }

    // Multi-line text is left-aligned, single-line text right-aligned
    private void adjustTextGravity(EditText editText) {
        // getLineCount() is 0 while the view has no layout yet, so before layout this branch
        // always picks right alignment.
        if (editText.getLineCount() > 1) {
            editText.setGravity(Gravity.LEFT);
        } else {
            editText.setGravity(Gravity.RIGHT);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_letterheads;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public AddLetterHeadsPresenter createPresenter() {
        return createInvoicePresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the alignment runs once the fields have been laid out with any pre-filled
        // text, when line counts reflect it. The phone and bank-account fields are not realigned
        // here or by any watcher.
        mBank.post(new Runnable() {
            @Override
            public void run() {
                adjustTextGravity(mName);
                adjustTextGravity(mTaxNum);
                adjustTextGravity(mAddress);
                adjustTextGravity(mBank);
            }
        });
    }

    /**
     * Returns a new presenter on every call.
     */
    public AddLetterHeadsPresenter createInvoicePresenter() {
        return new AddLetterHeadsPresenter();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit confirmation, so the screen does not close on back
        // without it.
        onCancelAdd();
    }

    @OnClick(R.id.cancel_add)
    public void onCancelAdd() {
        // Prevents stacking a second confirmation dialog while one is already showing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        View view = View.inflate(this, R.layout.text_base_dialog, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(R.string.exit_edit);
        TextView okText = view.findViewById(R.id.ok);
        okText.setText(R.string.exit);

        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        });

        // The window is adjusted after show(). Its width is 300 dp converted by
        // DisplayUtils.dipToPx, and the inflated layout becomes its content. The transparent
        // background leaves only that layout's own drawing visible, and a tap outside dismisses it
        // like the cancel button.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.dipToPx(300.0F);
        window.setAttributes(params);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @OnClick(R.id.enterprise_container)
    public void onEntityClick() {
        // Reveals all five enterprise-only containers. Save needs a non-blank name and tax number:
        // for example, name "Co" with an empty tax number leaves it disabled.
        mEnterpriseCb.setChecked(true);
        mPersonalCb.setChecked(false);

        mName.setHint(R.string.input_enterprise_name);

        mTaxNumContainer.setVisibility(View.VISIBLE);
        mAddressContainer.setVisibility(View.VISIBLE);
        mPhoneContainer.setVisibility(View.VISIBLE);
        mBankContainer.setVisibility(View.VISIBLE);
        mBankNumContainer.setVisibility(View.VISIBLE);

        boolean flag = !(TextUtils.isEmpty(mName.getText().toString()) || TextUtils.isEmpty(mName.getText().toString().trim())
                || TextUtils.isEmpty(mTaxNum.getText().toString()) || TextUtils.isEmpty(mTaxNum.getText().toString().trim()));
        mSave.setActivated(flag);
        mSave.setClickable(flag);
    }

    @OnClick(R.id.personal_container)
    public void onPersonalClick() {
        // Hides the enterprise containers without clearing their text, so only the name decides
        // whether save is enabled.
        mEnterpriseCb.setChecked(false);
        mPersonalCb.setChecked(true);

        mName.setHint(R.string.input_name);

        mTaxNumContainer.setVisibility(View.GONE);
        mAddressContainer.setVisibility(View.GONE);
        mPhoneContainer.setVisibility(View.GONE);
        mBankContainer.setVisibility(View.GONE);
        mBankNumContainer.setVisibility(View.GONE);

        boolean flag = !(TextUtils.isEmpty(mName.getText().toString()) || TextUtils.isEmpty(mName.getText().toString().trim()));
        mSave.setActivated(flag);
        mSave.setClickable(flag);
    }

    @OnClick(R.id.save)
    public void onSaveClick() {
        // type stays an empty string if neither box is checked.
        String type = "";
        if (mEnterpriseCb.isChecked()) {
            type = "entity";
        } else if (mPersonalCb.isChecked()) {
            type = "individual";
        }

        LetterHeads letterHeads = new LetterHeads();
        letterHeads.type = type;
        letterHeads.name = mName.getText().toString();
        // The enterprise fields are copied only in enterprise mode, so text left in the hidden
        // fields is not sent.
        boolean entity = mEnterpriseCb.isChecked();
        letterHeads.taxNo = entity ? mTaxNum.getText().toString() : "";
        letterHeads.isDefault = mySwitch.isChecked() ? 1 : 0;
        letterHeads.address = entity ? mAddress.getText().toString() : "";
        letterHeads.mobile = entity ? mPhone.getText().toString() : "";
        letterHeads.bankName = entity ? mBank.getText().toString() : "";
        letterHeads.bankAccount = entity ? mBankNum.getText().toString() : "";
        // With no letterhead being edited the presenter creates one. Otherwise the copied id makes
        // the call an update of that entry.
        if (editingHeads == null) {
            getPresenter().saveLetterHeads(letterHeads);
        } else {
            letterHeads.id = editingHeads.id;
            getPresenter().updateLetterHeads(letterHeads);
        }
    }

    /**
     * The saved letterhead goes back under the same "letterHeads" key that start uses, so the
     * caller reads it from the result intent.
     */
    public void onAddSuccess(LetterHeads letterHeads) {
        ToastUtils.show(getString(R.string.add_letterheads_success));
        Intent intent = new Intent();
        intent.putExtra("letterHeads", letterHeads);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Same result contract as onAddSuccess; only the toast text differs.
     */
    public void onUpdateSuccess(LetterHeads letterHeads) {
        ToastUtils.show(getString(R.string.update_letterheads_success));
        Intent intent = new Intent();
        intent.putExtra("letterHeads", letterHeads);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Passing null for letterHeads opens the screen in add mode, because bindUI then finds no
     * extra. requestCode tags the result set by onAddSuccess or onUpdateSuccess.
     */
    public static void start(Activity activity, LetterHeads letterHeads, int requestCode) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(AddLetterHeadsActivity.class)
                .putExtraParcelable("letterHeads", letterHeads)
                .requestCode(requestCode)
                .start();
    }
}
