package com.mivefen.app.module.record;

import android.util.Log;

import com.mivefen.app.bean.Message;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.base.BasePresenter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * Runs a keyword search over the stored messages of one chat and hands the matches to the record
 * search screen.
 */
public class RecordSearchPresenter  extends BasePresenter<RecordSearchActivity> {

    public void searchMessages(String chatId, String keyword) {
        // The query runs on subscription, emits its list once and completes. Errors are only
        // logged, so the view gets no callback when the query fails.
        // Kept by the presenter so the subscription can be disposed along with it.
        addDisposable(Flowable.create((FlowableOnSubscribe<List<Message>>) emitter -> {
            List<Message> messages = AppDatabase.getInstance().getMessageDao().searchMessagesInChat(chatId, keyword);
            for (Message message : messages) {
                Log.d("group", "message: " + message);
            }
            emitter.onNext(messages);
            emitter.onComplete();
        }, BackpressureStrategy.MISSING)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Message>>() {
            @Override
            public void accept(List<Message> messages) throws Throwable {
                // The view may be gone by the time results arrive, and they are then dropped.
                if (isViewAttached()) {
                    getView().showSearchResults(messages, keyword);
                }
            }
        }, throwable ->
                Log.d("group", "searchMessage failed = " + throwable.toString())));
    }
}
