/*
 * Robolectric tests that drive the app's contact, invite, group, chat-record, search, PC-login and
 * QR-scan screens against a local HTTP test server, and check results in the UI, the local
 * database and the server. Helpers create real accounts over HTTP as a second client. They then
 * write a matching session into AccountManager and build activities either directly or from the
 * intents the app under test started. Server state is read back with the same raw calls, and local
 * rows are read through `db`. Tests that switch accounts call `signIn` again, which resets the
 * local database before the next screen loads.
 */
package com.mivefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.bean.Task;
import com.mivefen.app.bean.User;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.group.GroupChatListActivity;
import com.mivefen.app.module.group.GroupMemberSelectActivity;
import com.mivefen.app.module.group.GroupSettingActivity;
import com.mivefen.app.module.group.add.GroupChatAddActivity;
import com.mivefen.app.module.group.qrcode.GroupQRCodeActivity;
import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.module.home.contact.ContactFragment;
import com.mivefen.app.module.home.contact.ContactInfoActivity;
import com.mivefen.app.module.home.pay.PayDetailActivity;
import com.mivefen.app.module.home.task.TaskDetailActivity;
import com.mivefen.app.module.invite.InviteActivity;
import com.mivefen.app.module.invite.InviteGroupActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.note.ContactNoteActivity;
import com.mivefen.app.module.pclogin.PCLoginActivity;
import com.mivefen.app.module.pic.PictureListActivity;
import com.mivefen.app.module.profile.ProfileSettingActivity;
import com.mivefen.app.module.record.RecordSearchActivity;
import com.mivefen.app.module.record.SearchTaskPayActivity;
import com.mivefen.app.module.record.date.SearchDateActivity;
import com.mivefen.app.module.record.file.ChatFileManagerActivity;
import com.mivefen.app.module.record.member.SearchMemberActivity;
import com.mivefen.app.module.record.pay.PayManagerActivity;
import com.mivefen.app.module.record.task.TaskManagerActivity;
import com.mivefen.app.module.search.SearchActivity;
import com.mivefen.app.module.select.ContactListFragment;
import com.mivefen.app.module.zxing.EasyCaptureActivity;
import com.mivefen.app.module.zxing.QrcodeManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Contacts, contact info and notes, invites, groups, chat records, search, QR scan and PC login. */
public class ContactGroupJobsTest extends AppTest {
    /**
     * Counter that makes each generated mobile unique within this class. It is static so it keeps
     * counting across calls to `user`.
     */
    private static int phones;

    /** A new account by SMS login with the given name; answers the session data (token, uid, mobile). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> user(String name) {
        // Pads the counter to four digits after a fixed prefix: 0 gives 13800120000 and 7 gives
        // 13800120007. The post-increment means the next account gets the next number.
        String mobile = String.format("1380012%04d", phones++);
        // Requesting an SMS code first is what lets the server hand back a code for this number on
        // the next line.
        call(null, "POST", "/user/api/v1/login/sms/send", Map.of("mobile", mobile));
        // The login response's `data` object carries the session fields that `token` and `uid`
        // read. Gson's parsed map is mutable, so the mobile can be added to it below.
        Map<String, Object> d = (Map<String, Object>) call(null, "POST", "/user/api/v1/login/rapid",
                Map.of("mobile", mobile, "captcha", server.lastSmsCode(mobile))).get("data");
        // Kept on the session map so tests can search for this account by phone, as the invite
        // test does.
        d.put("mobile", mobile);
        // Sets the display name that the UI assertions later look for, such as "Bob" in contact
        // rows.
        call(token(d), "POST", "/user/api/v1/account/profile", Map.of("name", name));
        return d;
    }

    /** A request to the server as a client other than the app under test makes it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> call(String token, String method, String path, Object body) {
        try {
            // Paths start with "/" and the server URL is joined with unslashed paths elsewhere, as
            // in "qr/chat/". Dropping the first character avoids a double slash:
            // "/user/api/v1/follow" becomes "user/api/v1/follow".
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path.substring(1)).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                // Output must be enabled before `getOutputStream`, and the content type is set
                // before the body is written. A body-less call such as a GET skips this block.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream o = c.getOutputStream()) {
                    o.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            // For status 400 and above, `getInputStream` throws, so the error stream is read
            // instead. This is how `refusal` can see codes such as NOT_LOGGED.
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            // Parsing into a raw Map makes JSON numbers come back as Double. This is why the
            // status check later goes through `Number.intValue()`.
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
        } catch (Exception e) {
            // Any I/O or parse failure becomes an AssertionError, so a broken call fails the test
            // at once instead of needing a checked exception on every test.
            throw new AssertionError(e);
        }
    }

    /**
     * Unwraps the envelope's `data` object. For a refused request it is null, and callers that
     * index into it would then fail with a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> result) {
        return (Map<String, Object>) result.get("data");
    }

    private static String token(Map<String, Object> u) {
        return (String) u.get("token");
    }

    private static String uid(Map<String, Object> u) {
        return (String) u.get("uid");
    }

    /** Signs the app in as the given account, as LoginActivity stores a session. */
    private static void signIn(Map<String, Object> d) {
        User u = new User();
        u.token = token(d);
        u.uid = uid(d);
        // `expires` is in seconds: the current epoch second plus 100000 puts expiry about 27.8
        // hours ahead. An int holds epoch seconds, unlike the millisecond value.
        u.expires = (int) (System.currentTimeMillis() / 1000 + 100000);
        u.password = true;
        u.bind = true;
        AccountManager.setToken(u.token);
        AccountManager.setUser(u);
        AccountManager.setUserStatus("phone");
        // Runs after the new session is stored, so screens opened next start from an empty local
        // store for this account rather than rows from a previous sign-in.
        AppDatabase.getInstance().reset();
    }

    /** The follower signed in, with the main screen having stored its contacts and chats locally. */
    private static void signInWithContacts(Map<String, Object> me, int contacts) {
        signIn(me);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The expected chat count is taken from the server at call time. A test that creates a
        // group before signing in therefore waits for that group to be stored too.
        int chats = ((List<?>) data(call(token(me), "GET", "/chat/api/v1/chats", null)).get("items")).size();
        waitFor(() -> db(() -> AppDatabase.getInstance().getContactUserDao().findFollowed()).size() == contacts
                && db(() -> AppDatabase.getInstance().getChatDao().findAll()).size() == chats);
        // closed once it has synced, so its chat list does not reload and store chats while the test goes on
        main.pause().stop().destroy();
    }

    /**
     * Runs the query on a fresh single-thread executor and blocks on the result. Database work is
     * kept off the test's main thread this way.
     */
    private static <T> T db(Callable<T> query) {
        try {
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next intent started for the given screen, once the app starts it, skipping others started before it. */
    private static Intent started(Activity from, Class<?> type) {
        // One-element array so the lambda, which cannot reassign a local, can hand back the intent
        // it found.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Pops started intents in order. Non-matching ones are consumed and lost, so a test
            // that expects two screens must ask for them in the order the app started them.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
                // Stops draining once a match is found. Intents started after it stay queued for
                // the next call.
                if (found[0] != null) return true;
            }
            // The queue ran dry with no match, so the wait retries and picks up intents the app
            // starts later.
            return false;
        });
        return found[0];
    }

    /**
     * Builds the screen from the exact intent the app started, so its extras, such as a uid or
     * message id, reach the new activity.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /**
     * Opens a screen directly with one string extra. This is used when the test, not the app,
     * decides where to start.
     */
    private static <T extends Activity> T open(Class<T> type, String key, String value) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra(key, value)).setup().get();
    }

    /**
     * Robolectric does no real layout pass. An exact 1000 by 3000 pixel measure and layout makes
     * lists create child views for the rows that fit, so `getChildAt` and text reads see them.
     */
    private static <V extends View> V laidOut(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 3000);
        return v;
    }

    /**
     * Collects the text of the whole window after laying it out, so texts in list rows are
     * included.
     */
    private static String shown(Activity a) {
        return texts(laidOut(a.getWindow().getDecorView()));
    }

    /** The list's row showing the text, laid out. */
    private static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Depth-first search for the first view of the type, in child order and starting with `v`
     * itself. Answers null when none is found.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V r = find(((ViewGroup) v).getChildAt(i), type);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Clicks the clickable text of the latest dialog. */
    private static void tapDialog(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> out = new ArrayList<>();
        // The cast lets the list be filled in place, since the Android method takes an ArrayList.
        root.findViewsWithText((ArrayList<View>) out, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : out) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    /**
     * The owner creates a group chat with the listed members and the call answers the new chat id.
     * The owner is not in the uid list, yet `members` counts the owner: a group of b and c has 3
     * members.
     */
    private static String groupOf(Map<String, Object> owner, Map<String, Object>... members) {
        StringBuilder uids = new StringBuilder();
        // Joins the uids with commas and no leading separator. Two members give "uidB,uidC".
        for (Map<String, Object> m : members) uids.append(uids.length() == 0 ? "" : ",").append(uid(m));
        return (String) data(call(token(owner), "POST", "/chat/api/v1/chats",
                Map.of("type", "group", "uid", uids.toString()))).get("id");
    }

    private static void follow(Map<String, Object> who, Map<String, Object> whom) {
        call(token(who), "POST", "/user/api/v1/follow", Map.of("uid", uid(whom)));
    }

    @SuppressWarnings("unchecked")
    private static String refusal(Map<String, Object> result) {
        // Reads `error.code` from a refused response. On a successful response there is no `error`
        // object, and this throws a NullPointerException.
        return (String) ((Map<String, Object>) result.get("error")).get("code");
    }

    /**
     * Member count as the server reports it, read with the owner's token. After an ownership
     * transfer, the former owner's token is still used this way.
     */
    private static int members(Map<String, Object> owner, String chatId) {
        return ((List<?>) data(call(token(owner), "GET", "/chat/api/v1/chat/" + chatId, null)).get("members")).size();
    }

    @Test
    public void contactsTabListsFollowedOpensRowsAndUnfollowsOnLongPress() {
        Map<String, Object> a = user("Alice"), b = user("Bob");
        follow(a, b);
        signIn(a);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContactFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactFragment) tab = (ContactFragment) f;
        }
        // `tab` stays null if the main screen has no ContactFragment, and this line would then
        // throw.
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        String rows = texts(laidOut(list));
        assertTrue(rows, rows.contains("群聊") && rows.contains("Bob") && rows.contains("1位联系人"));

        // Position 1 is the single contact, Bob. Clicking the row's `item_cl` opens his info
        // screen with his uid.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_cl).performClick();
        assertEquals(uid(b), started(main, ContactInfoActivity.class).getStringExtra("uid"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_top_cl).performClick();
        started(main, GroupChatListActivity.class);

        // A long press shows a dialog whose `setNoteBtn` opens the note screen. A second long
        // press is needed because the first dialog's action has already run.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_cl).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setNoteBtn).performClick();
        started(main, ContactNoteActivity.class);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_cl).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.follow).performClick();
        // After the unfollow, only the group entry and count rows remain: 3 becomes 2. The
        // server's friend list must be empty as well.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(0, ((List<?>) data(call(token(a), "GET", "/user/api/v1/friends", null)).get("items")).size());
    }

    @Test
    public void contactInfoSavesNoteSendsMessageBlacklistsAndUnfollows() throws Exception {
        Map<String, Object> a = user("Alice"), b = user("Bob");
        follow(a, b);
        // Alice follows only Bob, so her sign-in waits for exactly one stored contact.
        signInWithContacts(a, 1);
        ContactInfoActivity info = open(ContactInfoActivity.class, "uid", uid(b));
        waitFor(() -> shown(info).contains("Bob") && shown(info).contains("发消息"));

        info.findViewById(R.id.setNoteBtn).performClick();
        ContactNoteActivity note = open(info, ContactNoteActivity.class);
        // Waiting for the save button's listener means the note screen has finished loading Bob's
        // data before the fields are filled.
        waitFor(() -> note.findViewById(R.id.note_save).hasOnClickListeners());
        ((EditText) note.findViewById(R.id.note_alias)).setText("Bobby");
        ((EditText) note.findViewById(R.id.note_mobile)).setText("13900000001");
        ((EditText) note.findViewById(R.id.note_desc)).setText("met at expo");
        note.findViewById(R.id.note_save).performClick();
        // The new alias has to show on the info screen that is still open, so the note saved
        // through the server is reflected back.
        waitFor(() -> shown(info).contains("Bobby"));
        Map<String, Object> saved = data(call(token(a), "GET", "/user/api/v1/user/" + uid(b), null));
        // Phone and description are joined with a space so both saved fields are checked in one
        // assertion.
        assertEquals("13900000001 met at expo", saved.get("phoneNumber") + " " + saved.get("desc"));

        info.findViewById(R.id.func_button).performClick();
        started(info, ChatDetailActivity.class);
        // The message button opens a chat and also creates it on the server, since Bob, who did
        // nothing, now lists one chat.
        assertEquals(1, ((List<?>) data(call(token(b), "GET", "/chat/api/v1/chats", null)).get("items")).size());

        info.findViewById(R.id.contact_more).performClick();
        ProfileSettingActivity settings = open(info, ProfileSettingActivity.class);
        waitFor(() -> shown(settings).contains("加入黑名单") && shown(settings).contains("取消关注"));
        // The blacklist switch asks for confirmation first, and only the dialog's 确定 sends the
        // request. The check polls the server until the entry appears.
        settings.findViewById(R.id.black_switch).performClick();
        tapDialog("确定");
        waitFor(() -> ((List<?>) data(call(token(a), "GET", "/user/api/v1/blacklist", null)).get("items")).size() == 1);
        // An unfollow that can't reach the server leaves the contact followed here as it is there.
        withServerDown(() -> {
            settings.findViewById(R.id.followContainer).performClick();
            tapDialog("确定");
            waitFor(() -> "链接失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the failed unfollow the local contact row still reads "followed", because only a
        // server success should change it.
        assertEquals("followed", db(() -> AppDatabase.getInstance().getContactUserDao().findById(uid(b))).getStatus());
        // The same unfollow is repeated with the server reachable, and Alice's server-side friend
        // list must become empty.
        settings.findViewById(R.id.followContainer).performClick();
        tapDialog("确定");
        waitFor(() -> ((List<?>) data(call(token(a), "GET", "/user/api/v1/friends", null)).get("items")).isEmpty());
    }

    @Test
    public void inviteFollowsRegisteredUserAndTextsUnregisteredNumber() {
        Map<String, Object> a = user("Alice"), b = user("Bob");
        signIn(a);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        EditText search = find(invite.findViewById(R.id.searchView), EditText.class);
        TextView status = invite.findViewById(R.id.status);
        // Searching by Bob's mobile finds a registered user, so the status button offers to follow
        // him.
        search.setText((String) b.get("mobile"));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> texts(invite.findViewById(R.id.search)).contains("Bob"));
        assertEquals("关注", status.getText().toString());
        status.performClick();
        waitFor(() -> "已关注".equals(status.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // Following from the invite screen also stores the contact locally, so one followed row is
        // expected.
        assertEquals(1, db(() -> AppDatabase.getInstance().getContactUserDao().findFollowed()).size());

        // A number from the same prefix but outside the generated range, so no account is expected
        // to match. The button switches to inviting, and clicking it sends an invite SMS.
        search.setText("13800129999");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "邀请".equals(status.getText().toString()));
        status.performClick();
        waitFor(() -> "邀请短信已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newGroupChatFromPickedContactsThenStarLeaveAndDisbandInGroupList() {
        Map<String, Object> a = user("Alice"), b = user("Bob"), c = user("Carl");
        follow(a, b);
        follow(a, c);
        signInWithContacts(a, 2);
        ActivityController<InviteGroupActivity> pick = Robolectric.buildActivity(InviteGroupActivity.class).setup();
        // The picker's contact list is reached through a static field on ContactListFragment,
        // which points at the fragment the picker just created.
        RecyclerView contacts = ContactListFragment.instance.getView().findViewById(R.id.recycler_view);
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 2);
        laidOut(contacts);
        contacts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cl).performClick();
        contacts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_cl).performClick();
        TextView confirm = pick.get().findViewById(R.id.confirm);
        // The confirm label carries the number of picked contacts, so two clicks must show "(2)".
        assertTrue(confirm.getText().toString(), confirm.getText().toString().contains("(2)"));
        confirm.performClick();
        started(pick.get(), ChatDetailActivity.class);
        // The picker is closed before reading the database, so nothing it still does writes to the
        // chat table during the checks.
        pick.pause().stop().destroy();
        List<Chat> chats = db(() -> AppDatabase.getInstance().getChatDao().findGroupChats());
        assertEquals(1, chats.size());
        String chatId = chats.get(0).chatId;
        // Three members: Alice as creator plus the two picked contacts.
        assertEquals(3, members(a, chatId));

        GroupChatListActivity groups = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
        RecyclerView list = groups.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        laidOut(list).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.star_group).performClick();
        // Starring from the long-press dialog sets the chat's `star` field in the local row.
        waitFor(() -> db(() -> AppDatabase.getInstance().getChatDao().findChatById(chatId)).star == 1);

        // Bob follows nobody, so his sign-in waits for zero contacts and his own chats. His group
        // list shows the one group.
        signInWithContacts(b, 0);
        GroupChatListActivity bobs = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
        RecyclerView bobList = bobs.findViewById(R.id.recyclerView);
        waitFor(() -> bobList.getAdapter().getItemCount() == 1);
        laidOut(bobList).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_group).performClick();
        // Bob leaving drops the count seen by Alice from 3 to 2.
        waitFor(() -> members(a, chatId) == 2);

        // Plain `signIn` resets the local store, so Alice's group list has to load the group again
        // before the owner leaves it.
        signIn(a);
        GroupChatListActivity owners = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
        RecyclerView ownerList = owners.findViewById(R.id.recyclerView);
        waitFor(() -> ownerList.getAdapter().getItemCount() == 1);
        laidOut(ownerList).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_group).performClick();
        waitFor(() -> ownerList.getAdapter().getItemCount() == 0);
        // The remaining member Carl reads the chat's status field, which the test expects to be 1
        // after the owner leaves.
        assertEquals(1, ((Number) data(call(token(c), "GET", "/chat/api/v1/chat/" + chatId, null)).get("status")).intValue());
    }

    @Test
    public void groupSettingsPinRenameRemoveAddTransferQrCardAndOpenWorkRefusal() {
        Map<String, Object> a = user("Alice"), b = user("Bob"), c = user("Carl"), d = user("Dora");
        for (Map<String, Object> x : List.of(b, c, d)) follow(a, x);
        String chatId = groupOf(a, b, c);
        signInWithContacts(a, 3);
        GroupSettingActivity set = open(GroupSettingActivity.class, "chat_id", chatId);
        RecyclerView rows = set.findViewById(R.id.setting_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 5);

        // The first switch in the settings list pins the chat, and the local row's `top` field
        // becomes 1.
        find(laidOut(rows), com.mivefen.app.widget.myswitch.MySwitch.class).performClick();
        waitFor(() -> db(() -> AppDatabase.getInstance().getChatDao().findChatById(chatId)).top == 1);
        row(rows, "群聊名称").performClick();
        // The rename dialog's first EditText takes the new name. 确定 sends it, and both the server
        // and the settings list must show "Team".
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Team");
        tapDialog("确定");
        waitFor(() -> "Team".equals(data(call(token(a), "GET", "/chat/api/v1/chat/" + chatId, null)).get("name")));
        waitFor(() -> texts(laidOut(rows)).contains("Team"));

        // members 0..2, then add, then remove
        int shown = laidOut(rows).getAdapter().getItemCount();
        // With members Alice, Bob and Carl at positions 0 to 2, the add entry is at 3 and the
        // remove entry at 4. The screen is started for a result.
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent remove = shadowOf(set).getNextStartedActivityForResult().intent;
        // The removal picker is told its mode through the `request_arg` extra, and the test
        // expects the value 10101.
        assertEquals(10101, remove.getIntExtra("request_arg", 0));
        GroupMemberSelectActivity kick = Robolectric.buildActivity(GroupMemberSelectActivity.class, remove).setup().get();
        RecyclerView members = kick.findViewById(R.id.recycler_view);
        // Two candidates, Bob and Carl: the owner is not offered for removal.
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        row(members, "Bob").findViewById(R.id.item_cl).performClick();
        kick.findViewById(R.id.confirm).performClick();
        tapDialog("确定");
        waitFor(kick::isFinishing);
        assertEquals(2, members(a, chatId));
        // Robolectric does not deliver activity results by itself. The OK result is fed back to
        // the settings screen, which then drops Bob's tile: one row fewer.
        shadowOf(set).receiveResult(remove, Activity.RESULT_OK, null);
        waitFor(() -> rows.getAdapter().getItemCount() == shown - 1);

        // With Alice and Carl left at positions 0 and 1, the add entry has moved to position 2.
        laidOut(rows).findViewHolderForAdapterPosition(2).itemView.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult adding = shadowOf(set).getNextStartedActivityForResult();
        // The add picker is started with request code 12022, and the test expects exactly that
        // code.
        assertEquals(12022, adding.requestCode);
        Intent add = adding.intent;
        ActivityController<InviteGroupActivity> pick = Robolectric.buildActivity(InviteGroupActivity.class, add).setup();
        RecyclerView contacts = ContactListFragment.instance.getView().findViewById(R.id.recycler_view);
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() > 0);
        row(contacts, "Dora").findViewById(R.id.item_cl).performClick();
        pick.get().findViewById(R.id.confirm).performClick();
        waitFor(pick.get()::isFinishing);
        pick.pause().stop().destroy();
        assertEquals(3, members(a, chatId));

        row(rows, "群主管理权转让").performClick();
        Intent transfer = shadowOf(set).getNextStartedActivityForResult().intent;
        GroupMemberSelectActivity owner = Robolectric.buildActivity(GroupMemberSelectActivity.class, transfer).setup().get();
        RecyclerView candidates = owner.findViewById(R.id.recycler_view);
        waitFor(() -> candidates.getAdapter() != null && candidates.getAdapter().getItemCount() > 0);
        ((com.mivefen.app.widget.LeSearchView) owner.findViewById(R.id.searchView)).setText("Carl");
        laidOut(candidates).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cl).performClick();
        tapDialog("确定");
        waitFor(owner::isFinishing);
        // The server now names Carl as owner.
        assertEquals(uid(c), data(call(token(a), "GET", "/chat/api/v1/chat/" + chatId, null)).get("owner"));

        // Starts the group's QR card from the stored chat row with a member count of 3. The card
        // must render a bitmap and show the count.
        GroupQRCodeActivity.start(set, db(() -> AppDatabase.getInstance().getChatDao().findChatById(chatId)), 3);
        GroupQRCodeActivity card = open(set, GroupQRCodeActivity.class);
        waitFor(() -> ((ImageView) card.findViewById(R.id.qr_code)).getDrawable() instanceof BitmapDrawable);
        assertTrue(shown(card).contains("3 人"));

        // the new owner can't disband while a task is open
        call(token(c), "POST", "/chat/api/v1/chat/" + chatId + "/task", Map.of("title", "t1",
                "assignTo", uid(d), "deadline", System.currentTimeMillis() / 1000 + 86400));
        // Carl, now the owner, has an open task he created and assigned to Dora, due one day
        // (86400 seconds) ahead.
        signIn(c);
        GroupSettingActivity carls = open(GroupSettingActivity.class, "chat_id", chatId);
        RecyclerView carlRows = carls.findViewById(R.id.setting_view);
        waitFor(() -> carlRows.getAdapter() != null && texts(laidOut(carlRows)).contains("解散群聊"));
        row(carlRows, "解散群聊").performClick();
        tapDialog("确定");
        // Disbanding is refused with a dialog about unfinished tasks, and the member count on the
        // server stays at 3.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("还有未完成的任务"));
        assertEquals(3, members(a, chatId));
    }

    @Test
    public void joinGroupFromItsQrCode() {
        Map<String, Object> a = user("Alice"), b = user("Bob"), c = user("Carl"), e = user("Evan");
        // Evan is not in the group, so scanning its QR link leads to the join screen, which shows
        // the current size of 3.
        String chatId = groupOf(a, b, c);
        signIn(e);
        Activity host = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
        // Resolves the decoded text of a group QR code as a scan would, with no callback passed as
        // the third argument.
        QrcodeManager.getInstance().resolve(host, server.url() + "qr/chat/" + chatId, null);
        GroupChatAddActivity join = open(host, GroupChatAddActivity.class);
        assertTrue(shown(join), shown(join).contains("3人"));
        join.findViewById(R.id.add_group).performClick();
        started(join, ChatDetailActivity.class);
        // Joining adds Evan, so the server count goes from 3 to 4 and the app opens the chat.
        assertEquals(4, members(a, chatId));
    }

    /**
     * Builds a local message row with the creator's uid also used as its display text. File
     * messages get a document type and link so the files screen can list them.
     */
    private static Message message(String chatId, String id, String type, String creator, String content, long at) {
        Message m = new Message();
        m.chatId = chatId;
        m.msgId = id;
        m.type = type;
        m.creator = creator;
        m.creatorDesc = creator;
        m.content = content;
        m.createdAt = at;
        if ("file".equals(type)) {
            m.fileType = "doc";
            m.link = "f1.doc";
        }
        return m;
    }

    @Test
    public void chatRecordsByKeywordMemberDateFilesAndTaskPayManagers() {
        Map<String, Object> a = user("Alice"), b = user("Bob");
        follow(a, b);
        String chatId = groupOf(a, b);
        // A server-side task in the group, so the task manager and the task search have something
        // to show.
        call(token(a), "POST", "/chat/api/v1/chat/" + chatId + "/task", Map.of("title", "task one",
                "assignTo", uid(b), "deadline", System.currentTimeMillis() / 1000 + 86400));
        signIn(a);
        GroupSettingActivity set = open(GroupSettingActivity.class, "chat_id", chatId);
        RecyclerView rows = set.findViewById(R.id.setting_view);
        // Opening group settings first lets the screen load the chat before messages are inserted
        // for it.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 5);
        long now = System.currentTimeMillis();
        // `86400000L * 40` is 40 days in milliseconds, 3,456,000,000. The `L` keeps the product in
        // long range, since as int math it would overflow past 2,147,483,647.
        db(() -> AppDatabase.getInstance().getMessageDao().insertMessages(List.of(
                message(chatId, "m1", "text", uid(a), "hello apple", now - 86400000L * 40),
                message(chatId, "m2", "text", uid(b), "banana split", now - 1000),
                message(chatId, "m3", "file", uid(b), "report.doc", now))));

        row(rows, "查找聊天记录").performClick();
        RecordSearchActivity records = open(set, RecordSearchActivity.class);
        EditText keyword = find(records.findViewById(R.id.searchView), EditText.class);
        keyword.setText("banana");
        RecyclerView found = records.findViewById(R.id.result);
        // Only m2 contains "banana". Its row opens the chat at that message through the
        // `arg_message` extra.
        waitFor(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getItemCount() == 1);
        laidOut(found).getChildAt(0).performClick();
        assertEquals("m2", started(records, ChatDetailActivity.class).getStringExtra("arg_message"));
        // Clearing the keyword before the next searches keeps the keyword result list from
        // affecting them.
        keyword.setText("");

        records.findViewById(R.id.group_member).performClick();
        GroupMemberSelectActivity who = open(records, GroupMemberSelectActivity.class);
        RecyclerView members = who.findViewById(R.id.recycler_view);
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
        row(members, "Bob").findViewById(R.id.item_cl).performClick();
        // Picking Bob lists only his messages. Alice's "hello apple" must be absent.
        SearchMemberActivity byMember = open(who, SearchMemberActivity.class);
        waitFor(() -> shown(byMember).contains("banana"));
        assertTrue(!shown(byMember).contains("apple"));

        records.findViewById(R.id.time).performClick();
        SearchDateActivity byDate = open(records, SearchDateActivity.class);
        waitFor(() -> shown(byDate).contains("月"));
        // A chat with no messages still lists the current month.
        Chat empty = new Chat();
        empty.chatId = "no-messages";
        // The date screen is opened directly for a chat id with no stored messages, passed as the
        // whole Chat in `chat_key`.
        SearchDateActivity none = Robolectric.buildActivity(SearchDateActivity.class, new Intent().putExtra("chat_key", empty)).setup().get();
        waitFor(() -> shown(none).contains("月"));

        row(rows, "群文件").performClick();
        ChatFileManagerActivity files = open(set, ChatFileManagerActivity.class);
        waitFor(() -> shown(files).contains("report"));

        row(rows, "群任务").performClick();
        TaskManagerActivity tasks = open(set, TaskManagerActivity.class);
        waitFor(() -> shown(tasks).contains("task one"));
        records.findViewById(R.id.task).performClick();
        SearchTaskPayActivity byTask = open(records, SearchTaskPayActivity.class);
        waitFor(() -> shown(byTask).contains("task one"));
        row(rows, "群支付").performClick();
        PayManagerActivity pays = open(set, PayManagerActivity.class);
        // Both the task manager and the pay manager must show the same four tab labels.
        for (String tab : new String[]{"待处理", "我发起的", "我接收的", "已完成"}) {
            assertTrue(shown(tasks).contains(tab) && shown(pays).contains(tab));
        }
    }

    @Test
    public void globalSearchFindsContactsGroupsMessagesPaysTasksWithMoreAndOpensEach() {
        Map<String, Object> a = user("Alice"), b = user("Bob");
        follow(a, b);
        String chatId = groupOf(a, b);
        signInWithContacts(a, 1);
        // Opening the group's settings stores its members locally. The wait makes sure they are
        // present before searching, so the group can match by member name.
        open(GroupSettingActivity.class, "chat_id", chatId);
        waitFor(() -> !db(() -> AppDatabase.getInstance().getMemberDao().getMembersByGroupId(chatId)).isEmpty());
        long now = System.currentTimeMillis();
        List<Message> notes = new ArrayList<>();
        // Four messages s0 to s3, with s0 the newest, since each is i milliseconds older than now.
        for (int i = 0; i < 4; i++) notes.add(message(chatId, "s" + i, "text", uid(a), "ask Bob " + i, now - i));
        Task task = new Task();
        task.taskId = "t-search";
        task.chatId = chatId;
        task.title = "Bob task";
        task.creator = uid(a);
        Pay pay = new Pay();
        pay.payId = "p-search";
        pay.chatId = chatId;
        pay.title = "Bob pay";
        pay.creator = uid(a);
        // All inserts run in one database job. The last value is returned only because a Callable
        // must return something.
        db(() -> {
            AppDatabase.getInstance().getMessageDao().insertMessages(notes);
            AppDatabase.getInstance().getTaskDao().insert(task);
            return AppDatabase.getInstance().getPayDao().insert(pay);
        });

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchView)).setText("Bob");
        waitFor(() -> shown(search).contains("Bob pay"));
        RecyclerView results = find(search.findViewById(R.id.container), RecyclerView.class);
        String all = texts(results);
        // The first result page holds the newest matching message but not the oldest, s3, and
        // offers a link for more chat records.
        assertTrue(all, all.contains("Alice、Bob") && all.contains("ask Bob 0") && !all.contains("ask Bob 3")
                && all.contains("Bob task") && all.contains("更多聊天记录"));
        // The trailing newline matches Bob's own contact row rather than "Bob pay" or "Bob task",
        // where a space follows the name.
        row(results, "Bob\n").performClick();
        assertEquals(uid(b), started(search, ContactInfoActivity.class).getStringExtra("uid"));
        row(results, "Alice、Bob").performClick();
        started(search, ChatDetailActivity.class);
        row(results, "Bob pay").performClick();
        started(search, PayDetailActivity.class);
        row(results, "Bob task").performClick();
        started(search, TaskDetailActivity.class);
        row(results, "ask Bob 0").performClick();
        // A message hit opens the chat at that message, so the extra carries the message id s0.
        assertEquals("s0", started(search, ChatDetailActivity.class).getStringExtra("arg_message"));

        row(results, "更多聊天记录").performClick();
        // The more-records view lists all four messages, including s3, and drops the other
        // categories, such as pays.
        waitFor(() -> texts(laidOut(results)).contains("ask Bob 3"));
        assertTrue(!texts(results).contains("Bob pay"));
    }

    @Test
    public void pcLoginConfirmShowsBannerThatLogsTheSiteOutAndCancelRefusesToken() {
        Map<String, Object> a = user("Alice");
        signIn(a);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView banner = main.findViewById(R.id.pc_status);
        // Resolving a login QR link with token tok1 opens the confirm screen. Confirming makes the
        // main screen show the signed-in banner.
        QrcodeManager.getInstance().resolve(main, server.url() + "qr/login/tok1", null);
        PCLoginActivity confirm = open(main, PCLoginActivity.class);
        confirm.findViewById(R.id.login).performClick();
        waitFor(confirm::isFinishing);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("已在 网页版 登录", banner.getText().toString());

        // Tapping the banner reopens the PC-login screen in logout mode. Its button then signs the
        // web session out and hides the banner.
        banner.performClick();
        PCLoginActivity logout = open(main, PCLoginActivity.class);
        assertTrue(shown(logout).contains("已在 网页版 登录"));
        logout.findViewById(R.id.login).performClick();
        waitFor(logout::isFinishing);
        waitFor(() -> banner.getVisibility() == View.GONE);
        // After the logout, a web logout request is refused as NOT_LOGGED, so the app's logout
        // reached the server.
        assertEquals("NOT_LOGGED", refusal(call(token(a), "POST", "/user/api/v1/logout/web", Map.of())));

        QrcodeManager.getInstance().resolve(main, server.url() + "qr/login/tok2", null);
        PCLoginActivity cancel = open(main, PCLoginActivity.class);
        cancel.findViewById(R.id.cancel_login).performClick();
        waitFor(cancel::isFinishing);
        // A cancelled token can't be confirmed afterwards: the server answers INVALID_QRCODE for
        // tok2.
        assertEquals("INVALID_QRCODE", refusal(call(token(a), "POST", "/user/api/v1/login/qrcode/confirm",
                Map.of("token", "tok2"))));
    }

    /**
     * Decoding a real picture needs Robolectric's native graphics, which has no Linux Arm build, so the
     * album's picture here holds no code, and the decoded text is resolved as the scan screen resolves it.
     */
    @Test
    public void scanScreenOpensAlbumAndResolvesUserQrToContactInfo() throws Exception {
        Map<String, Object> a = user("Alice"), b = user("Bob");
        signIn(a);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        EasyCaptureActivity scan = Robolectric.buildActivity(EasyCaptureActivity.class).setup().get();
        // The right-hand icon opens the album picker for a result. The test checks its target
        // screen and its request code, 10001.
        scan.findViewById(R.id.ivRight).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(PictureListActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(10001, album.requestCode);
        // An empty temporary file stands in as the picked picture, so decoding finds no code. The
        // scan screen then shows its not-found toast and closes.
        File blank = File.createTempFile("blank", ".png");
        ArrayList<Picture> pics = new ArrayList<>();
        pics.add(new Picture("blank.png", blank.getAbsolutePath(), 0, 0));
        // The picked list is returned under the `picture` extra, as the album would return it.
        shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("picture", pics));
        waitFor(() -> "未识别到二维码".equals(ShadowToast.getTextOfLatestToast()) && scan.isFinishing());

        EasyCaptureActivity rescan = Robolectric.buildActivity(EasyCaptureActivity.class).setup().get();
        // Resolving a user QR link with the scan screen as the third argument opens Bob's info
        // screen and makes the scan screen finish.
        QrcodeManager.getInstance().resolve(rescan, server.url() + "qr/user/" + uid(b), rescan);
        assertEquals(uid(b), started(rescan, ContactInfoActivity.class).getStringExtra("uid"));
        waitFor(rescan::isFinishing);
    }
}
