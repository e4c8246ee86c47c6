/*
 * Loads one page of issued invoices for DoneInvoiceFragment, following the same path as the
 * pending list. The request runs on the IO thread. A map step stores setCanLoadMore and unpacks
 * the items, showInvoices runs on success and showEmptyState runs on error. setLoading(false) is
 * called once the call has ended either way.
 */
package com.mivefen.app.module.home.mine.invoice;

import com.mivefen.app.bean.Invoice;
import com.mivefen.app.bean.ResultArray;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * 已开发票列表
 */
public class DoneInvoicePresenter extends BasePresenter<DoneInvoiceFragment> {

    public void loadDoneInvoices(int page, int pageSize) {
        addDisposable(ApiFactory.createInvoiceApi()
                .getInvoices(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {
                        getView().setLoading(false);
                    }
                })
                .map(new Function<ResultArray<Invoice>, List<Invoice>>() {
                    @Override
                    public List<Invoice> apply(ResultArray<Invoice> result) throws Throwable {
                        return extractInvoices(result);
                    }

                    // A result that is not OK yields null. RxJava 3 rejects a null from map, so
                    // the error consumer runs and showEmptyState appears instead of an empty list.
                    public List<Invoice> extractInvoices(ResultArray<Invoice> result) throws Throwable {
                        if (result.isOk()) {
                            getView().setCanLoadMore(result.hasNext);
                            return result.data.items;
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<List<Invoice>>() {
                    @Override
                    public void accept(List<Invoice> invoices) throws Throwable {
                        onLoaded(invoices);
                    }

                    public void onLoaded(List<Invoice> invoices) throws Throwable {
                        getView().showInvoices(invoices);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                        getView().showEmptyState();
                    }
                }));
    }
}
