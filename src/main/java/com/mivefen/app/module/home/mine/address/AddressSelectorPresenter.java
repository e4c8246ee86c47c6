/*
 * Fetches a region list for RegionSelectorActivity and saves a chosen region code to the user
 * profile. Each request runs on the io scheduler, delivers on the main thread, and hands its
 * subscription to addDisposable so the base presenter can dispose of it. The list request passes 0
 * to getProvinces and gives result.data.items to showCities only when the result is ok; errors are
 * only printed. The update sends a one-entry body keyed "region".
 */
package com.mivefen.app.module.home.mine.address;

import android.util.Log;

import com.mivefen.app.R;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.SimpleData;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;

import java.util.HashMap;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

class AddressSelectorPresenter extends BasePresenter<RegionSelectorActivity> {

    public void loadCities() {
        // A non-ok result or an error leaves the view unchanged, so nothing tells the user the
        // list failed to load.
        addDisposable(ApiFactory.createAddressApi().getProvinces(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            if (result.isOk()) {
                                Log.d("AddressSelectorPresente", "getCities: " + result.data.items);
                                getView().showCities(result.data.items);
                            }
                        }, AddressSelectorPresenter::printError
                )
        );
    }

    private static void printError(Throwable throwable) throws Throwable {
        throwable.printStackTrace();
    }

    public void updateCity(String cityCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("region", cityCode);
        addDisposable(ApiFactory.createUserApi().updateProfile(RequestBodies.fromMap(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        AddressSelectorPresenter::onUpdateCityResult,
                        this::onUpdateCityError
                )
        );
    }

    /**
     * Only an ok result is logged; the view gets no success call, and only the error path shows a
     * toast.
     */
    private static void onUpdateCityResult(Result<SimpleData> result) throws Throwable {
        if (result.isOk()) {
            Log.d("AddressSelectorPresente", "updateCity: " + result.data.message);
        }
    }

    private void onUpdateCityError(Throwable throwable) throws Throwable {
        getView().showToast(R.string.update_fail);
    }
}
