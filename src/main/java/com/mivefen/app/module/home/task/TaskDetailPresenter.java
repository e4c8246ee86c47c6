/*
 * Loads one task for the detail screen and changes its status on the server, keeping the local
 * task table in step. loadTaskDetail runs the network source first and the database source second,
 * and keeps whichever task arrives first. A network result is stored with its message id before it
 * reaches the view. updateTaskStatus picks the server call through requestStatusChange. It then
 * copies the returned status and times into the task, saves the task, updates the view and posts a
 * MessageAction on EventBus so that other screens holding the same message can refresh.
 */
package com.mivefen.app.module.home.task;

import android.text.TextUtils;
import android.util.Log;

import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.SimpleData;
import com.mivefen.app.bean.Task;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.event.MessageAction;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class TaskDetailPresenter extends BasePresenter<TaskDetailActivity> {

    /**
     * Shows the task when one arrives; otherwise, on empty or on error, it calls onReadyHook so
     * that the screen can still leave its loading state. Work runs on the io scheduler and results
     * are delivered on the main thread.
     */
    public void loadTaskDetail(final String taskId, final String msgId) {
        Flowable<Task> network = fetchTask(taskId, msgId);
        Flowable<Task> local = loadLocalTask(taskId, msgId);
        // takes the first task delivered by the server or the local database
        Flowable<Task> merge = Flowable.concat(network, local);
        addDisposable(merge.firstElement().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Task>() {
                    @Override
                    public void accept(Task o) throws Throwable {
                        Log.d("task","accept=" + o);
                        if (o != null) {
                            getView().showTask(o);
                        } else {
                            getView().onReadyHook();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Errors are only logged; the screen gets the same onReadyHook call as the
                        // not-found case.
                        String message = throwable.toString();
                        Log.d("task",message);
                        getView().onReadyHook();
                    }
                }));
    }

    /**
     * Reads the cached row by taskId on the io scheduler, then completes after that single
     * emission; msgId is not used for the lookup.
     */
    public Flowable<Task> loadLocalTask(final String taskId, final String msgId) {
        return Flowable.create(new FlowableOnSubscribe<Task>() {
            @Override
            public void subscribe(FlowableEmitter<Task> emitter) throws Throwable {
                Task task = AppDatabase.getInstance().getTaskDao().getTaskById(taskId);
                emitter.onNext(task);
                emitter.onComplete();
            }
        }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io());
    }

    /**
     * Asks the server for the task and stores a successful result in the database before passing
     * it on.
     */
    public Flowable<Task> fetchTask(final String taskId, final String msgId) {
        return ApiFactory.createChatApi()
                .getTaskDetail(taskId)
                .onErrorReturn(new Function<Throwable, Result<Task>>() {
                    @Override
                    public Result<Task> apply(Throwable throwable) throws Throwable {
                        return new Result<>();
                    }
                })
                .filter(new Predicate<Result<Task>>() {
                    @Override
                    public boolean test(Result<Task> result) throws Throwable {
                        return result.isOk();
                    }
                })
                .flatMapSingle(new Function<Result<Task>, SingleSource<? extends Task>>() {
                    @Override
                    public SingleSource<Task> apply(Result<Task> result) throws Throwable {
                        if (result.isOk()) {
                            Task task = result.data;
                            // The message id is not part of the server payload, so it is attached
                            // here; this lets later status changes post a MessageAction keyed by
                            // it.
                            task.msgId = msgId;
                            // insert returns the row id, which is kept in _id so that the later
                            // update in updateTaskStatus targets the same row.
                            task._id = AppDatabase.getInstance().getTaskDao().insert(task);
                            result.data = task;
                        }
                        return Single.just(result.data);
                    }
                }).toFlowable();
    }


    /**
     * Sends the status change, then mirrors the server's answer into the cached task, the view and
     * any EventBus listeners.
     */
    public void updateTaskStatus(final Task task, final String status) {
        addDisposable(requestStatusChange(task, status)
                .filter(new Predicate<Result<SimpleData>>() {
                    @Override
                    public boolean test(Result<SimpleData> result) throws Throwable {
                        // A rejected change shows the server's error message when there is one,
                        // and the filter then ends the chain without reaching the success steps.
                        if(!result.isOk()&&result.error!=null){
                            getView().showToast(result.error.message);
                        }
                        return result.isOk();
                    }
                })
                .doOnSuccess(new Consumer<Result<SimpleData>>() {
                    @Override
                    public void accept(Result<SimpleData> result) throws Throwable {
                        // The server's answer is the source of the new status and timestamps; the
                        // local task is patched with it, not rebuilt.
                        SimpleData simpleData = result.data;
                        task.taskStatus = simpleData.taskStatus;
                        task.takenAt = simpleData.takenAt;
                        task.finishedAt = simpleData.finishedAt;
                        // Only taking a task ("executing") sets the current account as taker, with
                        // its uid and display name.
                        if (status.equals("executing")) {
                            task.taker = AccountManager.getUid();
                            task.takerDesc = AccountManager.getAccountStatus().name;
                        }
                        AppDatabase.getInstance().getTaskDao().getTaskById(task.taskId);
                        // Saved on the io thread inside doOnSuccess, so the database already holds
                        // the new state when the main-thread subscriber runs.
                        AppDatabase.getInstance().getTaskDao().update(task);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<SimpleData>>() {
                    @Override
                    public void accept(Result<SimpleData> result) throws Throwable {
                        // The view may be gone by the time the response arrives, so UI calls are
                        // guarded; the EventBus post below is sent either way.
                        if (isViewAttached()) {
                            String tip = result.data.message;
                            if(!TextUtils.isEmpty(tip)) {
                                getView().showToast(tip);
                            }
                            getView().updateStatus(task);
                        }
                        EventBus.getDefault().post(new MessageAction(task.msgId, task));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("task","任务状态失败=" + throwable);
                    }
                }));
    }

    /**
     * Maps a target status string to its server call; any other string returns null. The endpoint
     * names differ from the status names: "executing" calls takeTask, "accepting" calls submitTask
     * and "completed" calls passTask.
     */
    public Single<Result<SimpleData>> requestStatusChange(Task task, String status) {
        switch (status) {
            case "executing":
                return executeTask(task);
            case "rejected":
                return rejectTask(task);
            case "accepting":
                return acceptTask(task);
            case "completed":
                return completeTask(task);
            case "return":
                return returnTask(task);
            case "failed":
                return failTask(task);
            case "recalled":
                return recallTask(task);
        }
        return null;
    }

    /**
     * Each of these wrappers builds a fresh API client and sends only the task id; the server
     * decides the resulting state.
     */
    public Single<Result<SimpleData>> executeTask(Task task) {
        return ApiFactory.createChatApi().takeTask(task.taskId);
    }

    public Single<Result<SimpleData>> rejectTask(Task task) {
        return ApiFactory.createChatApi().rejectTask(task.taskId);
    }

    public Single<Result<SimpleData>> acceptTask(Task task) {
        return ApiFactory.createChatApi().submitTask(task.taskId);
    }

    public Single<Result<SimpleData>> completeTask(Task task) {
        return ApiFactory.createChatApi().passTask(task.taskId);
    }

    public Single<Result<SimpleData>> returnTask(Task task) {
        return ApiFactory.createChatApi().returnTask(task.taskId);
    }

    public Single<Result<SimpleData>> failTask(Task task) {
        return ApiFactory.createChatApi().failTask(task.taskId);
    }

    public Single<Result<SimpleData>> recallTask(Task task) {
        return ApiFactory.createChatApi().recallTask(task.taskId);
    }


}
