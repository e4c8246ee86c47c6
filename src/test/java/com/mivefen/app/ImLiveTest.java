/*
 * Drives the app's live chat session against a running backend and checks what arrives on A's
 * side. Each test signs up B, C and A, has A follow B, and logs A into the IM layer through
 * EMManager. B then acts through the same ChatApi, with B's token swapped in by by(). Results are
 * looked for in A's Room rows, on A's screens or among posted notifications. Room reads go through
 * one background executor because the test runs on the main thread. loginIm must run before B
 * acts, since it is what waits for the contact sync to store B.
 */
package com.mivefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import androidx.recyclerview.widget.RecyclerView;

import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.Task;
import com.mivefen.app.bean.User;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.chat.EMManager;
import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.ui.LoginActivity;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;
import com.mivefen.app.network.service.ChatApi;
import com.mivefen.app.util.RsaUtils;
import com.mivefen.app.widget.AlphaTabView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The live side (EMManager over the IM stand-in): the syncs after a login, and what other users do
 * arriving while the app runs. The app stays signed in as A; the others act with their own session
 * token, so that EMManager always works for A.
 */
public class ImLiveTest extends AppTest {
    /**
     * One single-thread executor shared by all tests: every Room read here is queued on it, so
     * queries leave the main thread and never run at the same time as one another.
     */
    private static final ExecutorService DB = Executors.newSingleThreadExecutor();
    /**
     * Counter for the last four digits of sign-up phones; it is static so it keeps rising across
     * test instances in one JVM. It rises by three per test, one for each user.
     */
    private static int phones;
    /**
     * One instance serves A and, inside by(), the other users; only AccountManager's token changes
     * between those calls.
     */
    private final ChatApi chats = ApiFactory.createChatApi();
    private User a, b, c;

    /**
     * A is signed up last, and the follow request below runs with the session then in place, so B
     * becomes one of A's contacts; loginIm relies on that to know the sync is done.
     */
    @Before
    public void usersAFollowingB() throws Exception {
        // A fresh process: no view of an earlier test listens on the event bus (ContactIndexView never leaves it).
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is not public, hence setAccessible; setting it to null makes
        // EventBus.getDefault() build a new bus, which drops subscribers a view of an earlier test
        // left registered.
        bus.setAccessible(true);
        bus.set(null, null);
        // Drops any session an earlier test left, so the sign-ups below start from a signed-out
        // state.
        AccountManager.clearSession();
        // The prefix 1380089 plus a zero-padded counter, e.g. counter 1 gives 13800891; the other
        // test classes use other prefixes, so their accounts don't collide with these.
        b = signUp(String.format("1380089%04d", ++phones), "secret123");
        c = signUp(String.format("1380089%04d", ++phones), "secret123");
        a = signUp(String.format("1380089%04d", ++phones), "secret123");
        // runBlocking lets a suspend call run from Java: the lambda receives the continuation and
        // passes it as follow's last argument, and the line returns once the request has finished.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> ApiFactory.createApiService()
                .follow(RequestBodies.fromMap(Map.of("uid", b.uid)), cont));
    }

    /** The IM login LoginActivity makes after a login; connected once the contacts sync has stored B. */
    private void loginIm() {
        // The password is passed exactly as stored on the User; the last test shows the same value
        // can be decrypted with the server's public key.
        EMManager.getInstance().loginEncrypted(a.sdkUser, a.sdkPwd);
        // Finding B's contact row is the sign that the post-login sync ran; the lookup is queued
        // on the DB executor and repeated by the wait until the row appears.
        waitFor(() -> db(() -> AppDatabase.getInstance().getContactUserDao().findById(b.uid)) != null);
    }

    /** Another user's request, made with their session token. */
    private <T> T by(User u, Callable<T> call) throws Exception {
        // The token is switched before the call and restored in finally, so A's token comes back
        // even when the call throws and later steps still run as A.
        AccountManager.setToken(u.token);
        try {
            return call.call();
        } finally {
            AccountManager.setToken(a.token);
        }
    }

    /** Room refuses the main thread, which runs the test. */
    private static <T> T db(Callable<T> query) {
        try {
            // Blocks the calling thread until the query has run on the executor, so each result is
            // read in step with the test.
            return DB.submit(query).get();
        } catch (Exception e) {
            // A failed or interrupted query becomes an AssertionError, which needs no throws
            // clause, so wait lambdas and callers can use db() freely.
            throw new AssertionError(e);
        }
    }

    private static Message stored(String msgId) {
        return db(() -> AppDatabase.getInstance().getMessageDao().getMessageByMsgId(msgId));
    }

    private static Task task(String id) {
        return db(() -> AppDatabase.getInstance().getTaskDao().getTaskById(id));
    }

    private static Pay pay(String id) {
        return db(() -> AppDatabase.getInstance().getPayDao().getPayById(id));
    }

    private static int chatStatus(String chatId) {
        com.mivefen.app.bean.Chat chat = db(() -> AppDatabase.getInstance().getChatDao().findChatById(chatId));
        // -1 means no chat row is stored yet; the tests expect 0 for a chat A is in, and 1 once A
        // was kicked from it or it was disbanded.
        return chat == null ? -1 : chat.status;
    }

    private String singleChat() {
        // Runs with the current token, A's outside by(), and asks for a single chat with B;
        // blockingGet waits for the server's reply and returns its chat id.
        return chats.createChat(RequestBodies.fromMap(Map.of("type", "single", "uid", List.of(b.uid)))).blockingGet().data.chatId;
    }

    private String send(String chat, String text) {
        // Both fields are sent as text/plain bodies: type is always "text" and content is the
        // message. The server's message id is returned so the stored row can be looked up.
        MediaType plain = MediaType.parse("text/plain");
        return chats.sendMessage(chat, Map.of("type", RequestBody.create(plain, "text"),
                "content", RequestBody.create(plain, text))).blockingGet().data.msgId;
    }

    /**
     * Covers two syncs: the blacklist at the first IM login, and, after an IM logout, a task taken
     * and a message sent while A was away.
     */
    @Test
    public void loginSyncsContactsBlacklistAndAfterAnAbsenceEventsAndPendingMessages() throws Exception {
        // C is blacklisted on the server before the IM login, so only the login sync can put C
        // into ContactCache.
        ApiFactory.createApiService().addToBlacklist(RequestBodies.fromMap(Map.of("uid", c.uid))).blockingFirst();
        loginIm();
        waitFor(() -> ContactCache.getInstance().isBlacklisted(c.uid));

        String chat = singleChat();
        // The task is created as A; waiting for its row shows the live event reached A while still
        // connected.
        String taskId = chats.createChatTask(chat, RequestBodies.fromMap(Map.of("title", "Report"))).blockingGet().data.taskId;
        waitFor(() -> task(taskId) != null);
        // Ends the IM session only; the app login and A's token stay in place, so B's actions
        // below happen while A is offline.
        EMManager.getInstance().logout(false, null);
        // B takes the task and sends a message with B's token; the message id is kept to find the
        // row after A reconnects.
        String away = by(b, () -> {
            chats.takeTask(taskId).blockingGet();
            return send(chat, "while away");
        });
        loginIm();
        // Both changes have to come from the second login: the task row must read executing and
        // the missed message must be stored.
        waitFor(() -> "executing".equals(task(taskId).taskStatus) && stored(away) != null);
        // The recorded taker is B, not the creator A.
        assertEquals(b.uid, task(taskId).taker);
        assertEquals("while away", stored(away).content);
    }

    @Test
    public void messageFromAnotherUserShowsInListBadgeOpenChatAndNotification() throws Exception {
        loginIm();
        String chat = singleChat();
        // The home screen is built after the chat exists; waiting for status 0 confirms A has
        // stored the chat before B writes to it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> chatStatus(chat) == 0);
        by(b, () -> send(chat, "hello"));
        AlphaTabView badge = main.get().findViewById(R.id.message);
        // The text must show somewhere in the home window and the message tab badge must read
        // exactly one unread message.
        waitFor(() -> texts(main.get().getWindow().getDecorView()).contains("hello") && badge.getBadgeNumber() == 1);

        RecyclerView list = main.get().findViewById(R.id.recycler_view);
        // The only chat in the list is at position 0; the click just queues an intent, which the
        // next line uses to build the chat screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<ChatDetailActivity> open = Robolectric.buildActivity(ChatDetailActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        by(b, () -> send(chat, "again"));
        // With the chat screen open, B's next message has to show there.
        waitFor(() -> texts(open.get().getWindow().getDecorView()).contains("again"));

        // Both screens are paused and stopped, and the process is then reported as cached, so the
        // app is in the background when "later" arrives.
        open.pause().stop();
        main.pause().stop();
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        // IMPORTANCE_CACHED is a background importance, whereas a process showing an activity
        // reports a lower, foreground value.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(List.of(background));
        by(b, () -> send(chat, "later"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The body text of the first posted notification is the message content.
        assertEquals("later", shadowOf(notifications).getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * Each block checks that one live event from B changes a stored row on A's side: read mark,
     * recall, task taken, and pay created then recalled.
     */
    @Test
    public void readMarkRecallTaskAndPayChangesUpdateStoredRows() throws Exception {
        loginIm();
        String chat = singleChat();
        String mine = send(chat, "mine");
        // A's own message is stored with unread 1 until B reads it.
        waitFor(() -> stored(mine) != null && stored(mine).unread == 1);
        by(b, () -> chats.markChatRead(chat).blockingGet());
        waitFor(() -> stored(mine).unread == 0);

        String oops = by(b, () -> send(chat, "oops"));
        waitFor(() -> stored(oops) != null);
        // The recall is triggered on the server through its test hook; the wait expects A's row to
        // be deleted rather than flagged.
        server.recallMessage(oops);
        waitFor(() -> stored(oops) == null);

        String taskId = chats.createChatTask(chat, RequestBodies.fromMap(Map.of("title", "Report"))).blockingGet().data.taskId;
        waitFor(() -> task(taskId) != null);
        by(b, () -> chats.takeTask(taskId).blockingGet());
        waitFor(() -> "executing".equals(task(taskId).taskStatus));

        // B creates the payment request in the chat; the row reaches A in the paying state and
        // turns to recalled after B's recall.
        String payId = by(b, () -> chats.createChatPay(chat, RequestBodies.fromMap(Map.of("title", "Fee",
                "amount", "3.00", "channel", "WECHAT"))).blockingGet().data.payId);
        waitFor(() -> pay(payId) != null && "paying".equals(pay(payId).payStatus));
        by(b, () -> chats.recallPay(payId).blockingGet());
        waitFor(() -> "recalled".equals(pay(payId).payStatus));
    }

    @Test
    public void removalFromGroupOrItsDisbandingMarksTheChatInvalid() throws Exception {
        loginIm();
        // B creates a group with A and C, so the kick and disband events come from another member.
        String kicked = by(b, () -> chats.createChat(RequestBodies.fromMap(Map.of("type", "group",
                "uid", List.of(a.uid, c.uid)))).blockingGet().data.chatId);
        waitFor(() -> chatStatus(kicked) == 0);
        by(b, () -> chats.kickMembers(kicked, RequestBodies.fromMap(Map.of("uid", List.of(a.uid)))).blockingGet());
        // After the kick, A's chat row stays but turns to status 1; a deleted row would give -1.
        waitFor(() -> chatStatus(kicked) == 1);

        String disbanded = by(b, () -> chats.createChat(RequestBodies.fromMap(Map.of("type", "group",
                "uid", List.of(a.uid, c.uid)))).blockingGet().data.chatId);
        waitFor(() -> chatStatus(disbanded) == 0);
        by(b, () -> chats.disbandChat(disbanded).blockingGet());
        // Disbanding gives the same status 1 as a kick.
        waitFor(() -> chatStatus(disbanded) == 1);
    }

    /**
     * A second IM login for A's account, made straight over HTTP, must end the app's session and
     * send the app to the login screen.
     */
    @Test
    public void imLoginOnAnotherDeviceLogsOutToTheLoginScreen() throws Exception {
        loginIm();
        // sdkPwd is Base64 text; decoding it and decrypting with AccountManager's public key gives
        // the plain password that the direct request below needs.
        String password = RsaUtils.decrypt(Base64.decode(a.sdkPwd, Base64.DEFAULT),
                RsaUtils.getPublicKey(AccountManager.getPublicKey()));
        HttpURLConnection other = (HttpURLConnection) new URL(server.url() + "im/login").openConnection();
        other.setDoOutput(true);
        other.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = other.getOutputStream()) {
            // The body is JSON built by hand with the user name and the plain password.
            out.write(("{\"username\":\"" + a.sdkUser + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // The second login must be accepted before the app's side has anything to react to.
        assertEquals(200, other.getResponseCode());

        // A one-element array lets the lambda hand out the intent it found; taking an intent
        // removes it from the queue, so it has to be kept here.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The started intent builds a fresh MainActivity, so the test can check how it handles
        // that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        assertFalse(AccountManager.isLoggedIn());
        // That MainActivity then starts LoginActivity and finishes itself.
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
