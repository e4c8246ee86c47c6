/*
 * Submits an invoice request built from the chosen payments, delivery email, letterhead and
 * mailing details, and tells BillingDetailActivity whether the server accepted it. The arguments
 * are copied one-to-one into a map and serialized to JSON. The body is posted through
 * createInvoice on the IO scheduler, and the answer is handled on the main thread. A result that
 * is not OK is passed on with its error code and message, while a transport error is only printed.
 */
package com.mivefen.app.module.home.mine.invoice;

import com.mivefen.app.bean.Receives;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 开具详情
 */
public class BillingDetailPresenter extends BasePresenter<BillingDetailActivity> {

    /**
     * Every argument becomes a body key of the same name, and payments is sent as a JSON array.
     * Nothing is checked here, so the caller decides which arguments to fill for a given type and
     * letterheadType.
     */
    public void createBillingDetail(String type,
                                    List<String> payments,
                                    String email,
                                    String letterheadType,
                                    String letterhead,
                                    String taxNo,
                                    String address,
                                    String mobile,
                                    String bankName,
                                    String bankAccount,
                                    String recipient,
                                    String recipientAddress,
                                    String recipientMobile,
                                    String recipientPostalCode) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("payments", payments);
        params.put("email", email);
        params.put("letterheadType", letterheadType);
        params.put("letterhead", letterhead);
        params.put("taxNo", taxNo);
        params.put("address", address);
        params.put("mobile", mobile);
        params.put("bankName", bankName);
        params.put("bankAccount", bankAccount);
        params.put("recipient", recipient);
        params.put("recipientAddress", recipientAddress);
        params.put("recipientMobile", recipientMobile);
        params.put("recipientPostalCode", recipientPostalCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(params));

        // Registered through addDisposable like the other requests in this package, so the
        // subscription is tied to the base presenter rather than left running on its own.
        addDisposable(ApiFactory.createInvoiceApi()
                .createInvoice(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Throwable {
                        handleResult(result);
                    }

                    // result.error is read only on the branch where isOk is false, so an error
                    // object is expected whenever the call is not OK. The Receives type argument
                    // is declared, but data is never read.
                    public void handleResult(Result<Receives> result) throws Throwable {
                        if (result.isOk()) {
                            getView().onInvoiceSuccess();
                        } else {
                            getView().onInvoiceFail(result.error.code, result.error.message);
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
