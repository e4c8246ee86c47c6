/*
 * Loads the payee list for the payee screen. The payees are requested on the io thread, the data
 * of an ok, non-null result is kept, and its items are shown on the main thread through
 * showPayees. A non-ok result or a request error leads to no view call.
 */
package com.mivefen.app.module.home.pay;

import com.mivefen.app.bean.PayeeItems;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PayeePresenter extends BasePresenter<PayeeActivity> {

    /**
     * map runs after observeOn, so the ok and null checks run on the main thread; returning null
     * ends the chain with an error, which the empty handler absorbs, before showPayees is reached.
     */
    public void loadPayees() {
        addDisposable(ApiFactory.createPaymentApi().getPayees()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<PayeeItems>, PayeeItems>() {
                    @Override
                    public PayeeItems apply(Result<PayeeItems> result) throws Throwable {
                        if (result.isOk() && result.data != null) {
                            return result.data;
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<PayeeItems>() {
                    @Override
                    public void accept(PayeeItems payeeItems) throws Throwable {
                        getView().showPayees(payeeItems.items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                }));
    }
}
