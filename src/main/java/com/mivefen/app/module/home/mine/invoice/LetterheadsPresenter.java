/*
 * Pages through the user's saved letterheads and deletes single entries through the invoice API.
 * loadLetterheads fetches one page on the io scheduler and switches to the main thread. It then
 * reports whether a next page exists, hands the items to the view and clears the loading flag.
 * deleteLetterhead only sends the request.
 */
package com.mivefen.app.module.home.mine.invoice;

import com.mivefen.app.bean.LetterHeads;
import com.mivefen.app.bean.ResultArray;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class LetterheadsPresenter extends BasePresenter<LetterheadsActivity> {

    /**
     * page and limit go unchanged to getLetterHeads, and the caller tracks which page comes next
     * using the flag passed to setHasNext.
     */
    public void loadLetterheads(int page, int limit) {
        addDisposable(ApiFactory.createInvoiceApi().getLetterHeads(page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {
                        getView().setLoading(false);
                    }
                })
                .map(new Function<ResultArray<LetterHeads>, List<LetterHeads>>() {
                    @Override
                    public List<LetterHeads> apply(ResultArray<LetterHeads> result) throws Throwable {
                        if (result.isOk()) {
                            // setHasNext is called before setLetterHeads. The view already knows
                            // whether more pages exist when it receives the items, which lets it
                            // decide about a load-more footer in one step.
                            getView().setHasNext(result.hasNext);
                            return result.data.items;
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<List<LetterHeads>>() {
                    @Override
                    public void accept(List<LetterHeads> letterHeads) throws Throwable {
                        getView().setLetterHeads(letterHeads);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                }));
    }

    /**
     * Sends the delete request on the io scheduler. The response is not passed on to the view, so
     * any list update after deletion has to be done by the caller.
     */
    public void deleteLetterhead(String id) {
        ApiFactory.createInvoiceApi().deleteLetterHead(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }
}
