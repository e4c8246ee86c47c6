package com.mivefen.app.module.home.mine;

import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads the signed-in account (me and status) into AccountManager, where the settings, password,
 * mobile and QR screens read it, and shows it on the Mine tab.
 */
public class MinePresenter extends BasePresenter<MineFragment> {

    public void loadMine() {
        addDisposable(ApiFactory.createUserApi().getMine()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isOk() && result.data != null) {
                        AccountManager.setMine(result.data);
                        getView().showMine(result.data);
                    }
                }, Throwable::printStackTrace));
        addDisposable(ApiFactory.createUserApi().getAccountStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isOk() && result.data != null) AccountManager.setAccountStatus(result.data);
                }, Throwable::printStackTrace));
    }
}
