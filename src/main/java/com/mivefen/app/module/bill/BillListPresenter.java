/*
 * Loads bill messages for a chat from the server, stores them in the local database, falls back to
 * local rows when the network fails or returns nothing, and hands the result to BillListActivity.
 * loadLatest first reads the chat's last stored message on an io thread and uses its msgId as the
 * cursor for the network request, with the loading indicator shown around the whole chain; the
 * result replaces the list. loadMore requests a page using the activity's lastMessage, updates
 * hasMore and prepends the result. Each subscription goes through addDisposable, results are
 * delivered on the main thread, and they are dropped when no view is attached.
 */
package com.mivefen.app.module.bill;

import android.util.Log;

import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Conversation;
import com.mivefen.app.bean.ConversationResponse;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Result;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillListPresenter extends BasePresenter<BillListActivity> {
    public void loadLatest(final Chat chat) {
        addDisposable(Single.create(new SingleOnSubscribe<Message>() {
            @Override
            public void subscribe(SingleEmitter<Message> emitter) throws Throwable {
                // Runs on the io scheduler because subscribeOn is applied further down the chain.
                Message payment = AppDatabase.getInstance().getMessageDao().getLastMessageByChat(chat.getChatId());
                // An empty Message stands in when nothing is stored, because a Single cannot emit
                // null.
                if(payment == null) {
                    payment = new Message();
                }
                emitter.onSuccess(payment);
            }
        })
                .flatMap(new Function<Message, SingleSource<List<Message>>>() {
                    @Override
                    public SingleSource<List<Message>> apply(Message payment) throws Throwable {
                        return fetchFromNet(chat, payment);
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Throwable {
                        getView().setLoading(true);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {
                        getView().setLoading(false);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<List<Message>>() {
                    @Override
                    public void accept(List<Message> payments) throws Throwable {
                        if (isViewAttached())
                            getView().showMessages(payments, false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Network failures have already become local results in fetchFromNet, so
                        // this only logs, and the list stays as it was.
                        Log.d("BillListPresenter", "获取消息列表");
                    }
                }));
    }

    public void loadMore(final Chat chat,final Message lastMessage) {
        // Page size 10; lastMessage's msgId goes in the third argument, where fetchFromNet puts
        // its cursor in the second.
        addDisposable(ApiFactory.createChatApi().getChatMessages(
                chat.getChatId(),
                "",
                lastMessage.msgId,
                10
        ).flatMap(new Function<Result<ConversationResponse>, SingleSource<List<Message>>>() {


            @Override
            public SingleSource<List<Message>> apply(Result<ConversationResponse> result) throws Throwable {
                // hasMore follows any successful response, even one with no items.
                if (result.isOk() && result.data != null) {
                    getView().setHasMore(result.data.hasNext);
                }
                if (result.isOk() && result.data != null && result.data.items.size() > 0) {

                    return Single.just(saveConversations(chat, result.data.items));
                }
                // No server rows, so show up to 10 stored rows created before lastMessage.
                return Single.just(queryLocal(chat.getChatId(), lastMessage));
            }
        }).onErrorReturn(new Function<Throwable, List<Message>>() {
            @Override
            public List<Message> apply(Throwable throwable) throws Throwable {
                return queryLocal(chat.getChatId(), lastMessage);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Message>>() {
                    @Override
                    public void accept(List<Message> payments) throws Throwable {
                        if (isViewAttached())
                            getView().showMessages(payments, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("BillListPresenter", "获取消息列表");
                    }
                }));
    }

    /**
     * A null cursor gives the newest 10 stored rows; otherwise the 10 created before the cursor's
     * createdAt. The list is reversed in place before it is returned, and the activity takes
     * element 0 as its next cursor.
     */
    private List<Message> queryLocal(String chatId,Message lastMessage) {
        List<Message> conversations;
        if(lastMessage==null){
            conversations = AppDatabase.getInstance().getMessageDao().getNewestMessages(chatId, 10);
        }else{
            conversations = AppDatabase.getInstance().getMessageDao().getMessagesBefore(chatId, 10,lastMessage.createdAt);
        }
        Collections.reverse(conversations);
        return conversations;
    }

    /**
     * Builds a Message from each Conversation, stamps it with the chat's id, stores the batch in
     * one insert and returns the same list in server order.
     */
    private List<Message> saveConversations(Chat chat,ArrayList<Conversation> items) {
        List<Message> messages = new ArrayList<>();
        List<Message> pays = new ArrayList<>();

        for (Conversation conversation : items) {
            Message message = new Message(conversation);
            message.chatId = chat.chatId;
            messages.add(message);
        }
        AppDatabase.getInstance().getMessageDao().insertMessages(messages);
        return messages;
    }


    /**
     * Asks for 10 messages from the given cursor. A successful non-empty reply is stored and
     * returned; an empty or failed reply, or an error, gives the newest 10 stored rows without
     * regard to the cursor. This path does not update hasMore.
     */
    private Single<List<Message>> fetchFromNet(final Chat chat, final Message lastMessage) {
        return ApiFactory.createChatApi().getChatMessages(
                chat.getChatId(),
                lastMessage.msgId,
                "",
                10
        )
                .flatMap(new Function<Result<ConversationResponse>, SingleSource<List<Message>>>() {
                    @Override
                    public SingleSource<List<Message>> apply(Result<ConversationResponse> result) throws Throwable {
                        if (result.isOk() && result.data != null && result.data.items.size() > 0) {

                            Log.d("BillListPresenter", "处理网络数据");
                            return Single.just(saveConversations(chat, result.data.items));
                        }
                        return Single.just(queryLocal(chat.getChatId(),null));
                    }
                })
                .onErrorReturn(new Function<Throwable, List<Message>>() {
                    @Override
                    public List<Message> apply(Throwable throwable) throws Throwable {
                        Log.d("BillListPresenter", "getChatListFromNet=" + throwable.toString());
                        return queryLocal(chat.getChatId(),null);
                    }
                });
    }

}
