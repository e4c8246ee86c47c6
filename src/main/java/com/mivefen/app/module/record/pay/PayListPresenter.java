/*
 * Loads pays with state "all" from the chat API, for one chat or for every chat when no chat key
 * is given, caches them in the local database and hands them to the attached PayManagerActivity.
 * fetchPayList picks the endpoint, and loadPays builds the Rx chain. The request and the database
 * insert both run on the io scheduler, and only the view update moves to the main thread.
 */
package com.mivefen.app.module.record.pay;

import android.text.TextUtils;

import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.ResultArray;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PayListPresenter extends BasePresenter<PayManagerActivity> {
    public void loadPays(String chatKey) {
        // doOnSuccess sits before observeOn, so the database insert runs on the io thread rather
        // than the UI thread, and it finishes before the view receives the data.
        addDisposable(fetchPayList(chatKey, "all").doOnSuccess(new Consumer<ResultArray<Pay>>() {
                    @Override
                    public void accept(ResultArray<Pay> resultArray) throws Throwable {
                        saveResults(resultArray);
                    }

                    // stores the fetched pays in the local database
                    void saveResults(ResultArray<Pay> resultArray) throws Throwable {
                        if (resultArray.isOk() && resultArray.isOk()) {
                            AppDatabase.getInstance().getPayDao().insertPays(resultArray.data.items);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultArray<Pay>>() {
                    @Override
                    public void accept(ResultArray<Pay> resultArray) throws Throwable {
                        deliverResults(resultArray);
                    }

                    void deliverResults(ResultArray<Pay> resultArray) throws Throwable {
                        // The activity may be gone by the time the response arrives, so
                        // isViewAttached keeps setPayList from reaching it. A result that is not
                        // ok is dropped without touching the view.
                        if (isViewAttached() && resultArray.isOk()) {
                            getView().setPayList(resultArray.data.items);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Supplying an error consumer keeps a failed request away from RxJava's global
                    // error handler, and the view is left as it was.
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                    }
                }));
    }

    private Single<ResultArray<Pay>> fetchPayList(String chatKey, String state) {
        // isEmpty is true for both null and "", so a missing chat key selects the unscoped
        // getPayments endpoint.
        if(TextUtils.isEmpty(chatKey)) {
            return ApiFactory.createChatApi().getPayments(state);
        } else {
            return ApiFactory.createChatApi().getChatPayments(chatKey, state);
        }
    }
}
