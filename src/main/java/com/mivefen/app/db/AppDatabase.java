/*
 * Keeps one Room database per signed-in user, opened lazily and shared through a cached static
 * instance. getInstance builds it on first use with the uid current at that moment. The migrations
 * upgrade an older file step by step. reset closes the database so that the next getInstance opens
 * the file for whichever uid is then current. Room's generated subclass implements the DAO
 * getters.
 */
package com.mivefen.app.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.mivefen.app.AppApplication;
import com.mivefen.app.dao.AddressDao;
import com.mivefen.app.dao.ChatDao;
import com.mivefen.app.dao.ContactUserDao;
import com.mivefen.app.dao.MemberDao;
import com.mivefen.app.dao.MessageDao;
import com.mivefen.app.dao.PayDao;
import com.mivefen.app.dao.TaskDao;
import com.mivefen.app.module.login.AccountManager;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Volatile so that a thread which skips the lock on the first check sees a fully built
     * instance, not a partly published one.
     */
    private static volatile AppDatabase INSTANCE;

    public static AppDatabase getInstance() {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                // Checked again inside the lock because another thread may have built the database
                // while this one waited.
                if (INSTANCE == null) {
                    INSTANCE = buildDatabase();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Adds three nullable TEXT columns to Pay, and existing rows get null in them. Room chains
     * this with MIGRATION_7_8, so a version 6 file runs both in order.
     */
    static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Pay  ADD COLUMN creatorType TEXT");
            database.execSQL("ALTER TABLE Pay  ADD COLUMN payeeType TEXT");
            database.execSQL("ALTER TABLE Pay  ADD COLUMN takerType TEXT");
        }
    };

    static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Pay  ADD COLUMN assignToType TEXT");
        }
    };

    /**
     * Opens a new instance on every call; getInstance caches one. Example: uid 42 gives
     * mivefen_42.db.
     */
    public static AppDatabase buildDatabase() {
        Context context = AppApplication.instance;
        String uid = AccountManager.getUid();
        return Room.databaseBuilder(context, AppDatabase.class, "mivefen_" + uid + ".db")
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .build();
    }

    /**
     * Closes and drops the cached instance. The next getInstance builds again with the current uid,
     * which can open a different file.
     */
    public void reset() {
        // Uses the same lock as getInstance, so a reset cannot run while getInstance is building
        // inside it.
        synchronized (AppDatabase.class) {
            if (INSTANCE != null) {
                INSTANCE.close();
            }
            INSTANCE = null;
        }
    }

    public abstract AddressDao getAddressDao();

    public abstract MemberDao getMemberDao();

    public abstract ContactUserDao getContactUserDao();

    public abstract PayDao getPayDao();

    public abstract TaskDao getTaskDao();

    public abstract MessageDao getMessageDao();

    public abstract ChatDao getChatDao();
}
