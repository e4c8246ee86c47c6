/*
 * Connects the Hyphenate IM client to the app's local database, contact cache and EventBus. init
 * registers a connection listener and a message listener. Every connect calls the contact,
 * blacklist, missed-event and missed-message syncs. Each incoming message's ext map goes through
 * dispatchCommand, whose type and evt keys pick a handler that merges the payload into the
 * database on an RxJava worker thread and then posts a ConversationStateChange or shows a
 * notification. The id of the last handled event is kept in shared preferences under "EM_" plus
 * the user id, and syncEvents replays server events from it. Paired busy and done flags keep each
 * sync from running twice until reset or registerConnectionListener clears them, and all
 * subscriptions share one CompositeDisposable that init clears.
 */
package com.mivefen.app.module.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.push.EMPushConfig;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.mivefen.app.AppApplication;
import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.bean.Conversation;
import com.mivefen.app.bean.Logged;
import com.mivefen.app.bean.Member;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.ReadModel;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.ResultArray;
import com.mivefen.app.bean.Task;
import com.mivefen.app.bean.User;
import com.mivefen.app.event.ConversationStateChange;
import com.mivefen.app.event.ContactEvents;
import com.mivefen.app.event.StatusInfo;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.util.SharedPrefsUtils;
import com.mivefen.app.util.RsaUtils;
import com.mivefen.app.util.DeviceInfo;
import com.mivefen.app.util.GsonUtils;
import com.mivefen.app.util.LogUtils;
import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * All shown code reaches this class through getInstance, so its listeners, sync flags and
 * subscriptions live in one shared object.
 */
public class EMManager {

    /**
     * Started once in the static initializer; loaderHandler posts work onto its looper.
     */
    static final HandlerThread loaderThread = new HandlerThread("launcher-loader"); // 专门加载数据的子线程
    static final Handler loaderHandler;
    /**
     * Holds every Rx subscription started here; init calls clear(), which disposes any chains
     * still pending from an earlier init before new listeners are registered.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private EMChatManager chatManager;
    /**
     * dispatchUserEvent sends each account event string to this handler as a message with what 0
     * when it is set, and falls back to pendingEvents while it is null.
     */
    protected Handler handler; // 跟主界面交互用到
    private Context appContext; // 来自application的context
    EMConnectionListener connectionListener; // 连接状态监听
    protected EMMessageListener messageListener = null;  // 消息监听
    /**
     * Busy flags, one per sync. Each sync method sets its flag before its request and clears it in
     * doFinally, so a second onConnected during a running request returns at once.
     */
    private boolean eventSyncing = false;
    private boolean contactFetching = false;
    private boolean blacklistFetching = false;
    private boolean messageFetching = false;


    private boolean resyncFlag = false;
    /**
     * Done flags, one per sync. They are set when a sync finishes or has nothing to do, and they
     * make later onConnected calls skip that sync until reset or registerConnectionListener clears
     * them. A failed sync leaves its flag false, so the next connection retries.
     */
    private boolean eventSynced = false;
    private boolean contactsLoaded = false;
    private boolean blacklistLoaded = false;
    private boolean messagesLoaded = false;
    /**
     * Thread-safe queue for account events raised while no handler is set; events are added from
     * listener callbacks, which can run off the main thread.
     */
    Queue<String> pendingEvents = new ConcurrentLinkedQueue<>();
    private ExecutorService executor = Executors.newCachedThreadPool();
    static {
        // start() must come before getLooper(), because a HandlerThread has a looper only once it
        // runs, and getLooper returns null for a thread that was never started.
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
    }

    /**
     * Initialization-on-demand holder: the JVM initializes InstanceHolder on the first getInstance
     * call, exactly once and under its class-init lock, so getInstance needs no explicit
     * synchronization.
     */
    private static class InstanceHolder{
        private static final EMManager INSTANCE = new EMManager();
    }

    public static EMManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Builds the SDK options to be passed to init. As a side effect it sets a push listener on the
     * global EMPushHelper every time it is called.
     */
    public EMOptions createOptions(Context context){
        EMOptions options = new EMOptions();
		//不自动接受好友邀请
        options.setAcceptInvitationAlways(false);
		//设置是否自动上传消息附件
        options.setAutoTransferMessageAttachments(true);
		//设置是否自动下载缩略图
        options.setAutoDownloadThumbnail(true);
		//设置是否要求发送方已读确认
        options.setRequireAck(true);
		//设置是否要求发送方送达确认
        options.setRequireDeliveryAck(false);

        //推送配置
        EMPushConfig.Builder builder = new EMPushConfig.Builder(context);
        //小米推送
        builder.enableMiPush("YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
                //华为推送
                .enableHWPush();
        // Mi push is enabled with its app id and key, and Huawei push through enableHWPush; the
        // built config is attached only to these options.
        options.setPushConfig(builder.build());
        EMPushHelper.getInstance().setPushListener(new PushListener() {
            @Override
            public void onError(EMPushType emPushType, long l) {
                // Push client errors are only logged with the push type and the numeric code;
                // nothing retries.
                Log.e("PushClient", "Push client occur a error: " + emPushType + " - " + l);
            }

            @Override
            public boolean isSupportPush(EMPushType pushType, EMPushConfig pushConfig) {
                // 只支持华为和小米推送
                return pushType == EMPushType.HMSPUSH || pushType == EMPushType.MIPUSH;
            }
        });

        return options;
    }

    /**
     * 初始化环信 SDK
     * @param context 应用上下文对象
     * @param options SDK 配置
     */
    public void init(Context context,EMOptions options){
        Log.d("EMManager","-EM init call--");
        // Kept for notifyUserException, which starts MainActivity from it, and for the recall
        // notice text built in the message listener.
        appContext = context;
        //全局初始化 sdk
        EMClient.getInstance().init(context, options);
        // SDK debug logging is switched on unconditionally.
        EMClient.getInstance().setDebugMode(true);
        // Disposes chains left from an earlier init so they cannot keep writing after
        // re-initialization.
        disposables.clear();
        // Registering the connection listener also clears all eight sync flags, so the next
        // onConnected runs the four syncs afresh; the message listener is added to the SDK chat
        // manager right after.
        registerConnectionListener();
        registerMessageListener();
        chatManager = EMClient.getInstance().chatManager();
    }

    /**
     * 校验登录账号是否有效
     * @param publicKey 公钥
     */
    public void checkAccount(String publicKey){
        // Without a logged-in app user there is no stored SDK account to check.
        if (!AccountManager.isLoggedIn())
            return;

        User user = AccountManager.getUser();
        try {
            PublicKey key = RsaUtils.getPublicKey(publicKey);
            // The stored SDK password is Base64 text. It is decoded and RSA-decrypted with the key
            // built from publicKey before the SDK check uses it.
            String sdkPassword = RsaUtils.decrypt(Base64.decode(user.sdkPwd, Base64.DEFAULT), key);
            EMClient.getInstance().check(user.sdkUser, sdkPassword, new EMClient.CheckResultListener() {
                @Override
                public void onResult(int command, int code, String msg) {
                    //检测结果回调处理
                    Log.d("EMManager", "onResult:=" + command + ",result=" + code + ",desc=" + msg);
                    // Any non-zero result code is treated as a removed account; code 0 changes
                    // nothing.
                    if (code != 0)
                        notifyUserException("account_removed");
                }
            });
        } catch (Exception e) {
            // Failures in key parsing, Base64 decoding or RSA decryption also end here and are
            // reported as account_removed, which reopens MainActivity.
            e.printStackTrace();
            notifyUserException("account_removed");
        }
    }

    /**
     * Clears the busy and done flags, then adds a fresh listener, so every sync is due at the next
     * connect. Each call adds one more listener to the client.
     */
    protected void registerConnectionListener() {
        eventSyncing = false;
        contactFetching = false;
        blacklistFetching = false;
        messageFetching = false;

        eventSynced = false;
        contactsLoaded = false;
        blacklistLoaded = false;
        messagesLoaded = false;

        connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                Log.d("EMManager", "onDisconnect:" + error);
                // Each recognised disconnect code becomes one event key for notifyUserException;
                // any other code is only logged.
                if(error == 207){
                    notifyUserException("account_removed");
                }else if(error == 206){
                    notifyUserException("conflict");
                }else if(error == 305){
                    notifyUserException("user_forbidden");
                }else if(error == 216){
                    notifyUserException("kicked_by_change_password");
                }else if (error == 217){
                    notifyUserException("kicked_by_another_device");
                }
            }

            @Override
            public void onConnected() {
                Log.d("EMManager","onConnected");
                // All four syncs start together and run concurrently. Each checks its own flags,
                // so after all of them succeed a reconnect starts none until the flags are
                // cleared.
                syncContacts();
                syncBlacklist();
                syncEvents();
                syncPendingMessages();
            }

        };
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    void dispatchUserEvent(String event){
        if(handler != null){
            // The event string travels as obj with what 0; Message.obtain takes a pooled message
            // and binds it to handler as its target.
            android.os.Message message = android.os.Message.obtain(handler,0,event);
            handler.sendMessage(message);
        }else {
            // Without a handler the event is queued instead of lost.
            pendingEvents.add(event);
        }
    }

    public void resetCache(){
        // A fresh MessageNotifier is built for each call and reset at once.
        newNotifier().reset();
    }

    /**
     * Opens MainActivity with a boolean extra named after the event, for example "conflict" set to
     * true, then forwards the same string through dispatchUserEvent.
     */
    protected void notifyUserException(String event){
        Log.d("EMManager", "onUserException: "+ event);
        Intent intent = new Intent(appContext,MainActivity.class);
        // startActivity from a Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, and
        // appContext holds the context given to init.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(event,true);
        appContext.startActivity(intent);

        dispatchUserEvent(event);
    }

    /**
     * Builds a new listener, stores it in messageListener and adds it to the chat manager. A
     * repeat call must first remove the old listener, as loginIm does, or each message would be
     * dispatched once per registered listener.
     */
    protected void registerMessageListener() {
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    LogUtils.debugTag("EMManager", "onMessageReceived id : " + message.getMsgId());
                    LogUtils.debugTag("EMManager", "onMessageReceived: " + message.getType());
                    LogUtils.debugTag("EMManager", "onMessageReceived: " + message.ext());
                    // Both ordinary and command messages are routed only by their ext map, and the
                    // body is not read. dispatchCommand expects the type, evt and id keys to be
                    // present.
                    dispatchCommand(message, message.ext());
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    Log.d("EMManager", "receive command message");
                    Log.d("EMManager", "onMessageReceived id : " + message.getMsgId());
                    Log.d("EMManager", "onMessageReceived: " + message.getType());
                    Log.d("EMManager", "onMessageReceived: " + message.ext());
                    dispatchCommand(message, message.ext());
                }
            }

            // Read receipts are ignored; local unread counts change only through the ext-driven
            // read events handled by markRead.
            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
                for (EMMessage msg : messages) {
                    // For a group message that MessageFilter ignores, the ignore entry keyed by
                    // the message's recipient (the group id) is dropped.
                    if (msg.getChatType() == EMMessage.ChatType.GroupChat && MessageFilter.getInstance().isIgnored(msg)) {
                        MessageFilter.getInstance().removeIgnored(msg.getTo());
                    }
                    // Builds a local text notice in place of the recalled message. Its text names
                    // the sender id through the msg_recall_by_user format. It keeps the original
                    // send time as both message and local time, so it sorts where the recalled one
                    // was. It is marked read, flagged with the message_recall attribute and stored
                    // through saveMessage, which writes it locally without sending it.
                    EMMessage msgNotification = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                    EMTextMessageBody txtBody = new EMTextMessageBody(String.format(appContext.getString(R.string.msg_recall_by_user),msg.getFrom()));
                    msgNotification.addBody(txtBody);
                    msgNotification.setFrom(msg.getFrom());
                    msgNotification.setTo(msg.getTo());
                    msgNotification.setUnread(false);
                    msgNotification.setMsgTime(msg.getMsgTime());
                    msgNotification.setLocalTime(msg.getMsgTime());
                    msgNotification.setChatType(msg.getChatType());
                    msgNotification.setAttribute("message_recall", true);
                    msgNotification.setStatus(EMMessage.Status.SUCCESS);
                    EMClient.getInstance().chatManager().saveMessage(msgNotification);
                }
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                // Message edits are only logged.
                Log.d("EMManager", "change:");
                Log.d("EMManager", "change:" + change);
            }
        };

        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // Any active call is ended first; endCall swallows its own exceptions, so logout always
        // goes ahead.
        endCall();
        Log.d("EMManager", "logout: " + unbindDeviceToken);
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.d("EMManager", "logout: onSuccess");
                // reset runs on success and on error alike, so the sync flags and the message
                // listener are cleared even when the server logout fails. callback may be null.
                reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String error) {
                Log.d("EMManager", "logout: onError");
                reset();
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }
    /**
     * Logs in to the IM server with the plain password; it is reached only from loginEncrypted
     * after decryption.
     */
    private void loginIm(String name,String pwd){
        Log.d("EMManager", "login call！");
        EMClient.getInstance().login(name, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("EMManager", "登录聊天服务器成功！");
                // The old listener is removed before a new one is registered, so exactly one
                // listener stays attached after login.
                EMClient.getInstance().chatManager().removeMessageListener(messageListener);
                registerMessageListener();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // A failed login is only logged; no retry happens and no callback reaches the
                // caller.
                Log.d("EMManager", "登录聊天服务器失败！" + message);
            }
        });
    }
    public MessageNotifier newNotifier(){
        // Bound to the application instance, so notifications can be raised from worker threads
        // without an Activity.
        return new MessageNotifier(AppApplication.instance);
    }

    void endCall() {
        try {
            // Errors from the call manager are printed and swallowed.
            EMClient.getInstance().callManager().endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every sync flag, so the next connection fetches everything again. It also detaches
     * the message listener, so no incoming message reaches dispatchCommand until loginIm or init
     * registers one again. The connection listener stays attached.
     */
    synchronized void reset() {
        eventSyncing = false;
        contactFetching = false;
        blacklistFetching = false;
        messageFetching = false;

        eventSynced = false;

        contactsLoaded = false;
        blacklistLoaded = false;
        messagesLoaded = false;

        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /**
     * Routes server events carried in a message's ext map: type picks the domain, evt the action,
     * and data is a JSON string parsed into the matching bean. For example {type:"task", id:42,
     * data:"{...}"} becomes updateTask(message, task, true). Whatever branch runs, id is saved
     * last under "EM_" plus the user id, the cursor syncEvents resumes from.
     */
    public void dispatchCommand(EMMessage emMessage,Map<String, Object> msgExt) {
        String type = (String) msgExt.get("type");//msg,chat,task,pay,user,status
		String evt = (String) msgExt.get("evt");
		// The cast unboxes a Long, so id has to arrive as a long value; an Integer in the map
		// would fail the cast.
		long eventId = (long) msgExt.get("id");//id

        msgExt.get("data");//body
        if (type.equals("msg")) {
            // Within msg, evt picks the action: new stores the message, recall deletes it, read
            // applies unread counts, and any other evt is ignored.
            if (evt.equals("new")) {
                Conversation conversation = GsonUtils.fromJsonClass(((String) msgExt.get("data")), Conversation.class);
                saveConversation(emMessage, conversation);
            } else if (evt.equals("recall")) {
                Conversation conversation = GsonUtils.fromJsonClass(((String) msgExt.get("data")), Conversation.class);
                removeConversation(conversation);
            } else if (evt.equals("read")) {
                ReadModel readModel = GsonUtils.fromJsonClass(((String) msgExt.get("data")), ReadModel.class);
                markRead(readModel);
            }
        } else if (type.equals("task")) {
            // Task and pay events from live messages run with notify true, unlike the replays in
            // syncEvents.
            updateTask(emMessage, GsonUtils.fromJsonClass((String) msgExt.get("data"), Task.class), true);
        } else if (type.equals("pay")) {
            updatePay(emMessage, GsonUtils.fromJsonClass((String) msgExt.get("data"), Pay.class), true);
        } else if (type.equals("chat")) {
            handleChatEvent(msgExt, true);
        } else if (type.equals("user")) {
            updateContact(GsonUtils.fromJsonClass((String) msgExt.get("data"), ContactUser.class));
        } else if ("status".equals(type)) {
            Logged logged = GsonUtils.fromJsonClass((String) msgExt.get("data"), Logged.class);
            Log.d("EMManager", "logged=" + logged);
            if ("login".equals(evt)) {
                // login posts StatusInfo with code 1 plus the site and its description; logout
                // posts code 2 alone.
                EventBus.getDefault().post(new StatusInfo(1, logged.site, logged.siteDesc));
            } else if ("logout".equals(evt)) {
                EventBus.getDefault().post(new StatusInfo(2));
            } else if ("kick".equals(evt) && ((!TextUtils.isEmpty(logged.did) && DeviceInfo.getAndroidId().equals(logged.did))
                    || (!TextUtils.isEmpty(logged.newId) && !DeviceInfo.getAndroidId().equals(logged.newId)))) {
                // While an Activity exists, LoginStatus 4 is posted for the UI to handle.
                // Otherwise the IM session is logged out without unbinding the push token, and the
                // app session is cleared directly.
                if (AppApplication.hasCreatedActivity()) {
                    EventBus.getDefault().post(new LoginStatus(4));
                } else {
                    logout(false,null);
                    AccountManager.clearSession();
                }
            }
        }

        // Saved as soon as dispatch returns. The handlers above only schedule background work, so
        // the id can be stored before their database writes finish.
        SharedPrefsUtils.putLong("EM_" + AccountManager.getUid(), eventId);//收到 event 后存放id
    }

    /**
     * 存储因环信sdk转发过来的消息
     *
     * @param message      环信转发过来的消息
     * @param conversation Conversation
     */
    public void saveConversation(final EMMessage message, final Conversation conversation) {
        // 1. 通过chatId查找db中的chat信息
        // 2. 没有chat时访问chat接口并结果存表
        // 3. 保存pay或task
        // 4. 插入新message
        // 5. 更新消息未读数到数据库
        // 6. 有条件的发通知
        disposables.add(Single.create(new SingleOnSubscribe<Chat>() {
            @Override
            public void subscribe(SingleEmitter<Chat> emitter) throws Throwable {
                // A missing row becomes an empty Chat because a Single may not emit null; an empty
                // chat id then means the chat was not found.
                Chat result = AppDatabase.getInstance().getChatDao().findChatById(conversation.chatId);
                emitter.onSuccess(result == null ? new Chat() : result);
            }
        }).flatMap(new Function<Chat, SingleSource<Chat>>() {
            @Override
            public SingleSource<Chat> apply(Chat result) throws Throwable {
                // Unknown chats are fetched from the server, which also stores them. fetchChat
                // yields an empty Chat on failure, so the chain still goes on, with no chat id.
                return TextUtils.isEmpty(result.getChatId()) ? fetchChat(conversation.chatId) : Single.just(result);
            }
        }).doOnSuccess(new Consumer<Chat>() {
            @Override
            public void accept(Chat chatInfo) throws Throwable {
                // Holds the row id returned by insert. It stays 0 when no message row is written,
                // and then no ADD event is posted.
                long recallResult = 0;
                Message msg = new Message(conversation);

				// 对特殊的两种消息, 分别写到Pay表和Task表中
				if (msg.target instanceof Pay) {
					Pay pay = (Pay) msg.target;
					AppDatabase.getInstance().getPayDao().insert(pay);
				} else if (msg.target instanceof Task) {
					Task task = (Task) msg.target;
					AppDatabase.getInstance().getTaskDao().insert(task);
				}
                // Messages the current user created are inserted only when no row with the same
                // msgId exists yet, and they never raise the unread count.
                if (msg.creator.equals(AccountManager.getUid())) { // 如果本人登录的ios或安卓客户端发送接收来的消息
                    Message payMsg = AppDatabase.getInstance().getMessageDao().getMessageByMsgId(msg.msgId);
                    if (payMsg == null) {
                        recallResult = AppDatabase.getInstance().getMessageDao().insert(msg);
                    }
                } else if (!ContactCache.getInstance().isBlacklisted(msg.creator)) {
                    // Messages from blacklisted senders are not stored at all. Others are
                    // inserted, and when the chat is known its unread count rises by one (3
                    // becomes 4, for example) and is written back by chat id.
                    recallResult = AppDatabase.getInstance().getMessageDao().insert(msg);
                    if(!TextUtils.isEmpty(chatInfo.getChatId())){
                        chatInfo.unread++;
                        AppDatabase.getInstance().getChatDao().updateUnread(chatInfo.chatId, chatInfo.unread);
                    }
                }

                // ADD goes out only when insert returned a positive row id.
                if (recallResult > 0) // 有条件的发送事件
                    EventBus.getDefault().post(new ConversationStateChange(conversation.chatId, "ADD", conversation.msgId));
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(new Consumer<Chat>() {
            @Override
            public void accept(Chat chatInfo) throws Throwable {
                // A system notification is shown only while the app is in the background, using a
                // second Message built from the same conversation.
                if (!AppApplication.isInForeground()) {
                    newNotifier().notifyChat(message, chatInfo, new Message(conversation));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Database errors anywhere in the chain end here and are only logged.
                Log.d("EMManager", "saveConversation: " + throwable.toString());
            }
        }));
    }

    /**
     * Handles a recall event. It deletes the message row by msgId, then the pay or task row with
     * the same msgId when conversation.type is "pay" or "task", and posts DELETE for the chat from
     * the worker thread. The success consumer has nothing left to do.
     */
    public void removeConversation(final Conversation conversation) {
        disposables.add(Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(SingleEmitter<Object> emitter) throws Throwable {
                String msgId = conversation.msgId;
                AppDatabase.getInstance().getMessageDao().deleteByMsgId(msgId);   // 根据消息 id 删除消息内容
                if (conversation.type.equals("pay")) {
                    AppDatabase.getInstance().getPayDao().deleteByMsgId(msgId);
                } else if (conversation.type.equals("task")) {
                    AppDatabase.getInstance().getTaskDao().deleteByMsgId(msgId);
                }
                EventBus.getDefault().post(new ConversationStateChange(conversation.chatId, "DELETE", msgId));   // 应用到 UI 上面去
                emitter.onSuccess("success");
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Throwable {

                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Throwable {
                                   Log.d("EMManager", "removeConversation: " + throwable.toString());
                               }
                           }
                ));
    }

    /**
     * Merges a task status change into the local row found by taskId. Taker and takenAt are copied
     * only when the new status is "executing"; the status itself is always copied. UPDATE is
     * posted only with notify set and when someone other than the current user made the change. If
     * the task is missing locally, the Single fails and onErrorResumeNext switches to fetchTask,
     * whose server copy only feeds the notification and is not stored here.
     */
    public void updateTask(EMMessage message, Task taskInfo, boolean notify) {
        disposables.add(Single.create(new SingleOnSubscribe<Task>() {
            @Override
            public void subscribe(SingleEmitter<Task> emitter) throws Throwable {
                Task preTask = AppDatabase.getInstance().getTaskDao().getTaskById(taskInfo.taskId);
                if (preTask != null) {
                    if (taskInfo.taskStatus.equals("executing")) {
                        preTask.taker = taskInfo.taker;
                        preTask.takenAt = taskInfo.takenAt;
                    }
                    preTask.taskStatus = taskInfo.taskStatus;
                    AppDatabase.getInstance().getTaskDao().update(preTask);
                }

                // 仅更新UI
                if (notify && preTask != null && !AccountManager.getUid().equals(taskInfo.operator)) {
                    EventBus.getDefault().post(new ConversationStateChange(preTask.chatId, "UPDATE", preTask.msgId));
                }

                // Emitting an error for a missing task is what routes the chain into fetchTask; an
                // exception from the database calls takes the same route.
                if (preTask != null)
                    emitter.onSuccess(preTask);
                else
                    emitter.onError(new Throwable("no task in db"));
            }
        }).onErrorResumeNext(new Function<Throwable, SingleSource<Task>>() {
            @Override
            public SingleSource<Task> apply(Throwable throwable) throws Throwable {
                return fetchTask(taskInfo.taskId);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(new Consumer<Task>() {
            @Override
            public void accept(Task taskInfo) throws Throwable {
                // Notifies only with notify true while in the background, so events replayed by
                // syncEvents (null message, notify false) never raise one.
                if (notify && !AppApplication.isInForeground())
                    newNotifier().notifyTask(message, taskInfo);
            }
        }, new Consumer<Throwable>() {
            // Left empty; fetchTask already turns failures into an empty Task.
            @Override
            public void accept(Throwable throwable) throws Throwable {
            }
        }));
    }

    /**
     * Same merge as updateTask for pays, plus recall bookkeeping. Taking ("executing") or
     * rejecting clears recallStatus. A non-empty incoming recallStatus is copied together with its
     * recaller, and any other update clears recallStatus. Example: payStatus "rejected" with
     * recallStatus "pending" still clears it, because the rejected branch is tested first.
     */
    public void updatePay(EMMessage message, Pay payInfo, boolean notify) {
        disposables.add(Single.create(new SingleOnSubscribe<Pay>() {
            @Override
            public void subscribe(SingleEmitter<Pay> emitter) throws Throwable {
                Pay prePay = AppDatabase.getInstance().getPayDao().getPayById(payInfo.payId);
                if (prePay != null) {
                    if (payInfo.payStatus.equals("executing")) {
                        prePay.taker = payInfo.taker;
                        prePay.takenAt = payInfo.takenAt;
                        // 领取的时候需要表明未撤回
                        prePay.recallStatus = "";
                    } else if (payInfo.payStatus.equals("rejected")) {
                        // 拒绝的时候也需要表明未撤回
                        prePay.taker = payInfo.taker;
                        prePay.recallStatus = "";
                    } else if (!TextUtils.isEmpty(payInfo.recallStatus)) { // 有的撤回状态
                        prePay.recallStatus = payInfo.recallStatus;
                        prePay.recaller = payInfo.recaller;
                    } else {
                        prePay.recallStatus = "";
                    }

                    prePay.payStatus = payInfo.payStatus;
                    AppDatabase.getInstance().getPayDao().update(prePay);
                }

                // 仅更新UI
                if (notify && prePay != null && !AccountManager.getUid().equals(payInfo.operator)) {
                    // The action depends on the merged row: a recallStatus of "pending" posts
                    // ERCALL, and anything else posts UPDATE.
                    EventBus.getDefault().post(new ConversationStateChange(prePay.getChatId(), prePay.recallStatus.equals("pending") ? "ERCALL" : "UPDATE", prePay.msgId));
                }

                // A pay missing locally errors here, so onErrorResumeNext fetches it from the
                // server for the notification.
                if (prePay != null)
                    emitter.onSuccess(prePay);
                else
                    emitter.onError(new Throwable("no task in db"));
            }
        }).onErrorResumeNext(new Function<Throwable, SingleSource<Pay>>() {
            @Override
            public SingleSource<Pay> apply(Throwable throwable) throws Throwable {
                return fetchPay(payInfo.payId);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(new Consumer<Pay>() {
            @Override
            public void accept(Pay payInfo) throws Throwable {
                // Notifies only for live events in the background; replays from syncEvents pass
                // notify false and a null message.
                if (notify && !AppApplication.isInForeground())
                    newNotifier().notifyPay(message, payInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
            }
        }));
    }

    /**
     * Parses data into a Chat and lets routeChatEvent choose the database work for evt. It then
     * posts one ConversationStateChange: INVALID after disband or kicked, VALID after pull, and
     * UPDATE otherwise.
     */
    public void handleChatEvent(Map<String, Object> msgExt, boolean notify) {
        String evt = (String) msgExt.get("evt");
        Chat chat = GsonUtils.fromJsonClass((String) msgExt.get("data"), Chat.class);
        disposables.add(routeChatEvent(evt, chat, notify).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(new Consumer<Chat>() {
            @Override
            public void accept(Chat result) throws Throwable {
                // An unknown evt gets an empty Chat from routeChatEvent, so no event is posted for
                // it.
                if (!TextUtils.isEmpty(result.chatId)) {
                    if (evt.equals("disband") || evt.equals("kicked")) {
                        EventBus.getDefault().post(new ConversationStateChange(result.chatId, "INVALID", ""));
                    } else if (evt.equals("pull")) {
                        EventBus.getDefault().post(new ConversationStateChange(result.chatId, "VALID", ""));
                    } else {
                        EventBus.getDefault().post(new ConversationStateChange(result.chatId, "UPDATE", ""));
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Log.d("EMManager",throwable.toString());
            }
        }));
    }

    /**
     * Maps each evt string to its Single; nothing runs until handleChatEvent subscribes.
     */
    public Single<Chat> routeChatEvent(String evt, Chat chatInfo, boolean notify) {
        if (evt.equals("update")) {
            return updateChat(chatInfo, true);
        } else if (evt.equals("join")) {
            return joinChat(chatInfo, true);
        } else if (evt.equals("leave")) {
            return leaveChat(chatInfo, true);
        } else if (evt.equals("kick")) {
            return kickChat(chatInfo, true);
        } else if (evt.equals("pull")) {
            return inviteChat(chatInfo, true);
        } else if (evt.equals("kicked")) {
            return kickedChat(chatInfo, true);
        } else if (evt.equals("disband")) {
            return disbandChat(chatInfo);
        } else {
            return Single.just(new Chat());
        }
    }

    /**
     * Copies name and avatar only when the event carries them, and takes updateAt as sent, even
     * when it is 0. A chat missing locally errors into fetchChat, which stores the server copy.
     * The final flatMap discards whatever came before and emits the incoming chatInfo, so
     * handleChatEvent sees the event's chat id even when the fetch failed.
     */
    public Single<Chat> updateChat(final Chat chatInfo, boolean notify) {
        return Single.create(new SingleOnSubscribe<Chat>() {
            @Override
            public void subscribe(SingleEmitter<Chat> emitter) throws Throwable {
                Chat preChat = AppDatabase.getInstance().getChatDao().findChatById(chatInfo.getChatId());
                if (preChat != null) {
                    preChat.name = TextUtils.isEmpty(chatInfo.name) ? preChat.name : chatInfo.name;
                    preChat.avatar = TextUtils.isEmpty(chatInfo.avatar) ? preChat.avatar : chatInfo.avatar;
                    preChat.updateAt = chatInfo.updateAt;
                    AppDatabase.getInstance().getChatDao().update(preChat);
                }
                if (preChat != null)
                    emitter.onSuccess(preChat);
                else
                    emitter.onError(new Throwable("数据中没有chat"));
            }
        }).onErrorResumeNext(new Function<Throwable, SingleSource<Chat>>() {
            @Override
            public SingleSource<Chat> apply(Throwable throwable) throws Throwable {
                return fetchChat(chatInfo.getChatId());
            }
        }).flatMap(new Function<Chat, SingleSource<Chat>>() {
            @Override
            public SingleSource<Chat> apply(Chat result) throws Throwable {
                return Single.just(chatInfo);
            }
        });
    }

    /**
     * For a known chat it merges name, avatar and a non-zero updateAt. It stamps each joining
     * member with the chat id, fills avatar and name from the contact cache (note name first),
     * stores members and chat, and with notify adds a local system notice listing the newcomers.
     * Example: members Li and Wang give "Li,Wang加入群聊". An unknown chat errors into fetchChat,
     * which stores the full server copy instead.
     */
    public Single<Chat> joinChat(final Chat chatInfo, boolean notify) {
        return Single.create(new SingleOnSubscribe<Chat>() {
            @Override
            public void subscribe(SingleEmitter<Chat> emitter) throws Throwable {
                Chat preChat = AppDatabase.getInstance().getChatDao().findChatById(chatInfo.getChatId());
                List<Member> members = chatInfo.members;
                if (preChat != null) {

                    preChat.name = TextUtils.isEmpty(chatInfo.name) ? preChat.name : chatInfo.name;
                    preChat.avatar = TextUtils.isEmpty(chatInfo.avatar) ? preChat.avatar : chatInfo.avatar;
                    preChat.updateAt = chatInfo.updateAt == 0 ? preChat.updateAt : chatInfo.updateAt;

                    // 对每个member从联系人缓存补全用户信息
                    if (members != null) {
                        for (Member uid : members) {
                            uid.chatId = chatInfo.chatId;
                            ContactUser contact = ContactCache.getInstance().getContact(uid.uid);
                            if (contact != null) {
                                uid.avatar = contact.getAvatar();
                                uid.name = TextUtils.isEmpty(contact.getNoteName()) ? contact.getName() : contact.getNoteName();
                            }
                        }
                    }

                    AppDatabase.getInstance().getMemberDao().insertMembers(members);
                    AppDatabase.getInstance().getChatDao().update(preChat);
                    if (members != null && notify) {
                        StringBuilder message = new StringBuilder();
                        for (int i = 0, size = members.size(); i < size; i++) {
                            Member member = members.get(i);
                            if (i > 0) {
                                message.append(",");
                            }
                            message.append(ContactCache.getInstance().getName(member.uid, member.name));
                        }
                        message.append("加入群聊");
                        Message messageObj = new Message(message.toString());
                        messageObj.chatId = preChat.getChatId();
                        // The notice takes the event time when it is non-zero; otherwise createdAt
                        // stays as the Message constructor left it.
                        messageObj.createdAt = chatInfo.updateAt == 0 ? messageObj.createdAt : chatInfo.updateAt;
                        AppDatabase.getInstance().getMessageDao().insert(messageObj);
                    }
                }
                if (preChat != null)
                    emitter.onSuccess(preChat);
                else
                    emitter.onError(new Throwable("数据中没有chat"));
            }
        }).onErrorResumeNext(new Function<Throwable, SingleSource<Chat>>() {
            @Override
            public SingleSource<Chat> apply(Throwable throwable) throws Throwable {
                return fetchChat(chatInfo.getChatId());
            }
        }).flatMap(new Function<Chat, SingleSource<Chat>>() {
            @Override
            public SingleSource<Chat> apply(Chat result) throws Throwable {
                return Single.just(chatInfo);
            }
        });
    }

    /**
     * Updates a known chat's fields, then deletes the row of each listed member for this chat even
     * when the chat itself is not stored. It emits chatInfo in both cases and never fetches from
     * the server.
     */
    public Single<Chat> leaveChat(final Chat chatInfo, boolean notify) {
        return Single.create(new SingleOnSubscribe<Chat>() {

            @Override
            public void subscribe(SingleEmitter<Chat> emitter) throws Throwable {
                Chat preChat = AppDatabase.getInstance().getChatDao().findChatById(chatInfo.getChatId());
                if (preChat != null) {
                    preChat.name = TextUtils.isEmpty(chatInfo.name) ? preChat.name : chatInfo.name;
                    preChat.avatar = TextUtils.isEmpty(chatInfo.avatar) ? preChat.avatar : chatInfo.avatar;
                    preChat.updateAt = chatInfo.updateAt == 0 ? preChat.updateAt : chatInfo.updateAt;
                    AppDatabase.getInstance().getChatDao().update(preChat);
                }
                List<Member> members = chatInfo.members;
                if (members != null) {
                    for (Member uid : members) {
                        AppDatabase.getInstance().getMemberDao().deleteMembersByGroupAndUser(chatInfo.chatId, uid.uid);
                    }
                }
                emitter.onSuccess(chatInfo);
            }
        });
    }

    /**
     * Works like leaveChat, except that member rows are deleted only when the chat exists locally.
     */
    public Single<Chat> kickChat(final Chat chatInfo, boolean notify) {
        return Single.create(new SingleOnSubscribe<Chat>() {

            @Override
            public void subscribe(SingleEmitter<Chat> emitter) throws Throwable {

                Chat preChat = AppDatabase.getInstance().getChatDao().findChatById(chatInfo.getChatId());
                List<Member> members = chatInfo.members;

                if (preChat != null) {
                    preChat.name = TextUtils.isEmpty(chatInfo.name) ? preChat.name : chatInfo.name;
                    preChat.avatar = TextUtils.isEmpty(chatInfo.avatar) ? preChat.avatar : chatInfo.avatar;
                    preChat.updateAt = chatInfo.updateAt == 0 ? preChat.updateAt : chatInfo.updateAt;
                    AppDatabase.getInstance().getChatDao().update(preChat);
                    if (members != null) {
                        for (Member uid : members) {
                            AppDatabase.getInstance().getMemberDao().deleteMembersByGroupAndUser(chatInfo.chatId, uid.uid);
                        }
                    }
                }
                emitter.onSuccess(chatInfo);
            }
        });
    }

    /**
     * Re-activates the chat with status 0, the opposite of the 1 written by kickedChat and
     * disbandChat, merges its fields and stores enriched member rows. The notice
     * "operator邀请A,B加入群聊" is written only when someone else did the inviting, and it is inserted
     * even when the chat is missing; that case then errors into fetchChat.
     */
    public Single<Chat> inviteChat(final Chat chatInfo, boolean notify) {
        return Single.create(new SingleOnSubscribe<Chat>() {
            @Override
            public void subscribe(SingleEmitter<Chat> emitter) throws Throwable {
                Chat preChat = AppDatabase.getInstance().getChatDao().findChatById(chatInfo.getChatId());
                List<Member> members = chatInfo.members;
                if (preChat != null) {
                    preChat.name = TextUtils.isEmpty(chatInfo.name) ? preChat.name : chatInfo.name;
                    preChat.avatar = TextUtils.isEmpty(chatInfo.avatar) ? preChat.avatar : chatInfo.avatar;
                    preChat.updateAt = chatInfo.updateAt == 0 ? preChat.updateAt : chatInfo.updateAt;
                    preChat.status = 0;

                    // 对每个member从联系人缓存补全用户信息
                    if (members != null) {
                        for (Member uid : members) {
                            uid.chatId = chatInfo.chatId;
                            ContactUser contact = ContactCache.getInstance().getContact(uid.uid);
                            if (contact != null) {
                                uid.avatar = contact.getAvatar();
                                uid.name = TextUtils.isEmpty(contact.getNoteName()) ? contact.getName() : contact.getNoteName();
                            }
                        }
                    }

                    AppDatabase.getInstance().getMemberDao().insertMembers(members);
                    AppDatabase.getInstance().getChatDao().update(preChat);
                }

                if (members != null && notify && !AccountManager.getUid().equals(chatInfo.operator)) {
                    // The inviter's name comes from the contact cache, falling back to
                    // operatorDesc.
                    StringBuilder message = new StringBuilder(ContactCache.getInstance().getName(chatInfo.operator, chatInfo.operatorDesc));
                    message.append("邀请");
                    for (int i = 0, size = members.size(); i < size; i++) {
                        Member member = members.get(i);
                        if (i > 0) {
                            message.append(",");
                        }
                        message.append(ContactCache.getInstance().getName(member.uid, member.name));
                    }
                    message.append("加入群聊");

                    Message m = new Message(message.toString());
                    m.chatId = chatInfo.getChatId();
                    m.createdAt = chatInfo.updateAt == 0 ? m.createdAt : chatInfo.updateAt;
                    AppDatabase.getInstance().getMessageDao().insert(m);
                }
                if (preChat != null)
                    emitter.onSuccess(preChat);
                else
                    emitter.onError(new Throwable("数据中没有chat"));
            }
        }).onErrorResumeNext(new Function<Throwable, SingleSource<Chat>>() {
            @Override
            public SingleSource<Chat> apply(Throwable throwable) throws Throwable {
                return fetchChat(chatInfo.getChatId());
            }
        }).flatMap(new Function<Chat, SingleSource<Chat>>() {
            @Override
            public SingleSource<Chat> apply(Chat result) throws Throwable {
                return Single.just(chatInfo);
            }
        });
    }

    /**
     * Handles the current user's removal. It marks a known chat with status 1, writes a kick_chat
     * notice naming the operator, and deletes the current user's own member row for the chat
     * whether or not the chat is stored.
     */
    public Single<Chat> kickedChat(final Chat chatInfo, boolean notify) {
        return Single.create(new SingleOnSubscribe<Chat>() {
            @Override
            public void subscribe(SingleEmitter<Chat> emitter) throws Throwable {
                Chat preChat = AppDatabase.getInstance().getChatDao().findChatById(chatInfo.getChatId());
                if (preChat != null) {

                    preChat.name = TextUtils.isEmpty(chatInfo.name) ? preChat.name : chatInfo.name;
                    preChat.avatar = TextUtils.isEmpty(chatInfo.avatar) ? preChat.avatar : chatInfo.avatar;
                    preChat.updateAt = chatInfo.updateAt == 0 ? preChat.updateAt : chatInfo.updateAt;
                    preChat.status = 1;
                    AppDatabase.getInstance().getChatDao().update(preChat);

                    Message m = new Message(String.format(AppApplication.instance.getString(R.string.kick_chat),
                            ContactCache.getInstance().getName(chatInfo.operator, chatInfo.operatorDesc)));
                    m.chatId = chatInfo.getChatId();
                    m.createdAt = chatInfo.updateAt == 0 ? m.createdAt : chatInfo.updateAt;
                    AppDatabase.getInstance().getMessageDao().insert(m);
                }
                AppDatabase.getInstance().getMemberDao().deleteMembersByGroupAndUser(chatInfo.chatId, AccountManager.getUid());
                emitter.onSuccess(chatInfo);
            }
        });
    }

    /**
     * Marks a known chat with status 1 and writes the disband_group notice. Member rows are left
     * as they are, and chatInfo is emitted unless the database throws.
     */
    public Single<Chat> disbandChat(final Chat chatInfo) {
        return Single.create(new SingleOnSubscribe<Chat>() {
            @Override
            public void subscribe(SingleEmitter<Chat> emitter) throws Throwable {
                Chat preChat = AppDatabase.getInstance().getChatDao().findChatById(chatInfo.getChatId());
                if (preChat != null) {
                    // 解散群聊的时候置状态
                    preChat.status = 1;
                    AppDatabase.getInstance().getChatDao().update(preChat);

                    Message m = new Message(AppApplication.instance.getString(R.string.disband_group));
                    m.chatId = chatInfo.getChatId();
                    m.createdAt = chatInfo.updateAt == 0 ? m.createdAt : chatInfo.updateAt;
                    AppDatabase.getInstance().getMessageDao().insert(m);
                }
                emitter.onSuccess(chatInfo);
            }
        });
    }

    /**
     * Updates only contacts already stored locally; empty or zero fields in the event keep the
     * stored values. The merged name, pinyin and avatar are copied into every member row of that
     * user across all group chats. On the main thread the contact cache is then refreshed and
     * ContactChange posted. An unknown user only produces a logged error.
     */
    public void updateContact(final ContactUser user) {
        disposables.add(Single.create(new SingleOnSubscribe<ContactUser>() {
            @Override
            public void subscribe(SingleEmitter<ContactUser> emitter) throws Throwable {
                ContactUser dbUser = AppDatabase.getInstance().getContactUserDao().findById(user.getUid());
                if (dbUser != null) {  // 只保存已经有的人的联系人信息
                    Log.d("EMManager", "run: updateUser user ,uid = " + user.getUid());
                    dbUser.setName(TextUtils.isEmpty(user.getName()) ? dbUser.getName() : user.getName());
                    dbUser.setPinyin(TextUtils.isEmpty(user.getPinyin()) ? dbUser.getPinyin() : user.getPinyin());
                    dbUser.setAvatar(TextUtils.isEmpty(user.getAvatar()) ? dbUser.getAvatar() : user.getAvatar());
                    dbUser.setUpdatedAt(user.getUpdatedAt() == 0 ? dbUser.getUpdatedAt() : user.getUpdatedAt());

                    List<Member> members = AppDatabase.getInstance().getMemberDao().getMembersByUserId(user.getUid());
                    if (members != null) {
                        for (Member member : members) {
                            // Member rows show the contact's note name when it has one, otherwise
                            // the merged name.
                            member.name = TextUtils.isEmpty(dbUser.getNoteName()) ? dbUser.getName() : dbUser.getNoteName();
                            member.pinyin = dbUser.getPinyin();
                            member.avatar = dbUser.getAvatar();
                        }
                        AppDatabase.getInstance().getMemberDao().updateMembers(members);
                    }
                    AppDatabase.getInstance().getContactUserDao().update(dbUser);
                    emitter.onSuccess(dbUser);
                } else {
                    emitter.onError(new Throwable("本地数据库中没有 : " + user));
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<ContactUser>() {
                    @Override
                    public void accept(ContactUser user) throws Throwable {
                        ContactCache.getInstance().putContact(user);
                        EventBus.getDefault().post(new ContactEvents.ContactChange());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("EMManager",throwable.toString());
                    }
                }
        ));
    }

    public void markRead(final ReadModel readModel) {
        // A null or empty list returns before any thread or subscription starts.
        if (readModel.items == null || readModel.items.size() == 0) {
            return;
        }
        disposables.add(Single.create(new SingleOnSubscribe<HashMap<String, Integer>>() {
            @Override
            public void subscribe(SingleEmitter<HashMap<String, Integer>> emitter) throws Throwable {
                // Writes each item's unread value by msgId and collects the same pairs into a map
                // for the READ event. A repeated msgId is written twice, and the map keeps the
                // last value.
                List<Message> list = readModel.items;
                HashMap<String, Integer> allMap = new HashMap<>();
                for (Message item : list) {
                    AppDatabase.getInstance().getMessageDao().updateUnread(item.msgId, item.unread);
                    allMap.put(item.msgId, item.unread);
                }
                emitter.onSuccess(allMap);
            }
        })
        .subscribeOn(Schedulers.newThread()).
        observeOn(Schedulers.newThread()).
        subscribe(new Consumer<HashMap<String, Integer>>() {
            @Override
            public void accept(HashMap<String, Integer> allMap) throws Throwable {
                EventBus.getDefault().post(new ConversationStateChange("READ", allMap));
            }
        }));
    }


    /**
     * Catches up on server events missed while offline, starting from the id stored under "EM_"
     * plus the user id. With no stored id, or an id of 0, there is nothing to replay and the sync
     * counts as done. Each page is applied and its eventId stored, and hasNext makes
     * syncEventsLoop request the next page.
     */
    public void syncEvents() {
        if (eventSyncing || eventSynced) {
			return;
		}
		if (!SharedPrefsUtils.contains("EM_" + AccountManager.getUid())) {
			eventSyncing = false;
			eventSynced = true;
			return;
		}
		long prevId = SharedPrefsUtils.getLong("EM_" + AccountManager.getUid(), 0);
		if (prevId == 0) {
			eventSyncing = false;
			eventSynced = true;
			return;
		}
		eventSyncing = true;
		disposables.add(ApiFactory.createChatApi().getEvents(prevId, 1000)
                .filter(new Predicate<ResultArray<Map<String, Object>>>() {
					@Override
					public boolean test(ResultArray<Map<String, Object>> page) throws Throwable {
						// A failed response filters the page out: the chain completes with no
						// value, doFinally clears eventSyncing, eventSynced stays false, and the
						// next onConnected tries again.
						eventSynced = page.isOk();
						return eventSynced;
					}
				}).map(new Function<ResultArray<Map<String, Object>>, Boolean>() {
					@Override
					public Boolean apply(ResultArray<Map<String, Object>> result) throws Throwable {
						if (!result.isOk())
							return false;

						// Task and pay events are collapsed by id, so only the last one per id in
						// the page is applied, and only after the whole page was read. Chat events
						// and msg read events are applied at once, in page order. Other types are
						// skipped, including user, status and msg new or recall. Example: three
						// updates for task T in one page lead to a single updateTask with the last
						// one.
						if (result.data != null && result.data.items != null) {
							List<Map<String, Object>> items = result.data.items;
							Map<String, Task> taskMap = new HashMap<>();
							Map<String, Pay> payMap = new HashMap<>();
							for (Map<String, Object> item : items) {
								String type = (String) item.get("type");//task, pay, chat or msg
								String evt = (String) item.get("evt");//update or join or leave etc.
								if (type.equals("task")) {
									Task task = GsonUtils.fromJsonClass((String) item.get("data"), Task.class);
									taskMap.put(task.taskId, task);
								} else if (type.equals("pay")) {
									Pay pay = GsonUtils.fromJsonClass((String) item.get("data"), Pay.class);
									payMap.put(pay.payId, pay);
								} else if (type.equals("chat")) {
									handleChatEvent(item, false);
								} else if (type.equals("msg") && evt.equals("read")) {
									ReadModel readModel = GsonUtils.fromJsonClass((String) item.get("data"), ReadModel.class);
									markRead(readModel);
								}
							}

							for (Map.Entry<String, Task> userEntry : taskMap.entrySet()) {
								// Replays pass a null message and notify false, so they post no
								// UPDATE event and raise no notification.
								updateTask(null, userEntry.getValue(), false);
							}

							for (Map.Entry<String, Pay> contactEntry : payMap.entrySet()) {
								updatePay(null, contactEntry.getValue(), false);
							}

                            // The cursor moves to the page's eventId only after the page was
                            // handed to the handlers, so the next request starts after it.
                            SharedPrefsUtils.putLong("EM_" + AccountManager.getUid(), result.eventId);
                            return result.hasNext;
						}
						return false;
					}
				})
                .subscribeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.newThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {
                        // Runs after success, empty completion or error, so a later onConnected
                        // can start a new sync.
                        eventSyncing = false;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasNext) throws Throwable {
                        if (hasNext) {
                            // More pages remain, so syncEventsLoop continues from the newly stored
                            // cursor; eventSynced is set only when the last page arrives.
                            syncEventsLoop();
                        } else {
                            eventSynced = true;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Request or processing errors leave the sync undone, so the next
                        // onConnected retries from the stored cursor.
                        eventSynced = false;
                    }
                }));
    }

    /**
     * Fetches and applies the next page the same way syncEvents does, reading the cursor the
     * previous page stored, and calls itself again while hasNext is true. Each page adds one
     * subscription to disposables. It does not touch eventSyncing.
     */
    public void syncEventsLoop() {
		long prevId = SharedPrefsUtils.getLong("EM_" + AccountManager.getUid(), 0);
		disposables.add(ApiFactory.createChatApi().getEvents(prevId, 1000).map(new Function<ResultArray<Map<String, Object>>, Boolean>() {
			@Override
			public Boolean apply(ResultArray<Map<String, Object>> result) throws Throwable {
				if (!result.isOk())
                    return false;

				if (result.data != null && result.data.items != null) {
					List<Map<String, Object>> items = result.data.items;
					Map<String, Task> taskMap = new HashMap<>();
					Map<String, Pay> payMap = new HashMap<>();
					for (Map<String, Object> item : items) {
						String type = (String) item.get("type");
						String evt = (String) item.get("evt");
						if (type.equals("task")) {
							Task task = GsonUtils.fromJsonClass((String) item.get("data"), Task.class);
							taskMap.put(task.taskId, task);
						} else if (type.equals("pay")) {
							Pay pay = GsonUtils.fromJsonClass((String) item.get("data"), Pay.class);
							payMap.put(pay.payId, pay);
						} else if (type.equals("chat")) {
							handleChatEvent(item, false);
						} else if (type.equals("msg") && evt.equals("read")) {
							ReadModel readModel = GsonUtils.fromJsonClass((String) item.get("data"), ReadModel.class);
							markRead(readModel);
						}
					}

					for (Map.Entry<String, Task> userEntry : taskMap.entrySet()) {
						updateTask(null, userEntry.getValue(), false);
					}

					for (Map.Entry<String, Pay> contactEntry : payMap.entrySet()) {
						updatePay(null, contactEntry.getValue(), false);
					}

                    SharedPrefsUtils.putLong("EM_" + AccountManager.getUid(), result.eventId);
                    return result.hasNext;
                }
				return false;
			}
		})
        .subscribeOn(Schedulers.newThread())
        .subscribeOn(Schedulers.newThread())
        .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean hasNext) throws Throwable {
                if (hasNext) {
                    syncEventsLoop();
                } else {
                    eventSynced = true;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Log.d("EMManager", "syncEventsLoop: " + throwable.toString());
                // A failure leaves eventSynced false, so the next connection resumes from the last
                // stored cursor.
                eventSynced = false;
            }
        }));
    }

    // 通过chat id 获取到chat 及数据库中的存储, 并返回新的chat对象
    public Single<Chat> fetchChat(final String chatId) {
		return ApiFactory.createChatApi()
				.getChat(chatId)
				.doOnSuccess(new Consumer<Result<Chat>>() {
					@Override
					public void accept(Result<Chat> result) throws Throwable {
						// Only an ok result is stored. The id is set to the requested chatId and
						// the name replaced by the display name for the current user before
						// insert; then members are stamped with the chat id, enriched from the
						// contact cache and stored.
						if (result.isOk()) {
							Chat chat = result.data;
							chat.chatId = chatId;
							chat.name = chat.getDisplayName(AccountManager.getUid());
							AppDatabase.getInstance().getChatDao().insert(chat);

							List<Member> members = chat.members;
							if (members != null) {
								for (Member uid : members) {
									uid.chatId = chatId;
									ContactUser contact = ContactCache.getInstance().getContact(uid.uid);
									if (contact != null) {
										uid.avatar = contact.getAvatar();
										uid.name = TextUtils.isEmpty(contact.getNoteName()) ? contact.getName() : contact.getNoteName();
									}
								}
                                AppDatabase.getInstance().getMemberDao().insertMembers(members);
                            }
						}
					}
				})
				.flatMap(new Function<Result<Chat>, SingleSource<Chat>>() {
					@Override
					public SingleSource<Chat> apply(Result<Chat> result) throws Throwable {
						// Single.just rejects null, so a response without data becomes an error
						// here. onErrorReturn turns it into an empty Chat, like any network
						// failure, so callers check for an empty chat id instead of an error.
						return Single.just(result.data);
					}
				})
                .onErrorReturn(new Function<Throwable, Chat>() {
                    @Override
                    public Chat apply(Throwable throwable) throws Throwable {
						Log.d("EMManager","-getChat-throw="+throwable.toString());
                        return new Chat();
                    }
                });
    }

    /**
     * Fetches a task from the server without storing it. Any failure, including missing data,
     * becomes an empty Task, so the updateTask chain still completes.
     */
    public Single<Task> fetchTask(String taskId) {
		return ApiFactory.createChatApi()
				.getTaskDetail(taskId).flatMap(new Function<Result<Task>, SingleSource<Task>>() {
					@Override
					public SingleSource<Task> apply(Result<Task> taskResult) throws Throwable {
						return Single.just(taskResult.data);
					}
				}).onErrorReturn(new Function<Throwable, Task>() {
                    @Override
                    public Task apply(Throwable throwable) throws Throwable {
                        return new Task();
                    }
                });
    }

    /**
     * Same contract as fetchTask for pays: no database write, and any failure yields an empty Pay.
     */
    public Single<Pay> fetchPay(String payId) {
		return ApiFactory.createChatApi()
				.getPayDetail(payId).flatMap(new Function<Result<Pay>, SingleSource<Pay>>() {
					@Override
					public SingleSource<Pay> apply(Result<Pay> payResult) throws Throwable {
						return Single.just(payResult.data);
					}
				}).onErrorReturn(new Function<Throwable, Pay>() {
					@Override
					public Pay apply(Throwable throwable) throws Throwable {
						return new Pay();
					}
				});
	}

    /**
     * Loads the friend list once per session. The response is written to the database on the
     * worker thread, then the contact cache is filled on the main thread and contactsLoaded is
     * set. A failed or empty response completes without a value, so contactsLoaded stays false and
     * the next connection retries.
     */
    public void syncContacts() {
		if (contactFetching || contactsLoaded) {
            return;
        }
		contactFetching = true;
		disposables.add(ApiFactory.createChatApi().getFriends()
                .filter(new Predicate<ResultArray<ContactUser>>() {
                    @Override
                    public boolean test(ResultArray<ContactUser> result) throws Throwable {
                        return result.isOk() && result.data != null;
                    }
                }).doOnSuccess(new Consumer<ResultArray<ContactUser>>() {
                    @Override
                    public void accept(ResultArray<ContactUser> result) throws Throwable {
                        // Runs on the worker thread, before the main-thread cache update below.
                        AppDatabase.getInstance().getContactUserDao().insertAll(result.data.items);
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {
                        contactFetching = false;
                    }
                })
                .subscribe(new Consumer<ResultArray<ContactUser>>() {
                    @Override
                    public void accept(ResultArray<ContactUser> result) throws Throwable {
                        ContactCache.getInstance().putContacts(result.data.items);
                        contactsLoaded = true;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        contactsLoaded = false;
                    }
                }));
    }

    /**
     * Loads the blacklist into the contact cache only, not the database. Each entry is flagged
     * with setBlacklist(1) before caching, and saveConversation relies on
     * ContactCache.isBlacklisted to drop messages from these users.
     */
    public void syncBlacklist() {
		if (blacklistFetching || blacklistLoaded) {
            return;
        }
		blacklistFetching = true;
		disposables.add(ApiFactory.createChatApi().getBlacklist()
                .filter(new Predicate<ResultArray<ContactUser>>() {
                    @Override
                    public boolean test(ResultArray<ContactUser> result) throws Throwable {
                        return result.isOk() && result.data != null;
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {
                        blacklistFetching = false;
                    }
                })
                .subscribe(new Consumer<ResultArray<ContactUser>>() {
                    @Override
                    public void accept(ResultArray<ContactUser> result) throws Throwable {
                        List<ContactUser> items = result.data.items;
						for (ContactUser item : items) {
                            item.setBlacklist(1);
                        }
						ContactCache.getInstance().putBlacklist(items);
                        blacklistLoaded = true;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        blacklistLoaded = false;
                    }
                }));
    }

    /**
     * Fills gaps in stored messages after a reconnect: the newest local message supplies the msgId
     * passed to getMessages, and the returned items are inserted. An empty message table errors,
     * so messagesLoaded stays false and the sync is tried again at the next connection.
     */
    public void syncPendingMessages() {
		if (messageFetching || messagesLoaded) {
            return;
        }
		messageFetching = true;
		disposables.add(Single.create(new SingleOnSubscribe<Message>() {
			@Override
			public void subscribe(SingleEmitter<Message> emitter) throws Throwable {
				Message msg = AppDatabase.getInstance().getMessageDao().getLatestMessage();
				if (msg != null)
					emitter.onSuccess(msg);
				else
					emitter.onError(new Throwable("没有数据--"));
			}
		}).flatMap(new Function<Message, SingleSource<ResultArray<Message>>>() {

			@Override
			public SingleSource<ResultArray<Message>> apply(Message msg) throws Throwable {
				return ApiFactory.createChatApi().getMessages(msg.msgId, "");
			}
		}).doOnSuccess(new Consumer<ResultArray<Message>>() {
			@Override
			public void accept(ResultArray<Message> result) throws Throwable {
				if (result.isOk() && result.data != null && result.data.items != null) {
					List<Message> items = result.data.items;
					AppDatabase.getInstance().getMessageDao().insertMessages(items);
				}
			}
		}).doFinally(new Action() {
			@Override
			public void run() throws Throwable {
				// Clears the busy flag after either outcome.
				messageFetching = false;
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(new Consumer<ResultArray<Message>>() {
			@Override
			public void accept(ResultArray<Message> result) throws Throwable {
				messagesLoaded = true;
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Throwable {
				Log.d("mivefen","throwabel---"+throwable);
				messagesLoaded = false;
			}
		}));
    }

    /**
     * Fetches the server's PEM public key, cuts it down to the bare Base64 body and uses it to
     * decrypt the Base64 password before loginIm. Example: "-----BEGIN PUBLIC
     * KEY-----\nAAA\nBBB\n-----END PUBLIC KEY-----\n" is cut after the first newline and before
     * the end marker to "AAA\nBBB\n", and removing the newlines leaves "AAABBB".
     */
    public void loginEncrypted(final String name,final String pwd){
        disposables.add(ApiFactory.createUserApi().getPublicKey().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Result<String>>() {
                    @Override
                    public boolean test(Result<String> result) throws Throwable {
                        return result.success && result.data != null;
                    }
                })
                .subscribe(new Consumer<Result<String>>() {
                    @Override
                    public void accept(Result<String> result) throws Throwable {
                        String publicKey = result.data;
                        if (!TextUtils.isEmpty(publicKey)) {
                            publicKey = publicKey.substring(publicKey.indexOf("\n") + 1, publicKey.lastIndexOf("-----END PUBLIC KEY-----\n"));
                            publicKey = publicKey.replaceAll("\n", "");
                            PublicKey key = RsaUtils.getPublicKey(publicKey);
                            String pwdData = RsaUtils.decrypt(Base64.decode(pwd, Base64.DEFAULT), key);
                            EMManager.getInstance().loginIm(name, pwdData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("EMManager", "EM登录失败:" + throwable.toString());
                    }
                }));
    }
}
