/*
 * Creates a new collection on the payment server and reports the outcome to
 * CreateCollectionActivity. submitCollection copies eleven Collection fields into a map,
 * serializes it as a JSON body and posts it on an IO thread. The response is handled on the main
 * thread: a successful result with data goes to onCollectionCreated, while a failed result or a
 * thrown error goes to onReceiveFailed.
 */
package com.mivefen.app.module.home.pay;

import android.util.Log;

import com.mivefen.app.bean.Collection;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CreateCollectionPresenter extends BasePresenter<CreateCollectionActivity> {

    public void submitCollection(Collection collection) {
        Map<String, Object> params = new HashMap<>();
        params.put("receiveType", collection.receiveType);
        params.put("title", collection.title);
        params.put("amount", collection.amount);
        params.put("payee", collection.payee);
        params.put("settleMethod", collection.settleMethod);
        params.put("settleRatio", collection.settleRatio);
        params.put("remark", collection.remark);
        params.put("isAgent", collection.isAgent);
        params.put("email", collection.email);
        params.put("qrtype", collection.qrtype);
        params.put("qrcode", collection.qrcode);
        // The map keys use the same names as the Collection fields, and GsonUtils turns the map
        // into the UTF-8 JSON request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(params));
        addDisposable(ApiFactory.createPaymentApi().getReceives(requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> getView().setLoading(false))
                .filter(result -> {
                    // A failed result makes the filter drop the item, so the Maybe completes empty
                    // and the success callback never runs; the server's error message is reported
                    // here instead.
                    if (result.isOk() && result.data != null) {
                        return true;
                    }
                    getView().onReceiveFailed(result.error.message);
                    return false;
                }).map(result -> result.data).subscribe(result -> {
                    Log.i("CreateCollection", "result=" + result);
                    getView().onCollectionCreated(result);
                }, throwable -> {
                    throwable.printStackTrace();
                    getView().onReceiveFailed(throwable.getMessage());
                }));
    }

}
