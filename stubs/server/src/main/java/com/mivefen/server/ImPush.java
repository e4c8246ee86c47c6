// Stand-in for the app's backend, for running and testing here: the event feed and the IM push.
/*
 * Every state change is an event {id, to, type, evt, from, data, body, time} kept in memory; ids are one
 * increasing sequence shared by all users. GET /mobile/api/v1/events?eventId=&pageSize= returns the
 * caller's events after eventId as items {id, type, evt, data} with the last id in ResultArray.eventId.
 * IM protocol (JSON over HTTP, no app token):
 *  POST /im/login  {username, password}  username = User.sdkUser (the uid), password = the decrypted
 *       User.sdkPwd. 200 {success:true, data:{seq, session}} where seq is the user's latest event id (poll after it);
 *       401 {success:false, error:{code:"INVALID_IM_LOGIN"}} otherwise. A new login ends the user's earlier one.
 *  POST /im/logout {username, session}  ends that IM login.
 *  GET  /im/poll?user=<uid>&session=<session>&after=<seq>[&timeout=<s>, default 20]  long-polls until the user has events
 *       with seq > after, then answers a JSON array (empty on timeout) of
 *       {seq, from, to, msgId, time, body, ext:{type, evt, id, data}}; ext.id is the event id (a number
 *       the SDK must hand to EMManager as a Long), ext.data is the JSON string EMManager parses.
 *       401 when that login is not (or no longer) the user's IM login.
 *  ext.type/evt: msg new|read|recall, task update, pay update, chat update|join|leave|kick|pull|kicked|disband,
 *  user update, status login|logout.
 */
package com.mivefen.server;

import com.mivefen.server.BackendServer.Page;
import com.mivefen.server.BackendServer.Raw;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static com.mivefen.server.BackendServer.*;

final class ImPush {
    record Event(long id, String to, String type, String evt, String from, String data, String body, long time) {}

    final BackendServer s;
    final List<Event> events = new ArrayList<>();
    final Map<String, String> online = new HashMap<>();

    ImPush(BackendServer s) { this.s = s; }

    void routes() {
        s.on("GET", "/mobile/api/v1/events", r -> {
            long after = r.l("eventId");
            int size = (int) Math.min(Math.max(r.l("pageSize"), 1), 1000);
            List<Event> mine = events.stream().filter(e -> e.to.equals(r.uid) && e.id > after).toList();
            List<Event> part = mine.subList(0, Math.min(size, mine.size()));
            return new Page(part.stream().map(e -> m("id", e.id, "type", e.type, "evt", e.evt, "data", e.data)).toList(),
                    mine.size() > size, part.isEmpty() ? after : part.get(part.size() - 1).id);
        });
        s.open("POST", "/im/login", r -> {
            Accounts.User u = s.acc.users.get(r.s("username"));
            if (u == null || !u.imPwd.equals(r.s("password"))) return json(401, m("success", false,
                    "error", m("code", "INVALID_IM_LOGIN", "message", "IM 账号或密码错误")));
            String session = s.id("im");
            online.put(u.uid, session);
            s.notifyAll();
            return json(200, m("success", true, "data", m("seq", events.stream().filter(e -> e.to.equals(u.uid))
                    .mapToLong(Event::id).max().orElse(0), "session", session)));
        });
        s.open("POST", "/im/logout", r -> { online.remove(r.s("username"), r.s("session")); return null; });
        s.open("GET", "/im/poll", r -> {
            String user = r.s("user");
            long after = r.l("after"), deadline = now() + 1000 * Math.min(Math.max(r.l("timeout") == 0 ? 20 : r.l("timeout"), 1), 60);
            List<Map<String, Object>> out = new ArrayList<>();
            while (true) {
                if (!Objects.equals(online.get(user), r.s("session"))) return json(401, m("success", false, "error", m("code", "NOT_LOGGED_IN", "message", "IM 未登录")));
                for (Event e : events)
                    if (e.id > after && e.to.equals(user))
                        out.add(m("seq", e.id, "from", e.from, "to", e.to, "msgId", "e" + e.id, "time", e.time, "body", e.body,
                                "ext", m("type", e.type, "evt", e.evt, "id", e.id, "data", e.data)));
                long left = deadline - now();
                if (!out.isEmpty() || left <= 0) return json(200, out);
                s.wait(left);
            }
        });
    }

    void push(String to, String type, String evt, String from, Object data, String body) {
        events.add(new Event(events.size() + 1, to, type, evt, from == null ? "system" : from, GSON.toJson(data), body, now()));
        s.notifyAll();
    }

    private static Raw json(int status, Object body) {
        return new Raw(GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", null, status);
    }
}
