/*
 * Drives the app's chat screens through Robolectric against the test server. Each test signs up
 * two fresh accounts, lets B open a single chat with A, then switches the session to A, so the
 * screens show A's view. Helpers move between screens by clicking real views and reading the
 * started intent with next. Rows are found in lists by their visible texts. Server calls made here
 * run synchronously, while screen work runs through waitFor or runUntil, which spin the main
 * looper until a condition holds.
 */
package com.mivefen.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Conversation;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.bean.User;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.bill.BillListActivity;
import com.mivefen.app.module.download.DownloadManager;
import com.mivefen.app.module.group.GroupSettingActivity;
import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.module.home.contact.ContactInfoActivity;
import com.mivefen.app.module.home.file.FileListActivity;
import com.mivefen.app.module.home.file.UnknowFileActivity;
import com.mivefen.app.module.home.mine.funds.bill.BillDetailActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.pic.CameraActivity;
import com.mivefen.app.module.pic.PictureDisplayActivity;
import com.mivefen.app.module.pic.PictureListActivity;
import com.mivefen.app.module.web.WebActivity;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;
import com.mivefen.app.network.service.ChatApi;
import com.mivefen.app.util.FileUtils;
import com.mivefen.app.widget.AlphaTabView;
import com.mivefen.app.widget.SuperScriptImageView;
import com.mivefen.server.BackendServer;

import androidx.camera.lifecycle.ProcessCameraProvider;
import com.google.common.util.concurrent.ListenableFuture;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The chat jobs: the conversation list, a chat's messages, sending texts, links, pictures and
 * files, opening pictures and files, the links out of a chat, and the bill list. B starts a single
 * chat with A; the app runs signed in as A.
 */
public class ChatJobsTest extends AppTest {
    /**
     * Shared by every test of the run, so each signUp gets a number not used before: the first two
     * are 13800110001 and 13800110002.
     */
    private static int phones;
    /**
     * The ChatApi sends as whichever account AccountManager holds at the moment of the call, which
     * is why signIn calls surround the calls made as B.
     */
    private final ChatApi chats = ApiFactory.createChatApi();
    private User a, b;
    private String chatId;

    @Before
    public void bStartsAChatWithA() throws Exception {
        a = signUp(String.format("1380011%04d", ++phones), "secret123");
        b = signUp(String.format("1380011%04d", ++phones), "secret123");
        // B makes the chat, because signUp leaves the last account signed in, and that is B here.
        chatId = chats.createChat(RequestBodies.fromMap(Map.of("type", "single", "uid", List.of(a.uid))))
                .blockingGet().data.chatId;
        // The app then runs as A for the rest of the test.
        signIn(a);
        // Mounted storage and the granted permissions let the screens read and write files in the
        // app's folder without asking first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    /**
     * Sets the same three session values that signUp stores, without making any request.
     */
    private static void signIn(User u) {
        AccountManager.setToken(u.token);
        AccountManager.setUser(u);
        AccountManager.setUserStatus("phone");
    }

    /** Texts B writes into the chat, each a millisecond or more after the last. */
    private void bSends(String... texts) throws Exception {
        // The messages are sent as B, and A is restored afterwards so that the screens keep
        // running as A.
        signIn(b);
        MediaType plain = MediaType.parse("text/plain");
        for (String text : texts) {
            chats.sendMessage(chatId, Map.of("type", RequestBody.create(plain, "text"),
                    "content", RequestBody.create(plain, text))).blockingGet();
            // The gap gives each message a distinct time; the test that opens a chat at a date
            // depends on this ordering.
            Thread.sleep(2);
        }
        signIn(a);
    }

    /** Room refuses the main thread, which runs the test. */
    private static <T> T db(Callable<T> query) {
        try {
            // Runs the query on a new worker thread and blocks until it ends. A failure of the
            // query arrives wrapped and is rethrown as an AssertionError.
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Measures 1080 px wide and 100000 px tall, so every row of a short list becomes a child
        // view that getChildAt can reach without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        // Measuring alone does not create child views; the layout call does.
        list.layout(0, 0, 1080, 100000);
        return list;
    }

    private static RecyclerView rows(Activity screen) {
        // Every screen here keeps its list under the same id, and the list is laid out afresh on
        // each call, so rows added since the last call are visible.
        return laidOut(screen.getWindow().getDecorView(), R.id.recycler_view);
    }

    /** The first row of the list whose texts contain the text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on the row's whole text tree, so any label inside the row can identify it.
            // Gives null when no row matches, which waitFor conditions test for.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The texts of the message rows, top to bottom. */
    private static List<String> contents(Activity chat) {
        List<String> out = new ArrayList<>();
        RecyclerView rows = rows(chat);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View content = rows.getChildAt(i).findViewById(R.id.content);
            // Rows with no TextView under R.id.content, such as time rows or picture rows, add
            // nothing to the list.
            if (content instanceof TextView) out.add(((TextView) content).getText().toString());
        }
        return out;
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only after AccountManager reports A's account status, so later steps do not run
        // before the screen has finished loading it.
        waitFor(() -> AccountManager.getAccountStatus() != null && a.uid.equals(AccountManager.getAccountStatus().uid));
        return main;
    }

    /** A chat as the server lists it for A. */
    private Chat serverChat(String id) {
        // Throws when A's list does not contain the chat, instead of returning null.
        for (Chat c : chats.getChats().blockingGet().data.items) if (c.chatId.equals(id)) return c;
        throw new AssertionError("no chat " + id);
    }

    /** Taps the chat's row in the conversation list. */
    private ChatDetailActivity openChat(MainActivity main, String id) {
        // The conversation list shows the chat's name, so the row is found by the name the server
        // gives it.
        String name = serverChat(id).name;
        waitFor(() -> row(rows(main), name) != null);
        // The row is looked up again rather than reusing the one waitFor found, because rows(main)
        // lays the list out anew on each call.
        row(rows(main), name).performClick();
        return next(main, ChatDetailActivity.class);
    }

    private ChatDetailActivity openChat() {
        return openChat(main(), chatId);
    }

    /** The newest message of the chat on the server. */
    private Conversation lastOnServer() {
        // Asks the server for a single message, which is the newest one.
        List<Conversation> items = chats.getChatMessages(chatId, "", "", 1).blockingGet().data.items;
        // A blank Conversation lets callers compare its fields without a null check. They compare
        // with a constant string first, so a null field simply compares as unequal.
        return items.isEmpty() ? new Conversation() : items.get(0);
    }

    private static void type(ChatDetailActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_text)).setText(text);
        chat.findViewById(R.id.send_button).performClick();
        // Runs the work that the send click queued on the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void conversationListShowsLastMessageTimeUnreadAndBadgeAndOpensTheChat() throws Exception {
        // Two unread messages from B, which is why both the row's count and the tab badge are
        // expected to be 2.
        bSends("first", "last words");
        MainActivity main = main();
        waitFor(() -> row(rows(main), "last words") != null);
        View row = row(rows(main), "last words");
        assertEquals(serverChat(chatId).name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("last words", ((TextView) row.findViewById(R.id.latestMsg)).getText().toString());
        // The time label expected for a message sent moments before.
        assertEquals("刚刚", ((TextView) row.findViewById(R.id.latestTime)).getText().toString());
        // The row's unread number is only reachable through the private count field, so it is read
        // by reflection.
        Field count = SuperScriptImageView.class.getDeclaredField("count");
        count.setAccessible(true);
        assertEquals(2, count.getInt(row.findViewById(R.id.unread)));
        assertEquals(2, ((AlphaTabView) main.findViewById(R.id.message)).getBadgeNumber());

        row.performClick();
        ChatDetailActivity chat = next(main, ChatDetailActivity.class);
        // The chat screen receives the chat as a parcelable extra, and its id must match the one B
        // created.
        assertEquals(chatId, ((Chat) chat.getIntent().getParcelableExtra("arg_chat")).chatId);
    }

    @Test
    public void openingAChatShowsLatestMessagesMarksItReadAndScrollingUpLoadsOlder() throws Exception {
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < 15; i++) sent.add("msg " + i);
        // Fifteen messages; the chat first shows only the newest ten, msg 5 to msg 14.
        bSends(sent.toArray(new String[0]));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ChatDetailActivity chat = openChat(main.get(), chatId);
        waitFor(() -> contents(chat).contains("msg 14"));
        assertEquals(sent.subList(5, 15), contents(chat));

        // Opening the chat marks it read on the server; the main screen shows this only after it
        // comes back to the front.
        waitFor(() -> serverChat(chatId).unread == 0);
        // Cycles the main screen through pause, stop, restart, start and resume, so it loads the
        // list again.
        main.pause().stop().restart().start().resume();
        waitFor(() -> ((AlphaTabView) main.get().findViewById(R.id.message)).getBadgeNumber() == 0);
        assertEquals(View.GONE, row(rows(main.get()), "msg 14").findViewById(R.id.unread).getVisibility());

        RecyclerView rows = chat.findViewById(R.id.recycler_view);
        int shown = rows.getAdapter().getItemCount();
        // Shrinks the list to 300 px tall, so not every row fits and scrolling to the top is a
        // real scroll.
        rows.layout(0, 0, 1080, 300);
        rows.scrollToPosition(shown - 1);
        shadowOf(Looper.getMainLooper()).idle();
        rows.smoothScrollToPosition(0);
        // Each pass advances the clock by 100 ms, so the smooth scroll keeps moving until it
        // reaches the top and the older page loads.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows.getAdapter().getItemCount() > shown;
        });
        // The older page has been put in front, so all fifteen messages now appear in the order
        // they were sent.
        assertEquals(sent, contents(chat));
    }

    @Test
    public void searchResultsOpenTheChatAtAMessageOrAtADate() throws Exception {
        bSends("m0", "m1", "m2", "m3", "m4");
        MainActivity main = main();
        ChatDetailActivity chat = openChat(main, chatId);
        waitFor(() -> contents(chat).contains("m4"));
        Chat c = chat.getIntent().getParcelableExtra("arg_chat");
        // The local copy of m2 is read from the database because it carries the createdAt and
        // fields that startAtMessage needs.
        Message m2 = db(() -> AppDatabase.getInstance().getMessageDao().getMessagesByChatId(chatId)).stream()
                .filter(m -> "m2".equals(m.content)).findFirst().get();

        ChatDetailActivity.startAtMessage(main, c, m2);
        ChatDetailActivity atMessage = next(main, ChatDetailActivity.class);
        waitFor(() -> !contents(atMessage).isEmpty());
        // Opened at m2, the screen starts at m2 and shows what follows it.
        assertEquals(List.of("m2", "m3", "m4"), contents(atMessage));

        // One past m2's time excludes m2, and because bSends spaces the texts apart, m3 and m4
        // remain.
        ChatDetailActivity.startAtDate(main, c, m2.createdAt + 1);
        ChatDetailActivity atDate = next(main, ChatDetailActivity.class);
        waitFor(() -> !contents(atDate).isEmpty());
        assertEquals(List.of("m3", "m4"), contents(atDate));
    }

    @Test
    public void textAndLinkAreSentAndTheLinkCardCopiesItsUrl() throws Exception {
        bSends("hi");
        ChatDetailActivity chat = openChat();
        type(chat, "hello back");
        // The send runs asynchronously, so the test waits for the server to store the message,
        // then checks its type.
        waitFor(() -> "hello back".equals(lastOnServer().content));
        assertEquals("text", lastOnServer().type);

        // A URL on the test server itself, which the app sends with the type url instead of text.
        String link = server.url() + "page";
        type(chat, link);
        waitFor(() -> link.equals(lastOnServer().content));
        assertEquals("url", lastOnServer().type);
        // The link card is found by its copy label text, and the URL must appear on the same card.
        waitFor(() -> row(rows(chat), "复制链接") != null);
        View card = row(rows(chat), "复制链接");
        assertTrue(texts(card).contains(link));
        card.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Taps the input panel's grid cell and returns the screen the chat starts for a result. */
    private static ShadowActivity.IntentForResult pick(ChatDetailActivity chat, int cell) {
        // Opens the input panel, whose grid cells each start a different picker.
        chat.findViewById(R.id.input_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid only has child views once it is laid out; the cell index chooses the picker: 0
        // opens the album, 1 the camera, 2 the file list.
        laidOut(chat.getWindow().getDecorView(), R.id.input_recycler_view).getChildAt(cell).performClick();
        shadowOf(chat).getNextStartedActivity(); // the same start, also listed among all starts
        // The intent and request code under which the chat expects the picker's answer.
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** A file in the app's folder of the external storage. */
    private static File file(String name, byte[] data) throws Exception {
        // A folder under the external storage root. An existing file of the same name is
        // overwritten.
        File f = new File(Environment.getExternalStorageDirectory(), "mivefen/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    private static byte[] download(String link) throws Exception {
        // Fetches the file by the link the server gave it, as the app itself downloads.
        return ApiFactory.createChatResourceApi().downloadChatFile(link).blockingFirst().body().bytes();
    }

    /**
     * Runs the main looper's tasks one at a time until the condition holds: a download's last
     * progress events may come after its result, and would overwrite what the result showed.
     */
    private static void runUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before each task, so the loop stops right after the task that
        // made it true, unlike waitFor, which empties the whole queue.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            else Thread.sleep(10);
        }
    }

    @Test
    public void albumPicturesAreSentAndOneOpensInTheViewerAndIsSaved() throws Exception {
        bSends("send me a photo");
        ChatDetailActivity chat = openChat();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 40×30 JPEG, so the app's image handling has a decodable file to work with, and
        // its bytes serve as the expected upload.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File photo = file("photo.jpg", jpeg.toByteArray());
        ShadowActivity.IntentForResult album = pick(chat, 0);
        assertEquals(PictureListActivity.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<Picture> picked = new ArrayList<>(List.of(new Picture(photo.getName(), photo.getPath(),
                photo.lastModified(), photo.length())));
        // Answers the album request as if the user had picked this one picture.
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("picture", picked));
        waitFor(() -> "image".equals(lastOnServer().type));
        // The server must hold the picture byte for byte as it was on disk.
        assertArrayEquals(jpeg.toByteArray(), ApiFactory.createChatResourceApi()
                .downloadChatImage(lastOnServer().content).blockingFirst().body().bytes());
        // A later message, so the picture row sits between B's text and this one.
        type(chat, "nice");

        waitFor(() -> contents(chat).contains("nice"));
        rows(chat).getChildAt(2).findViewById(R.id.pic).performClick(); // rows: time, B's text, the picture, "nice"
        PictureDisplayActivity viewer = next(chat, PictureDisplayActivity.class);
        viewer.findViewById(R.id.download).performClick();
        runUntil(() -> texts(viewer.getWindow().getDecorView()).contains("已保存到"));
        // Removes the leading label and any whitespace, leaving the path the screen reports; that
        // file must match the original bytes.
        String saved = texts(viewer.getWindow().getDecorView()).trim().replaceFirst("^已保存到\\s*", "");
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(new File(saved).toPath()));
        // A viewer made again while the permission dialog shows has no picture waiting for the answer
        Robolectric.buildActivity(PictureDisplayActivity.class, viewer.getIntent()).setup().get()
                .onRequestPermissionsResult(20016, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void cameraScreenOpensFromTheChat() {
        ChatDetailActivity chat = openChat();
        // Read storage granted and write storage denied: the chat says so instead of asking again and again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowActivity.IntentForResult ask = pick(chat, 1);
        // The first tap yields the permission request rather than the camera screen; answering it
        // with the platform's permission-result extras delivers the permission callback to the
        // chat.
        assertEquals(1004, ask.requestCode);
        shadowOf(chat).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        // After the denial the chat shows this toast.
        assertEquals(chat.getString(R.string.admit_sdcard), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // With both permissions granted, the same cell now starts the camera screen.
        ShadowActivity.IntentForResult camera = pick(chat, 1);
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // CameraX keeps its cameras for the process; an earlier screen may have started it with none.
        ListenableFuture<Void> reset = ProcessCameraProvider.shutdown();
        // Waits for the shutdown to finish before a camera is added, so CameraX builds its camera
        // list again and finds it.
        waitFor(reset::isDone);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(back)).set(CameraCharacteristics.LENS_FACING,
                CameraCharacteristics.LENS_FACING_BACK);
        // A single back-facing camera with id 0, registered before the screen starts.
        shadowOf((CameraManager) chat.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup();
        // CameraX gets ready only as the clock moves; the screen then binds its camera, here and not in a later test with none
        ListenableFuture<ProcessCameraProvider> ready = ProcessCameraProvider.getInstance(screen.get());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ready.isDone();
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The shoot button is visible once the screen has bound its camera.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.shoot).getVisibility());
        screen.pause().stop().destroy();
    }

    /** Ticks the files in FileListActivity (which opens on the app's folder) and hands its result to the chat. */
    private static void sendFiles(ChatDetailActivity chat, String... names) {
        ShadowActivity.IntentForResult request = pick(chat, 2);
        FileListActivity files = Robolectric.buildActivity(FileListActivity.class, request.intent).setup().get();
        // The file list loads asynchronously; once the first name shows, the other rows are
        // assumed to be there too.
        waitFor(() -> row(rows(files), names[0]) != null);
        for (String name : names) row(rows(files), name).performClick();
        files.findViewById(R.id.send_pic).performClick();
        // Passes the file list's result code and intent to the chat, as the system would when the
        // picker closes.
        shadowOf(chat).receiveResult(request.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
    }

    @Test
    public void fileTickedInTheFileListIsUploadedAndSent() throws Exception {
        ChatDetailActivity chat = openChat();
        File report = file("report.txt", "quarterly report".getBytes());
        sendFiles(chat, "report.txt");
        waitFor(() -> "file".equals(lastOnServer().type));
        // The server must store the file's name as content, together with the MD5 of the local
        // file.
        assertEquals("report.txt " + FileUtils.getFileMD5(report), lastOnServer().content + " " + lastOnServer().md5);
        assertEquals("quarterly report", new String(download(lastOnServer().link)));
        // The upload is over once the row's progress bar is gone; the failure mark must stay
        // hidden as well.
        waitFor(() -> row(rows(chat), "report.txt") != null
                && row(rows(chat), "report.txt").findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(rows(chat), "report.txt").findViewById(R.id.send_fail).getVisibility());

        // A link the server no longer has fails its download, and the next download still runs.
        Message gone = new Message(), copy = new Message();
        // A link with a suffix that the server does not know, next to a copy of the real one.
        gone.link = lastOnServer().link + "-gone";
        copy.link = lastOnServer().link;
        gone.content = "gone.txt";
        copy.content = "copy.txt";
        gone.md5 = copy.md5 = lastOnServer().md5;
        gone.fileType = copy.fileType = "other";
        DownloadManager.getInstance().downloadFile(gone);
        // The failed download is detected through the exception logged under the DownloadManager
        // tag.
        waitFor(() -> ShadowLog.getLogsForTag("DownloadManager").stream().anyMatch(log -> log.msg.contains("Exception")));
        DownloadManager.getInstance().downloadFile(copy);
        // A non-null fileLocalPath shows that the second download finished after the first had
        // failed.
        waitFor(() -> copy.fileLocalPath != null);
        assertEquals("quarterly report", new String(Files.readAllBytes(new File(copy.fileLocalPath).toPath())));
    }

    @Test
    public void openingFilesShowsADocumentPlaysAVideoAndSavesAnyOther() throws Exception {
        ChatDetailActivity chat = openChat();
        file("notes.txt", "some notes".getBytes());
        File clip = file("clip.mp4", "not really a video".getBytes()), data = file("data.bin", new byte[]{1, 2, 3});
        sendFiles(chat, "notes.txt", "clip.mp4", "data.bin");
        Callable<String> notesLink = () -> AppDatabase.getInstance().getMessageDao().getMessagesByChatId(chatId).stream()
                .filter(m -> "notes.txt".equals(m.content)).map(m -> m.link).filter(Objects::nonNull).findFirst().orElse(null);
        // All three uploads must carry links on the server, the last file's row must show, and the
        // database must hold the link for notes.txt.
        waitFor(() -> chats.getChatMessages(chatId, "", "", 3).blockingGet().data.items.stream().filter(m -> m.link != null).count() == 3
                && row(rows(chat), "data.bin") != null && db(notesLink) != null);
        // Deleting the local copies means that the later byte checks pass only if opening these
        // files writes them back at the same paths.
        clip.delete();
        data.delete();

        row(rows(chat), "notes.txt").findViewById(R.id.file_container).performClick();
        WebActivity web = next(chat, WebActivity.class);
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.web_view));
        // A document opens in a WebView at the server's preview address for its link, and the
        // request is sent with A's bearer token.
        assertEquals(server.url() + "res/api/v1/chat/file/preview/" + db(notesLink), page.getLastLoadedUrl());
        assertEquals("Bearer " + a.token, page.getLastAdditionalHttpHeaders().get("Authorization"));

        shadowOf(Looper.getMainLooper()).idle();
        View video = null;
        for (int i = 0; i < rows(chat).getChildCount(); i++) {
            // The last row that has a file_text view is the one taken as the video's row.
            if (rows(chat).getChildAt(i).findViewById(R.id.file_text) != null) video = rows(chat).getChildAt(i);
        }
        while (shadowOf(chat).getNextStartedActivity() != null) ; // the main screen's first-use prompt is still listed
        video.findViewById(R.id.pic).performClick();
        // The play intent is started only after the file has been fetched, so the test waits for
        // it.
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent play = shadowOf(chat).getNextStartedActivity();
        // The video opens as a view intent with the mp4 type, and the file is back on disk with
        // its old bytes.
        assertEquals(Intent.ACTION_VIEW + " video/mp4", play.getAction() + " " + play.getType());
        assertEquals("not really a video", new String(Files.readAllBytes(clip.toPath())));

        shadowOf(Looper.getMainLooper()).idle();
        // A file of any other type opens a screen that offers to save it.
        row(rows(chat), "data.bin").findViewById(R.id.file_container).performClick();
        UnknowFileActivity other = next(chat, UnknowFileActivity.class);
        other.findViewById(R.id.save_local).performClick();
        // Saving is done once the toast shows the saved-to label.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(data.toPath()));
    }

    @Test
    public void aMessageTheServerRefusedIsResentAfterConfirming() throws Exception {
        signIn(b);
        // A group chat, which B can remove A from and add A back to.
        String group = chats.createChat(RequestBodies.fromMap(Map.of("type", "group", "uid", List.of(a.uid))))
                .blockingGet().data.chatId;
        signIn(a);
        ChatDetailActivity chat = openChat(main(), group);
        signIn(b);
        // With A removed from the group, the server refuses A's next message.
        chats.kickMembers(group, RequestBodies.fromMap(Map.of("uid", List.of(a.uid)))).blockingGet();
        signIn(a);
        type(chat, "are you there");
        waitFor(() -> row(rows(chat), "are you there") != null
                && row(rows(chat), "are you there").findViewById(R.id.send_fail).getVisibility() == View.VISIBLE);

        signIn(b);
        // A is a member again, so sending once more is accepted.
        chats.pullMembers(group, RequestBodies.fromMap(Map.of("uid", List.of(a.uid)))).blockingGet();
        signIn(a);
        row(rows(chat), "are you there").findViewById(R.id.send_fail).performClick();
        // Tapping the failure mark asks for confirmation in a dialog before resending.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("重发该消息？"));
        confirm.findViewById(R.id.ok).performClick();
        waitFor(() -> chats.getChatMessages(group, "", "", 1).blockingGet().data.items.stream()
                .anyMatch(m -> "are you there".equals(m.content)));
        waitFor(() -> row(rows(chat), "are you there").findViewById(R.id.send_fail).getVisibility() == View.GONE);
        // The resent message replaces the failed row, so its text appears only once.
        assertEquals(1, contents(chat).stream().filter("are you there"::equals).count());
    }

    @Test
    public void fromAChatTheSenderOpensTheirContactSettingsOpenTheGroupSettingsAndBackCloses() throws Exception {
        bSends("hello");
        ChatDetailActivity chat = openChat();
        waitFor(() -> row(rows(chat), "hello") != null);
        // Tapping the sender's avatar opens that contact's screen with B's uid.
        row(rows(chat), "hello").findViewById(R.id.icon).performClick();
        assertEquals(b.uid, next(chat, ContactInfoActivity.class).getIntent().getStringExtra("uid"));

        // Clicks are enabled again only through the main looper (see closeScreens), so the looper
        // runs before each further tap.
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.setting).performClick();
        next(chat, GroupSettingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.cancel_pick).performClick();
        // The back control closes the chat screen itself.
        assertTrue(chat.isFinishing());
    }

    /** A deposit of the amount that the payment channel reports paid. */
    private void deposit(String amount) {
        ApiFactory.createPaymentApi().createWechatDeposit(RequestBodies.fromMap(Map.of("amount", amount))).blockingFirst();
        // Marks every order the server holds for A as paid, including ones made by earlier deposit
        // calls.
        for (BackendServer.Order o : server.orders()) if (o.uid.equals(a.uid)) o.status = "success";
    }

    @Test
    public void billsShowAsCardsInTheServiceChatWhichOpenTheirDetailAndTheBillList() {
        deposit("10.00");
        deposit("2.50");
        MainActivity main = main();
        // Bills arrive in a service chat, whose row is found by its label text.
        waitFor(() -> row(rows(main), "账单通知") != null);
        row(rows(main), "账单通知").performClick();
        ChatDetailActivity service = next(main, ChatDetailActivity.class);
        // Waits for the later deposit's card, so both cards are on the list by then.
        waitFor(() -> row(rows(service), "+2.50") != null);
        View card = row(rows(service), "+10.00");
        // The card lists the amount, the transaction type and the payment method in this order;
        // the failure message shows the card's texts.
        assertTrue(texts(card), texts(card).contains("充值\n+10.00\n交易类型\n充值\n支付方式\n微信支付"));
        card.performClick();
        BillDetailActivity detail = next(service, BillDetailActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("+10.00"));

        shadowOf(Looper.getMainLooper()).idle();
        // The settings button of the service chat opens the bill list instead of group settings.
        service.findViewById(R.id.setting).performClick();
        BillListActivity bills = next(service, BillListActivity.class);
        // Exactly one row per deposit.
        waitFor(() -> rows(bills).getChildCount() == 2);
        assertTrue(texts(rows(bills)).contains("+10.00") && texts(rows(bills)).contains("+2.50"));
        // Each row of the bill list opens its own detail screen.
        row(rows(bills), "+2.50").findViewById(R.id.bill_detail).performClick();
        BillDetailActivity second = next(bills, BillDetailActivity.class);
        waitFor(() -> texts(second.getWindow().getDecorView()).contains("+2.50"));
    }
}
