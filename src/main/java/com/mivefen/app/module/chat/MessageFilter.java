/*
 * Keeps a set of ignored message ids behind a lazily created shared instance. Ids can be removed
 * from the set, but isIgnored returns false for every message whatever the set holds.
 */
package com.mivefen.app.module.chat;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageFilter {
    private static final String TAG = EMManager.class.getSimpleName();

    private List<String> pendingIds = new ArrayList<>();
    
    private Set<String> ignoredIds = null;

    public MessageFilter() {
        ignoredIds = new HashSet<>();
        if (ignoredIds == null) {
            ignoredIds = new HashSet<>();
        }
    }

    /**
     * The holder class is initialized only when getInstance first reads INSTANCE, and JVM class
     * initialization runs once, so a single shared instance is created then; the public
     * constructor still allows separate instances.
     */
    private static class Holder {
        private static final MessageFilter INSTANCE = new MessageFilter();
    }

    public static MessageFilter getInstance() {
        return MessageFilter.Holder.INSTANCE;
    }

    public void removeIgnored(String msgId) {
        if (ignoredIds.contains(msgId)) {
            ignoredIds.remove(msgId);
        }
    }

    public boolean isIgnored(EMMessage message) {
        return false;
    }
    
}
