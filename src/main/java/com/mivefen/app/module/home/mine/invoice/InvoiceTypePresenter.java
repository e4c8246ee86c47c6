/*
 * Loads the list of invoice types from the invoice API and hands it to the activity's showTypes.
 * The request runs on the io scheduler, and the result is unwrapped and delivered on the Android
 * main thread. The subscription is registered through addDisposable, so the base presenter can
 * cancel it with the view's lifecycle.
 */
package com.mivefen.app.module.home.mine.invoice;

import com.mivefen.app.bean.InvoiceType;
import com.mivefen.app.bean.ResultArray;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class InvoiceTypePresenter extends BasePresenter<InvoiceTypeActivity> {

    public void loadInvoiceTypes() {
        // The chain order matters: observeOn comes before map, so both the unwrapping and the
        // getView call run on the main thread.
        addDisposable(ApiFactory.createInvoiceApi().getInvoiceTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ResultArray<InvoiceType>, List<InvoiceType>>() {
                    @Override
                    public List<InvoiceType> apply(ResultArray<InvoiceType> result) throws Throwable {
                        // Items are passed on only when the response reports success; otherwise
                        // this branch yields null instead of a list.
                        if (result.isOk()) {
                            return result.data.items;
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<List<InvoiceType>>() {
                    @Override
                    public void accept(List<InvoiceType> types) throws Throwable {
                        getView().showTypes(types);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Network or parsing failures end here and are only printed, so the view
                        // gets no call and keeps whatever it showed before.
                        throwable.printStackTrace();
                    }
                }));
    }
}
