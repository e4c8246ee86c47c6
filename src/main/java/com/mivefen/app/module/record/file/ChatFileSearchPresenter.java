/*
 * Loads one chat's file messages from the local database off the main thread and hands them to the
 * attached ChatFileManagerActivity. searchMessages builds a one-shot Flowable that runs the DAO
 * query on the io scheduler and delivers the result on the main thread. The subscription is
 * registered through addDisposable. Success goes to showFiles and errors are only logged.
 */
package com.mivefen.app.module.record.file;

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

public class ChatFileSearchPresenter extends BasePresenter<ChatFileManagerActivity> {
    public void searchMessages(final String chatId) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<List<Message>>() {
            @Override
            public void subscribe(FlowableEmitter<List<Message>> emitter) throws Throwable {
                // The query runs inside subscribe, so subscribeOn(io) puts it on a background
                // thread. One list is emitted and then the stream completes, so
                // BackpressureStrategy.MISSING has nothing to buffer.
                emitter.onNext(AppDatabase.getInstance().getMessageDao().getFileMessages(chatId));
                emitter.onComplete();
            }
        }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Message>>() {
            public void onSearchSuccess(List<Message> list) throws Throwable {
                Log.d("group", "searchMessage failed = " + list);
                // The result can arrive after the activity has detached. In that case showFiles is
                // skipped and the list is dropped.
                if (ChatFileSearchPresenter.this.isViewAttached()) {
                    ((ChatFileManagerActivity) ChatFileSearchPresenter.this.getView()).showFiles(list);
                }
            }

            @Override
            public void accept(List<Message> list) throws Throwable {
                onSearchSuccess(list);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Throwable {
                // A failed query reaches only this log line, and showFiles is not called.
                Log.d("group", "searchMessage failed = " + error.toString());
            }
        }));
    }
}
