/*
 * Drives the group settings screen. loadGroupInfo fetches the chat from the server, caching it and
 * its members in the local database, and falls back to the cached copy when the server gives no
 * usable result; it then builds the settings rows and extra buttons for the view. Each action is
 * an RxJava chain tracked with addDisposable: disband, leave, rename and pin-to-top. A server
 * success is written to the database in doOnSuccess off the main thread before the main-thread
 * callback updates the view. Rename and pin change fields of the same Chat object the view holds.
 */
package com.mivefen.app.module.group;

import android.util.Log;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Member;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.SimpleData;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.event.ResultCode;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

public class GroupSettingPresenter extends BasePresenter<GroupSettingActivity> {

    public void loadGroupInfo(String groupId) {
        // concat subscribes to the local source only after the network source completes. The
        // network source completes empty when its filter drops the result, so firstElement takes
        // the server chat when there is one and the cached chat otherwise.
        addDisposable(
                Flowable.concat(
                        loadGroupFromNet(groupId),
                        loadGroupFromLocal(groupId))
                        .firstElement()
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSuccess(new Consumer<Chat>() {
                            // Runs once an element has arrived, just before the subscriber below;
                            // doFinally then clears loading after success, an empty result or an
                            // error.
                            @Override
                            public void accept(Chat chat) throws Throwable {
                                if (isViewAttached()) {
                                    getView().setLoading(true);
                                }
                            }
                        })
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Throwable {
                                if (isViewAttached()) {
                                    getView().setLoading(false);
                                }
                            }
                        })
                        .subscribe(
                                new Consumer<Chat>() {
                                    @Override
                                    public void accept(Chat chat) throws Throwable {
                                        // buildSettingItems reads strings from the view, so
                                        // nothing below may run once the screen is detached.
                                        if (!isViewAttached()) return;
                                        // a single chat lists only the other party
                                        if (chat.type.equals(Chat.SINGLE)) {
                                            // For a single chat this removes the current user's
                                            // own entry from chat.members in place, so the view
                                            // gets the same list without it. If the uid is not
                                            // found, self stays null.
                                            List<Member> members = chat.members;
                                            Member self = null;
                                            for (Member m : members) {
                                                if (m.uid.equals(AccountManager.getUid())) {
                                                    self = m;
                                                    break;
                                                }
                                            }
                                            members.remove(self);
                                        }
                                        // Rows are built after the member trim, but they depend
                                        // only on owner, type, name and top.
                                        List<GroupItem> items = buildSettingItems(chat);
                                        ArrayList<ExtraItem> extras = new ArrayList<>();
                                        // Every chat gets the "add" button; only the owner of a
                                        // group chat also gets "reduce".
                                        extras.add(new ExtraItem(R.drawable.groupchat_btn_add, "add"));
                                        if (AccountManager.getUid().equals(chat.owner) && chat.type.equals(Chat.GROUP)) {
                                            extras.add(new ExtraItem(R.drawable.groupchat_btn_reduce, "reduce"));
                                        }
                                        Log.d("group", "getGroupInfo:success=");
                                        getView().setupSettings(items, chat, extras);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                        // Errors are only logged, so a failed load leaves the
                                        // screen without settings.
                                        Log.d("group", "getGroupInfo=" + throwable.toString());
                                    }
                                }
                        )
        );
    }

    /**
     * Reads the cached chat and its member rows on the subscribing thread, attaches the members to
     * the chat and emits it once. Anything thrown here reaches loadGroupInfo's error consumer,
     * which only logs it.
     */
    public Flowable<Chat> loadGroupFromLocal(final String groupId) {
        return Flowable.create(
                new FlowableOnSubscribe<Chat>() {
                    @Override
                    public void subscribe(FlowableEmitter<Chat> emitter) throws Throwable {
                        Log.d("group", "quest group from local");
                        Chat chat = AppDatabase.getInstance().getChatDao().findChatById(groupId);
                        // Member rows are found by group id, which works because loadGroupFromNet
                        // tags every member with this id before saving.
                        List<Member> members = AppDatabase.getInstance().getMemberDao().getMembersByGroupId(groupId);
                        chat.members = members;
                        emitter.onNext(chat);
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.MISSING);
    }

    /**
     * Fetches the chat from the server and turns it into a Flowable that emits the chat once on
     * success or completes empty, so concat in loadGroupInfo can fall through to the local source.
     */
    public Flowable<Chat> loadGroupFromNet(final String groupId) {
        return ApiFactory.createChatApi().getChat(groupId)
                .onErrorReturn(new Function<Throwable, Result<Chat>>() {
                    @Override
                    public Result<Chat> apply(Throwable throwable) throws Throwable {
                        // Replaces a network error with a blank Result, so the failure reaches the
                        // filter instead of ending the concat with an error.
                        return new Result<>();
                    }
                })
                .filter(new Predicate<Result<Chat>>() {
                    @Override
                    public boolean test(Result<Chat> result) throws Throwable {
                        Log.d("group", "quest group from net");
                        // A server error that carries an error body is shown to the user; a result
                        // without one is dropped silently.
                        if (!result.isOk() && result.error != null) {
                            getView().showError(result);
                        }
                        // Only ok results pass. Anything dropped here makes this source complete
                        // empty.
                        return result.isOk();
                    }
                })
                .doOnSuccess(new Consumer<Result<Chat>>() {
                    @Override
                    public void accept(Result<Chat> chatResult) throws Throwable {
                        Chat chat = chatResult.data;
                        // The chat id is forced to the requested group id before saving, so the
                        // cached row can later be found with findChatById(groupId).
                        chat.chatId = groupId;
                        AppDatabase.getInstance().getChatDao().insert(chat);

                        List<Member> members = chat.members;
                        for (Member member : members) {
                            // Each member is tagged with the group id so getMembersByGroupId
                            // returns them in the local path.
                            member.chatId = groupId;
                        }
                        AppDatabase.getInstance().getMemberDao().insertMembers(members);
                    }
                })
                .flatMapPublisher(new Function<Result<Chat>, Publisher<Chat>>() {
                    @Override
                    public Publisher<Chat> apply(Result<Chat> r) throws Throwable {
                        // Wraps the chat in a one-item Flowable to match the local source's type
                        // for concat.
                        return Flowable.just(r.data);
                    }
                });
    }

    /**
     * Builds the ordered rows of the settings list. Entries made as GroupItem(n, -1) sit between
     * the named rows, and their numbers are passed through unchanged. Needs an attached view
     * because every label comes from getView().getString.
     */
    public List<GroupItem> buildSettingItems(Chat chat) {
        // Ownership is decided by comparing the logged-in uid with chat.owner.
        boolean isOwner = AccountManager.getUid().equals(chat.owner);
        GroupItem empty6 = new GroupItem(8, -1);
        GroupItem groupName = new GroupItem(getView().getString(R.string.group_name), chat.name, 0);
        GroupItem groupCode = new GroupItem(getView().getString(R.string.group_code), R.drawable.groupchat_icon_qrcode, 1);
        GroupItem ownerTransfer = new GroupItem(getView().getString(R.string.group_owner_transfer), 2);
        GroupItem searchGroupChat = new GroupItem(getView().getString(R.string.search_group_message), 3);
        // The pin row's switch starts on only when top is exactly 1.
        GroupItem markTop = new GroupItem(getView().getString(R.string.mark_top), chat.top == 1, 4);
        GroupItem groupFileManager = new GroupItem(getView().getString(R.string.group_file_manager), 5);
        GroupItem groupPayManager = new GroupItem(getView().getString(R.string.group_pay_manager), 6);
        GroupItem groupTaskManager = new GroupItem(getView().getString(R.string.group_task_manager), 7);
        // Built for every chat, but only added for group chats. The label depends on ownership:
        // cancel_group for the owner, exit_group otherwise.
        GroupItem quitGroup = new GroupItem(getView().getString(isOwner ? R.string.cancel_group : R.string.exit_group), 8, 7, "");

        ArrayList<GroupItem> items = new ArrayList<>();
        items.add(new GroupItem(9, -1));
        // Group-only rows: name, owner transfer (owner only) and quit. An owner of a group chat
        // gets 19 entries, a non-owner 17, and a single chat 13.
        boolean isGroupChat = chat.type.equals(Chat.GROUP);
        if (isGroupChat) {
            items.add(groupName);
            items.add(new GroupItem(5, -1));
        }
        items.add(groupCode);
        // The owner-transfer row needs both a group chat and ownership.
        if (isGroupChat && isOwner) {
            items.add(new GroupItem(5, -1));
            items.add(ownerTransfer);
        }
        items.add(new GroupItem(6, -1));
        items.add(searchGroupChat);
        items.add(new GroupItem(6, -1));
        items.add(markTop);
        items.add(new GroupItem(6, -1));
        items.add(groupFileManager);
        items.add(new GroupItem(6, -1));
        items.add(groupPayManager);
        items.add(new GroupItem(5, -1));
        items.add(groupTaskManager);
        if (isGroupChat) {
            items.add(new GroupItem(6, -1));
            items.add(quitGroup);
        }
        // The list always ends with this trailing entry, whatever the chat type.
        items.add(new GroupItem(11, -1));
        return items;
    }

    /**
     * Disbands the group on the server; on success deletes the chat, its messages and its members
     * locally, then finishes the screen.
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
                                            // The local rows are already gone when the screen
                                            // finishes.
                                            getView().finishWithResult();
                                        } else {
                                            getView().showError(result);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                        Log.d("group", "disbandGroup failed = " + throwable);
                                        if (!isViewAttached()) return;
                                        // The cast makes the null argument resolve to the
                                        // Result-typed showError; null marks a transport failure
                                        // rather than a server rejection.
                                        getView().showError((Result) null);
                                    }
                                }));

    }

    /**
     * Leaves the group with the same local cleanup and view handling as disbandGroup, but calls
     * leaveChat on the server.
     */
    public void quitGroup(final Chat chat) {
        addDisposable(
                ApiFactory.createChatApi().leaveChat(chat.chatId)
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
                                            getView().finishWithResult();
                                        } else {
                                            getView().showError(result);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                        Log.d("group", "disbandGroup failed = " + throwable);
                                        if (!isViewAttached()) return;
                                        getView().showError((Result) null);
                                    }
                                }));

    }

    /**
     * Renames the chat on the server with body {"name": newGroupName}. On success it updates the
     * in-memory chat and the database, refreshes the row at position, and posts the new name on
     * the EventBus.
     */
    public void updateGroupName(final Chat chat, final String newGroupName, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("name", newGroupName);
        addDisposable(
                ApiFactory.createChatApi().renameChat(chat.chatId, RequestBodies.fromMap(params))
                        .doOnSuccess(new Consumer<Result<SimpleData>>() {
                            @Override
                            public void accept(Result<SimpleData> result) throws Throwable {
                                if (result.isOk()) {
                                    // Mutates the shared Chat object off the main thread, before
                                    // the callback reads chat.name for the event.
                                    chat.name = newGroupName;
                                    AppDatabase.getInstance().getChatDao().updateName(chat.getChatId(), newGroupName);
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
                                            // 0 matches the trailing value given to the group-name
                                            // row in buildSettingItems.
                                            getView().updateItem(chat, 0, position);
                                            EventBus.getDefault().post(new ResultCode(2, chat.name));
                                        } else {
                                            getView().showError(result);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                        Log.d("group", "disbandGroup failed = " + throwable);
                                        if (!isViewAttached()) return;
                                        getView().showError((Result) null);
                                    }
                                }));

    }

    /**
     * Pins or unpins the chat based on its current top value. The markTop argument only chooses
     * which toast text is shown.
     */
    public void markTop(final Chat chat,final boolean markTop, final int position) {
        Map<String, Integer> params = new HashMap<>();
        // The request sends the flipped value: top 1 sends 0, any other value sends 1.
        params.put("top", chat.top == 1 ? 0 : 1);
        addDisposable(
                ApiFactory.createChatApi().setChatTop(chat.chatId, RequestBodies.fromMap(params))
                        .doOnSuccess(new Consumer<Result>() {
                            @Override
                            public void accept(Result result) throws Throwable {
                                if (result.isOk()) {
                                    // Flips the local flag only after success, for example 0 to 1,
                                    // then saves it; on failure chat.top keeps its old value.
                                    chat.top = chat.top == 0 ? 1 : 0;
                                    AppDatabase.getInstance().getChatDao().updateTop(chat.getChatId(), chat.top);
                                }
                            }
                        })
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<Result>() {
                                    @Override
                                    public void accept(Result result) throws Throwable {
                                        if (!isViewAttached()) return;
                                        if (result.isOk()) {
                                            // 4 matches the trailing value given to the pin row in
                                            // buildSettingItems. Calling updateItem from the
                                            // success, failure and error paths redraws the row
                                            // from chat.top.
                                            getView().updateItem(chat, 4, position);
                                            getView().showToast(markTop ? R.string.mark_top_success : R.string.cancel_mark_top_success);
                                        } else {
                                            // The row flipped its switch before the request; put it back.
                                            getView().updateItem(chat, 4, position);
                                            getView().showToast(markTop ? R.string.mark_top_failed : R.string.cancel_mark_top_fail);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                        Log.d("group", "markTop failed = " + throwable);
                                        if (!isViewAttached()) return;
                                        getView().updateItem(chat, 4, position);
                                        getView().showToast(markTop ? R.string.mark_top_failed : R.string.cancel_mark_top_fail);
                                    }
                                }));
    }
}
