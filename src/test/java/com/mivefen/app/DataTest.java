/*
 * Checks the per-user Room database, the parcels of stored beans and the region dictionary against
 * known inputs. Each database test signs up a new user through freshUser, which gives it an empty
 * database, and runs its queries inside io so they happen on one background thread. fill and
 * differing make a round-trip check generic: fill writes a distinct value into each plain field,
 * and differing lists the fields that came back changed, so each assertion names exactly the
 * fields expected not to survive. parcel does the same round trip through an Android Parcel.
 */
package com.mivefen.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivefen.app.bean.Address;
import com.mivefen.app.bean.Attachment;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.bean.CustomUrl;
import com.mivefen.app.bean.Member;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.Task;
import com.mivefen.app.bean.User;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.module.home.mine.address.AddressDictDao;
import com.mivefen.app.module.home.mine.address.City;
import com.mivefen.app.module.home.mine.address.County;
import com.mivefen.app.module.home.mine.address.Province;
import com.mivefen.app.module.login.AccountManager;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The data layer: the per-user Room database, read back through the queries the screens use, the
 * parcels that carry stored rows between screens, and the region dictionary.
 */
public class DataTest extends AppTest {
    /**
     * One worker thread takes every database call and each test waits on its result, so calls run
     * in the order they are written.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();
    /**
     * Counts sign-ups so that each freshUser call gets a phone number not yet used in this run.
     */
    private static int phones;

    /** A signed-in user with an empty database of their own (Room refuses the main thread). */
    private static AppDatabase freshUser() throws Exception {
        // Clearing the session first makes getInstance below open the new user's database rather
        // than the previous one.
        AccountManager.clearSession();
        // The counter is zero-padded to four digits, so the third call signs up 13967670003.
        signUp("1396767" + String.format("%04d", ++phones), "pass1234");
        return AppDatabase.getInstance();
    }

    /**
     * Runs work on the IO thread and blocks until it ends, returning its value.
     */
    private static <T> T io(Callable<T> work) throws Exception {
        try {
            return IO.submit(work).get();
        } catch (ExecutionException e) {
            // Rethrows the cause rather than the wrapper, so a failed assertion (an Error) inside
            // work fails the test with its own message.
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        }
    }

    /** Every String, long, int and String[] field set to a value of its own. */
    private static <T> T fill(T bean) throws Exception {
        // n is raised before each field gets its value, so the first instance field gets 2, the
        // next 3, and so on; a String field called name in third place would get name4, and a long
        // there would get 4000.
        int n = 1;
        for (Field f : bean.getClass().getDeclaredFields()) {
            // Static fields are skipped and do not raise n.
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            // Every instance field raises n whatever its type, so values stay distinct across
            // types; fields of other types keep what the constructor gave them.
            n++;
            if (f.getType() == String.class) f.set(bean, f.getName() + n);
            else if (f.getType() == long.class) f.setLong(bean, 1000L * n);
            else if (f.getType() == int.class) f.setInt(bean, n);
            else if (f.getType() == String[].class) f.set(bean, new String[]{f.getName(), "x" + n});
        }
        return bean;
    }

    /** The fields that differ between a and b, among String, long, int and String[] ones. */
    private static List<String> differing(Object a, Object b) throws Exception {
        List<String> out = new ArrayList<>();
        // Only fields declared on a's own class are read, and b is read through the same fields,
        // so b must be of that class.
        for (Field f : a.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || !Arrays.asList(String.class, long.class, int.class,
                    String[].class).contains(f.getType())) continue;
            f.setAccessible(true);
            Object x = f.get(a), y = f.get(b);
            // Arrays are compared element by element; the other fields by their text form, which
            // also lets two nulls match.
            if (x instanceof String[] ? !Arrays.equals((String[]) x, (String[]) y) : !String.valueOf(x).equals(String.valueOf(y))) {
                out.add(f.getName());
            }
        }
        return out;
    }

    private static <T extends Parcelable> T parcel(T bean, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        bean.writeToParcel(p, 0);
        // Reading starts where writing ended unless the position is rewound, so createFromParcel
        // would find no data.
        p.setDataPosition(0);
        T out = creator.createFromParcel(p);
        // The parcel goes back to the pool only after the copy has been built from it.
        p.recycle();
        return out;
    }

    /**
     * Sets only these six fields; the rest keep the defaults of a new Message.
     */
    private static Message message(String msgId, String chatId, String type, String creator, String content, long at) {
        Message m = new Message();
        m.msgId = msgId;
        m.chatId = chatId;
        m.type = type;
        m.creator = creator;
        m.content = content;
        m.createdAt = at;
        return m;
    }

    /**
     * Keeps the rows' order, so assertions on the result check order as well as content.
     */
    private static <T> List<String> ids(List<T> rows, Function<T, String> id) {
        return rows.stream().map(id).collect(Collectors.toList());
    }

    private static Chat chat(String id, String type, String name, String owner) {
        Chat c = new Chat();
        c.chatId = id;
        c.type = type;
        c.name = name;
        c.owner = owner;
        return c;
    }

    private static Member member(String chatId, String uid, String name) {
        Member m = new Member();
        m.chatId = chatId;
        m.uid = uid;
        m.name = name;
        return m;
    }

    /**
     * Only uid, name, note, phone and status vary; the other constructor arguments are fixed.
     */
    private static ContactUser contact(String uid, String name, String note, String phone, String status) {
        return new ContactUser(uid, name, "personal", null, note, null, null, null, phone, 0, status, null, 0, 0);
    }

    /**
     * Signs up two users in turn, then returns to the first: each database file is named after its
     * user's uid, the second user cannot see the first's chat, and the first's chat is still there
     * on return.
     */
    @Test
    public void loginOpensTheUsersOwnDatabaseAndAnAccountChangeResetsIt() throws Exception {
        AppDatabase first = freshUser();
        User a = AccountManager.getUser();
        assertEquals("mivefen_" + a.uid + ".db", first.getOpenHelper().getDatabaseName());
        io(() -> first.getChatDao().insert(chat("g-a", Chat.GROUP, "A's group", a.uid)));

        AppDatabase second = freshUser();
        assertEquals("mivefen_" + AccountManager.getUid() + ".db", second.getOpenHelper().getDatabaseName());
        io(() -> { assertNull(second.getChatDao().findChatById("g-a")); return null; });

        // Restoring the saved user without signing up again must still lead getInstance to the
        // first user's file.
        AccountManager.clearSession();
        AccountManager.setUser(a);
        AppDatabase again = AppDatabase.getInstance();
        assertEquals("mivefen_" + a.uid + ".db", again.getOpenHelper().getDatabaseName());
        assertEquals("A's group", io(() -> again.getChatDao().findChatById("g-a").name));
    }

    /**
     * Twelve messages go into c1 with createdAt 1000+i: every fourth (m4, m8, m12) is a file,
     * every third (m3, m6, m9, m12) is from u2, and only m5 mentions invoice; o1 in c2 also does.
     */
    @Test
    public void messagesReadBackByChatPageKeywordSenderFileAndUnread() throws Exception {
        AppDatabase db = freshUser();
        io(() -> {
            List<Message> list = new ArrayList<>();
            for (int i = 1; i <= 12; i++) {
                list.add(message("m" + i, "c1", i % 4 == 0 ? "file" : "text", i % 3 == 0 ? "u2" : "u1",
                        i == 5 ? "see the invoice" : "hello " + i, 1000 + i));
            }
            list.add(message("o1", "c2", "text", "u2", "invoice elsewhere", 5000));
            db.getMessageDao().insertMessages(list);

            // ChatDetailPresenter: the latest page, the pages before / after a message, from a date
            assertEquals(Arrays.asList("m12", "m11", "m10", "m9", "m8", "m7", "m6", "m5", "m4", "m3"),
                    ids(db.getMessageDao().getNewestMessages("c1", 10), m -> m.msgId));
            // Before 1006 gives the two nearest older messages newest first (m5, m4); after 1006
            // gives m7, m8 oldest first; from "1006" includes m6 itself.
            assertEquals(Arrays.asList("m5", "m4"), ids(db.getMessageDao().getMessagesBefore("c1", 2, 1006), m -> m.msgId));
            assertEquals(Arrays.asList("m7", "m8"), ids(db.getMessageDao().getMessagesAfter("c1", 2, 1006), m -> m.msgId));
            assertEquals(Arrays.asList("m6", "m7"), ids(db.getMessageDao().getMessagesFrom("c1", 2, "1006"), m -> m.msgId));
            assertEquals("m12", db.getMessageDao().getLastMessageByChat("c1").msgId);
            assertEquals(12, db.getMessageDao().getMessagesByChatId("c1").size());
            // record searches: by keyword, by sender, file messages; the global search by keyword
            assertEquals(Arrays.asList("m5"), ids(db.getMessageDao().searchMessagesInChat("c1", "invoice"), m -> m.msgId));
            // Sender matches come newest first, while file messages below come oldest first.
            assertEquals(Arrays.asList("m12", "m9", "m6", "m3"), ids(db.getMessageDao().getMessagesByChatAndCreator("c1", "u2"), m -> m.msgId));
            assertEquals(Arrays.asList("m4", "m8", "m12"), ids(db.getMessageDao().getFileMessages("c1"), m -> m.msgId));
            // o1 (createdAt 5000) comes before m5 (1005): the global search spans chats and lists
            // the newest first.
            assertEquals(Arrays.asList("o1", "m5"), ids(db.getMessageDao().searchTextMessages("invoice"), m -> m.msgId));

            // unread marks: a message's (EMManager) and a chat's count (ChatDetailPresenter)
            db.getMessageDao().updateUnread("m3", 1);
            assertEquals(1, db.getMessageDao().getMessageByMsgId("m3").unread);
            // The chat row is inserted first, since its unread count is read back from that row.
            db.getChatDao().insert(chat("c1", Chat.SINGLE, "c1", "u2"));
            db.getChatDao().updateUnread("c1", 4);
            assertEquals(4, db.getChatDao().findChatById("c1").unread);

            // every stored field comes back; a message with no assignee reads back with none
            Message full = fill(new Message());
            full.webUrl = new CustomUrl("https://example.org/a");
            db.getMessageDao().insert(full);
            Message back = db.getMessageDao().getMessageByMsgId(full.msgId);
            assertEquals(Arrays.asList(), differing(full, back));
            assertEquals("https://example.org/a", back.webUrl.url);
            // m1 was built without assignTo, and it reads back as an empty array rather than null.
            assertEquals(0, db.getMessageDao().getMessageByMsgId("m1").assignTo.length);
            return null;
        });
    }

    @Test
    public void chatsAndContactsReadBackByTheirQueries() throws Exception {
        AppDatabase db = freshUser();
        io(() -> {
            Chat full = fill(new Chat());
            db.getChatDao().insert(full);
            // Of a filled chat, only operator and operatorDesc come back different from what was
            // written.
            assertEquals(Arrays.asList("operator", "operatorDesc"), differing(full, db.getChatDao().findChatById(full.chatId)));
            // Removed so that findAll below counts only the three chats inserted next.
            db.getChatDao().deleteById(full.chatId);

            db.getChatDao().insert(chat("g1", Chat.GROUP, "Team", "me"));
            db.getChatDao().insert(chat("g2", Chat.GROUP, "Club", "me"));
            db.getChatDao().insert(chat("s1", Chat.SINGLE, "Li", "u7"));
            db.getChatDao().updateName("g1", "Team 2");
            db.getChatDao().updateTop("g1", 1);
            db.getChatDao().updateStar("g2", 1);
            Chat g1 = db.getChatDao().findChatById("g1");
            assertEquals("Team 2", g1.name);
            assertEquals(1, g1.top);
            // Only the two group chats are listed, and g2 comes before g1.
            assertEquals(Arrays.asList("g2", "g1"), ids(db.getChatDao().findGroupChats(), c -> c.chatId));
            // s1 is found through its owner, u7.
            assertEquals("s1", db.getChatDao().findChatByOwnerOrCreator("u7").chatId);
            assertEquals(3, db.getChatDao().findAll().size());

            db.getContactUserDao().insertAll(Arrays.asList(contact("u1", "Zhang San", "Boss", "13900000001", "followed"),
                    contact("u2", "Li Si", null, "13900000002", "followed"),
                    contact("u3", "Wang Wu", null, "13900000003", "registered")));
            // u3's status is registered, not followed, so it is left out.
            assertEquals(Arrays.asList("u1", "u2"), ids(db.getContactUserDao().findFollowed(), ContactUser::getUid));
            // Boss is u1's note, not its name, so the name search matches notes as well.
            assertEquals(Arrays.asList("u1"), ids(db.getContactUserDao().searchByName("Boss"), ContactUser::getUid));
            assertEquals(Arrays.asList("u3"), ids(db.getContactUserDao().searchByName("Wang"), ContactUser::getUid));
            assertEquals(Arrays.asList("u2"), ids(db.getContactUserDao().findByPhoneNumber("13900000002"), ContactUser::getUid));
            db.getContactUserDao().updateBlacklistFlag("u2", 1);
            // Blacklisting u2 drops it from the followed list even though its status is unchanged.
            assertEquals(Arrays.asList("u1"), ids(db.getContactUserDao().findFollowed(), ContactUser::getUid));
            assertEquals(1, db.getContactUserDao().findById("u2").getBlacklist());
            return null;
        });
    }

    @Test
    public void membersReadBackByChatAndNameAndKickedOnesGo() throws Exception {
        AppDatabase db = freshUser();
        io(() -> {
            // Three members go into g1 and one into g2, so the test can show that the deletions
            // below stay within their group.
            db.getMemberDao().insertMembers(Arrays.asList(member("g1", "u1", "Zhang San"),
                    member("g1", "u2", "Li Si"), member("g1", "u3", "Wang Wu"), member("g2", "u4", "Zhao Liu")));
            // Read before any change, so g1.get(1) is u2.
            List<Member> g1 = db.getMemberDao().getMembersByGroupId("g1");
            assertEquals(Arrays.asList("u1", "u2", "u3"), ids(g1, m -> m.uid));
            assertEquals(Arrays.asList("u2"), ids(db.getMemberDao().getMembersByGroupAndName("g1", "Li"), m -> m.uid));
            // The rename goes by uid alone.
            db.getMemberDao().updateMemberName("u1", "Boss");
            assertEquals("Boss", db.getMemberDao().getMembersByUserId("u1").get(0).name);
            db.getMemberDao().deleteMembersByGroupAndUser("g1", "u3");
            // GroupMemberSelectPresenter deletes the members the picker got through an Intent
            db.getMemberDao().deleteMembers(Arrays.asList(parcel(g1.get(1), Member.CREATOR)));
            // u3 went by group and user and u2 by the copy, leaving u1, while g2 keeps u4.
            assertEquals(Arrays.asList("u1"), ids(db.getMemberDao().getMembersByGroupId("g1"), m -> m.uid));
            assertEquals(Arrays.asList("u4"), ids(db.getMemberDao().getMembersByGroupId("g2"), m -> m.uid));
            return null;
        });
    }

    @Test
    public void tasksPaysAndAddressesReadBackAndALeftGroupLosesItsRecords() throws Exception {
        AppDatabase db = freshUser();
        io(() -> {
            Task task = fill(new Task());
            // fill gives chatId a generated value; it is set to g1 so that the chat queries and
            // deletes below find the row.
            task.chatId = "g1";
            task.attachmentDesc = new ArrayList<>(Arrays.asList(new Attachment("a.pdf", 12, "pdf", "md5a")));
            Pay pay = fill(new Pay());
            pay.chatId = "g1";
            pay.attachmentDesc = new ArrayList<>();
            db.getTaskDao().insert(task);
            db.getPayDao().insert(pay);
            Task taskBack = db.getTaskDao().getTaskById(task.taskId);
            // differing skips lists, so the attachment is checked on its own next.
            assertEquals(Arrays.asList("operator"), differing(task, taskBack));
            assertEquals("md5a", taskBack.attachmentDesc.get(0).md5);
            assertEquals(Arrays.asList("isAgent", "operator"), differing(pay, db.getPayDao().getPayById(pay.payId)));
            // SearchTaskPayPresenter by chat, the global search by title or creator
            assertEquals(Arrays.asList(task.taskId), ids(db.getTaskDao().getTasksByChatId("g1"), t -> t.taskId));
            assertEquals(Arrays.asList(task.taskId), ids(db.getTaskDao().searchTasks(task.title), t -> t.taskId));
            assertEquals(Arrays.asList(pay.payId), ids(db.getPayDao().getPaysByChatId("g1"), p -> p.payId));
            assertEquals(Arrays.asList(pay.payId), ids(db.getPayDao().searchPays(pay.creator), p -> p.payId));

            // A second task in g2, tied to message mt2, for the delete by message id.
            Task other = new Task();
            other.taskId = "t2";
            other.chatId = "g2";
            other.msgId = "mt2";
            db.getTaskDao().insert(other);
            db.getMessageDao().insertMessages(Arrays.asList(message("m1", "g1", "text", "u1", "hi", 1),
                    message("m2", "g2", "text", "u1", "hi", 2), message("m3", "g2", "text", "u1", "hi", 3)));
            // leaving group g1 (GroupSettingPresenter) takes its messages, tasks and pays
            assertEquals(1, db.getMessageDao().deleteByChatId("g1"));
            assertEquals(1, db.getTaskDao().deleteByChatId("g1"));
            assertEquals(1, db.getPayDao().deleteByChatId("g1"));
            assertTrue(db.getMessageDao().getMessagesByChatId("g1").isEmpty());
            assertTrue(db.getTaskDao().getTasksByChatId("g1").isEmpty());
            assertTrue(db.getPayDao().getPaysByChatId("g1").isEmpty());
            // a recalled message (EMManager) goes with its task
            db.getMessageDao().deleteByMsgId("m3");
            db.getTaskDao().deleteByMsgId("mt2");
            // Of g2's messages, m3 is gone and m2 stays; the task tied to mt2 is gone too.
            assertEquals(Arrays.asList("m2"), ids(db.getMessageDao().getMessagesByChatId("g2"), m -> m.msgId));
            assertNull(db.getTaskDao().getTaskById("t2"));

            Address home = fill(new Address());
            Address work = fill(new Address());
            // fill gives both addresses the same values, id included, so work gets an id of its
            // own to keep the two rows apart.
            work.id = "w1";
            db.getAddressDao().insertAll(Arrays.asList(home, work));
            assertEquals(Arrays.asList(), differing(home, db.getAddressDao().findById(home.id)));
            db.getAddressDao().delete(work);
            // Only w1 goes; home was checked above.
            assertNull(db.getAddressDao().findById("w1"));
            return null;
        });
    }

    /**
     * A Pay parcel loses isAgent and operator, as its stored row does, while a Chat, its member
     * list and a single Member all come back whole.
     */
    @Test
    public void payAndChatParcelsCarryEveryStoredField() throws Exception {
        Pay pay = fill(new Pay());
        pay.attachmentDesc = new ArrayList<>(Arrays.asList(new Attachment("b.png", 3, "png", "md5b")));
        Pay payBack = parcel(pay, Pay.CREATOR);
        assertEquals(Arrays.asList("isAgent", "operator"), differing(pay, payBack));
        assertEquals("md5b", payBack.attachmentDesc.get(0).md5);
        Chat chat = fill(new Chat());
        chat.members = new ArrayList<>(Arrays.asList(fill(new Member())));
        Chat chatBack = parcel(chat, Chat.CREATOR);
        assertEquals(Arrays.asList(), differing(chat, chatBack));
        assertEquals(Arrays.asList(), differing(chat.members.get(0), chatBack.members.get(0)));
        // Two separate fills give equal values, so a fresh fill serves as the expected value.
        assertEquals(Arrays.asList(), differing(fill(new Member()), parcel(fill(new Member()), Member.CREATOR)));
    }

    @Test
    public void regionDictionaryGivesProvincesTheirCitiesAndCounties() {
        AddressDictDao dict = new AddressDictDao(AppApplication.instance);
        List<Province> provinces = dict.getProvinces();
        // At least five provinces must load.
        assertTrue(provinces.size() >= 5);
        Province zhejiang = provinces.stream().filter(p -> p.name.equals("浙江省")).findFirst().get();
        assertEquals("330000", zhejiang.code);
        // Cities are looked up by the province's id, not by its code.
        List<City> cities = dict.getCities(zhejiang.id);
        assertTrue(ids(cities, c -> c.name).contains("杭州市"));
        for (City city : cities) {
            // Each city code shares the province's first two digits, and each county code shares
            // the city's first four.
            assertTrue(city.code.startsWith("33"));
            List<County> counties = dict.getDistricts(city.id);
            assertTrue(city.name, !counties.isEmpty());
            for (County county : counties) {
                assertTrue(county.code.startsWith(city.code.substring(0, 4)));
            }
        }
        // An unknown id gives an empty list rather than an error.
        assertTrue(dict.getDistricts(-1).isEmpty());
    }
}
