// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), talking to the local server replacement (stubs/server).
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** Local messages saved by the app (the SDK's local store). */
    final List<EMMessage> saved = Collections.synchronizedList(new ArrayList<>());

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void saveMessage(EMMessage message) {
        saved.add(message);
    }

    void deliver(List<EMMessage> messages) {
        for (EMMessageListener l : listeners) l.onMessageReceived(messages);
    }
}
