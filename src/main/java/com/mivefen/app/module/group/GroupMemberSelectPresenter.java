/*
 * Backs the member-selection screen: kicks one or many members, transfers group ownership, and
 * loads the member list from the server. Each action is an RxJava chain tracked with
 * addDisposable, with network calls on the io scheduler and view callbacks on the main thread.
 * After a server success, the kick paths delete the affected member rows in doOnSuccess before the
 * screen finishes with a result. On transport errors, the screen shows request_error when the
 * device still has a network and connect_error when it does not.
 */
package com.mivefen.app.module.group;

import android.text.TextUtils;

import com.mivefen.app.R;
import com.mivefen.app.bean.Member;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.ResultArray;
import com.mivefen.app.bean.SimpleData;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.event.ConversationStateChange;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;
import com.mivefen.app.util.NetworkUtils;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GroupMemberSelectPresenter extends BasePresenter<GroupMemberSelectActivity> {
    /**
     * Kicks a single uid. The request body is the one key "uid", the same key removeMembers fills
     * with a comma-joined list.
     */
    public void removeMember(final String groupId, final String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        addDisposable(
                ApiFactory.createChatApi().kickMembers(groupId, RequestBodies.fromMap(map))
                        .doOnSuccess(new Consumer<Result<SimpleData>>() {
                            @Override
                            public void accept(Result<SimpleData> result) throws Throwable {
                                if (result.isOk()) {
                                    // Deletes only the membership row for this group and uid pair,
                                    // so the user's rows in other groups stay.
                                    AppDatabase.getInstance().getMemberDao().deleteMembersByGroupAndUser(groupId, uid);
                                }
                            }
                        })
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<SimpleData>>() {
                            @Override
                            public void accept(Result<SimpleData> result) throws Throwable {
                                if (!isViewAttached()) return;
                                if (result.isOk()) {
                                    // Finishing with a result is how a successful kick is reported
                                    // back; no list refresh happens here.
                                    getView().finishWithResult();
                                } else {
                                    // A server rejection shows the server's own error message
                                    // rather than a fixed string.
                                    getView().showToast(result.error.message);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                if (!isViewAttached()) return;
                                // NetworkUtils picks the message: with a network the request
                                // itself failed (request_error), without one it is connect_error.
                                getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                            }
                        })
        );
    }

    /**
     * Transfers ownership to uid with a body of {"uid": uid}. Unlike the kick paths, it changes no
     * local database row, and it finishes the screen on success.
     */
    public void changeOwner(final String groupId, final String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        addDisposable(ApiFactory.createChatApi().transferOwner(groupId, RequestBodies.fromMap(map))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!isViewAttached()) return;
                    if (result.isOk()) getView().finishWithResult();
                    else getView().showToast(result.error.message);
                }, throwable -> {
                    if (isViewAttached()) getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                }));
    }

    /**
     * Kicks several members in one request. `selected` supplies the ids sent to the server, and
     * `members` supplies the rows deleted locally and the names used in the notice message.
     */
    public void removeMembers(final String groupId, ArrayList<String> selected, final ArrayList<Member> members) {
        Map<String, String> membersIds = new HashMap<>();
        // Ids are joined with commas, for example ["u1", "u2"] becomes "u1,u2".
        membersIds.put("uid", TextUtils.join(",", selected));
        addDisposable(
                ApiFactory.createChatApi().kickMembers(groupId, RequestBodies.fromMap(membersIds))
                        .doOnSuccess(new Consumer<Result<SimpleData>>() {
                            @Override
                            public void accept(Result<SimpleData> result) throws Throwable {
                                if (result.isOk()) {
                                    // Deletes exactly the Member objects passed in. The empty
                                    // check follows, so for an empty or absent list no notice
                                    // message is written.
                                    AppDatabase.getInstance().getMemberDao().deleteMembers(members);
                                    if (members == null || members.size() == 0) {
                                        return;
                                    }
                                    // Builds one local notice from a fixed prefix, the members'
                                    // display names separated by commas, and a fixed suffix. For
                                    // two members A and B the middle part reads "A,B".
                                    StringBuilder builder = new StringBuilder("你将");
                                    int size = members.size();
                                    for (int i = 0; i < size; i++) {
                                        Member member = members.get(i);
                                        if (i > 0) {
                                            builder.append(",");
                                        }
                                        // The name comes from ContactCache, given both the
                                        // member's uid and the name stored on the member.
                                        builder.append(ContactCache.getInstance().getName(member.uid, member.name));
                                    }
                                    builder.append("移出群聊");
                                    Message message = new Message(builder.toString());
                                    message.chatId = groupId;
                                    // The notice is stored under the group's chat id, so it is
                                    // saved in this group's message history.
                                    AppDatabase.getInstance().getMessageDao().insert(message);
                                }
                            }
                        })
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<SimpleData>>() {
                            @Override
                            public void accept(Result<SimpleData> result) throws Throwable {
                                if (!isViewAttached()) return;
                                if (result.isOk()) {
                                    getView().finishWithResult();
                                    // Posts a ConversationStateChange for the group after the
                                    // screen finishes, so subscribers can refresh; the event
                                    // carries the fixed values shown.
                                    EventBus.getDefault().post(new ConversationStateChange(groupId, "ADD", ""));
                                } else {
                                    getView().showToast(result.error.message);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                if (!isViewAttached()) return;
                                getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                            }
                        })
        );
    }

    /**
     * Fetches the group's members from the server and shows a loading state for the whole request.
     */
    public void loadMembers(String groupId) {
        addDisposable(ApiFactory.createChatApi().getChatMembers(groupId)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Throwable {
                        // Turns loading on as the request is subscribed.
                        getView().setLoading(true);
                    }
                })
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {
                        // doFinally runs after success, error or disposal, so loading is cleared
                        // in every case.
                        getView().setLoading(false);
                    }
                })
                .subscribe(new Consumer<ResultArray<Member>>() {
                    @Override
                    public void accept(ResultArray<Member> membersResult) throws Throwable {
                        if (!isViewAttached()) return;
                        // The view receives the items list nested inside the result's data.
                        GroupMemberSelectPresenter.this.getView().showMembers(membersResult.data.items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        if (!isViewAttached()) return;
                        getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                    }
                }));
    }

}
