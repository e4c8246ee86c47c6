/*
 * Edits one address, new or existing, chosen by the addressId extra where "-1" means new. For an
 * existing address the presenter loads it and calls back showAddress. The region comes from
 * RegionSelectorActivity through onActivityResult as display text plus province, city and county.
 * Every text change in the five entry fields checks again that all are non-empty to enable Save,
 * and Save hands the field contents and the three stored region parts to the presenter's
 * saveAddress.
 */
package com.mivefen.app.module.home.mine.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Address;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.KeyboardUtils;
import com.mivefen.app.widget.EntryAddressView;

public class EditAddressActivity extends VActivity<EditAddressPresenter> implements EntryAddressView.OnTextChangeListener {
    @BindView(R.id.back_arrow)
    ImageView mBack;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.save)
    TextView mSaveButton;
    @BindView(R.id.name)
    EntryAddressView nameView;
    @BindView(R.id.phone)
    EntryAddressView phoneView;
    @BindView(R.id.address_region)
    EntryAddressView addressRegionView;
    /**
     * These three are set from the loaded address and from the region picker result. For a new
     * address they stay null until a region is picked.
     */
    private String city;
    private String county;
    private String province;
    @BindView(R.id.address_detail)
    EntryAddressView addressDetailView;
    @BindView(R.id.code)
    EntryAddressView codeView;

    /**
     * Set in initData from the addressId extra; it only decides the starting state of the screen.
     */
    private boolean isNewAddress = false;

    @Override
    public EditAddressPresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Activity activity, String addressID) {
        ActivityIntentBuilder.create()
                .putExtraString("addressId", addressID)
                .activity(activity)
                .target(EditAddressActivity.class)
                .start();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        nameView.setOnTextChangeListener(this);
        phoneView.setOnTextChangeListener(this);
        addressRegionView.setOnTextChangeListener(this);
        // Opens the picker in detail mode, which returns province, city and county along with the
        // display text.
        addressRegionView.setOnEntryClickListener(this::onRegionClicked);
        addressDetailView.setOnTextChangeListener(this);
        codeView.setOnTextChangeListener(this);
        mSaveButton.setOnClickListener(this::onSaveClicked);
    }

    private void onRegionClicked(View v) {
        RegionSelectorActivity.start(this, true);
    }

    private void onSaveClicked(View v) {
        // The region is sent as the three stored parts, not as the text shown in the region field.
        getPresenter().saveAddress(
                nameView.getContent(),
                phoneView.getContent(),
                province,
                city,
                county,
                addressDetailView.getContent(),
                codeView.getContent()
        );
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mBack.setOnClickListener(this::onBackClicked);
        String addressID = getIntent().getStringExtra("addressId");
        // "-1" marks a new address
        if (TextUtils.equals("-1", addressID)) {
            isNewAddress = true;
        } else {
            isNewAddress = false;
        }

        // A new address starts with Save disabled and the layout's own title; an existing one
        // starts enabled, gets the edit title and is filled when the presenter calls showAddress.
        if (isNewAddress) {
            setSaveEnabled(false);
        } else {
            mTitle.setText(R.string.edit_address);
            setSaveEnabled(true);
            getPresenter().loadAddress(addressID);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    public EditAddressPresenter newPresenter() {
        return new EditAddressPresenter();
    }

    /**
     * Enabled state and background change together, so the button's look matches whether it can be
     * tapped.
     */
    public void setSaveEnabled(boolean enabled) {
        mSaveButton.setEnabled(enabled);
        if (enabled) {
            mSaveButton.setBackgroundResource(R.drawable.bg_address_save_button);
        } else {
            mSaveButton.setBackgroundResource(R.drawable.bg_address_save_button_gray);
        }
    }

    /**
     * The region field shows province, city and county, which are kept for saving.
     */
    public void showAddress(Address address) {
        nameView.setContent(address.name);
        phoneView.setContent(address.mobile);
        province = address.province;
        city = address.city;
        county = address.area;
        // For province P, city C and area A the region field shows "P C A".
        addressRegionView.setContent(province + " " + city + " " + county);
        addressDetailView.setContent(address.address);
        codeView.setContent(address.postalCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 is the request code used by RegionSelectorActivity.start
        if (requestCode == 666 && data != null) {
            // Only requests with code 666 and a non-null result intent are read here; an extra
            // that is absent sets its field to null.
            String address = data.getStringExtra("address");
            addressRegionView.setContent(address);
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            county = data.getStringExtra("county");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard whenever this screen finishes, whether from the back arrow or
        // any other finish call.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The arguments are ignored and all five fields are read again on every change. For
        // example, if name, phone, region and detail are filled but the postal code is empty, Save
        // stays disabled.
        String name = nameView.getContent();
        String phone = phoneView.getContent();
        String region = addressRegionView.getContent();
        String detail = addressDetailView.getContent();
        String code = codeView.getContent();
        setSaveEnabled(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(region) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(detail));
    }

    public void showMessage(String message) {
        // Shows the given text as a toast through the base activity's showToast.
        showToast(message);
    }
}
