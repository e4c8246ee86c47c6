/*
 * Joins a chat and then loads and stores its details for GroupChatAddActivity. addToChatGroup
 * sends the join request and, if it succeeds with a body, chains fetchChat with the chat id from
 * the response. fetchChat saves the chat and its members to the local database as a side effect
 * and emits the chat. Both requests run on the io scheduler and results arrive on the main thread.
 * A Chat with an empty chatId is the failure signal that onAddResult turns into a toast.
 */
package com.mivefen.app.module.group.add;

import android.text.TextUtils;
import android.util.Log;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.bean.Member;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.SimpleData;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class GroupChatAddPresenter extends BasePresenter<GroupChatAddActivity> {
    /**
     * The subscription is handed to addDisposable in BasePresenter.
     */
    public void addToChatGroup(Chat chat) {
        if (chat == null) {
            return;
        }
        Log.d("GroupChatAddPresenter", "addToChatGroup: " + chat.chatId);
        addDisposable(ApiFactory.createChatApi()
            .joinChat(chat.chatId)
            .flatMap(new Function<Result<SimpleData>, SingleSource<Chat>>() {
                @Override
                public SingleSource<Chat> apply(Result<SimpleData> result) throws Throwable {
                    // Only a successful join with a body leads to the fetch; any other answer
                    // becomes a new Chat that goes through onAddResult's empty-chatId check.
                    if (result.isOk() && result.data != null) {
                        return fetchChat(result.data.chatId);
                    }
                    return Single.just(new Chat());
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onAddResult, this::onAddError));
    }

    /**
     * Does nothing if the view has detached; an empty chatId shows the failure toast, any other
     * result opens the chat screen.
     */
    private void onAddResult(Chat result) throws Throwable {
        if (isViewAttached()) {
            if (TextUtils.isEmpty(result.chatId)) {
                getView().showToast(R.string.add_fail);
            } else {
                getView().openChatDetail(result);
            }
        }
    }

    /**
     * Reached only when joinChat itself fails, because fetchChat turns its own errors into a Chat.
     */
    private void onAddError(Throwable throwable) throws Throwable {
        getView().showToast(R.string.add_fail);
    }

    /**
     * Never signals an error, because onErrorReturn turns every failure, including one thrown
     * while storing, into a new Chat.
     */
    public Single<Chat> fetchChat(final String chatId) {
        return ApiFactory.createChatApi()
            .getChat(chatId)
            .doOnSuccess(new Consumer<Result<Chat>>() {
                @Override
                public void accept(Result<Chat> chatResult) throws Throwable {
                    // Storing happens only for an ok result, but the flatMap below emits data
                    // either way.
                    if (chatResult.isOk()) {
                        final Chat chat = chatResult.data;
                        // The requested id is written onto the same object that is emitted later,
                        // so the stored row and the emitted chat carry it whatever the body held.
                        chat.chatId = chatId;
                        // The chat is inserted only after its name is replaced by the display name
                        // computed for the current uid.
                        chat.name = chat.getDisplayName(AccountManager.getUid());
                        AppDatabase.getInstance().getChatDao().insert(chat);
                        List<Member> members = chat.members;
                        if (members != null) {
                            // Each member is tagged with the chat id. When the contact cache knows
                            // the uid, the member takes the cached avatar and the note name, or
                            // the contact name if the note name is empty.
                            for (Member mem : members) {
                                mem.chatId = chatId;
                                ContactUser contact = ContactCache.getInstance().getContact(mem.uid);
                                if (contact != null) {
                                    mem.avatar = contact.getAvatar();
                                    mem.name = TextUtils.isEmpty(contact.getNoteName())
                                        ? contact.getName()
                                        : contact.getNoteName();
                                }
                            }
                            // All members are inserted together after the loop.
                            AppDatabase.getInstance().getMemberDao().insertMembers(members);
                        }
                    }
                }
            })
            .flatMap(new Function<Result<Chat>, SingleSource<Chat>>() {
                @Override
                public SingleSource<Chat> apply(Result<Chat> result) throws Throwable {
                    // A null data makes Single.just throw, and onErrorReturn below converts that
                    // into a new Chat.
                    return Single.just(result.data);
                }
            })
            .onErrorReturn(new Function<Throwable, Chat>() {
                @Override
                public Chat apply(Throwable throwable) throws Throwable {
                    Log.d("GroupChatAddPresenter", "-getChat-throw=" + throwable.toString());
                    return new Chat();
                }
            });
    }
}
