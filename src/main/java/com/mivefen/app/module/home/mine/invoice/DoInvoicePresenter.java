/*
 * Loads one page of invoicable items for DoInvoiceFragment and hands it the items, the has-next
 * flag and the loading state. The request runs on the IO scheduler. The map step records the
 * has-next flag and unpacks the page, the consumer shows the items, and the error consumer shows
 * the empty view. doFinally clears the loading flag after either outcome.
 */
package com.mivefen.app.module.home.mine.invoice;

import com.mivefen.app.bean.Invoicables;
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
 * 待开发票列表
 */
public class DoInvoicePresenter extends BasePresenter<DoInvoiceFragment> {

    /**
     * page and pageSize go to getInvoicables unchanged. The caller keeps track of which page it is
     * on.
     */
    public void loadInvoicables(int page, int pageSize) {
        addDisposable(ApiFactory.createInvoiceApi()
                .getInvoicables(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {
                        getView().setLoading(false);
                    }
                })
                .map(new Function<ResultArray<Invoicables>, List<Invoicables>>() {
                    @Override
                    public List<Invoicables> apply(ResultArray<Invoicables> invoicablesResultArray) throws Throwable {
                        return extractInvoicables(invoicablesResultArray);
                    }

                    // setHasNext is called before the items are shown, so the view already knows
                    // whether more pages exist when it receives them. A result that is not OK
                    // returns null, which map turns into an error, so the empty view is shown
                    // instead.
                    public List<Invoicables> extractInvoicables(ResultArray<Invoicables> result) throws Throwable {
                        if (result.isOk()) {
                            getView().setHasNext(result.hasNext);
                            return result.data.items;
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<List<Invoicables>>() {
                    @Override
                    public void accept(List<Invoicables> invoicables) throws Throwable {
                        onLoaded(invoicables);
                    }

                    public void onLoaded(List<Invoicables> invoicables) throws Throwable {
                        getView().showInvoicables(invoicables);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                        getView().showEmptyView();
                    }
                }));
    }
}
