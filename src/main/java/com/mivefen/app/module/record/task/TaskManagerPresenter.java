/*
 * Loads a task list for TaskManagerActivity, stores it in the local database and hands it to the
 * activity. loadTasks picks the per-chat or global request through fetchTasks, saves a successful
 * response on the IO thread, then delivers it on the main thread; failures become a toast. The
 * subscription is registered through addDisposable.
 */
package com.mivefen.app.module.record.task;

import android.text.TextUtils;

import com.mivefen.app.R;
import com.mivefen.app.bean.ResultArray;
import com.mivefen.app.bean.Task;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.NetworkUtils;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

public class TaskManagerPresenter extends BasePresenter<TaskManagerActivity> {

    public void loadTasks(String chatKey){
        // "all" asks for the unfiltered list; the activity's search works only on what this
        // returns.
        addDisposable(fetchTasks(chatKey, "all")
                .doOnSuccess(new Consumer() {
                    @Override
                    public void accept(Object o) throws Throwable {
                        saveTasks((ResultArray<Task>) o);
                    }

                    // Runs before the main-thread step, still on the IO scheduler set by
                    // subscribeOn, so the database insert stays off the UI thread; only responses
                    // reporting ok are saved.
                    public void saveTasks(ResultArray<Task> response) throws Throwable {
                        if (response.isOk() && response.isOk()){
                            AppDatabase.getInstance().getTaskDao().insertTasks(response.data.items);
                        }
                    }
                })
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Throwable {
                        showTasks((ResultArray<Task>) o);
                    }
                    public void showTasks(ResultArray<Task> response) throws Throwable {
                        if (response.isOk()){
                            // The items are copied into a new ArrayList, which becomes the
                            // activity's search source.
                            TaskManagerPresenter.this.getView().setTasks(new ArrayList<>(response.data.items));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Throwable {
                        // Skipped when no view is attached; otherwise the message follows
                        // connectivity: request_error when online, connect_error when offline.
                        if (isViewAttached()) getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                    }
                }));
    }

    private Single<ResultArray<Task>> fetchTasks(String chatKey, String filter) {
        // Null and empty chat keys both select the global request.
        if (TextUtils.isEmpty(chatKey)) {
            return ApiFactory.createChatApi().getTasks(filter);
        } else {
            return ApiFactory.createChatApi().getChatTasks(chatKey, filter);
        }
    }
}
