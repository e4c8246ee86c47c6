/*
 * Runs the group-chat list screen's three kinds of work, each as an RxJava chain tracked with
 * addDisposable: loading group chats from the local database, toggling a chat's star flag, and
 * leaving or disbanding a group. Database and network work run on the io scheduler and view
 * updates on the main thread. In the toggle, leave and disband chains, the local database changes
 * in doOnSuccess only when the server reports success. That write happens before the main-thread
 * callback, so the view updates only after the local rows already match the server.
 */
package com.mivefen.app.module.group;

import android.util.ArrayMap;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.SimpleData;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public class GroupChatListPresenter extends BasePresenter<GroupChatListActivity> {
    /**
     * Reads group chats from the chat DAO inside Single.create on the io scheduler and hands the
     * raw List to the view on the main thread. A database failure is only printed, so the view
     * keeps whatever list it had.
     */
    public void loadChats() {
        addDisposable(
                Single.create((SingleOnSubscribe<List>) emitter -> emitter.onSuccess(AppDatabase.getInstance().getChatDao().findGroupChats()))
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                chatsArray -> {
                                    // Replaces the view's list with the fresh database snapshot.
                                    getView().setChats(chatsArray);
                                },
                                error -> {
                                    error.printStackTrace();
                                }
                        )
        );
    }

    public void toggleStar(Chat chat, int position) {
        // Computed once so the request body, the database write and the in-memory chat all use the
        // same value: star 0 gives 1, and any other value gives 0.
        final int newStar = chat.star == 0 ? 1 : 0;
        // The request body is the single key "star" mapped to the new value.
        ArrayMap<String, Integer> session = new ArrayMap<>();
        session.put("star", newStar);
        addDisposable(
                ApiFactory.createChatApi().starChat(chat.chatId, RequestBodies.fromMap(session))
                        .doOnSuccess(result -> {
                            // only persist the new star state once the server accepted it
                            if (result.isOk()) {
                                // This doOnSuccess sits upstream of observeOn, so the database
                                // write runs off the main thread and finishes before the success
                                // callback below.
                                AppDatabase.getInstance().getChatDao().updateStar(chat.chatId, newStar);
                            }
                        })
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    if (result.isOk()) {
                                        // The in-memory chat changes only after the server
                                        // accepted, so on failure the row keeps its old star value
                                        // and needs no rollback.
                                        chat.star = newStar;
                                        getView().updateChat(chat, position);
                                        getView().showToast(R.string.star_chat_group_success);
                                    } else {
                                        getView().showToast(R.string.star_chat_group_fail);
                                    }
                                }, error -> {
                                    // Skips the toast if the screen was detached while the request
                                    // was in flight.
                                    if (!isViewAttached()) return;
                                    getView().showToast(R.string.star_chat_group_fail);
                                }
                        )
        );
    }

    /**
     * Leaves the group on the server, then locally deletes the chat row, its messages and its
     * member rows, all keyed by the same chat id. The list row is removed only after those
     * deletes.
     */
    public void quitGroup(Chat chat) {
        addDisposable(
                ApiFactory.createChatApi().leaveChat(chat.chatId)
                        .doOnSuccess(result -> {
                            if (result.isOk()) {
                                // Runs only for an ok result, so a rejected or failed request
                                // leaves every local row in place.
                                AppDatabase.getInstance().getChatDao().deleteById(chat.getChatId());
                                AppDatabase.getInstance().getMessageDao().deleteByChatId(chat.getChatId());
                                AppDatabase.getInstance().getMemberDao().deleteMembersByGroupId(chat.getChatId());
                            }
                        })
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    // The local cleanup above has already run even if the view is
                                    // gone, so a detached screen misses only the UI update.
                                    if (!isViewAttached()) return;
                                    if (result.isOk()) {
                                        getView().removeChat(chat);
                                    } else {
                                        getView().handleResult(result);
                                    }
                                }, error -> {
                                    if (!isViewAttached()) return;
                                    // A transport error reaches the view as a null result, which
                                    // keeps it apart from a server rejection passed on as the
                                    // result itself.
                                    getView().handleResult(null);
                                }
                        )
        );
    }

    /**
     * Same flow as quitGroup, but calls disbandChat on the server. On success the chat, its
     * messages and its members are deleted locally before the row leaves the list.
     */
    public void disbandGroup(final Chat chat) {
        addDisposable(
                ApiFactory.createChatApi().disbandChat(chat.chatId)
                        .doOnSuccess(new Consumer<Result<SimpleData>>() {
                            @Override
                            public void accept(Result<SimpleData> result) throws Throwable {
                                if (result.isOk()) {
                                    AppDatabase.getInstance().getChatDao().deleteById(chat.getChatId());
                                    AppDatabase.getInstance().getMessageDao().deleteByChatId(chat.getChatId());
                                    AppDatabase.getInstance().getMemberDao().deleteMembersByGroupId(chat.getChatId());
                                }
                            }
                        })
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<Result<SimpleData>>() {
                                    @Override
                                    public void accept(Result<SimpleData> result) throws Throwable {
                                        if (!isViewAttached()) return;
                                        if (result.isOk()) {
                                            getView().removeChat(chat);
                                        } else {
                                            getView().handleResult(result);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable error) throws Throwable {
                                        if (!isViewAttached()) return;
                                        getView().handleResult(null);
                                    }
                                }
                        ));
    }
}
