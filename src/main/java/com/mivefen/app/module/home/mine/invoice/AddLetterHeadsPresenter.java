/*
 * Sends a letterhead to the invoice API, either to create a new one or to update an existing one,
 * and reports success back to AddLetterHeadsActivity. Both methods build the same eight-field JSON
 * body from the LetterHeads object. Each runs its request on the IO scheduler and handles the
 * outcome on the main thread. Both subscriptions are handed to addDisposable from the base
 * presenter. Transport errors are only printed, so the view gets no callback for them.
 */
package com.mivefen.app.module.home.mine.invoice;

import com.mivefen.app.bean.LetterHeads;
import com.mivefen.app.bean.Receives;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 创建、修改抬头
 */
public class AddLetterHeadsPresenter extends BasePresenter<AddLetterHeadsActivity> {

    /**
     * The id is not part of the body. On success, the id the server returns is written into this
     * same object before it goes to the view, so the caller's instance is changed.
     */
    public void saveLetterHeads(final LetterHeads letterHeads) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", letterHeads.type);
        params.put("name", letterHeads.name);
        params.put("isDefault", letterHeads.isDefault);
        params.put("taxNo", letterHeads.taxNo);
        params.put("address", letterHeads.address);
        params.put("mobile", letterHeads.mobile);
        params.put("bankName", letterHeads.bankName);
        params.put("bankAccount", letterHeads.bankAccount);
        // The map is serialized with GsonUtils and sent as a UTF-8 JSON body. updateLetterHeads
        // sends the same eight keys, so a field added here belongs there too.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(params));
        addDisposable(ApiFactory.createInvoiceApi()
                .createLetterHead(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result, Receives>() {
                    @Override
                    public Receives apply(Result result) throws Throwable {
                        return extractReceives(result);
                    }

                    // Unwraps the created record only when the call is OK and carries data.
                    // Otherwise it returns null, which RxJava 3 does not let map emit, so the
                    // stream ends in the error consumer and onAddSuccess is not called.
                    public Receives extractReceives(Result<Receives> result) throws Throwable {
                        if (result.isOk() && result.data != null) {
                            return result.data;
                        }
                        return null;
                    }
                }).subscribe(new Consumer<Receives>() {
                    @Override
                    public void accept(Receives receives) throws Throwable {
                        handleReceives(receives);
                    }

                    // Copies the server-assigned id into the letterhead before onAddSuccess, so
                    // the object the view receives can be passed to updateLetterHeads, which puts
                    // that id in the request path.
                    public void handleReceives(Receives receives) throws Throwable {
                        letterHeads.id = receives.id;
                        getView().onAddSuccess(letterHeads);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * The existing id goes in the request path and the fields go in the body, so the letterhead
     * passed in must already carry an id.
     */
    public void updateLetterHeads(final LetterHeads letterHeads) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", letterHeads.type);
        params.put("name", letterHeads.name);
        params.put("isDefault", letterHeads.isDefault);
        params.put("taxNo", letterHeads.taxNo);
        params.put("address", letterHeads.address);
        params.put("mobile", letterHeads.mobile);
        params.put("bankName", letterHeads.bankName);
        params.put("bankAccount", letterHeads.bankAccount);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(params));
        addDisposable(ApiFactory.createInvoiceApi()
                .updateLetterHead(letterHeads.id, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Throwable {
                        handleResult(result);
                    }

                    // Only an OK result reaches the view, and it receives the same object that was
                    // sent. A result that is not OK produces no callback at all.
                    public void handleResult(Result result) throws Throwable {
                        if (result.isOk()) {
                            getView().onUpdateSuccess(letterHeads);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                }));
    }

}
