package com.mivefen.app.module.home.mine.invoice;

import com.mivefen.app.bean.ResultArray;
import com.mivefen.app.bean.Ticket;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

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
     * Loads one page of tickets for the given account.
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

                    public List<Ticket> extractTickets(ResultArray<Ticket> result) throws Throwable {
                        if (result.isOk()) {
                            // The next-page flag is set before the tickets are delivered to the
                            // view.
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
                    // Errors are ignored. The loading flag is still cleared by doFinally, but no
                    // empty state is shown, unlike the two invoice lists.
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                    }
                }));
    }

}
