package com.mivefen.app.module.record;

import android.util.Log;

import com.mivefen.app.bean.MessageContent;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.base.BasePresenter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchTaskPayPresenter extends BasePresenter<SearchTaskPayActivity> {

    /**
     * 根据chatId获取task或pay
     */
    public void queryMessages(String chatId, boolean isTask) {
        Log.d("group", "searchMessage chatId = " + chatId + "，isTask=" + isTask);

        // Emits one list and completes: tasks when isTask is true, pays otherwise. The list is
        // handed to showResults, which stores it as the activity's full item list for later
        // filtering.
        // Kept by the presenter so the query can be disposed along with it.
        addDisposable(Flowable.create((FlowableOnSubscribe<List<? extends MessageContent>>) emitter -> {
            List<? extends MessageContent> result = new ArrayList<>();
            if (isTask) {
                result = AppDatabase.getInstance().getTaskDao().getTasksByChatId(chatId);
            }else {
                result = AppDatabase.getInstance().getPayDao().getPaysByChatId(chatId);
            }
            emitter.onNext(result);
            emitter.onComplete();
        }, BackpressureStrategy.MISSING)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<? extends MessageContent>>() {
                    @Override
                    public void accept(List<? extends MessageContent> messages) throws Throwable {
                        Log.d("group", "searchMessage failed = " + messages);

                        // Results that arrive after the view is detached are dropped. A failed
                        // query is only logged, so the screen keeps whatever it showed before.
                        if (isViewAttached()) {
                            ((SearchTaskPayActivity) getView()).showResults(messages);
                        }
                    }
                }, throwable ->
                        Log.d("group", "searchMessage failed = " + throwable.toString())));
    }
}
