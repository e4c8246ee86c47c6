/*
 * Connects the address list screen to the remote address API and the local AppDatabase cache.
 * Loading fetches the list, stores the items locally, then shows them. Deleting removes the
 * address on the server, then locally, and then asks the view to refresh. Each stream is handed to
 * addDisposable, and errors are only printed.
 */
package com.mivefen.app.module.home.mine.address;

import com.mivefen.app.bean.Address;
import com.mivefen.app.bean.Result;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

class AddressListPresenter extends BasePresenter<AddressListActivity> {
    public void loadAddressList() {
        // The doOnNext step runs before observeOn, so the database write happens on the io thread,
        // and only showAddressList runs on the main thread.
        addDisposable(
                ApiFactory.createAddressApi()
                        .getAddresses()
                        .doOnNext(AddressListPresenter::saveAddressList)
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::showAddressList,
                                Throwable::printStackTrace
                        )
        );
    }

    /**
     * Caches only when the result is ok and carries data; otherwise the result passes through
     * unchanged.
     */
    private static void saveAddressList(Result<AddressListResponse> listResponsePayloadResult) throws Throwable {
        if (listResponsePayloadResult.isOk() && listResponsePayloadResult.data != null) {
            AppDatabase.getInstance().getAddressDao().insertAll(listResponsePayloadResult.data.items);
        }
    }

    /**
     * The same check as in saveAddressList, so a failed or empty result leaves the screen as it
     * is.
     */
    private void showAddressList(Result<AddressListResponse> listResponsePayloadResult) throws Throwable {
        if (listResponsePayloadResult.isOk() && listResponsePayloadResult.data != null) {
            getView().showAddresses(listResponsePayloadResult.data.items);
        }
    }

    /**
     * The local row is removed only after the server reports success, so the cache never drops an
     * address the server still has.
     */
    public void deleteAddress(Address address) {
        addDisposable(
                ApiFactory.createAddressApi().deleteAddress(address.id)
                        .doOnNext(result -> deleteAddressLocally(address, result))
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onAddressDeleted,
                                Throwable::printStackTrace
                        )
        );
    }

    private static void deleteAddressLocally(Address address, Result result) throws Throwable {
        if (result.isOk()) {
            AppDatabase.getInstance().getAddressDao().delete(address);
        }
    }

    private void onAddressDeleted(Result result) throws Throwable {
        if (result.isOk()) {
            // The refresh is requested only after a successful delete.
            getView().refreshAddressList(null);
        }
    }
}
