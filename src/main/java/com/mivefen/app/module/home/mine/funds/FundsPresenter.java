/*
 * Loads the user's balance from the user API and hands it to FundsActivity. A response counts as
 * success only when it is ok and carries data. Otherwise the mapping step throws with the server's
 * error message, and the error branch passes that message to showError.
 */
package com.mivefen.app.module.home.mine.funds;

import com.mivefen.app.bean.Balance;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FundsPresenter extends BasePresenter<FundsActivity> {


    /**
     * Each call starts a new request and registers its subscription through addDisposable; a
     * reload from a change event can start while an earlier request is still running.
     */
    public void loadBalance() {
        // The network work runs on Schedulers.io(). The result is mapped and delivered on the main
        // thread, where the view methods are called.
        addDisposable(ApiFactory.createUserApi().getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<Balance>, Balance>() {
                    @Override
                    public Balance apply(Result<Balance> balanceResult) throws Throwable {

                        // Example: a response that is ok but has null data still fails, throwing
                        // with the message from its error field.
                        if (balanceResult.isOk() && balanceResult.data != null) {
                            return balanceResult.data;
                        }
                        throw new Exception(balanceResult.error.message);
                    }
                })
                .subscribe(new Consumer<Balance>() {
                               @Override
                               public void accept(Balance balance) throws Throwable {
                                   getView().showBalance(balance);

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                getView().showError(throwable.getMessage());
                            }
                        }));
    }
}
