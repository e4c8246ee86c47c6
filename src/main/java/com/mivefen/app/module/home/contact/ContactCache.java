/*
 * An in-memory store for the whole process that holds contacts and blacklist entries keyed by uid,
 * created lazily on the first getInstance call through a holder class. Both maps are
 * ConcurrentHashMap, so different threads may read and write them. Only putContact posts a
 * ContactCacheUpdated event on the default EventBus; bulk puts, removal and blacklist puts post
 * nothing. markUpdated and getUpdateAt keep the time of the last refresh, which callers set
 * themselves.
 */
package com.mivefen.app.module.home.contact;

import android.text.TextUtils;

import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.event.ContactCacheUpdated;
import com.mivefen.app.module.login.AccountManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class ContactCache {

    private static class InstanceHolder {
        private static final ContactCache instance = new ContactCache();
    }

    public static ContactCache getInstance() {
        return ContactCache.InstanceHolder.instance;
    }


    /**
     * A later put with the same uid replaces the earlier entry; ConcurrentHashMap rejects null
     * keys, so a user whose uid is null throws.
     */
    private ConcurrentHashMap<String, ContactUser> contactMap = new ConcurrentHashMap<>(48);
    private ConcurrentHashMap<String, ContactUser> blacklistMap = new ConcurrentHashMap<>();
    /**
     * Zero until markUpdated is first called.
     */
    private long updateTime;

    public void putContacts(List<ContactUser> contacts) {
        for(ContactUser user: contacts) {
            contactMap.put(user.getUid(), user);
        }
    }

    public void putBlacklist(List<ContactUser> users) {
        for(ContactUser user: users) {
            blacklistMap.put(user.getUid(), user);
        }
    }

    public void putContact(ContactUser user) {
        contactMap.put(user.getUid(), user);
        //通知改变
        EventBus.getDefault().post(new ContactCacheUpdated());
    }

    public void putBlacklistUser(ContactUser user) {
        blacklistMap.put(user.getUid(), user);
    }

    public ContactUser getContact(String uid) {
        return contactMap.get(uid);
    }

    public void remove(String uid) {
        contactMap.remove(uid);
    }

    public void markUpdated() {
        updateTime = System.currentTimeMillis();
    }

    public long getUpdateAt() {
        return updateTime;
    }

    /**
     * True only when the uid has an entry and that entry's getBlacklist() equals 1.
     */
    public boolean isBlacklisted(String uid) {
        if(blacklistMap.containsKey(uid)) {
            return blacklistMap.get(uid).getBlacklist() == 1;
        } else {
            return false;
        }
    }

    public String getName(String uid, String defaultName) {
        if(TextUtils.isEmpty(uid)) {
            return defaultName;
        }
        // The signed-in account's own uid is shown as "你" instead of any stored name.
        if(uid.equals(AccountManager.getUid())) {
            return "你";
        }
        ContactUser user = getContact(uid);
        if(user == null) {
            return defaultName;
        }
        return TextUtils.isEmpty(user.getNoteName()) ? user.getName() : user.getNoteName();
    }

    /**
     * Same lookup as getName, but without the special case for the signed-in account.
     */
    public String getDisplayName(String uid, String defaultName) {
        if(TextUtils.isEmpty(uid)) {
            return defaultName;
        }
        ContactUser user = getContact(uid);
        if(user == null) {
            return defaultName;
        }
        return TextUtils.isEmpty(user.getNoteName()) ? user.getName() : user.getNoteName();
    }
}
