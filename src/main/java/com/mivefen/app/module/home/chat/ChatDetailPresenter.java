/*
 * Drives a chat screen: it loads pages of messages from the local AppDatabase, falls back to the
 * chat API when a local page is empty, fills in task, pay and link-preview details, and sends
 * text, link, image, file, task and pay messages. The read paths share one shape: a Single reads
 * rows on the io scheduler, then flatMaps into network fetches or resolveMessageContents, and the
 * view gets the list on the main thread. The send paths change the Message they are given in
 * place. If _id is still 0 a row is inserted on subscribe, then server fields and SEND_SUCCESS or
 * SEND_FAIL are copied in, the row is stored and the message is shown again. Every chain
 * subscribed here is registered through addDisposable.
 */
package com.mivefen.app.module.home.chat;

import android.text.TextUtils;
import android.util.Log;

import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Conversation;
import com.mivefen.app.bean.ConversationResponse;
import com.mivefen.app.bean.CustomUrl;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.Task;
import com.mivefen.app.bean.UploadFile;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.module.home.file.FileUploader;
import com.mivefen.app.module.pic.PictureUploader;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.util.GsonUtils;
import com.mivefen.app.util.ImageUtils;
import com.mivefen.app.util.MimeTypeUtils;
import com.mivefen.app.util.MimeUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The view type is ChatDetailActivity, reached through getView(). No fields are declared here, so
 * any state carried between steps lives in the Message, Picture, Task, Pay and Chat objects passed
 * into each call.
 */
public class ChatDetailPresenter extends BasePresenter<ChatDetailActivity> {

    /**
     * Fetches the messages after the last stored one from the network, then shows the local list.
     */
    public void loadMessagesAroundId(String chatId) {
        // Reads the newest stored message of the chat; subscribeOn(Schedulers.io()) further down
        // makes this database call run off the main thread.
        addDisposable(Single.create(new SingleOnSubscribe<Message>() {

            @Override
            public void subscribe(SingleEmitter<Message> emitter) throws Throwable {
                Message message = AppDatabase.getInstance().getMessageDao().getLastMessageByChat(chatId);
                // With no stored message an empty Message stands in, and its default msgId becomes
                // the after cursor passed to the request.
                if (message == null) {
                    message = new Message();
                }
                emitter.onSuccess(message);
            }
        }).flatMap(new Function<Message, SingleSource<List<Message>>>() {
            @Override
            public SingleSource<List<Message>> apply(Message message) throws Throwable {
                return fetchAroundMessage(message);
            }

            private SingleSource<List<Message>> fetchAroundMessage(Message message) throws Throwable {
                // The before cursor is left empty so only the after direction is used; the list
                // this yields is the newest local page, not the network page itself.
                return fetchChatMessagesFromNet(chatId, message.msgId, "");
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Throwable {
                // Turned off again in doFinally, which runs on success, on error and on disposal.
                getView().setLoading(true);
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Throwable {
                getView().setLoading(false);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Message>>() {
            @Override
            public void accept(List<Message> messages) throws Throwable {
                if (isViewAttached()) {
                    // Replaces rather than merges, because fetchChatMessagesFromNet has already
                    // stored the network page and re-read the newest local rows.
                    getView().replaceMessages(messages);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Errors are only logged; fetchChatMessagesFromNet already turns network failures
                // into the local page, so errors here come from the database reads.
                Log.d("ChatDetailPresenter", "获取消息列表");
            }
        }));
    }


    /**
     * Loads a page of up to 10 stored messages starting from the createdAt of the message with the
     * given msgId and puts them in front of the list the view shows. Unlike the two history
     * loaders, an empty page is not backed by a network fetch.
     */
    public void loadMessagesFromMsgId(String chatId, String msgId) {
        addDisposable(Single.create(new SingleOnSubscribe<List<Message>>() {

            @Override
            public void subscribe(SingleEmitter<List<Message>> emitter) throws Throwable {
                Message message = AppDatabase.getInstance().getMessageDao().getMessageByMsgId(msgId);
                // createdAt is turned into a string by concatenation, so a createdAt of 1700 is
                // passed as "1700"; loadMessagesByTime hands getMessagesFrom the same kind of text
                // value, taken straight from its caller.
                List<Message> messages = AppDatabase.getInstance().getMessageDao().getMessagesFrom(chatId, 10, message.createdAt + "");
                for (Message msg : messages) {
                    // Task and pay targets are attached from their local tables first;
                    // resolveMessageContents then only goes to the network for those whose lookup
                    // returned null.
                    if (msg.type.equals("task")) {
                        msg.target = AppDatabase.getInstance().getTaskDao().getTaskById(msg.link);
                    } else if (msg.type.equals("pay")) {
                        msg.target = AppDatabase.getInstance().getPayDao().getPayById(msg.link);
                    }
                }
                emitter.onSuccess(messages);
            }
        }).flatMap(new Function<List<Message>, SingleSource<List<Message>>>() {
            @Override
            public SingleSource<List<Message>> apply(List<Message> messages) throws Throwable {
                return resolveMessageContents(messages);
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Throwable {
                getView().setLoading(true);
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Throwable {
                getView().setLoading(false);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Message>>() {
            @Override
            public void accept(List<Message> messages) throws Throwable {
                if (isViewAttached()) {
                    getView().prependMessages(messages);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Log.d("ChatDetailPresenter", "获取消息列表");
            }
        }));
    }


    /**
     * The page is read after the given createdAt, not after anchor.createdAt. reverse is only
     * passed on to the view.
     */
    public void loadLocalHistoryWithFlag(String chatId, Message anchor, boolean reverse, long createdAt) {
        addDisposable(Single.create(new SingleOnSubscribe<List<Message>>() {

            @Override
            public void subscribe(SingleEmitter<List<Message>> emitter) throws Throwable {
                List<Message> messages = AppDatabase.getInstance().getMessageDao().getMessagesAfter(chatId, 10, createdAt);
                for (Message msg : messages) {
                    if (msg.type.equals("task")) {
                        msg.target = AppDatabase.getInstance().getTaskDao().getTaskById(msg.link);
                    } else if (msg.type.equals("pay")) {
                        msg.target = AppDatabase.getInstance().getPayDao().getPayById(msg.link);
                    }
                }
                emitter.onSuccess(messages);
            }
        }).flatMap(new Function<List<Message>, SingleSource<List<Message>>>() {
            @Override
            public SingleSource<List<Message>> apply(List<Message> messages) throws Throwable {
                // An empty local page falls back to the network with anchor.msgId as the after
                // cursor; fetchMessagesAfter stores that page, updates setAllowLoadNewer and
                // yields an empty list instead of an error when the request fails.
                if (messages == null || messages.size() == 0) {
                    return fetchMessagesAfter(chatId, anchor);
                } else {
                    // A non-empty local page skips the network, so setAllowLoadNewer is only
                    // updated when the database had nothing.
                    return Single.just(messages);
                }
            }
        }).flatMap(new Function<List<Message>, SingleSource<List<Message>>>() {
            @Override
            public SingleSource<List<Message>> apply(List<Message> messages) throws Throwable {
                // Runs on both the local and the network list; targets already present are left as
                // they are.
                return resolveMessageContents(messages);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Message>>() {
            @Override
            public void accept(List<Message> messages) throws Throwable {
                if (isViewAttached()) {
                    // No setLoading calls are made for this pager, unlike the first-page and jump
                    // loads.
                    getView().appendMessages(messages, reverse);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Log.d("ChatDetailPresenter", "获取消息列表");
            }
        }));
    }

    /**
     * Loads up to 10 stored messages before createdAt and falls back to fetchMessagesBefore when
     * there are none. The early return is needed because that fallback reads anchor.msgId; the
     * local page is still bounded by the separate createdAt argument.
     */
    public void loadOlderLocalMessages(String chatId, Message anchor, long createdAt) {
        if (anchor == null) {
            return;
        }


        addDisposable(Single.create(new SingleOnSubscribe<List<Message>>() {

            @Override
            public void subscribe(SingleEmitter<List<Message>> emitter) throws Throwable {
                // 数据库当中获取
                List<Message> messages = AppDatabase.getInstance().getMessageDao().getMessagesBefore(chatId, 10, createdAt);
                // Reversed before targets are attached, so the view gets the opposite of the DAO
                // order; a network page from the fallback is passed on in server order without
                // this reversal.
                Collections.reverse(messages);
                for (Message msg : messages) {
                    if (msg.type.equals("task")) {
                        msg.target = AppDatabase.getInstance().getTaskDao().getTaskById(msg.link);
                    } else if (msg.type.equals("pay")) {
                        msg.target = AppDatabase.getInstance().getPayDao().getPayById(msg.link);
                    }
                }
                emitter.onSuccess(messages);
            }
        }).flatMap(new Function<List<Message>, SingleSource<List<Message>>>() {
            @Override
            public SingleSource<List<Message>> apply(List<Message> messages) throws Throwable {
                if (messages == null || messages.size() == 0) {
                    // fetchMessagesBefore also calls setAllowLoadMore with the server's hasNext,
                    // which the local path never does.
                    return fetchMessagesBefore(chatId, anchor);
                } else {
                    return Single.just(messages);
                }
            }
        }).flatMap(new Function<List<Message>, SingleSource<List<Message>>>() {
            @Override
            public SingleSource<List<Message>> apply(List<Message> messages) throws Throwable {
                return resolveMessageContents(messages);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Message>>() {
            @Override
            public void accept(List<Message> messages) throws Throwable {
                if (isViewAttached()) {
                    // updateMessages receives the local or the network page; an empty list reaches
                    // it too when the network has nothing or fails.
                    getView().updateMessages(messages);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Log.d("ChatDetailPresenter", "获取消息列表");
            }
        }));
    }

    /**
     * Requests up to 10 messages before anchor.msgId by leaving the after cursor empty. The items
     * are stored through saveConversations before they are returned, so a later local read finds
     * them. The stores run inside flatMap, on the thread that delivers the response.
     */
    public Single<List<Message>> fetchMessagesBefore(String chatId, Message anchor) {
        return ApiFactory.createChatApi().getChatMessages(chatId, "", anchor.msgId, 10).flatMap(new Function<Result<ConversationResponse>, SingleSource<List<Message>>>() {
            @Override
            public SingleSource<List<Message>> apply(Result<ConversationResponse> result) throws Throwable {

                if (result.isOk() && result.data != null) {
                    // hasNext is forwarded whenever the call succeeds with data, even with zero
                    // items, so a reply with no items and hasNext false still updates the flag.
                    getView().setAllowLoadMore(result.data.hasNext);
                }
                if (result.isOk() && result.data != null && result.data.items.size() > 0) {
                    return Single.just(saveConversations(chatId, result.data.items));
                } else {
                    // A failed result or an empty item list gives an empty list; thrown errors,
                    // including failures of saveConversations, do the same through onErrorReturn
                    // below, so this Single never signals an error.
                    return Single.just(new ArrayList<Message>());
                }
            }
        }).onErrorReturn(new Function<Throwable, List<Message>>() {
            @Override
            public List<Message> apply(Throwable throwable) throws Throwable {
                return new ArrayList<>();
            }
        });
    }

    public Single<List<Message>> fetchMessagesAfter(String chatId, Message anchor) {
        // Mirror of fetchMessagesBefore with the cursors swapped: anchor.msgId is the after cursor
        // and hasNext goes to setAllowLoadNewer instead of setAllowLoadMore.
        return ApiFactory.createChatApi().getChatMessages(chatId, anchor.msgId, "", 10).flatMap(new Function<Result<ConversationResponse>, SingleSource<List<Message>>>() {
            @Override
            public SingleSource<List<Message>> apply(Result<ConversationResponse> result) throws Throwable {
                if (result.isOk() && result.data != null) {
                    getView().setAllowLoadNewer(result.data.hasNext);
                }
                if (result.isOk() && result.data != null && result.data.items.size() > 0) {
                    return Single.just(saveConversations(chatId, result.data.items));
                } else {
                    return Single.just(new ArrayList<Message>());
                }
            }
        }).onErrorReturn(new Function<Throwable, List<Message>>() {
            @Override
            public List<Message> apply(Throwable throwable) throws Throwable {
                return new ArrayList<>();
            }
        });
    }

    /**
     * Shows one stored message, looked up by msgId, as a new message in the view. Its task or pay
     * target comes from the local tables when present and from the network otherwise, and a url
     * message gets its link preview through fetchWebUrl.
     */
    public void loadSingleMessage(String msgId) {
        addDisposable(Single.create(new SingleOnSubscribe<Message>() {

            @Override
            public void subscribe(SingleEmitter<Message> emitter) throws Throwable {
                Message message = AppDatabase.getInstance().getMessageDao().getMessageByMsgId(msgId);
                // The lookup result is used without a null check, so the msgId must already be
                // stored.
                if (message.type.equals("task")) {
                    message.target = AppDatabase.getInstance().getTaskDao().getTaskById(message.link);
                } else if (message.type.equals("pay")) {
                    message.target = AppDatabase.getInstance().getPayDao().getPayById(message.link);
                }
                emitter.onSuccess(message);
            }
        }).flatMap(new Function<Message, SingleSource<List<Message>>>() {
            @Override
            public SingleSource<List<Message>> apply(Message message) throws Throwable {
                List<Message> messages = new ArrayList<>();
                messages.add(message);
                // Wrapped in a one-element list so the shared resolveMessageContents path can be
                // reused; addNewMessages receives that list.
                return resolveMessageContents(messages);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Message>>() {
            @Override
            public void accept(List<Message> messages) throws Throwable {
                if (isViewAttached()) {
                    getView().addNewMessages(messages);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Log.d("ChatDetailPresenter", "获取消息列表");
            }
        }));
    }

    /**
     * Same flow as loadMessagesFromMsgId, except that the caller supplies the text bound itself
     * instead of having it read from a stored message's createdAt; it reaches getMessagesFrom
     * unchanged.
     */
    public void loadMessagesByTime(String chatId, String timeText) {
        addDisposable(Single.create(new SingleOnSubscribe<List<Message>>() {

            @Override
            public void subscribe(SingleEmitter<List<Message>> emitter) throws Throwable {
                List<Message> messages = AppDatabase.getInstance().getMessageDao().getMessagesFrom(chatId, 10, timeText);
                for (Message msg : messages) {
                    if (msg.type.equals("task")) {
                        msg.target = AppDatabase.getInstance().getTaskDao().getTaskById(msg.link);
                    } else if (msg.type.equals("pay")) {
                        msg.target = AppDatabase.getInstance().getPayDao().getPayById(msg.link);
                    }
                }
                emitter.onSuccess(messages);
            }
        }).flatMap(new Function<List<Message>, SingleSource<List<Message>>>() {
            @Override
            public SingleSource<List<Message>> apply(List<Message> messages) throws Throwable {
                return resolveMessageContents(messages);
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Throwable {
                getView().setLoading(true);
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Throwable {
                getView().setLoading(false);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Message>>() {
            @Override
            public void accept(List<Message> messages) throws Throwable {
                if (isViewAttached()) {
                    getView().prependMessages(messages);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Log.d("ChatDetailPresenter", "获取消息列表");
            }
        }));
    }


    /**
     * Reads one page of up to 10 stored messages and attaches task and pay targets from the local
     * tables. A null anchor gives the newest rows and ignores after; otherwise after picks
     * getMessagesAfter or getMessagesBefore around anchor.createdAt. Both callers in this class
     * pass a null anchor.
     */
    private List<Message> getLocalMessages(String chatId, Message anchor, boolean after) {
        List<Message> messages;
        if (anchor == null) {
            messages = AppDatabase.getInstance().getMessageDao().getNewestMessages(chatId, 10);
            // The newest page and the after page are reversed, while the before page keeps the
            // DAO's order.
            Collections.reverse(messages);
        } else if (after) {
            messages = AppDatabase.getInstance().getMessageDao().getMessagesAfter(chatId, 10, anchor.createdAt);
            Collections.reverse(messages);
        } else {
            messages = AppDatabase.getInstance().getMessageDao().getMessagesBefore(chatId, 10, anchor.createdAt);

        }
        for (Message message : messages) {
            Log.d("ChatDetailPresenter", "getMessageFromLocal=" + message);
            // Only "task" and "pay" rows get a target here; url previews are not loaded by this
            // method.
            if (message.type.equals("task")) {
                message.target = AppDatabase.getInstance().getTaskDao().getTaskById(message.link);
            } else if (message.type.equals("pay")) {
                message.target = AppDatabase.getInstance().getPayDao().getPayById(message.link);
            }

        }
        return messages;
    }


    /**
     * Converts server conversations to messages of this chat and stores them. Task targets go
     * through getTaskDao and Pay targets through getPayDao. The messages come back in server
     * order.
     */
    private List<Message> saveConversations(String chatId, ArrayList<Conversation> conversations) {
        List<Message> messages = new ArrayList<>();
        ArrayList<Task> tasks = new ArrayList<>();
        ArrayList<Pay> Pays = new ArrayList<>();

        for (Conversation conversation : conversations) {
            // The Message constructor fills target from the conversation; chatId is then set from
            // the argument so every row is tied to the chat that was queried.
            Message message = new Message(conversation);
            message.chatId = chatId;
            // Targets are split by runtime type so each goes to its own table; a message whose
            // target is neither Task nor Pay adds nothing to the two lists.
            if (message.target instanceof Task) {
                tasks.add((Task) message.target);
            } else if (message.target instanceof Pay) {
                Pays.add((Pay) message.target);
            }
            messages.add(message);
        }
        // Messages are written first, then tasks, then pays; the task and pay inserts run even
        // when their lists are empty.
        AppDatabase.getInstance().getMessageDao().insertMessages(messages);
        AppDatabase.getInstance().getTaskDao().insertTasks(tasks);
        AppDatabase.getInstance().getPayDao().insertPays(Pays);
        return messages;
    }

    /**
     * Fetches one page with the given cursors and stores any items, then returns the newest local
     * page in place of the network list, so the caller sees the database after the merge. The
     * onErrorReturn fallback returns the newest local page without passing it through
     * resolveMessageContents, so link previews and missing targets are not fetched on that path.
     */
    private Single<List<Message>> fetchChatMessagesFromNet(String chatId, String after, String before) {
        return ApiFactory.createChatApi().getChatMessages(chatId, after, before, 10).flatMap(new Function<Result<ConversationResponse>, SingleSource<List<Message>>>() {
            @Override
            public SingleSource<List<Message>> apply(Result<ConversationResponse> result) throws Throwable {
                // Nothing is stored when the result is not ok or has no items, but the local page
                // is still returned.
                if (result.isOk() && result.data != null && result.data.items.size() > 0) {
                    Log.d("ChatDetailPresenter", "处理网络数据");
                    saveConversations(chatId, result.data.items);
                }

                return Single.just(getLocalMessages(chatId, null, true));
            }
        }).flatMap(new Function<List<Message>, SingleSource<List<Message>>>() {
            @Override
            public SingleSource<List<Message>> apply(List<Message> messages) throws Throwable {
                // Targets stored by saveConversations are picked up by getLocalMessages first, so
                // only those still missing go to the network here.
                return resolveMessageContents(messages);
            }
        }).onErrorReturn(new Function<Throwable, List<Message>>() {
            @Override
            public List<Message> apply(Throwable throwable) throws Throwable {
                Log.d("ChatDetailPresenter", "getChatListFromNet=" + throwable.toString());
                return getLocalMessages(chatId, null, true);
            }
        });
    }


    /**
     * Emits the same message objects it was given, changed in place rather than copied, so the
     * caller's list and the emitted list hold the same instances with targets and previews filled
     * where possible.
     */
    public SingleSource<List<Message>> resolveMessageContents(List<Message> messages) {
        // concatMapSingle runs the lookups one after another, so the output list keeps the input
        // order. An empty input gives an empty list.
        return Flowable.fromIterable(messages).concatMapSingle(new Function<Message, SingleSource<Message>>() {
            @Override
            public SingleSource<Message> apply(Message message) throws Throwable {
                return resolveByType(message);
            }

            private SingleSource<Message> resolveByType(Message message) throws Throwable {
                // Dispatch is by exact type string: "task", "pay" and "url" may make a network
                // call, and any other type is returned unchanged at once.
                if (message.type.equals("task")) {
                    return fetchTaskTarget(message);
                }
                if (message.type.equals("pay")) {
                    return fetchPayTarget(message);
                }

                if (message.type.equals("url")) {
                    return fetchWebUrl(message);
                }
                return Single.just(message);
            }
        }).toList();
    }

    /**
     * Skips the request when a target is already present. A failed call becomes an empty Result
     * that goes through the isOk check; on success target is set in memory only, as nothing here
     * writes it to the database.
     */
    public Single<Message> fetchTaskTarget(Message message) {
        if (message.target != null) {
            return Single.just(message);
        }
        return ApiFactory.createChatApi().getTaskDetail(message.link).onErrorReturn(new Function<Throwable, Result<Task>>() {
            @Override
            public Result<Task> apply(Throwable throwable) throws Throwable {
                return new Result<>();
            }
        }).flatMap(new Function<Result<Task>, SingleSource<Message>>() {
            @Override
            public SingleSource<Message> apply(Result<Task> result) throws Throwable {
                if (result.isOk()) {
                    message.target = result.data;
                }
                return Single.just(message);
            }
        });
    }

    /**
     * Same rules as fetchTaskTarget for a Pay looked up by message.link; the fetched pay is
     * likewise kept only in memory.
     */
    public Single<Message> fetchPayTarget(Message message) {
        if (message.target != null) {
            return Single.just(message);
        }
        return ApiFactory.createChatApi().getPayDetail(message.link).onErrorReturn(new Function<Throwable, Result<Pay>>() {
            @Override
            public Result<Pay> apply(Throwable throwable) throws Throwable {
                return new Result<>();
            }
        }).flatMap(new Function<Result<Pay>, SingleSource<Message>>() {

            @Override
            public SingleSource<Message> apply(Result<Pay> result) throws Throwable {
                if (result.isOk()) {
                    message.target = result.data;
                }
                return Single.just(message);
            }
        });
    }

    /**
     * Builds a link preview for message.content unless webUrl is already set. Errors from the
     * request become an empty Result instead of failing the stream.
     */
    public Single<Message> fetchWebUrl(Message message) {
        if (message.webUrl != null) {
            return Single.just(message);
        }
        return ApiFactory.createChatApi().getUrlSnapshot(message.content).onErrorReturn(new Function<Throwable, Result<CustomUrl>>() {
            @Override
            public Result<CustomUrl> apply(Throwable throwable) throws Throwable {
                return new Result<>();
            }
        }).flatMap(new Function<Result<CustomUrl>, SingleSource<Message>>() {
            @Override
            public SingleSource<Message> apply(Result<CustomUrl> result) throws Throwable {
                if (result.isOk()) {
                    CustomUrl webUrl = result.data;
                    // A preview with text is put on the message and the row is updated, so a later
                    // local read already has webUrl and skips this request. An ok reply with empty
                    // text leaves webUrl null, so the preview is requested again next time.
                    if (webUrl != null && !TextUtils.isEmpty(webUrl.content)) {
                        message.webUrl = webUrl;
                        webUrl.url = message.content;
                        AppDatabase.getInstance().getMessageDao().update(message);
                    }
                } else {
                    // A not-ok reply gets a placeholder built from the message text; it exists
                    // only in memory, because update is not called on this branch.
                    message.webUrl = new CustomUrl(message.content);
                }

                return Single.just(message);
            }
        });
    }


    /**
     * Sends a message as multipart text fields and keeps the local row in step with the outcome.
     * Image and file messages add link and md5 to type and content; other types send type and
     * content only, the same field set postMessage builds.
     */
    public void sendTextMessage(Chat chat, Message message) {
        Map<String, RequestBody> bodyMap = new HashMap<>();
        //文本消息类型
        bodyMap.put("type", createTextRequestBody(message.type));
        //文本消息内容
        if (message.type.equals("image")) {
            bodyMap.put("content", createTextRequestBody(message.content));
            bodyMap.put("link", createTextRequestBody(message.link));
            bodyMap.put("md5", createTextRequestBody(message.md5));
        } else if (message.type.equals("file")) {
            bodyMap.put("content", createTextRequestBody(message.content));
            bodyMap.put("link", createTextRequestBody(message.link));
            bodyMap.put("md5", createTextRequestBody(message.md5));

        } else {
            bodyMap.put("content", createTextRequestBody(message.content));
        }

        // The row is inserted when the request is subscribed, so the message is stored and shown
        // before the network answers; a message that already has an _id is not inserted again.
        addDisposable(ApiFactory.createChatApi().sendMessage(chat.getChatId(), bodyMap).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Throwable {
                // 0 marks a message with no row yet; the id returned by insert is kept so the
                // later update writes to that row.
                if (message._id == 0) {
                    message._id = AppDatabase.getInstance().getMessageDao().insert(message);
                    getView().updateMessage(message);
                }
            }
        }).flatMap(new Function<Result<Message>, SingleSource<Message>>() {
            @Override
            public SingleSource<Message> apply(Result<Message> result) throws Throwable {
                // SEND_SUCCESS: sent, SEND_FAIL: failed
                if (result.isOk()) {
                    Message result_message = result.data;

                    // Only msgId, createdAt, state and unread come from the server; the other
                    // fields keep the values the caller set.
                    message.msgId = result_message.msgId;
                    message.createdAt = result_message.createdAt;
                    message.state = Conversation.SEND_SUCCESS;
                    message.unread = result_message.unread;


                } else {
                    message.state = Conversation.SEND_FAIL;
                }

                // Stored on both branches so the row holds the final state even if the view is
                // gone.
                AppDatabase.getInstance().getMessageDao().update(message);
                return Single.just(message);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Marks and stores the failure before the error reaches the subscriber. The
                // subscriber also sets SEND_FAIL for the copy it shows.
                message.state = Conversation.SEND_FAIL;
                AppDatabase.getInstance().getMessageDao().update(message);
            }
        }).subscribeOn(Schedulers.io()).doFinally(new Action() {
            @Override
            public void run() throws Throwable {
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Message>() {
            @Override
            public void accept(Message result) throws Throwable {

                Log.d("ChatDetailPresenter", "发送消息成功 : " + result.content + "，state = " + result.state);
                if (isViewAttached()) {
                    // The view gets the same Message object it saw in updateMessage, now carrying
                    // its final state.
                    getView().addMessage(result);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Log.d("ChatDetailPresenter", "发送消息失败" + throwable);
                message.state = Conversation.SEND_FAIL;
                getView().addMessage(message);
            }
        }));

    }

    /**
     * Wraps a string as a text/plain part; every multipart field in this class goes through here.
     */
    public RequestBody createTextRequestBody(String str) {
        return RequestBody.create(MediaType.parse("text/plain"), str);
    }

    /**
     * Routes a message to its sender by type. Image, task and pay messages carry their payload as
     * JSON in extra, which is decoded into the matching bean first; a type not listed here is not
     * sent.
     */
    public void sendMessageByType(Chat chat, Message message) {
        switch (message.type) {
            case "text":
                sendTextMessage(chat, message);
                break;
            case "url":
                sendUrl(chat, message);
                break;
            case "image":
                sendPicture(chat, message, GsonUtils.fromJsonClass(message.extra, Picture.class));
                break;
            case "task":
                sendTask(message, GsonUtils.fromJsonClass(message.extra, Task.class));
                break;
            case "pay":
                sendPay(message, GsonUtils.fromJsonClass(message.extra, Pay.class));
                break;
            case "file":
                sendFile(chat, message);
                break;
        }
    }

    public void sendPicture(Chat chat, Message message, Picture picture) {
        // Decides whether a thumbnail is uploaded in place of the full picture: the quotient
        // picture.size / 1024 must reach 200, so a size of 204800 counts as large and 204799 gives
        // a quotient below 200 and does not.
        boolean uploadLarge = picture.size / 1024 >= 200;

        // PictureUploader is tried first with both the picture and the message; its reply decides
        // whether the file is already on the server or has to be sent as base64.
        addDisposable(PictureUploader.getInstance().uploadPicture(picture, message).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Throwable {
                if (message._id == 0) {
                    message._id = AppDatabase.getInstance().getMessageDao().insert(message);
                    getView().updateMessage(message);
                }
            }
        }).flatMap(new Function<Result<UploadFile>, SingleSource<Result<Message>>>() {
            @Override
            public SingleSource<Result<Message>> apply(Result<UploadFile> uploadFileResult) throws Throwable {
                // On success the file name becomes link, and content becomes the thumbnail when
                // the reply has one, otherwise the file name too. needUploadOrg records that the
                // server has no file yet and is read again in doFinally.
                if (uploadFileResult.isOk() && uploadFileResult.data != null) {
                    UploadFile file = uploadFileResult.data;
                    boolean containThumbnail = !TextUtils.isEmpty(file.thumbnail);
                    boolean containFile = !TextUtils.isEmpty(file.filename);

                    message.fileLocalPath = picture.path;
                    message.link = file.filename;
                    message.content = containThumbnail ? file.thumbnail : file.filename;
                    picture.needUploadOrg = !containFile;
                    if (containFile) {
                        // With a file name the server already holds the picture, so only the
                        // message is posted.
                        return postMessage(chat, message);
                    } else {
                        // Without one the picture goes up as base64; large pictures send a
                        // thumbnail here and their original later through uploadOriginalPicture.
                        return uploadPicture(chat, message, picture, uploadLarge);
                    }


                }
                // A failed or empty upload reply becomes an empty Result and goes through the same
                // isOk check below.
                return Single.just(new Result<>());
            }
        }).onErrorReturn(new Function<Throwable, Result<Message>>() {
            @Override
            public Result<Message> apply(Throwable throwable) throws Throwable {
                // Catches failures of the first upload and of postMessage or uploadPicture alike,
                // so they reach the state step instead of the error consumer.
                return new Result<>();
            }
        }).flatMap(new Function<Result<Message>, SingleSource<Message>>() {
            @Override
            public SingleSource<Message> apply(Result<Message> result) throws Throwable {

                // Same state handling as sendTextMessage: server msgId, createdAt and unread on
                // success, SEND_FAIL otherwise, then the row is updated.
                if (result.isOk()) {
                    Message result_message = result.data;

                    message.msgId = result_message.msgId;
                    message.createdAt = result_message.createdAt;
                    message.state = Conversation.SEND_SUCCESS;
                    message.unread = result_message.unread;


                } else {
                    message.state = Conversation.SEND_FAIL;
                }

                AppDatabase.getInstance().getMessageDao().update(message);
                return Single.just(message);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Throwable {

                // Runs after the terminal event; the original is sent only for large pictures
                // whose first upload reported no file name. If the first upload failed,
                // needUploadOrg keeps whatever value the Picture already had.
                if (uploadLarge && picture.needUploadOrg) {
                    uploadOriginalPicture(message);
                }
            }
        }).subscribe(new Consumer<Message>() {
            @Override
            public void accept(Message message) throws Throwable {
                if (isViewAttached()) {
                    getView().addMessage(message);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Only errors from the final state step reach here, since onErrorReturn above maps
                // the upload and send failures; the message is not shown again in that case.
                Log.d("ChatDetailPresenter", "sendPicture call fail :" + throwable);
            }
        }));

    }

    /**
     * Sends the picture as a base64 data URI together with md5 and the file's base name, and
     * copies server fields into the message on success. needThumbnail is sent as the text "true"
     * or "false" and also picks the encoder: decodeFileToBase64 when true, fileToBase64 when
     * false. State is not set here; sendPicture sets it from the returned Result.
     */
    public Single<Result<Message>> uploadPicture(Chat chat, Message message, Picture picture, boolean needThumbnail) {

        Map<String, RequestBody> bodyMap = new HashMap<>();
        bodyMap.put("thumbnail", createTextRequestBody("" + needThumbnail));

        String base64;
        try {
            base64 = needThumbnail ? ImageUtils.decodeFileToBase64(picture.path) : ImageUtils.fileToBase64(picture.path);
        } catch (Exception e) {
            // If the file cannot be read or encoded, no request is made and an empty Result is
            // returned.
            return Single.just(new Result<>());
        }
        // The data URI always names image/jpeg, whichever encoder produced the bytes.
        bodyMap.put("base64", createTextRequestBody("data:image/jpeg;base64," + base64));
        bodyMap.put("md5", createTextRequestBody(message.md5));
        bodyMap.put("filename", createTextRequestBody(new File(picture.path).getName()));

        return ApiFactory.createChatApi().sendChatImage(chat.getChatId(), bodyMap).onErrorReturn(new Function<Throwable, Result<Message>>() {
            @Override
            public Result<Message> apply(Throwable throwable) throws Throwable {
                return new Result<>();
            }
        }).doOnSuccess(new Consumer<Result<Message>>() {
            @Override
            public void accept(Result<Message> result) throws Throwable {

                if (result.isOk()) {
                    Message result_message = result.data;

                    message.msgId = result_message.msgId;
                    message.createdAt = result_message.createdAt;
                    message.unread = result_message.unread;

                    // With a thumbnail the server's content and link are both kept; without one
                    // the returned link is used for content as well.
                    if (needThumbnail) {
                        message.content = result_message.content;
                        message.link = result_message.link;
                    } else {
                        message.content = result_message.link;
                        message.link = result_message.link;
                    }
                }


            }
        });


    }

    /**
     * Sends a file message by first asking FileUploader about the local file, then choosing one of
     * three paths from its reply. The local row is inserted on subscribe and updated once a Result
     * or an error arrives, and the message is shown again on the main thread.
     */
    public void sendFile(Chat chat, Message message) {


        addDisposable(FileUploader.getInstance().uploadMessageFile(message.fileLocalPath, message).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Throwable {
                if (message._id == 0) {
                    message._id = AppDatabase.getInstance().getMessageDao().insert(message);
                    getView().updateMessage(message);
                }
            }
        }).flatMap(new Function<Result<UploadFile>, SingleSource<Result<Message>>>() {
            @Override
            public SingleSource<Result<Message>> apply(Result<UploadFile> uploadFileResult) throws Throwable {
                // A reply with a file name means the server already has the file, so only the
                // message is sent; without a name, video files go through buildFileUploadRequest
                // and anything else is uploaded in full.
                if (uploadFileResult.isOk() && uploadFileResult.data != null) {
                    UploadFile file = uploadFileResult.data;
                    message.link = file.filename;
                    message.fileType = file.type;

                    if (!TextUtils.isEmpty(message.link)) {

                        return sendFileMessageRequest(chat, message);
                    } else {
                        // The video test here looks at message.content, while
                        // buildFileUploadRequest checks the name of fileLocalPath again before
                        // making a thumbnail.
                        if (MimeTypeUtils.isVideoPath(message.content)) {
                            return buildFileUploadRequest(chat, message);
                        } else {
                            return uploadLocalFile(chat, message);
                        }

                    }
                }
                // A failed first upload yields an empty Result, which goes through the same isOk
                // check below.
                return Single.just(new Result<>());

            }
        }).doOnSuccess(new Consumer<Result<Message>>() {
            @Override
            public void accept(Result<Message> result) throws Throwable {

                if (result.isOk()) {

                    Message result_message = result.data;

                    message.msgId = result_message.msgId;
                    message.createdAt = result_message.createdAt;
                    message.state = Conversation.SEND_SUCCESS;
                    message.unread = result_message.unread;

                } else {
                    message.state = Conversation.SEND_FAIL;
                }
                // Stored on either branch, so the row holds the outcome even if the view has gone.
                AppDatabase.getInstance().getMessageDao().update(message);

            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Errors are marked and written here before onErrorReturn turns them into an empty
                // Result; a message without a row is inserted rather than updated.
                message.state = Conversation.SEND_FAIL;
                if (message._id > 0) {
                    AppDatabase.getInstance().getMessageDao().update(message);
                } else {
                    AppDatabase.getInstance().getMessageDao().insert(message);
                }
            }
        }).onErrorReturn(new Function<Throwable, Result<Message>>() {
            @Override
            public Result<Message> apply(Throwable throwable) throws Throwable {
                // After this the subscriber's success consumer handles failures too, so the empty
                // error consumer below gets no errors from the steps above.
                return new Result<>();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<Message>>() {
            @Override
            public void accept(Result<Message> result) throws Throwable {

                if (isViewAttached()) {
                    if (result.isOk()) {

                        getView().addMessage(message);
                    } else {
                        message.state = Conversation.SEND_FAIL;
                        getView().addMessage(message);
                    }
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {

            }
        }));

    }

    /**
     * A video for which a thumbnail can be made is announced through sendChatFile without
     * uploading the file. Anything else falls back to uploadLocalFile.
     */
    public Single<Result<Message>> buildFileUploadRequest(Chat chat, Message message) {


        File file = new File(message.fileLocalPath);
        Map<String, RequestBody> bodyMap = new HashMap<>();
        // filename here is message.content, the name the message shows, while mimeType, md5 and
        // size describe the local file; size is the byte length as text, so a 5 MiB file sends
        // "5242880".
        bodyMap.put("filename", createTextRequestBody(message.content));
        bodyMap.put("mimeType", createTextRequestBody(MimeUtils.getMimeType(message.fileLocalPath)));
        bodyMap.put("md5", createTextRequestBody(message.md5));
        bodyMap.put("size", createTextRequestBody(file.length() + ""));
        boolean needUpload = true;

        // A thumbnail is requested only when the local file name looks like a video; a null result
        // falls back to uploadLocalFile and this bodyMap is not used.
        String thumbnail = MimeTypeUtils.isVideoPath(file.getName()) ? ImageUtils.videoThumbnailToBase64(message.fileLocalPath) : null;
        if (thumbnail != null) {
            bodyMap.put("base64", createTextRequestBody("data:image/jpeg;base64," + thumbnail));
            needUpload = false;
        }

        // 考虑上传本地文件
        if (needUpload) {
            return uploadLocalFile(chat, message);
        } else {
            // The file itself is not uploaded on this path; only the metadata and the thumbnail
            // are sent, and request errors become an empty Result.
            return ApiFactory.createChatApi().sendChatFile(chat.getChatId(), bodyMap).onErrorReturn(new Function<Throwable, Result<Message>>() {
                @Override
                public Result<Message> apply(Throwable throwable) throws Throwable {
                    return new Result<>();
                }
            }).doOnSuccess(new Consumer<Result<Message>>() {
                @Override
                public void accept(Result<Message> result) throws Throwable {
                    // Copies server fields, including fileType and link, into the message; the
                    // caller's doOnSuccess sets the state.
                    if (result.isOk()) {
                        Message result_message = result.data;
                        message.msgId = result_message.msgId;
                        message.createdAt = result_message.createdAt;
                        message.fileType = result_message.fileType;
                        message.link = result_message.link;
                        message.unread = result_message.unread;
                    }
                }
            });
        }


    }

    /**
     * Uploads the whole local file with its md5, then sends the file message with the returned
     * name as link and type as fileType. Errors from either request become an empty Result, so
     * this Single does not fail.
     */
    public Single<Result<Message>> uploadLocalFile(Chat chat, Message message) {
        return FileUploader.getInstance().uploadFileWithField(message.fileLocalPath, message.md5).flatMap(new Function<Result<UploadFile>, SingleSource<Result<Message>>>() {
            @Override
            public SingleSource<Result<Message>> apply(Result<UploadFile> uploadFileResult) throws Throwable {
                if (uploadFileResult.isOk()) {


                    UploadFile file = uploadFileResult.data;
                    message.fileType = file.type;
                    message.link = file.filename;
                    return sendFileMessageRequest(chat, message);
                }
                return Single.just(new Result<>());
            }
        }).onErrorReturn(new Function<Throwable, Result<Message>>() {
            @Override
            public Result<Message> apply(Throwable throwable) throws Throwable {
                return new Result<>();
            }
        });

    }

    /**
     * Posts a file message with type, content and link; unlike postMessage it sends no md5.
     * Non-file types get no request from this method.
     */
    public Single<Result<Message>> sendFileMessageRequest(Chat chat, Message message) {
        Map<String, RequestBody> bodyMap = new HashMap<>();
        //文本消息类型
        bodyMap.put("type", createTextRequestBody(message.type));
        //文本消息内容
        if (message.type.equals("file")) {
            bodyMap.put("content", createTextRequestBody(message.content));
            bodyMap.put("link", createTextRequestBody(message.link));
            return ApiFactory.createChatApi().sendMessage(chat.getChatId(), bodyMap);
        }
        return null;
    }

    /**
     * Uploads the full-size picture after a thumbnail was posted. Success changes nothing on the
     * message or its row; a thrown error or a reply that is not ok marks SEND_FAIL, writes the row
     * (inserting it if there is none yet) and shows the message again.
     */
    public void uploadOriginalPicture(Message message) {
        addDisposable(PictureUploader.getInstance().uploadFile(message.fileLocalPath, message.md5).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                message.state = Conversation.SEND_FAIL;
                // A message with no row yet keeps the new id so later updates reach that row.
                if (message._id == 0) {
                    message._id = AppDatabase.getInstance().getMessageDao().insert(message);
                } else {
                    AppDatabase.getInstance().getMessageDao().update(message);
                }
            }
        }).doOnSuccess(new Consumer<Result<UploadFile>>() {
            @Override
            public void accept(Result<UploadFile> fileResult) throws Throwable {
                if (!fileResult.isOk()) {
                    message.state = Conversation.SEND_FAIL;
                    if (message._id == 0) {
                        message._id = AppDatabase.getInstance().getMessageDao().insert(message);
                    } else {
                        AppDatabase.getInstance().getMessageDao().update(message);
                    }
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<UploadFile>>() {
            @Override
            public void accept(Result<UploadFile> fileResult) throws Throwable {
                if (!fileResult.isOk()) {
                    if (isViewAttached()) {
                        getView().addMessage(message);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                if (isViewAttached()) {
                    getView().addMessage(message);
                }
            }
        }));
    }

    /**
     * Creates a task in the chat from the decoded Task and turns the reply into a stored Task row
     * plus an updated message. The JSON body carries title, condition, deadline, assignTo,
     * attachments and remark; the chat id comes from message.getChatId(), as there is no Chat
     * argument.
     */
    public void sendTask(Message message, Task task) {


        Map<String, Object> map = new HashMap<>();
        map.put("title", task.title);
        map.put("condition", task.condition);
        map.put("deadline", task.deadline);
        map.put("assignTo", task.assignTo);
        map.put("attachments", task.attachments);
        map.put("remark", task.remark);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));


        addDisposable(ApiFactory.createChatApi().createChatTask(message.getChatId(), body).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Throwable {
                // As in the other senders, the row is inserted and shown before the request goes
                // out.
                if (message._id == 0) {
                    message._id = AppDatabase.getInstance().getMessageDao().insert(message);
                    getView().updateMessage(message);
                }
            }
        }).onErrorReturn(new Function<Throwable, Result<Conversation>>() {
            @Override
            public Result<Conversation> apply(Throwable throwable) throws Throwable {
                // Errors are mapped before the flatMap, so a failed request still goes through the
                // branch that stores SEND_FAIL.
                return new Result<>();
            }
        }).flatMap(new Function<Result<Conversation>, SingleSource<Message>>() {
            @Override
            public SingleSource<Message> apply(Result<Conversation> result) throws Throwable {

                if (result.isOk()) {
                    Conversation data = result.data;

                    // The Task gets the ids and time the server assigned and its creator and chat
                    // from the message, and the message links to it through taskId, so later loads
                    // find it with getTaskById(link).
                    task.taskId = data.taskId;
                    task.msgId = data.msgId;
                    task.createdAt = data.createdAt;
                    task.creator = message.creator;
                    task.creatorDesc = message.creatorDesc;
                    task.chatId = message.chatId;

                    //message
                    message.msgId = data.msgId;
                    message.createdAt = data.createdAt;
                    message.link = task.taskId;
                    message.state = Conversation.SEND_SUCCESS;
                    message.unread = data.unread;
                    // The task row is written before the message row below.
                    AppDatabase.getInstance().getTaskDao().insert(task);

                    // Read back only for the log lines; the value is not used otherwise.
                    Task task_sg = AppDatabase.getInstance().getTaskDao().getTaskById(data.taskId);
                    Log.d("ChatDetailPresenter", "task=" + task);
                    Log.d("ChatDetailPresenter", "task:dd=" + task_sg);

                } else {
                    message.state = Conversation.SEND_FAIL;
                }
                // The row normally exists from doOnSubscribe; the insert branch covers a message
                // that still has no row.
                if (message._id > 0) {
                    AppDatabase.getInstance().getMessageDao().update(message);
                } else {
                    AppDatabase.getInstance().getMessageDao().insert(message);
                }
                return Single.just(message);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Message>() {
            @Override
            public void accept(Message message) throws Throwable {
                // Shown on success; the error consumer shows it too, with whatever state it had
                // reached when a later step failed.
                getView().addMessage(message);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                getView().addMessage(message);
            }
        }));

    }

    /**
     * Same flow as sendTask for a payment: the body adds amount, the server's payId becomes
     * message.link, and the Pay row is inserted before the message row is written.
     */
    public void sendPay(Message message, Pay pay) {


        Map<String, Object> map = new HashMap<>();
        map.put("title", pay.title);
        map.put("condition", pay.condition);
        map.put("amount", pay.amount);
        map.put("deadline", pay.deadline);
        map.put("assignTo", pay.assignTo);
        map.put("attachments", pay.attachments);
        map.put("remark", pay.remark);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));


        addDisposable(ApiFactory.createChatApi().createChatPay(message.getChatId(), body).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Throwable {
                if (message._id == 0) {
                    message._id = AppDatabase.getInstance().getMessageDao().insert(message);
                    getView().updateMessage(message);
                }
            }
        }).onErrorReturn(new Function<Throwable, Result<Conversation>>() {
            @Override
            public Result<Conversation> apply(Throwable throwable) throws Throwable {
                return new Result<>();
            }
        }).flatMap(new Function<Result<Conversation>, SingleSource<Message>>() {
            @Override
            public SingleSource<Message> apply(Result<Conversation> result) throws Throwable {
                if (result.isOk()) {
                    Conversation data = result.data;
                    pay.payId = data.payId;
                    pay.msgId = data.msgId;
                    pay.createdAt = data.createdAt;
                    pay.creator = message.creator;
                    pay.creatorDesc = message.creatorDesc;
                    pay.chatId = message.chatId;

                    //message
                    message.msgId = data.msgId;
                    message.createdAt = data.createdAt;
                    message.link = pay.payId;
                    message.unread = data.unread;

                    message.state = Conversation.SEND_SUCCESS;
                    AppDatabase.getInstance().getPayDao().insert(pay);

                } else {
                    message.state = Conversation.SEND_FAIL;
                }

                if (message._id > 0) {
                    AppDatabase.getInstance().getMessageDao().update(message);
                } else {
                    AppDatabase.getInstance().getMessageDao().insert(message);
                }
                return Single.just(message);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Message>() {
            @Override
            public void accept(Message message) throws Throwable {
                getView().addMessage(message);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                getView().addMessage(message);
            }
        }));

    }

    /**
     * Fetches a preview for the link text before posting, then sends the message and records the
     * outcome. The preview is only kept locally: postMessage sends type and content, so the server
     * receives the link text alone.
     */
    public void sendUrl(Chat chat, Message message) {

        addDisposable(ApiFactory.createChatApi().getUrlSnapshot(message.content).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Throwable {
                if (message._id == 0) {
                    message._id = AppDatabase.getInstance().getMessageDao().insert(message);
                    getView().updateMessage(message);
                }
            }
        }).onErrorReturn(new Function<Throwable, Result<CustomUrl>>() {
            @Override
            public Result<CustomUrl> apply(Throwable throwable) throws Throwable {
                return new Result<>();
            }
        }).flatMap(new Function<Result<CustomUrl>, SingleSource<Result<Message>>>() {

            @Override
            public SingleSource<Result<Message>> apply(Result<CustomUrl> customUrlResult) throws Throwable {
                // All three cases end in postMessage: an ok reply with text attaches the preview
                // and sets its url to the link, an ok reply with empty text attaches a placeholder
                // built from the link, and any other reply leaves webUrl as it was.
                if (customUrlResult.isOk() && customUrlResult.data != null) {
                    CustomUrl customUrl = customUrlResult.data;
                    if (!TextUtils.isEmpty(customUrl.content)) {
                        message.webUrl = customUrl;
                        customUrl.url = message.content;
                        return postMessage(chat, message);
                    } else {
                        message.webUrl = new CustomUrl(message.content);
                    }
                }
                return postMessage(chat, message);
            }
        }).onErrorReturn(new Function<Throwable, Result<Message>>() {
            @Override
            public Result<Message> apply(Throwable throwable) throws Throwable {
                // Errors from postMessage become an empty Result here, which the next step's isOk
                // check handles like any other reply.
                return new Result<>();
            }
        }).flatMap(new Function<Result<Message>, SingleSource<Message>>() {
            @Override
            public SingleSource<Message> apply(Result<Message> result) throws Throwable {
                if (result.isOk()) {
                    Message result_message = result.data;

                    message.msgId = result_message.msgId;
                    message.createdAt = result_message.createdAt;
                    message.unread = result_message.unread;
                    message.state = Conversation.SEND_SUCCESS;

                } else {
                    message.state = Conversation.SEND_FAIL;
                }
                // The row write also carries webUrl set above; the insert branch covers a message
                // that had no row.
                if (message._id > 0) {
                    AppDatabase.getInstance().getMessageDao().update(message);
                } else {
                    AppDatabase.getInstance().getMessageDao().insert(message);
                }

                return Single.just(message);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Message>() {
            @Override
            public void accept(Message result) throws Throwable {
                Log.d("ChatDetailPresenter", "sendUrlMessage=成功");
                if (isViewAttached()) {

                    getView().addMessage(result);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Only failures in the final step reach here; the message is not shown again in
                // that case.
                Log.d("ChatDetailPresenter", "sendUrlMessage=失败" + throwable);
            }
        }));

    }

    /**
     * Builds the same multipart fields as sendTextMessage and returns the request without error
     * mapping, so each caller decides how a failure is handled. sendPicture uses it when the
     * server already has the file, and sendUrl for link messages.
     */
    public Single<Result<Message>> postMessage(Chat chat, Message message) {
        Map<String, RequestBody> bodyMap = new HashMap<>();
        //文本消息类型
        bodyMap.put("type", createTextRequestBody(message.type));
        //文本消息内容
        if (message.type.equals("image")) {
            bodyMap.put("content", createTextRequestBody(message.content));
            bodyMap.put("link", createTextRequestBody(message.link));
            bodyMap.put("md5", createTextRequestBody(message.md5));
        } else if (message.type.equals("file")) {
            bodyMap.put("content", createTextRequestBody(message.content));
            bodyMap.put("link", createTextRequestBody(message.link));
            bodyMap.put("md5", createTextRequestBody(message.md5));

        } else {
            bodyMap.put("content", createTextRequestBody(message.content));
        }
        return ApiFactory.createChatApi().sendMessage(chat.getChatId(), bodyMap);
    }

    public void markChatAsRead(Chat chat) {

        // Tells the server the chat was read; the local unread count is only reset when the reply
        // is ok. Both subscribeOn and observeOn use the io scheduler and no view is touched, and
        // results and errors are otherwise ignored.
        addDisposable(ApiFactory.createChatApi().markChatRead(chat.chatId).doOnSuccess(new Consumer<Result<String>>() {
            @Override
            public void accept(Result<String> result) throws Throwable {
                if (result.isOk()) {
                    chat.unread = 0;
                    // The count is written through getChatDao using the value just set, so the
                    // list reads zero.
                    AppDatabase.getInstance().getChatDao().updateUnread(chat.getChatId(), chat.unread);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Result<String>>() {
            @Override
            public void accept(Result<String> result) throws Throwable {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {

            }
        }));

    }
}
