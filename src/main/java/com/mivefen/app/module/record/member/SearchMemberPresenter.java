/*
 * Fetches the messages one member created in a chat from the local database on the io scheduler
 * and delivers them to SearchMemberActivity on the main thread. The single-emission Flowable is
 * registered through addDisposable. On success showResult runs only while the view is attached,
 * and errors are logged and otherwise dropped.
 */
package com.mivefen.app.module.record.member;

import android.util.Log;

import com.mivefen.app.bean.Message;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.base.BasePresenter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class SearchMemberPresenter extends BasePresenter<SearchMemberActivity> {
    public void searchMessages(final String chatId, final String uid) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<List<Message>>() {
            @Override
            public void subscribe(FlowableEmitter<List<Message>> emitter) throws Throwable {
                List<Message> messages = AppDatabase.getInstance().getMessageDao().getMessagesByChatAndCreator(chatId, uid);
                // Logs one line per message on the background thread before the list is emitted.
                for (Message message : messages) {
                    Log.d("group", "message: " + message);
                }
                // Exactly one list is emitted before completion, so MISSING backpressure has
                // nothing to buffer.
                emitter.onNext(messages);
                emitter.onComplete();
            }
        }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Message>>() {
            public void onSearchSuccess(List<Message> list) throws Throwable {
                Log.d("group", "searchMessage success = " + list);
                // Skipped if the activity detached before the query finished. The uid is passed as
                // showResult's keyword argument.
                if (SearchMemberPresenter.this.isViewAttached()) {
                    ((SearchMemberActivity) SearchMemberPresenter.this.getView()).showResult(list, uid);
                }
            }

            @Override
            public void accept(List<Message> list) throws Throwable {
                onSearchSuccess(list);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Throwable {
                Log.d("group", "searchMessage failed = " + error.toString());
            }
        }));
    }
}
