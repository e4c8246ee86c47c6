/*
 * Connects AddLetterHeadsActivity's annotated fields and click handlers to the views under a given
 * root, and detaches them again on unbind. The constructor looks up each view by id and assigns it
 * to the activity's field. It also attaches debounced listeners that forward clicks to
 * onSaveClick, onCancelAdd, onEntityClick and onPersonalClick. The four clickable views are kept
 * in fields so unbind can remove their listeners after nulling the activity's fields. A binding
 * can be unbound only once.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.myswitch.MySwitch;

public class AddLetterHeadsActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. It is null after unbind, which is how a second unbind is detected.
     */
    private AddLetterHeadsActivity target;

    /**
     * Clickable views retained only so unbind can clear their listeners.
     */
    private View cancelAddView;
    private View personalContainerView;
    private View enterpriseContainerView;
    private View saveView;

    public AddLetterHeadsActivity_ViewBinding(final AddLetterHeadsActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws with the quoted field description if source lacks the id. A
        // layout that drops a view therefore fails at bind time rather than on first use.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitle'", TextView.class);
        target.mPersonalCb = Utils.findRequiredViewAsType(source, R.id.personal_cb, "field 'mPersonalCb'", CheckBox.class);
        target.mEnterpriseCb = Utils.findRequiredViewAsType(source, R.id.enterprise_cb, "field 'mEnterpriseCb'", CheckBox.class);
        // save is both a field and a click target, so it is found once, cast to TextView and
        // reused for the listener.
        view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'onSaveClick'");
        target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", TextView.class);
        saveView = view;
        // DebouncingOnClickListener ignores further clicks on debounced views until the main
        // thread processes a re-enable it posts after each handled click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClick();
            }
        });
        target.mName = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'mName'", EditText.class);
        target.mTaxNum = Utils.findRequiredViewAsType(source, R.id.edit_tax_num, "field 'mTaxNum'", EditText.class);
        target.mySwitch = Utils.findRequiredViewAsType(source, R.id.black_switch, "field 'mySwitch'", MySwitch.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.enterprise_address_et, "field 'mAddress'", EditText.class);
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.enterprise_phone_et, "field 'mPhone'", EditText.class);
        target.mBank = Utils.findRequiredViewAsType(source, R.id.bank_et, "field 'mBank'", EditText.class);
        target.mBankNum = Utils.findRequiredViewAsType(source, R.id.bank_num_et, "field 'mBankNum'", EditText.class);
        target.mTaxNumContainer = Utils.findRequiredViewAsType(source, R.id.tax_num_container, "field 'mTaxNumContainer'", LinearLayout.class);
        target.mAddressContainer = Utils.findRequiredViewAsType(source, R.id.address_container, "field 'mAddressContainer'", LinearLayout.class);
        target.mPhoneContainer = Utils.findRequiredViewAsType(source, R.id.phone_container, "field 'mPhoneContainer'", LinearLayout.class);
        target.mBankContainer = Utils.findRequiredViewAsType(source, R.id.bank_container, "field 'mBankContainer'", LinearLayout.class);
        target.mBankNumContainer = Utils.findRequiredViewAsType(source, R.id.bank_num_container, "field 'mBankNumContainer'", LinearLayout.class);
        // cancel_add and the two type containers have no field in the activity; only their click
        // handlers are bound.
        view = Utils.findRequiredView(source, R.id.cancel_add, "method 'onCancelAdd'");
        cancelAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelAdd();
            }
        });
        view = Utils.findRequiredView(source, R.id.enterprise_container, "method 'onEntityClick'");
        enterpriseContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEntityClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_container, "method 'onPersonalClick'");
        personalContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPersonalClick();
            }
        });
    }

    @Override
    public void unbind() {
        AddLetterHeadsActivity target = this.target;
        // A second unbind throws here instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The binding drops its own reference before nulling the activity's fields.
        this.target = null;

        target.mTitle = null;
        target.mPersonalCb = null;
        target.mEnterpriseCb = null;
        target.mSave = null;
        target.mName = null;
        target.mTaxNum = null;
        target.mySwitch = null;
        target.mAddress = null;
        target.mPhone = null;
        target.mBank = null;
        target.mBankNum = null;
        target.mTaxNumContainer = null;
        target.mAddressContainer = null;
        target.mPhoneContainer = null;
        target.mBankContainer = null;
        target.mBankNumContainer = null;
        // Removing the listeners stops the retained views from holding the activity through them.
        saveView.setOnClickListener(null);
        saveView = null;
        cancelAddView.setOnClickListener(null);
        cancelAddView = null;
        enterpriseContainerView.setOnClickListener(null);
        enterpriseContainerView = null;
        personalContainerView.setOnClickListener(null);
        personalContainerView = null;
    }
}
