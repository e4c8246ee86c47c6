/*
 * Runs contact queries against the local database on an io thread and hands each result to the
 * attached ContactListFragment on the main thread. loadContacts fetches followed contacts and
 * sends an empty result to showEmpty and any other to showContactList. searchContacts queries by
 * phone number when PhoneUtils.isValidPhone accepts the keyword, and by name otherwise, then sends
 * the result to showNoResult or showSearchedContactList. Each subscription goes through
 * addDisposable, results are dropped when no view is attached, and errors are only logged, so a
 * failed query leaves the screen as it was.
 */
package com.mivefen.app.module.select;

import android.util.Log;

import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.util.PhoneUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class ContactListPresenter extends BasePresenter<ContactListFragment> {

    public void loadContacts() {
        addDisposable(Flowable.create(new FlowableOnSubscribe<List<ContactUser>>() {
            @Override
            public void subscribe(FlowableEmitter<List<ContactUser>> emitter) throws Throwable {
                // A single onNext and no completion, so the MISSING backpressure strategy has
                // nothing to buffer.
                emitter.onNext(AppDatabase.getInstance().getContactUserDao().findFollowed());
            }
        }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ContactUser>>() {
                    @Override
                    public void accept(List<ContactUser> contacts) throws Throwable {
                        handleResult(contacts);
                    }

                    public void handleResult(List<ContactUser> contacts) throws Throwable{
                        // Skips the view call when the fragment is no longer attached by the time
                        // the io work ends.
                        if (isViewAttached()) {
                            if (contacts.isEmpty()) {
                                getView().showEmpty();
                            } else {
                                getView().showContactList(contacts);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.e("ContactListFragment", "loadContacts failed", throwable);
                    }
                }));
    }

    public void searchContacts(String keyword) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<List<ContactUser>>() {
            @Override
            public void subscribe(FlowableEmitter<List<ContactUser>> emitter) throws Throwable {
                Log.d("ContactListFragment", "searchContact--"+keyword);
                // For example, text that isValidPhone accepts goes to findByPhoneNumber, and any
                // other text goes to searchByName.
                emitter.onNext(PhoneUtils.isValidPhone(keyword)?
                        AppDatabase.getInstance().getContactUserDao().findByPhoneNumber(keyword):AppDatabase.getInstance().getContactUserDao().searchByName(keyword));
            }
        }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ContactUser>>() {

                    @Override
                    public void accept(List<ContactUser> contacts) throws Throwable {
                        handleResult(contacts);
                    }

                    public void handleResult(List<ContactUser> contacts) throws Throwable{
                        if (isViewAttached()) {
                            if (contacts.isEmpty()) {
                                // The keyword goes back with the result so the fragment can ignore
                                // answers for text the box no longer holds.
                                getView().showNoResult(keyword);
                            } else {
                                getView().showSearchedContactList(contacts, keyword);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The failure is logged at debug level and the view is not told.
                        Log.d("ContactListFragment", "searchContact--"+keyword+",failed :"+throwable.toString());
                    }
                }));
    }
}
