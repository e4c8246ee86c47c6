/*
 * Loads the blacklist from the server into BlacklistActivity and removes single contacts from it.
 * Requests run on the io scheduler and report on the main thread. Subscriptions go through
 * addDisposable. A successful removal clears the contact's flag in the local database, updates
 * ContactCache, reloads the list through loadBlacklist, and posts a ContactChange event.
 */
package com.mivefen.app.module.home.mine.blacklist;

import android.util.ArrayMap;
import android.util.Log;

import com.mivefen.app.R;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.bean.Contacts;
import com.mivefen.app.bean.Result;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.event.ContactEvents;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class BlacklistPresenter extends BasePresenter<BlacklistActivity> {

    public void loadBlacklist() {
        addDisposable(ApiFactory.createApiService().getBlacklist()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onBlacklistLoaded,
                        BlacklistPresenter::onLoadBlacklistError
                ));
    }

    /**
     * The list is shown only when the result is ok and carries data; otherwise just a log line is
     * written and the screen keeps its current rows.
     */
    private void onBlacklistLoaded(Result<Contacts> result) throws Throwable {
        if (result.isOk() && result.data != null) {
            Log.d("BlacklistPresenter", "getBlackList: " + result.data);
            getView().showBlacklist(result.data.getItems());
        } else {
            Log.d("BlacklistPresenter", "getBlackList: 1");
        }
    }

    /**
     * Load errors are only logged and printed, so the user sees no message.
     */
    private static void onLoadBlacklistError(Throwable throwable) throws Throwable {
        Log.d("BlacklistPresenter", "getBlackList: 2");
        throwable.printStackTrace();
    }

    /**
     * The doOnNext step comes before observeOn, so the database update runs on the background
     * thread, not the main thread. It runs only for an ok result and sets the contact's blacklist
     * flag to 0 by uid. The updated row count is logged.
     */
    public void removeFromBlacklist(ContactUser contact) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("uid", contact.getUid());
        addDisposable(ApiFactory.createApiService().removeFromBlacklist(RequestBodies.fromMap(params))
                .doOnNext(result -> {
                    if (!result.isOk()) return;
                    int count = AppDatabase
                            .getInstance()
                            .getContactUserDao()
                            .updateBlacklistFlag(contact.getUid(), 0);
                    Log.d("BlacklistPresenter", "removeBlacklist: updateCount = " + count);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> onRemoveResult(contact, result),
                        throwable -> {
                            // A network or database error shows the same connect_error toast that
                            // onRemoveResult uses for a non-ok result.
                            throwable.printStackTrace();
                            getView().showToast(R.string.connect_error);
                        }
                )
        );
    }

    /**
     * On success the contact is no longer blacklisted in ContactCache, the list is fetched again
     * from the server, and a ContactChange event lets other screens refresh. On failure a toast is
     * shown.
     */
    private void onRemoveResult(ContactUser contact, Result result) throws Throwable {
        // The contact object is changed in place, so the activity's list entry also carries the
        // cleared flag until the reload replaces it.
        if (result.isOk()) {
            contact.setBlacklist(0);
            ContactCache.getInstance().putBlacklistUser(contact);
            loadBlacklist();
            EventBus.getDefault().post(new ContactEvents.ContactChange());
        } else {
            getView().showToast(R.string.connect_error);
        }
    }
}
