/*
 * Loads one page of tickets for an account and passes the items, the has-next flag and the loading
 * state to InvoiceTicketsActivity. The request runs on the IO scheduler. map records setHasNext
 * and unpacks the items, and the success consumer shows them. On failure, a toast chosen by
 * network availability is shown and the view's page is set back by one.
 */
package com.mivefen.app.module.home.mine.invoice;

import com.mivefen.app.R;
import com.mivefen.app.bean.ResultArray;
import com.mivefen.app.bean.Ticket;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.NetworkUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * 小票中心
 */
public class InvoiceTicketsPresenter extends BasePresenter<InvoiceTicketsActivity> {

    /**
     * page is read again in the error consumer to compute page - 1, so it has to stay effectively
     * final.
     */
    public void loadTickets(String account, int page, int pageSize) {
        addDisposable(ApiFactory.createInvoiceApi()
                .getInvoiceTickets(account, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ResultArray<Ticket>, List<Ticket>>() {
                    @Override
                    public List<Ticket> apply(ResultArray<Ticket> result) throws Throwable {
                        return extractTickets(result);
                    }

                    // A result that is not OK returns null, which RxJava 3 turns into an error, so
                    // it ends up on the toast-and-page-back path.
                    public List<Ticket> extractTickets(ResultArray<Ticket> result) throws Throwable {
                        if (result.isOk()) {
                            getView().setHasNext(result.hasNext);
                            return result.data.items;
                        }
                        return null;
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {
                        getView().setLoading(false);
                    }
                })
                .subscribe(new Consumer<List<Ticket>>() {
                    @Override
                    public void accept(List<Ticket> tickets) throws Throwable {
                        onLoaded(tickets);
                    }

                    public void onLoaded(List<Ticket> tickets) throws Throwable {
                        getView().showTickets(tickets);
                    }
                }, new Consumer<Throwable>() {
                    // A failure is shown, and the view goes back one page so that the failed page
                    // is asked for again. The loading flag is still cleared by doFinally, but no
                    // empty state is shown, unlike the two invoice lists.
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // With a network available the failure is shown as request_error, and
                        // without one it is shown as connect_error.
                        getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                        getView().setPage(page - 1);
                    }
                }));
    }

}
