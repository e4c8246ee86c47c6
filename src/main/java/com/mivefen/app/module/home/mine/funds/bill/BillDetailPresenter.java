/*
 * Loads one bill's details for the detail screen. loadBillDetail sends the transaction id to the
 * user API and runs the request on RxJava's io scheduler. It then switches to the main thread,
 * unwraps the Result and hands the bill to the attached BillDetailActivity through showDetail.
 * Failures are only printed as a stack trace, and the view is not told about them.
 */
package com.mivefen.app.module.home.mine.funds.bill;

import com.mivefen.app.bean.BillDetail;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class BillDetailPresenter extends BasePresenter<BillDetailActivity> {


    public void loadBillDetail(String transactionId) {

        // The subscription is passed to addDisposable from BasePresenter, so the presenter keeps
        // track of it.
        addDisposable(ApiFactory.createUserApi().getBillDetail(transactionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<BillDetail>, BillDetail>() {
                    @Override
                    public BillDetail apply(Result<BillDetail> billDetailResult) throws Throwable {

                        // Only a result reporting isOk yields its data. Because observeOn comes
                        // before map and subscribe, this check and the later showDetail call both
                        // run on the main thread.
                        if (billDetailResult.isOk()) {

                            return billDetailResult.data;
                        } else {

                            return null;
                        }
                    }
                })
                .subscribe(new Consumer<BillDetail>() {
                    @Override
                    public void accept(BillDetail billDetail) throws Throwable {
                        showBillDetail(billDetail);
                    }

                    public void showBillDetail(BillDetail billDetail) throws Throwable {

                        getView().showDetail(billDetail);
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                }));
    }
}
