/*
 * Fetches one page of bills for a given year, month, page number and filter, and hands them to
 * BillsActivity on the main thread. Whatever the outcome, the view receives a non-null Bills
 * object to render, and its loading flag is cleared once the stream ends.
 */
package com.mivefen.app.module.home.mine.funds.bill;

import com.mivefen.app.bean.Bills;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class BillsPresenter extends BasePresenter<BillsActivity> {

    public void loadBills(int yearOfCreate, int monthOfCreate, int pageNum, String filter) {

        addDisposable(ApiFactory.createUserApi().getBills(yearOfCreate, monthOfCreate, pageNum, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {

                        getView().setLoading(false);
                    }
                })
                .subscribe(new Consumer<Result<Bills>>() {
                    @Override
                    public void accept(Result<Bills> billsResult) throws Throwable {

                        // A response that is not ok, or is ok but has null data, becomes an empty
                        // Bills, so renderBills never gets null from this path.
                        if (billsResult.isOk() && billsResult.data != null) {

                            showBills(billsResult.data);
                        } else {

                            showBills(new Bills());
                        }
                    }

                    public void showBills(Bills bills) throws Throwable {

                        getView().renderBills(bills);
                    }
                }, new Consumer<Throwable>() {
                    // Errors show the no-data state, and doFinally ends the loading state.
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        getView().renderBills(new Bills());
                    }
                }));

    }
}
