/*
 * Defines the on-disk schema of seven tables (chat, message, task, pay, contact, member, address)
 * and hands out one data-access object per table. Room's open helper calls createAllTables when it
 * builds the file from scratch. On later opens it compares the stored identity string, and after a
 * migration it runs validateMigration, which rebuilds the expected shape of every table and
 * compares it with what TableInfo.read finds in the file. onOpen stores the live connection and
 * starts invalidation tracking before any user callback runs. Each DAO getter lazily builds its
 * implementation once, passing this database object to it.
 */
package com.mivefen.app.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.mivefen.app.dao.AddressDao;
import com.mivefen.app.dao.AddressDaoImpl;
import com.mivefen.app.dao.ChatDao;
import com.mivefen.app.dao.ChatDaoImpl;
import com.mivefen.app.dao.ContactUserDao;
import com.mivefen.app.dao.ContactUserDaoImpl;
import com.mivefen.app.dao.MemberDao;
import com.mivefen.app.dao.MemberDaoImpl;
import com.mivefen.app.dao.MessageDao;
import com.mivefen.app.dao.MessageDaoImpl;
import com.mivefen.app.dao.PayDao;
import com.mivefen.app.dao.PayDaoImpl;
import com.mivefen.app.dao.TaskDao;
import com.mivefen.app.dao.TaskDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete AppDatabase whose overrides supply the schema, the bulk clear and the DAO wiring.
 * Room's builder is what calls createOpenHelper and createInvalidationTracker while it initialises
 * an instance.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each of the seven DAO fields is filled at most once by its getter using double-checked
   * locking. Because the field is volatile, a thread that reads a non-null reference outside the
   * lock also sees a fully constructed object.
   */
  private volatile ChatDao chatDao;

  private volatile MessageDao messageDao;

  private volatile TaskDao taskDao;

  private volatile PayDao payDao;

  /**
   * Backs getContactUserDao; the field name is shorter than the getter's, but it holds the same
   * ContactUserDao that method returns.
   */
  private volatile ContactUserDao contactDao;

  private volatile MemberDao memberDao;

  private volatile AddressDao addressDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 8 given to the delegate is the schema version. On open the helper compares it with the
    // version recorded in the SQLite file, so a change to any table layout below needs a higher
    // number and a matching migration. The two strings passed after the delegate are identity
    // values the helper checks against room_master_table.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs when the helper creates the schema from scratch: tables are created in the order
        // chat, message, task, pay, contact, member, address, each followed at once by its unique
        // index. Every column list here must stay identical to the matching column map in
        // validateMigration, or a fresh file would later fail validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_id` TEXT, `type` TEXT, `unread` INTEGER NOT NULL, `name` TEXT, `latestMsg` TEXT, `latestTime` INTEGER NOT NULL, `top` INTEGER NOT NULL, `mute` INTEGER NOT NULL, `avatar` TEXT, `owner` TEXT, `star` INTEGER NOT NULL, `creator` TEXT, `latestName` TEXT, `latestCreator` TEXT, `latestReadAt` TEXT, `latestType` TEXT, `updateAt` INTEGER NOT NULL, `status` INTEGER NOT NULL)");
        // SQLite treats NULLs as distinct in a unique index, so several chat rows with a null
        // chat_id may coexist. Two rows with the same non-null chat_id make the second insert
        // fail, unless the DAO's conflict strategy replaces the older row.
        _db.execSQL("CREATE UNIQUE INDEX `index_chat_chat_id` ON `chat` (`chat_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg_id` TEXT, `chat_id` TEXT, `file_type` TEXT, `type` TEXT, `md5` TEXT, `creator` TEXT, `create_desc` TEXT, `create_time` INTEGER NOT NULL, `create_avatar` TEXT, `read_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `updater` TEXT, `edit_des` TEXT, `assignTo` TEXT, `assignToDesc` TEXT, `content` TEXT, `link` TEXT, `description` TEXT, `localStamp` INTEGER NOT NULL, `local_path` TEXT, `state` INTEGER NOT NULL, `web_url` TEXT, `bill` TEXT, `extra` TEXT, `unread` INTEGER NOT NULL)");
        // msg_id is the unique key for messages, while `_id` is only a local autoincrement row
        // number. A message stored twice with the same msg_id therefore collides here rather than
        // creating a duplicate row.
        _db.execSQL("CREATE UNIQUE INDEX `index_message_msg_id` ON `message` (`msg_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `task` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg_id` TEXT, `task_id` TEXT, `chat_id` TEXT, `title` TEXT, `condition` TEXT, `deadline` INTEGER NOT NULL, `assignTo` TEXT, `attachments` TEXT, `attachment_desc` TEXT, `remark` TEXT, `task_status` TEXT, `creator` TEXT, `creatorDesc` TEXT, `creatorAvatar` TEXT, `createdAt` INTEGER NOT NULL, `taker` TEXT, `takerDesc` TEXT, `takerAvatar` TEXT, `assignToDesc` TEXT, `takenAt` INTEGER NOT NULL, `finishedAt` INTEGER NOT NULL, `reason` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_task_task_id` ON `task` (`task_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pay` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg_id` TEXT, `pay_id` TEXT, `chat_id` TEXT, `title` TEXT, `condition` TEXT, `amount` TEXT, `payeeAmount` TEXT, `taxAmount` TEXT, `deadline` INTEGER NOT NULL, `assignTo` TEXT, `attachments` TEXT, `attachment_desc` TEXT, `remark` TEXT, `pay_status` TEXT, `creator` TEXT, `creatorDesc` TEXT, `creatorAvatar` TEXT, `createdAt` INTEGER NOT NULL, `taker` TEXT, `takenAt` INTEGER NOT NULL, `finishedAt` INTEGER NOT NULL, `reason` TEXT, `channel` TEXT, `takerDesc` TEXT, `takerAvatar` TEXT, `assignToDesc` TEXT, `recallStatus` TEXT, `recaller` TEXT, `type` TEXT, `creatorType` TEXT, `payeeType` TEXT, `takerType` TEXT, `assignToType` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_pay_pay_id` ON `pay` (`pay_id`)");
        // contact rows are keyed by the text uid rather than an autoincrement number. name is NOT
        // NULL as well, so inserting a contact whose name is null fails with a constraint error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`uid` TEXT NOT NULL, `name` TEXT NOT NULL, `userType` TEXT, `pinyin` TEXT, `note_name` TEXT, `number` TEXT, `desc` TEXT, `calling_card` TEXT, `phone_number` TEXT, `black_list` INTEGER NOT NULL, `status` TEXT, `avatar` TEXT, `updatedAt` INTEGER NOT NULL, `cancelable` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE UNIQUE INDEX `index_contact_uid` ON `contact` (`uid`)");
        // Uniqueness here is on uid alone, not on uid together with chat_id. The table therefore
        // holds at most one row per non-null uid, whatever its chat_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `member` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `name` TEXT, `avatar` TEXT, `chat_id` TEXT, `join` INTEGER NOT NULL, `pinyin` TEXT, `user_type` TEXT, `status` TEXT, `updateAt` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_member_uid` ON `member` (`uid`)");
        // address is keyed by the text id, and isDefault is a required INTEGER, so every row must
        // carry a number there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `address` (`id` TEXT NOT NULL, `name` TEXT, `mobile` TEXT, `province` TEXT, `city` TEXT, `area` TEXT, `address` TEXT, `postalCode` TEXT, `isDefault` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX `index_address_id` ON `address` (`id`)");
        // room_master_table stores the fixed row id 42 with the identity string. INSERT OR REPLACE
        // overwrites that row on every rebuild, and the value must equal the first string passed
        // to RoomOpenHelper at the end of this delegate.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fb47da77fab0aae0c62e8eff444bd7f5\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `chat`");
        _db.execSQL("DROP TABLE IF EXISTS `message`");
        _db.execSQL("DROP TABLE IF EXISTS `task`");
        _db.execSQL("DROP TABLE IF EXISTS `pay`");
        _db.execSQL("DROP TABLE IF EXISTS `contact`");
        _db.execSQL("DROP TABLE IF EXISTS `member`");
        _db.execSQL("DROP TABLE IF EXISTS `address`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first, so code reading mDatabase sees the open file.
        // Invalidation tracking then starts on that connection before the callbacks run, so the
        // tracker is in place before any callback touches the tables.
        mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 19 matches the number of chat columns. Each Column takes a name, a declared
        // type, a not-null flag and a primary-key position; _id is not null with position 1, and
        // every other column has position 0, meaning it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsChat = new HashMap<String, TableInfo.Column>(19);
        _columnsChat.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsChat.put("chat_id", new TableInfo.Column("chat_id", "TEXT", false, 0));
        _columnsChat.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsChat.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0));
        _columnsChat.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsChat.put("latestMsg", new TableInfo.Column("latestMsg", "TEXT", false, 0));
        _columnsChat.put("latestTime", new TableInfo.Column("latestTime", "INTEGER", true, 0));
        _columnsChat.put("top", new TableInfo.Column("top", "INTEGER", true, 0));
        _columnsChat.put("mute", new TableInfo.Column("mute", "INTEGER", true, 0));
        _columnsChat.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsChat.put("owner", new TableInfo.Column("owner", "TEXT", false, 0));
        _columnsChat.put("star", new TableInfo.Column("star", "INTEGER", true, 0));
        _columnsChat.put("creator", new TableInfo.Column("creator", "TEXT", false, 0));
        _columnsChat.put("latestName", new TableInfo.Column("latestName", "TEXT", false, 0));
        _columnsChat.put("latestCreator", new TableInfo.Column("latestCreator", "TEXT", false, 0));
        _columnsChat.put("latestReadAt", new TableInfo.Column("latestReadAt", "TEXT", false, 0));
        _columnsChat.put("latestType", new TableInfo.Column("latestType", "TEXT", false, 0));
        _columnsChat.put("updateAt", new TableInfo.Column("updateAt", "INTEGER", true, 0));
        _columnsChat.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        // No table in this schema declares foreign keys, so each expected set is empty, and a
        // migrated table that gained a foreign key would not match.
        final HashSet<TableInfo.ForeignKey> _foreignKeysChat = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChat = new HashSet<TableInfo.Index>(1);
        _indicesChat.add(new TableInfo.Index("index_chat_chat_id", true, Arrays.asList("chat_id")));
        final TableInfo _infoChat = new TableInfo("chat", _columnsChat, _foreignKeysChat, _indicesChat);
        final TableInfo _existingChat = TableInfo.read(_db, "chat");
        // For example, a migration that added chat's `status` as a nullable INTEGER would be read
        // back with notNull false. That differs from the true expected here and ends in the
        // exception below.
        if (!_infoChat.equals(_existingChat)) {
          throw new IllegalStateException("Migration didn't properly handle chat(com.mivefen.app.bean.Chat).\n"
                  + " Expected:\n" + _infoChat + "\n"
                  + " Found:\n" + _existingChat);
        }
        // Capacity 26 equals the message column count. Like chat, this map has to mirror the
        // message CREATE TABLE string column for column, including which INTEGER columns are NOT
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(26);
        _columnsMessage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsMessage.put("msg_id", new TableInfo.Column("msg_id", "TEXT", false, 0));
        _columnsMessage.put("chat_id", new TableInfo.Column("chat_id", "TEXT", false, 0));
        _columnsMessage.put("file_type", new TableInfo.Column("file_type", "TEXT", false, 0));
        _columnsMessage.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsMessage.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
        _columnsMessage.put("creator", new TableInfo.Column("creator", "TEXT", false, 0));
        _columnsMessage.put("create_desc", new TableInfo.Column("create_desc", "TEXT", false, 0));
        _columnsMessage.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsMessage.put("create_avatar", new TableInfo.Column("create_avatar", "TEXT", false, 0));
        _columnsMessage.put("read_time", new TableInfo.Column("read_time", "INTEGER", true, 0));
        _columnsMessage.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsMessage.put("updater", new TableInfo.Column("updater", "TEXT", false, 0));
        _columnsMessage.put("edit_des", new TableInfo.Column("edit_des", "TEXT", false, 0));
        _columnsMessage.put("assignTo", new TableInfo.Column("assignTo", "TEXT", false, 0));
        _columnsMessage.put("assignToDesc", new TableInfo.Column("assignToDesc", "TEXT", false, 0));
        _columnsMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsMessage.put("link", new TableInfo.Column("link", "TEXT", false, 0));
        _columnsMessage.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsMessage.put("localStamp", new TableInfo.Column("localStamp", "INTEGER", true, 0));
        _columnsMessage.put("local_path", new TableInfo.Column("local_path", "TEXT", false, 0));
        _columnsMessage.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsMessage.put("web_url", new TableInfo.Column("web_url", "TEXT", false, 0));
        _columnsMessage.put("bill", new TableInfo.Column("bill", "TEXT", false, 0));
        _columnsMessage.put("extra", new TableInfo.Column("extra", "TEXT", false, 0));
        _columnsMessage.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(1);
        _indicesMessage.add(new TableInfo.Index("index_message_msg_id", true, Arrays.asList("msg_id")));
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "message");
        if (!_infoMessage.equals(_existingMessage)) {
          throw new IllegalStateException("Migration didn't properly handle message(com.mivefen.app.bean.Message).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // task stores deadline, createdAt, takenAt and finishedAt as required INTEGER columns. A
        // task row therefore always carries a number in each of them, and there is no null to mark
        // an unset time.
        final HashMap<String, TableInfo.Column> _columnsTask = new HashMap<String, TableInfo.Column>(23);
        _columnsTask.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTask.put("msg_id", new TableInfo.Column("msg_id", "TEXT", false, 0));
        _columnsTask.put("task_id", new TableInfo.Column("task_id", "TEXT", false, 0));
        _columnsTask.put("chat_id", new TableInfo.Column("chat_id", "TEXT", false, 0));
        _columnsTask.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTask.put("condition", new TableInfo.Column("condition", "TEXT", false, 0));
        _columnsTask.put("deadline", new TableInfo.Column("deadline", "INTEGER", true, 0));
        _columnsTask.put("assignTo", new TableInfo.Column("assignTo", "TEXT", false, 0));
        _columnsTask.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0));
        _columnsTask.put("attachment_desc", new TableInfo.Column("attachment_desc", "TEXT", false, 0));
        _columnsTask.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsTask.put("task_status", new TableInfo.Column("task_status", "TEXT", false, 0));
        _columnsTask.put("creator", new TableInfo.Column("creator", "TEXT", false, 0));
        _columnsTask.put("creatorDesc", new TableInfo.Column("creatorDesc", "TEXT", false, 0));
        _columnsTask.put("creatorAvatar", new TableInfo.Column("creatorAvatar", "TEXT", false, 0));
        _columnsTask.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        _columnsTask.put("taker", new TableInfo.Column("taker", "TEXT", false, 0));
        _columnsTask.put("takerDesc", new TableInfo.Column("takerDesc", "TEXT", false, 0));
        _columnsTask.put("takerAvatar", new TableInfo.Column("takerAvatar", "TEXT", false, 0));
        _columnsTask.put("assignToDesc", new TableInfo.Column("assignToDesc", "TEXT", false, 0));
        _columnsTask.put("takenAt", new TableInfo.Column("takenAt", "INTEGER", true, 0));
        _columnsTask.put("finishedAt", new TableInfo.Column("finishedAt", "INTEGER", true, 0));
        _columnsTask.put("reason", new TableInfo.Column("reason", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTask = new HashSet<TableInfo.Index>(1);
        _indicesTask.add(new TableInfo.Index("index_task_task_id", true, Arrays.asList("task_id")));
        final TableInfo _infoTask = new TableInfo("task", _columnsTask, _foreignKeysTask, _indicesTask);
        final TableInfo _existingTask = TableInfo.read(_db, "task");
        if (!_infoTask.equals(_existingTask)) {
          throw new IllegalStateException("Migration didn't properly handle task(com.mivefen.app.bean.Task).\n"
                  + " Expected:\n" + _infoTask + "\n"
                  + " Found:\n" + _existingTask);
        }
        // pay has 34 columns. amount, payeeAmount and taxAmount are TEXT, so sorting or comparing
        // them in SQL works on strings; for example '10' orders before '9'.
        final HashMap<String, TableInfo.Column> _columnsPay = new HashMap<String, TableInfo.Column>(34);
        _columnsPay.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsPay.put("msg_id", new TableInfo.Column("msg_id", "TEXT", false, 0));
        _columnsPay.put("pay_id", new TableInfo.Column("pay_id", "TEXT", false, 0));
        _columnsPay.put("chat_id", new TableInfo.Column("chat_id", "TEXT", false, 0));
        _columnsPay.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPay.put("condition", new TableInfo.Column("condition", "TEXT", false, 0));
        _columnsPay.put("amount", new TableInfo.Column("amount", "TEXT", false, 0));
        _columnsPay.put("payeeAmount", new TableInfo.Column("payeeAmount", "TEXT", false, 0));
        _columnsPay.put("taxAmount", new TableInfo.Column("taxAmount", "TEXT", false, 0));
        _columnsPay.put("deadline", new TableInfo.Column("deadline", "INTEGER", true, 0));
        _columnsPay.put("assignTo", new TableInfo.Column("assignTo", "TEXT", false, 0));
        _columnsPay.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0));
        _columnsPay.put("attachment_desc", new TableInfo.Column("attachment_desc", "TEXT", false, 0));
        _columnsPay.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsPay.put("pay_status", new TableInfo.Column("pay_status", "TEXT", false, 0));
        _columnsPay.put("creator", new TableInfo.Column("creator", "TEXT", false, 0));
        _columnsPay.put("creatorDesc", new TableInfo.Column("creatorDesc", "TEXT", false, 0));
        _columnsPay.put("creatorAvatar", new TableInfo.Column("creatorAvatar", "TEXT", false, 0));
        _columnsPay.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        _columnsPay.put("taker", new TableInfo.Column("taker", "TEXT", false, 0));
        _columnsPay.put("takenAt", new TableInfo.Column("takenAt", "INTEGER", true, 0));
        _columnsPay.put("finishedAt", new TableInfo.Column("finishedAt", "INTEGER", true, 0));
        _columnsPay.put("reason", new TableInfo.Column("reason", "TEXT", false, 0));
        _columnsPay.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        _columnsPay.put("takerDesc", new TableInfo.Column("takerDesc", "TEXT", false, 0));
        _columnsPay.put("takerAvatar", new TableInfo.Column("takerAvatar", "TEXT", false, 0));
        _columnsPay.put("assignToDesc", new TableInfo.Column("assignToDesc", "TEXT", false, 0));
        _columnsPay.put("recallStatus", new TableInfo.Column("recallStatus", "TEXT", false, 0));
        _columnsPay.put("recaller", new TableInfo.Column("recaller", "TEXT", false, 0));
        _columnsPay.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsPay.put("creatorType", new TableInfo.Column("creatorType", "TEXT", false, 0));
        _columnsPay.put("payeeType", new TableInfo.Column("payeeType", "TEXT", false, 0));
        _columnsPay.put("takerType", new TableInfo.Column("takerType", "TEXT", false, 0));
        _columnsPay.put("assignToType", new TableInfo.Column("assignToType", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPay = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPay = new HashSet<TableInfo.Index>(1);
        _indicesPay.add(new TableInfo.Index("index_pay_pay_id", true, Arrays.asList("pay_id")));
        final TableInfo _infoPay = new TableInfo("pay", _columnsPay, _foreignKeysPay, _indicesPay);
        final TableInfo _existingPay = TableInfo.read(_db, "pay");
        if (!_infoPay.equals(_existingPay)) {
          throw new IllegalStateException("Migration didn't properly handle pay(com.mivefen.app.bean.Pay).\n"
                  + " Expected:\n" + _infoPay + "\n"
                  + " Found:\n" + _existingPay);
        }
        // uid is both the primary key (position 1) and not null, and name is the only other
        // required column. The named unique index index_contact_uid is expected too, so a
        // migration must create it under exactly that name.
        final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(14);
        _columnsContact.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
        _columnsContact.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsContact.put("userType", new TableInfo.Column("userType", "TEXT", false, 0));
        _columnsContact.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0));
        _columnsContact.put("note_name", new TableInfo.Column("note_name", "TEXT", false, 0));
        _columnsContact.put("number", new TableInfo.Column("number", "TEXT", false, 0));
        _columnsContact.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsContact.put("calling_card", new TableInfo.Column("calling_card", "TEXT", false, 0));
        _columnsContact.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0));
        _columnsContact.put("black_list", new TableInfo.Column("black_list", "INTEGER", true, 0));
        _columnsContact.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsContact.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsContact.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        _columnsContact.put("cancelable", new TableInfo.Column("cancelable", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(1);
        _indicesContact.add(new TableInfo.Index("index_contact_uid", true, Arrays.asList("uid")));
        final TableInfo _infoContact = new TableInfo("contact", _columnsContact, _foreignKeysContact, _indicesContact);
        final TableInfo _existingContact = TableInfo.read(_db, "contact");
        if (!_infoContact.equals(_existingContact)) {
          throw new IllegalStateException("Migration didn't properly handle contact(com.mivefen.app.bean.ContactUser).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        // member keeps an autoincrement _id as its key, with join and updateAt as required INTEGER
        // columns. Its expected index is unique on uid only.
        final HashMap<String, TableInfo.Column> _columnsMember = new HashMap<String, TableInfo.Column>(10);
        _columnsMember.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsMember.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsMember.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsMember.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsMember.put("chat_id", new TableInfo.Column("chat_id", "TEXT", false, 0));
        _columnsMember.put("join", new TableInfo.Column("join", "INTEGER", true, 0));
        _columnsMember.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0));
        _columnsMember.put("user_type", new TableInfo.Column("user_type", "TEXT", false, 0));
        _columnsMember.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsMember.put("updateAt", new TableInfo.Column("updateAt", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMember = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMember = new HashSet<TableInfo.Index>(1);
        _indicesMember.add(new TableInfo.Index("index_member_uid", true, Arrays.asList("uid")));
        final TableInfo _infoMember = new TableInfo("member", _columnsMember, _foreignKeysMember, _indicesMember);
        final TableInfo _existingMember = TableInfo.read(_db, "member");
        if (!_infoMember.equals(_existingMember)) {
          throw new IllegalStateException("Migration didn't properly handle member(com.mivefen.app.bean.Member).\n"
                  + " Expected:\n" + _infoMember + "\n"
                  + " Found:\n" + _existingMember);
        }
        // address is the only other table keyed by text besides contact: id is not null with
        // primary-key position 1, and isDefault is the only required column apart from it.
        final HashMap<String, TableInfo.Column> _columnsAddress = new HashMap<String, TableInfo.Column>(9);
        _columnsAddress.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsAddress.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsAddress.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
        _columnsAddress.put("province", new TableInfo.Column("province", "TEXT", false, 0));
        _columnsAddress.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsAddress.put("area", new TableInfo.Column("area", "TEXT", false, 0));
        _columnsAddress.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsAddress.put("postalCode", new TableInfo.Column("postalCode", "TEXT", false, 0));
        _columnsAddress.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAddress = new HashSet<TableInfo.Index>(1);
        _indicesAddress.add(new TableInfo.Index("index_address_id", true, Arrays.asList("id")));
        final TableInfo _infoAddress = new TableInfo("address", _columnsAddress, _foreignKeysAddress, _indicesAddress);
        final TableInfo _existingAddress = TableInfo.read(_db, "address");
        if (!_infoAddress.equals(_existingAddress)) {
          throw new IllegalStateException("Migration didn't properly handle address(com.mivefen.app.bean.Address).\n"
                  + " Expected:\n" + _infoAddress + "\n"
                  + " Found:\n" + _existingAddress);
        }
      }
    }, "fb47da77fab0aae0c62e8eff444bd7f5", "c87bfc6fd82ae861ef3593d8f4b27dc5");
    // The open helper is installed as the callback, so create, upgrade and open events from the
    // file reach the delegate above. The file name comes from the builder configuration; a null
    // name, as used for in-memory builds, gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(openHelper)
            .build();
    // The factory chosen on the builder decides which SQLite implementation actually opens the
    // file. The returned helper is what the rest of the database object uses for connections.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // The writable connection is fetched before the transaction, so the same object can run the
    // checkpoint and VACUUM after the transaction ends.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the database object rather than _db, so Room's own
      // transaction handling applies. endTransaction in the finally block always closes it, and if
      // an exception skips setTransactionSuccessful, all the deletes roll back together.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chat`");
      _db.execSQL("DELETE FROM `message`");
      _db.execSQL("DELETE FROM `task`");
      _db.execSQL("DELETE FROM `pay`");
      _db.execSQL("DELETE FROM `contact`");
      _db.execSQL("DELETE FROM `member`");
      _db.execSQL("DELETE FROM `address`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes logged pages back into the main file before VACUUM runs. The
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller still holds an outer
      // transaction, the step is skipped and the file keeps its freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables the tracker watches. The names must match those in createAllTables, because
    // a table left out here would give observers no change notifications.
    return new InvalidationTracker(this, "chat", "message", "task", "pay", "contact", "member", "address");
  }

  @Override
  public ChatDao getChatDao() {
    if (chatDao != null) {
      return chatDao;
    } else {
      synchronized(this) {
        if(chatDao == null) {
          chatDao = new ChatDaoImpl(this);
        }
        return chatDao;
      }
    }
  }

  @Override
  public MessageDao getMessageDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new MessageDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  @Override
  public TaskDao getTaskDao() {
    if (taskDao != null) {
      return taskDao;
    } else {
      synchronized(this) {
        if(taskDao == null) {
          taskDao = new TaskDaoImpl(this);
        }
        return taskDao;
      }
    }
  }

  @Override
  public PayDao getPayDao() {
    if (payDao != null) {
      return payDao;
    } else {
      synchronized(this) {
        if(payDao == null) {
          payDao = new PayDaoImpl(this);
        }
        return payDao;
      }
    }
  }

  @Override
  public ContactUserDao getContactUserDao() {
    if (contactDao != null) {
      return contactDao;
    } else {
      synchronized(this) {
        if(contactDao == null) {
          contactDao = new ContactUserDaoImpl(this);
        }
        return contactDao;
      }
    }
  }

  @Override
  public MemberDao getMemberDao() {
    if (memberDao != null) {
      return memberDao;
    } else {
      synchronized(this) {
        if(memberDao == null) {
          memberDao = new MemberDaoImpl(this);
        }
        return memberDao;
      }
    }
  }

  @Override
  public AddressDao getAddressDao() {
    if (addressDao != null) {
      return addressDao;
    } else {
      synchronized(this) {
        if(addressDao == null) {
          addressDao = new AddressDaoImpl(this);
        }
        return addressDao;
      }
    }
  }
}
