/*
 * Sends invite requests for a chat and copies a successful reply into the local database before
 * updating the screen. inviteMembers goes through createChat, either to open a new single or group
 * chat or to add people to a chat that already exists. inviteMembersToChat sends non-single chats
 * through pullMembers and hands single chats to inviteMembers. In each chain the doOnSuccess step
 * comes before subscribeOn, so its database writes run on the io thread. The subscribe callbacks
 * run on the main thread and touch the view only while it is attached.
 */
package com.mivefen.app.module.invite;

import android.text.TextUtils;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Member;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.SimpleData;
import com.mivefen.app.event.ConversationStateChange;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;
import com.mivefen.app.util.NetworkUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InviteGroupPresenter extends BasePresenter<InviteGroupActivity> {

    /**
     * Set when inviteMembers starts a request and cleared in doFinally, so calls made while a
     * createChat request is still pending return at once instead of sending a second request.
     */
    private boolean requesting = false;

    /**
     * chat is null when no conversation exists yet. uids are the ids sent to the server, while
     * members are the same people as local objects, used for the notice text and the member table.
     */
    public void inviteMembers(Chat chat, ArrayList<String> uids, ArrayList<Member> members) {
        if (requesting) {
            return;
        }
        requesting = true;
        Map<String, String> map = new HashMap<>();
        // With no chat, exactly one uid opens a single chat and any other count opens a group; for
        // example ["u1","u2"] becomes type group with uid "u1,u2". An empty list also takes the
        // group branch.
        if (chat == null) {
            if (uids.size() != 1) {
                map.put("type", "group");
                map.put("uid", TextUtils.join(",", uids));
            } else {
                map.put("type", "single");
                map.put("uid", uids.get(0));
            }
        } else {
            // With an existing chat the request is always type group and carries its chatId, so a
            // single chat passed in here is still sent as a group request.
            map.put("type", "group");
            map.put("chatId", chat.chatId);
            if (uids.size() != 1) {
                map.put("uid", TextUtils.join(",", uids));
            } else {
                map.put("uid", uids.get(0));
            }
        }

        // The reply is a Result whose data is the resulting chat. The raw Consumer casts each
        // emission and forwards it to a typed handleResult, and the same pattern is used in every
        // callback below.
        addDisposable(ApiFactory.createChatApi().createChat(
                RequestBodies.fromMap(map))
                .doOnSuccess(new Consumer() {
                    @Override
                    public void accept(Object o) throws Throwable {
                        handleResult((Result<Chat>) o);
                    }

                    public void handleResult(Result<Chat> result) throws Throwable {
                        // An exception thrown during these writes fails the chain, so the user
                        // sees the error toast even though the server call itself succeeded.
                        if (result.isOk()) {
                            Chat chat = result.data;
                            // The display name is computed from the current account's uid before
                            // storing, so the saved row carries that name.
                            chat.name = chat.getDisplayName(AccountManager.getUid());
                            // The row is inserted when the chat is not cached yet and overwritten
                            // otherwise, so an existing chat is updated rather than inserted a
                            // second time.
                            Chat queryResult = AppDatabase.getInstance().getChatDao().findChatById(chat.getChatId());
                            if (queryResult == null) {
                                AppDatabase.getInstance().getChatDao().insert(chat);
                            } else {
                                AppDatabase.getInstance().getChatDao().update(chat);
                            }
                            // 生成消息到数据库
                            if (chat.type.equals(Chat.GROUP)) {
                                // The notice lists every invited member in the given order,
                                // separated by commas; for example, members A and B give
                                // "你邀请A,B加入群聊". Each name is the one ContactCache returns for the
                                // member's uid and stored name.
                                StringBuilder sb = new StringBuilder("你邀请");
                                int memberSize = members.size();
                                for (int i = 0; i < memberSize; i++) {
                                    Member member = members.get(i);
                                    if (i > 0) {
                                        sb.append(",");
                                    }
                                    sb.append(ContactCache.getInstance().getName(member.uid, member.name));
                                }
                                sb.append("加入群聊");
                                Message message = new Message(sb.toString());
                                message.chatId = chat.getChatId();
                                AppDatabase.getInstance().getMessageDao().insert(message);
                            }
                            // 生成联系人到数据库
                            for (Member member : members) {
                                // Each member is stamped with the chatId the server returned,
                                // including a newly created one. Members are stored for single
                                // chats too; only the notice is limited to groups.
                                member.chatId = chat.getChatId();
                            }
                            chat.members = members;
                            if (chat.members != null) {
                                AppDatabase.getInstance().getMemberDao().insertMembers(chat.members);
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {
                        // doFinally runs after success, error or disposal, so the flag is released
                        // in every outcome and the next invite can be sent.
                        requesting = false;
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Throwable {
                        handleResult((Result<Chat>) o);
                    }

                    public void handleResult(Result<Chat> result) throws Throwable {
                        // This runs on the main thread after the database step. The attach check
                        // skips the view when the activity has gone while the request was pending.
                        if (isViewAttached()) {
                            if (result.isOk()) {
                                Chat chat = result.data;
                                getView().openChat(chat);
                                // Only group chats announce the conversation through EventBus with
                                // an "ADD" state change; opening a single chat posts nothing.
                                if (result.data.type.equals(Chat.GROUP)) {
                                    EventBus.getDefault().post(new ConversationStateChange(chat.chatId, "ADD", ""));
                                }
                            } else {
                                getView().showToast(result.error.message);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        if (isViewAttached()) {
                            // The toast text depends on connectivity at the time of the error:
                            // request_error when the network is available, connect_error when it
                            // is not.
                            getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                        }
                    }
                }));
    }

    /**
     * Single chats go back through inviteMembers, which sends them as type group with their
     * chatId. Any other chat keeps its id and only has new members pulled in.
     */
    public void inviteMembersToChat(final Chat chat, final ArrayList<String> uids, final ArrayList<Member> members) {
        if (chat.type.equals(Chat.SINGLE)) {
            inviteMembers(chat, uids, members);
        } else {
            final Map<String, String> map = new HashMap<>();
            // One uid is sent as it is and several are joined with commas, the same encoding that
            // inviteMembers uses.
            map.put("uid", uids.size() == 1 ? uids.get(0) : TextUtils.join(",", uids));
            addDisposable(ApiFactory.createChatApi().pullMembers(chat.chatId, RequestBodies.fromMap(map))
                    .doOnSuccess(new Consumer() {
                        @Override
                        public void accept(Object o) throws Throwable {
                            handleResult((Result<SimpleData>) o);
                        }

                        public void handleResult(Result<SimpleData> result) throws Throwable {
                            if (result.isOk()) {
                                // The chat passed in is written back unchanged, because this reply
                                // carries only SimpleData and no updated chat.
                                AppDatabase.getInstance().getChatDao().update(chat);

                                // Here the notice is written for every non-single chat. Each
                                // member also receives this chat's id in the same pass that builds
                                // the text.
                                StringBuilder sb = new StringBuilder("你邀请");
                                int memberSize = members.size();
                                for (int i = 0; i < memberSize; i++) {
                                    Member member = members.get(i);
                                    member.chatId = chat.getChatId();
                                    if (i > 0) {
                                        sb.append(",");
                                    }
                                    sb.append(ContactCache.getInstance().getName(member.uid, member.name));
                                }
                                sb.append("加入群聊");

                                Message message = new Message(sb.toString());
                                message.chatId = chat.getChatId();
                                AppDatabase.getInstance().getMessageDao().insert(message);

                                //新增成员到数据库
                                if (members != null) {
                                    AppDatabase.getInstance().getMemberDao().insertMembers(members);
                                }
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Throwable {
                            handleResult((Result<SimpleData>) o);
                        }

                        public void handleResult(Result<SimpleData> result) throws Throwable {
                            if (isViewAttached()) {
                                if (result.isOk()) {
                                    // On success the screen closes through finishWithResult, and
                                    // then the ADD event for this chat is posted.
                                    getView().finishWithResult();
                                    EventBus.getDefault().post(new ConversationStateChange(chat.chatId, "ADD", ""));
                                } else {
                                    getView().showToast(result.error.message);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            if (isViewAttached()) {
                                getView().showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                            }
                        }
                    }));
        }
    }
}
