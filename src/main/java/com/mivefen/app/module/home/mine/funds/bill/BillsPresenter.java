package com.mivefen.app.module.home.mine.funds.bill;

import com.mivefen.app.bean.Bills;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads one page of bills for a year, month and filter and hands it to BillsActivity.
 */
public class BillsPresenter extends BasePresenter<BillsActivity> {

    public void loadBills(int yearOfCreate, int monthOfCreate, int pageNum, String filter) {

        // Arguments go to getBills in the order year, month, page number, filter.
        addDisposable(ApiFactory.createAppService().getBills(yearOfCreate, monthOfCreate, pageNum, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {

                        getView().setLoading(false);
                    }
                })
                .map(new Function<Result<Bills>, Bills>() {
                    @Override
                    public Bills apply(Result<Bills> billsResult) throws Throwable {

                        // Data is passed on only when the result is ok and carries data.
                        if (billsResult.isOk() && billsResult.data != null) {

                            return billsResult.data;
                        } else {

                            return null;
                        }
                    }
                })
                .subscribe(new Consumer<Bills>() {
                    @Override
                    public void accept(Bills bills) throws Throwable {
                        showBills(bills);
                    }

                    public void showBills(Bills bills) throws Throwable {

                        getView().renderBills(bills);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are swallowed here. doFinally ending the loading state is the only
                    // reaction.
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                    }
                }));

    }
}
