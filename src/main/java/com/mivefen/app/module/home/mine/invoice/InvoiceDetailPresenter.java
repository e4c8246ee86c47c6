/*
 * Loads one invoice for InvoiceDetailActivity and can ask the server to email it again. Both calls
 * run on the IO scheduler, report on the main thread and are registered with addDisposable. The
 * load shows the invoice only when the result is OK. The resend tells the view apart from an OK
 * result and an error code with its message. Transport errors in both calls, and the error raised
 * by a null map result, are dropped without any view call.
 */
package com.mivefen.app.module.home.mine.invoice;

import com.mivefen.app.bean.Invoice;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class InvoiceDetailPresenter extends BasePresenter<InvoiceDetailActivity> {

    /**
     * The id goes straight to getInvoice. This presenter sets no loading state, so any progress
     * display is up to the view.
     */
    public void loadInvoiceDetail(String invoiceId) {

        addDisposable(ApiFactory.createInvoiceApi()
                .getInvoice(invoiceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result, Invoice>() {
                    @Override
                    public Invoice apply(Result result) throws Throwable {
                        return extractInvoice(result);
                    }

                    // A result that is not OK gives null, which ends the stream in the empty error
                    // consumer, so showInvoice is never called with null.
                    public Invoice extractInvoice(Result<Invoice> result) throws Throwable {
                        if (result.isOk()) {
                            return result.data;
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<Invoice>() {
                    @Override
                    public void accept(Invoice invoice) throws Throwable {
                        onInvoice(invoice);
                    }

                    public void onInvoice(Invoice invoice) throws Throwable {
                        getView().showInvoice(invoice);
                    }
                }, new Consumer<Throwable>() {
                    // This consumer has no body, so a failed load leaves the screen as it was.
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                    }
                }));
    }

    /**
     * Resends the invoice by email and reports back through onSendSuccess or showEmailError, passing the
     * server's code and message when the result is not OK.
     */
    public void resendInvoice(String invoiceId) {
        addDisposable(ApiFactory.createInvoiceApi()
                .sendInvoice(invoiceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Throwable {
                        handleResult(result);
                    }

                    public void handleResult(Result result) throws Throwable {
                        if (result.isOk()) {
                            getView().onSendSuccess();
                        } else {
                            // error is read only when isOk is false, so the server's error object
                            // is expected on that branch.
                            getView().showEmailError(result.error.code, result.error.message);
                        }

                    }
                }, new Consumer<Throwable>() {
                    // Empty, as in loadInvoiceDetail, so a network failure gives the user no
                    // feedback from here.
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                    }
                }));

    }

}
