// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), talking to the local server replacement (stubs/server).
package com.hyphenate.chat;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.util.EMLog;
import com.mivefen.app.network.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IM client over the server replacement's /im endpoints: login checks the user, then a thread long-polls
 * /im/poll and hands what arrives to the message listeners; logout ends the session and its delivery.
 * Error codes are the SDK's: 2 network error, 202 authentication failed, 206 logged in elsewhere (poll refused).
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private static final Gson GSON = new Gson();

    private final EMChatManager chatManager = new EMChatManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final CallManager callManager = new CallManager();
    Context context;
    EMOptions options;
    boolean debug;
    /** The running IM session (its user); null when logged out. */
    private volatile Session session;

    public interface CheckResultListener {
        void onResult(int type, int result, String desc);
    }

    /** Calls are not offered by the server replacement, so there is never one to end. */
    public static class CallManager {
        /**
         * Does nothing in this stub, whereas the SDK's endCall ends the current call.
         */
        public void endCall() {
        }
    }

    private static final class Session {
        final String user, id;

        Session(String user, String id) {
            this.user = user;
            this.id = id;
        }
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        // An init is a new app process: the listeners and the IM login of an earlier one are gone.
        connectionListeners.clear();
        chatManager.listeners.clear();
        session = null;
        this.context = context;
        this.options = options;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public CallManager callManager() {
        return callManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void check(String username, String password, CheckResultListener listener) {
        new Thread(() -> {
            int[] code = new int[1];
            String reply = http("POST", "/im/login", GSON.toJson(Map.of("username", username, "password", password)), code);
            listener.onResult(0, code[0] == 200 ? 0 : error(code[0]), reply);
        }, "em-check").start();
    }

    public void login(String username, String password, EMCallBack callback) {
        new Thread(() -> {
            int[] code = new int[1];
            String reply = http("POST", "/im/login", GSON.toJson(Map.of("username", username, "password", password)), code);
            if (code[0] != 200) {
                callback.onError(error(code[0]), reply);
                return;
            }
            JsonObject data = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
            long seq = data.get("seq").getAsLong();
            Session s = new Session(username, data.get("session").getAsString());
            session = s;
            callback.onSuccess();
            for (EMConnectionListener l : connectionListeners) l.onConnected();
            new Thread(() -> poll(s, seq), "em-poll").start();
        }, "em-login").start();
    }

    /**
     * unbindToken is ignored here, whereas the SDK uses it to decide whether to unbind the
     * device's push token on logout.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        Session s = session;
        session = null;
        new Thread(() -> {
            int[] code = {200};
            String reply = s == null ? "" : http("POST", "/im/logout", GSON.toJson(Map.of("username", s.user, "session", s.id)), code);
            if (code[0] / 100 == 2) callback.onSuccess();
            else callback.onError(error(code[0]), reply);
        }, "em-logout").start();
    }

    /**
     * In this stub messages arrive through repeated HTTP long polls of up to 20 seconds, not over
     * the SDK's own connection. The loop ends once session no longer refers to s, for example
     * after a logout or a newer login, but only when the current request returns. after carries
     * the highest seq seen, so the next poll starts past it.
     */
    private void poll(Session s, long after) {
        boolean connected = true;
        while (session == s) {
            int[] code = new int[1];
            String reply = http("GET", "/im/poll?user=" + URLEncoder.encode(s.user, StandardCharsets.UTF_8) + "&session=" + s.id + "&after=" + after + "&timeout=20", null, code);
            if (session != s) return;
            if (code[0] == 401) {
                session = null;
                for (EMConnectionListener l : connectionListeners) l.onDisconnected(206);
                return;
            }
            if (code[0] != 200) {
                if (connected) for (EMConnectionListener l : connectionListeners) l.onDisconnected(2);
                connected = false;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            if (!connected) for (EMConnectionListener l : connectionListeners) l.onConnected();
            connected = true;
            if (debug) EMLog.d("EMClient", "poll: " + reply);
            List<EMMessage> messages = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(reply).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                after = Math.max(after, o.get("seq").getAsLong());
                messages.add(toMessage(o));
            }
            if (!messages.isEmpty()) chatManager.deliver(messages);
        }
    }

    /** A pushed item as a received message; ext keeps strings as String and numbers (the event id) as Long. */
    private static EMMessage toMessage(JsonObject o) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.msgId = text(o.get("msgId"));
        m.from = text(o.get("from"));
        m.to = text(o.get("to"));
        m.msgTime = m.localTime = o.get("time").getAsLong();
        if (text(o.get("body")) != null) m.addBody(new EMTextMessageBody(text(o.get("body"))));
        for (Map.Entry<String, JsonElement> x : o.getAsJsonObject("ext").entrySet()) {
            JsonElement v = x.getValue();
            m.ext.put(x.getKey(), v.isJsonNull() ? null : !v.isJsonPrimitive() ? v.toString()
                    : v.getAsJsonPrimitive().isNumber() ? (Object) v.getAsLong()
                    : v.getAsJsonPrimitive().isBoolean() ? (Object) v.getAsBoolean() : v.getAsString());
        }
        return m;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int error(int status) {
        return status == 401 ? 202 : 2;
    }

    /** One request to the server replacement; code[0] gets the HTTP status (-1 when it can't be reached). */
    private static String http(String method, String path, String body, int[] code) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ServerConfig.getInstance().getURL().replaceAll("/+$", "") + path).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(10000);
            c.setReadTimeout(40000);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            code[0] = c.getResponseCode();
            InputStream in = code[0] < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) try (InputStream i = in) {
                i.transferTo(buf);
            }
            return buf.toString("UTF-8");
        } catch (Exception e) {
            code[0] = -1;
            return String.valueOf(e);
        }
    }
}
