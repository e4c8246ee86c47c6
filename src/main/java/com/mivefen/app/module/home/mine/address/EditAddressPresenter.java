/*
 * The editor calls loadAddress first with an existing id, which records the id and reads the
 * address from the local database on an io thread. saveAddress then chooses update or add by
 * whether an id was recorded. Both requests go into the presenter's disposables and are dropped
 * when the view detaches.
 */
package com.mivefen.app.module.home.mine.address;

import com.mivefen.app.R;
import com.mivefen.app.bean.Result;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.event.ContactEvents;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads one address from the local copy of the list and saves the editor's fields: added when no
 * address was loaded, else updated. A save that succeeds makes the address list reload.
 */
class EditAddressPresenter extends BasePresenter<EditAddressActivity> {
    /**
     * Set by loadAddress before its lookup finishes; null means a new address, so saveAddress
     * calls addAddress.
     */
    private String addressId;

    public void loadAddress(String id) {
        addressId = id;
        addDisposable(Observable.fromCallable(() -> AppDatabase.getInstance().getAddressDao().findById(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> getView().showAddress(address), Throwable::printStackTrace));
    }

    public void saveAddress(String name, String mobile, String province, String city, String county, String detail, String postalCode) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("mobile", mobile);
        map.put("province", province);
        map.put("city", city);
        // The server keys for the county and the detail line are "area" and "address"; the other
        // keys match the parameter names.
        map.put("area", county);
        map.put("address", detail);
        map.put("postalCode", postalCode);
        RequestBody body = RequestBodies.fromMap(map);
        Observable<? extends Result<?>> request = addressId == null
                ? ApiFactory.createAddressApi().addAddress(body)
                : ApiFactory.createAddressApi().updateAddress(addressId, body);
        addDisposable(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaved, e -> getView().showToast(R.string.save_failed)));
    }

    private void onSaved(Result<?> result) {
        if (result.isOk()) {
            EventBus.getDefault().post(new ContactEvents.AddressesChanged());
            getView().finish();
        } else {
            // Reads result.error without a null check, so a reply that is not ok must carry an
            // error object.
            getView().showMessage(result.error.message);
        }
    }
}
