// Stand-in for the app's backend, for running and testing here: chats, members, messages, files, QR codes.
package com.mivefen.server;

import com.mivefen.server.BackendServer.Page;
import com.mivefen.server.BackendServer.Raw;
import com.mivefen.server.BackendServer.Req;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.mivefen.server.BackendServer.*;

final class Chats {
    static final class Chat {
        String id, type, name, owner, creator, avatar = "";
        int status;
        long updateAt = now();
        final List<String> members = new ArrayList<>();
        final Map<String, Long> joined = new HashMap<>();
        final Set<String> top = new HashSet<>(), star = new HashSet<>();
        final List<Msg> msgs = new ArrayList<>();
    }

    static final class Msg {
        long seq, createdAt = now();
        String id, chatId, type, content, link, md5, creator, jobId, fileType;
        Map<String, Object> detail;
        final Set<String> readBy = new HashSet<>();
    }

    static final class FileRec { String filename, name, md5, type, mime, thumb; byte[] data; }

    final BackendServer s;
    final Map<String, Chat> chats = new LinkedHashMap<>();
    final Map<String, Msg> msgById = new HashMap<>();
    final Map<String, FileRec> files = new HashMap<>(), byMd5 = new HashMap<>();
    final Map<String, String> thumbs = new HashMap<>();
    private long seq;

    Chats(BackendServer s) { this.s = s; }

    void routes() {
        s.on("POST", "/chat/api/v1/chats", this::create);
        s.on("GET", "/chat/api/v1/chats", r -> {
            List<Map<String, Object>> items = chats.values().stream().filter(c -> c.members.contains(r.uid))
                    .sorted(Comparator.comparing((Chat c) -> !c.top.contains(r.uid)).thenComparing(c -> -latest(c)))
                    .map(c -> chat(c, r.uid, c.members, null)).toList();
            return m("unread", items.stream().mapToInt(c -> (Integer) c.get("unread")).sum(), "items", items);
        });
        s.on("GET", "/chat/api/v1/chat/{chatId}", r -> { Chat c = member(r); return chat(c, r.uid, c.members, null); });
        s.on("GET", "/chat/api/v1/chat/{chatId}/members", r -> new Page(members(member(r), member(r).members), false, 0));
        s.on("POST", "/chat/api/v1/chat/{chatId}/top", r -> mark(r, member(r).top, r.l("top") == 1));
        s.on("POST", "/chat/api/v1/chat/{chatId}/star", r -> mark(r, member(r).star, r.l("star") == 1));
        s.on("POST", "/chat/api/v1/chat/{chatId}/name", r -> {
            Chat c = group(r);
            c.name = r.need("name");
            announce(c, c.members, "update", r.uid, c.members);
            return m("message", "已修改群名");
        });
        s.on("POST", "/chat/api/v1/chat/{chatId}/owner", r -> {
            Chat c = owned(r);
            String uid = r.need("uid");
            if (!c.members.contains(uid)) throw fail("NOT_MEMBER", "对方不是群成员");
            c.owner = uid;
            announce(c, c.members, "update", r.uid, c.members);
            return m("message", "已转让群主");
        });
        s.on("POST", "/chat/api/v1/chat/{chatId}/pull", r -> {
            Chat c = group(r);
            List<String> added = new ArrayList<>();
            for (String uid : r.list("uid")) if (!c.members.contains(s.acc.user(uid).uid)) { join(c, uid); added.add(uid); }
            if (added.isEmpty()) throw fail("INVALID_PARAM", "没有可邀请的成员");
            announce(c, c.members, "pull", r.uid, added);
            return m("message", "已邀请", "chatId", c.id);
        });
        s.on("POST", "/chat/api/v1/chat/{chatId}/kick", r -> {
            Chat c = owned(r);
            List<String> gone = r.list("uid");
            for (String uid : gone) if (!c.members.contains(uid) || uid.equals(c.owner)) throw fail("INVALID_PARAM", "不能移除该成员");
            c.members.removeAll(gone);
            announce(c, c.members, "kick", r.uid, gone);
            for (String uid : gone) s.im.push(uid, "chat", "kicked", r.uid, chat(c, uid, List.of(uid), r.uid), "");
            return m("message", "已移除", "chatId", c.id);
        });
        s.on("POST", "/chat/api/v1/chat/{chatId}/leave", r -> {
            Chat c = group(r);
            unfinished(s.money.open(c.id, r.uid));
            c.members.remove(r.uid);
            if (r.uid.equals(c.owner) && !c.members.isEmpty()) c.owner = c.members.get(0);
            if (c.members.isEmpty()) c.status = 1;
            announce(c, c.members, "leave", r.uid, List.of(r.uid));
            return m("message", "已退出群聊", "chatId", c.id);
        });
        s.on("POST", "/chat/api/v1/chat/{chatId}/join", r -> {
            Chat c = chats.get(r.p.get("chatId"));
            if (c == null || !"group".equals(c.type) || c.status != 0) throw fail("NOT_FOUND", "群聊不存在或已解散");
            if (!c.members.contains(r.uid)) {
                join(c, r.uid);
                announce(c, c.members, "join", r.uid, List.of(r.uid));
            }
            return m("message", "已加入群聊", "chatId", c.id);
        });
        s.on("POST", "/chat/api/v1/chat/{chatId}/disband", r -> {
            Chat c = owned(r);
            unfinished(s.money.open(c.id, null));
            c.status = 1;
            announce(c, c.members, "disband", r.uid, List.of());
            return m("message", "群聊已解散", "chatId", c.id);
        });
        s.on("POST", "/chat/api/v1/chat/{chatId}/read", this::read);
        s.on("GET", "/chat/api/v1/chat/{chatId}/messages", this::page);
        s.on("GET", "/chat/api/v1/messages", r -> {
            List<Msg> mine = chats.values().stream().filter(c -> c.members.contains(r.uid)).flatMap(c -> c.msgs.stream())
                    .sorted(Comparator.comparingLong(x -> x.seq)).toList();
            int from = 0, to = mine.size();
            if (!empty(r.s("after"))) { long a = msg(r.s("after")).seq; from = (int) mine.stream().filter(x -> x.seq <= a).count(); to = Math.min(to, from + 100); }
            else if (!empty(r.s("before"))) { long b = msg(r.s("before")).seq; to = (int) mine.stream().filter(x -> x.seq < b).count(); from = Math.max(0, to - 100); }
            else from = Math.max(0, to - 100);
            boolean more = !empty(r.s("after")) ? to < mine.size() : from > 0;
            return new Page(mine.subList(from, to).stream().map(this::msg).toList(), more, 0);
        });
        s.on("POST", "/chat/api/v1/chat/{chatId}/messages", r -> {
            Chat c = active(r);
            String type = r.s("type", "text");
            if (!Set.of("text", "url", "image", "file").contains(type)) throw fail("INVALID_PARAM", "不支持的消息类型");
            if (empty(r.s("content"))) throw fail("INVALID_PARAM", "消息内容为空");
            FileRec f = files.get(r.s("link")); // a file message's md5 is its file's
            Msg x = post(c, r.uid, type, r.s("content"), r.s("link"), f != null ? f.md5 : r.s("md5"), null);
            return msg(x);
        });
        s.on("POST", "/chat/api/v1/chat/{chatId}/image", r -> {
            Chat c = active(r);
            String md5 = r.need("md5"), name = r.s("filename", md5 + ".jpg");
            byte[] img = dataUri(r.need("base64"));
            String content, link;
            if ("true".equals(r.s("thumbnail"))) {
                content = store(img, md5 + "_thumb.jpg", md5 + "_thumb").filename;
                thumbs.put(md5, content);
                link = md5 + ext(name, ".jpg");
                if (files.containsKey(link)) files.get(link).thumb = content;
            } else content = link = store(img, name, md5).filename;
            return msg(post(c, r.uid, "image", content, link, md5, null));
        });
        s.on("POST", "/chat/api/v1/chat/{chatId}/file", r -> {
            Chat c = active(r);
            String md5 = r.need("md5"), name = r.need("filename"), link = md5 + ext(name, "");
            try {
                String thumb = store(dataUri(r.need("base64")), md5 + "_thumb.jpg", md5 + "_thumb").filename;
                thumbs.put(md5, thumb);
                if (files.containsKey(link)) files.get(link).thumb = thumb;
            } catch (Fail ignored) { }
            return msg(post(c, r.uid, "file", name, link, md5, null));
        });
        s.on("GET", "/res/api/v1/chat/file/{md5}/exists", r -> exists(r, r.p.get("md5")));
        s.on("GET", "/res/api/v1/chat/image/{md5}/exists", r -> exists(r, r.p.get("md5")));
        s.on("POST", "/res/api/v1/chat/image/{md5}", r -> {
            BackendServer.Part f = r.files.get("file");
            if (f == null) throw fail("INVALID_PARAM", "缺少文件");
            return upload(r, store(f.data(), f.filename(), r.p.get("md5")));
        });
        s.on("POST", "/res/api/v1/chat/files", r -> {
            BackendServer.Part f = r.files.get("file");
            if (f == null) throw fail("INVALID_PARAM", "缺少文件");
            FileRec rec = store(f.data(), f.filename(), null);
            if (!empty(r.s("thumbnail"))) {
                rec.thumb = store(dataUri(r.s("thumbnail")), rec.md5 + "_thumb.jpg", rec.md5 + "_thumb").filename;
                thumbs.put(rec.md5, rec.thumb);
            }
            return upload(r, rec);
        });
        s.on("GET", "/res/api/v1/chat/image/{f}", r -> download(r.p.get("f"), false));
        s.on("GET", "/res/api/v1/chat/file/{f}", r -> download(r.p.get("f"), false));
        s.on("GET", "/res/api/v1/chat/file/thumbnail/{f}", r -> download(r.p.get("f"), true));
        s.on("GET", "/res/api/v1/chat/file/preview/{f}", r -> preview(r.p.get("f")));
        s.on("GET", "/res/api/v1/chat/url/snapshot", r -> snapshot(r.need("url")));
        s.on("GET", "/mobile/api/v1/group/qrcode", r -> {
            Chat c = chats.get(r.need("chatId"));
            if (c == null || !c.members.contains(r.uid) || !"group".equals(c.type)) throw fail("NOT_MEMBER", "不是群成员");
            return qr(r.base + "qr/chat/" + c.id);
        });
        s.on("GET", "/mobile/api/v1/account/qrcode", r -> qr(r.base + "qr/user/" + r.uid));
        s.on("GET", "/mobile/api/v1/qrcode", r -> resolve(r.need("url")));
    }

    private Object create(Req r) {
        List<String> uids = r.list("uid");
        if ("single".equals(r.s("type", "single"))) {
            if (uids.size() != 1 || uids.get(0).equals(r.uid)) throw fail("INVALID_PARAM", "请选择一位联系人");
            String other = s.acc.user(uids.get(0)).uid;
            for (Chat c : chats.values())
                if ("single".equals(c.type) && c.members.contains(r.uid) && c.members.contains(other)) return chat(c, r.uid, c.members, null);
            Chat c = newChat("single", r.uid);
            c.owner = other;
            join(c, other);
            return chat(c, r.uid, c.members, null);
        }
        Set<String> all = new LinkedHashSet<>(List.of(r.uid));
        if (!empty(r.s("chatId"))) all.addAll(member(r, r.s("chatId")).members);
        for (String uid : uids) all.add(s.acc.user(uid).uid);
        if (all.size() < 2) throw fail("INVALID_PARAM", "请选择群成员");
        Chat c = newChat("group", r.uid);
        all.stream().skip(1).forEach(uid -> join(c, uid));
        c.name = String.join("、", c.members.stream().limit(3).map(s.acc::name).toList());
        announce(c, c.members, "pull", r.uid, c.members.subList(1, c.members.size()));
        return chat(c, r.uid, c.members, r.uid);
    }

    private Chat newChat(String type, String creator) {
        Chat c = new Chat();
        c.id = s.id("c");
        c.type = type;
        c.creator = c.owner = creator;
        join(c, creator);
        chats.put(c.id, c);
        return c;
    }

    private void join(Chat c, String uid) {
        c.members.add(uid);
        c.joined.put(uid, now());
        c.updateAt = now();
    }

    Chat member(Req r) { return member(r, r.p.get("chatId")); }

    private Chat member(Req r, String chatId) {
        Chat c = chats.get(chatId);
        if (c == null) throw fail("NOT_FOUND", "会话不存在");
        if (!c.members.contains(r.uid)) throw fail("NOT_MEMBER", "你不在该会话中");
        return c;
    }

    Chat active(Req r) {
        Chat c = member(r);
        if (c.status != 0) throw fail("CHAT_INVALID", "该群聊已解散");
        return c;
    }

    private Chat group(Req r) {
        Chat c = active(r);
        if (!"group".equals(c.type)) throw fail("INVALID_STATE", "只有群聊可以这样操作");
        return c;
    }

    private Chat owned(Req r) {
        Chat c = group(r);
        if (!r.uid.equals(c.owner)) throw fail("FORBIDDEN", "只有群主可以这样操作");
        return c;
    }

    private static void unfinished(String code) {
        if (code != null) throw fail(code, code.startsWith("TASK") ? "还有未完成的任务" : "还有未完成的付款");
    }

    private Object mark(Req r, Set<String> flags, boolean on) {
        Chat c = member(r);
        if (on) flags.add(r.uid); else flags.remove(r.uid);
        s.im.push(r.uid, "chat", "update", r.uid, chat(c, r.uid, c.members, r.uid), "");
        return m("message", "已设置", "chatId", c.id);
    }

    private void announce(Chat c, Collection<String> to, String evt, String operator, Collection<String> members) {
        c.updateAt = now();
        for (String uid : new ArrayList<>(to)) s.im.push(uid, "chat", evt, operator, chat(c, uid, members, operator), "");
    }

    Set<String> coMembers(String uid) {
        Set<String> out = new LinkedHashSet<>();
        for (Chat c : chats.values()) if (c.members.contains(uid)) out.addAll(c.members);
        out.remove(uid);
        return out;
    }

    /** A bill notice from "service" in the user's service chat, which the first one makes. */
    void billNotice(String uid, String title, String billId, Map<String, Object> detail) {
        Chat c = chats.values().stream().filter(x -> "service".equals(x.type) && x.members.contains(uid)).findFirst().orElse(null);
        if (c == null) (c = newChat("service", uid)).name = "账单通知";
        post(c, "service", "bill", title, billId, null, null, detail);
    }

    Msg post(Chat c, String creator, String type, String content, String link, String md5, String jobId) {
        return post(c, creator, type, content, link, md5, jobId, null);
    }

    Msg post(Chat c, String creator, String type, String content, String link, String md5, String jobId, Map<String, Object> detail) {
        Msg x = new Msg();
        x.seq = ++seq;
        x.id = s.id("m");
        x.chatId = c.id;
        x.type = type;
        x.content = content;
        x.link = link;
        x.md5 = md5;
        x.creator = creator;
        x.jobId = jobId;
        x.detail = detail;
        if (jobId != null) s.money.jobs.get(jobId).msgId = x.id;
        if ("file".equals(type) || "image".equals(type)) x.fileType = fileType(link);
        x.readBy.add(creator);
        c.msgs.add(x);
        msgById.put(x.id, x);
        c.updateAt = x.createdAt;
        Map<String, Object> data = msg(x);
        for (String uid : c.members)
            if (uid.equals(creator) || !s.acc.users.get(uid).black.contains(creator))
                s.im.push(uid, "msg", "new", creator, data, "text".equals(type) || "url".equals(type) ? content : "[" + type + "]");
        return x;
    }

    void recall(String id) {
        Msg x = msg(id);
        Chat c = chats.get(x.chatId);
        Map<String, Object> data = msg(x);
        c.msgs.remove(x);
        msgById.remove(id);
        for (String uid : c.members) s.im.push(uid, "msg", "recall", x.creator, data, "");
    }

    private Msg msg(String id) {
        Msg x = msgById.get(id);
        if (x == null) throw fail("NOT_FOUND", "消息不存在");
        return x;
    }

    private Object page(Req r) {
        Chat c = member(r);
        int size = (int) Math.min(Math.max(r.l("pageSize"), 1), 100), n = c.msgs.size(), from, to;
        boolean more;
        if (!empty(r.s("after"))) {
            from = c.msgs.indexOf(msg(r.s("after"))) + 1;
            to = Math.min(n, from + size);
            more = to < n;
        } else {
            to = empty(r.s("before")) ? n : c.msgs.indexOf(msg(r.s("before")));
            if (to < 0) throw fail("NOT_FOUND", "消息不存在");
            from = Math.max(0, to - size);
            more = from > 0;
        }
        if (from <= 0 && !empty(r.s("after"))) throw fail("NOT_FOUND", "消息不存在");
        return m("hasNext", more, "items", c.msgs.subList(from, to).stream().map(this::msg).toList());
    }

    private Object read(Req r) {
        Chat c = member(r);
        Map<String, List<Map<String, Object>>> byCreator = new LinkedHashMap<>();
        for (Msg x : c.msgs)
            if (x.readBy.add(r.uid))
                byCreator.computeIfAbsent(x.creator, k -> new ArrayList<>())
                        .add(m("id", x.id, "chatId", c.id, "unread", unread(c, x)));
        byCreator.forEach((uid, items) -> s.im.push(uid, "msg", "read", r.uid, m("items", items), ""));
        return null;
    }

    private static int unread(Chat c, Msg x) {
        return (int) c.members.stream().filter(uid -> !x.readBy.contains(uid)).count();
    }

    private static long latest(Chat c) { return c.msgs.isEmpty() ? c.updateAt : c.msgs.get(c.msgs.size() - 1).createdAt; }

    Map<String, Object> msg(Msg x) {
        Chat c = chats.get(x.chatId);
        Map<String, Object> job = x.jobId == null ? null : s.money.json(s.money.jobs.get(x.jobId));
        String assign = job == null ? null : (String) job.get("assignTo");
        boolean file = "file".equals(x.type) || "image".equals(x.type);
        FileRec f = x.link == null ? null : files.get(x.link);
        return m("id", x.id, "chatId", x.chatId, "type", x.type, "content", x.content, "link", x.link,
                "md5", x.md5, "fileType", x.fileType, "subType", x.fileType, "fileName", file ? x.content : null, "fileUrl", file ? x.link : null,
                "thumbnailUrl", file ? (f != null && f.thumb != null ? f.thumb : thumbs.get(x.md5)) : null,
                "creator", x.creator, "creatorDesc", s.acc.name(x.creator), "creatorAvatar", s.acc.avatar(x.creator),
                "createdAt", x.createdAt, "unread", unread(c, x), "detail", job != null ? job : x.detail,
                "taskId", job != null && "task".equals(job.get("kind")) ? x.jobId : null,
                "payId", job != null && "pay".equals(job.get("kind")) ? x.jobId : null,
                "assignTo", empty(assign) ? new String[0] : new String[]{assign},
                "assignToDesc", empty(assign) ? new String[0] : new String[]{s.acc.name(assign)});
    }

    private List<Map<String, Object>> members(Chat c, Collection<String> uids) {
        return uids.stream().map(uid -> s.acc.users.get(uid)).map(u -> m("uid", u.uid, "name", u.name, "avatar", u.avatar,
                "chatId", c.id, "joinTime", c.joined.get(u.uid), "userType", "person",
                "status", "group".equals(c.type) && u.uid.equals(c.owner) ? "owner" : "member", "updateAt", u.updatedAt)).toList();
    }

    Map<String, Object> chat(Chat c, String viewer, Collection<String> members, String operator) {
        String other = "single".equals(c.type) ? c.members.stream().filter(u -> !u.equals(viewer)).findFirst().orElse(viewer) : null;
        Object alias = other == null ? null : s.acc.users.get(viewer).notes.getOrDefault(other, Map.of()).get("alias");
        Msg last = c.msgs.isEmpty() ? null : c.msgs.get(c.msgs.size() - 1);
        return m("id", c.id, "type", c.type, "name", other == null ? c.name : alias != null ? alias : s.acc.name(other),
                "avatar", other == null ? c.avatar : s.acc.avatar(other), "owner", c.owner, "creator", c.creator,
                "members", members(c, members), "top", c.top.contains(viewer) ? 1 : 0, "star", c.star.contains(viewer) ? 1 : 0,
                "mute", 0, "unread", (int) c.msgs.stream().filter(x -> !x.readBy.contains(viewer)).count(),
                "latestMsg", last == null ? null : "text".equals(last.type) || "url".equals(last.type) ? last.content : "[" + last.type + "]",
                "latestTime", last == null ? null : last.createdAt, "latestName", last == null ? null : s.acc.name(last.creator),
                "latestCreator", last == null ? null : last.creator, "latestType", last == null ? null : last.type,
                "updateAt", c.updateAt, "status", c.status != 0 || !c.members.contains(viewer) ? 1 : 0,
                "operator", operator, "operatorDesc", operator == null ? null : s.acc.name(operator));
    }

    FileRec store(byte[] data, String name, String md5) {
        String key = empty(md5) ? md5(data) : md5;
        FileRec f = new FileRec();
        f.md5 = key;
        f.name = empty(name) ? key : name;
        f.filename = key + ext(f.name, "");
        f.data = data;
        f.type = fileType(f.filename);
        f.mime = mime(f.filename);
        f.thumb = thumbs.get(key);
        files.put(f.filename, f);
        byMd5.put(key, f);
        return f;
    }

    private Map<String, Object> upload(Req r, FileRec f) {
        return m("filename", f.filename, "md5", f.md5, "type", f.type, "thumbnail", f.thumb,
                "url", r.base + "res/api/v1/chat/" + ("image".equals(f.type) ? "image/" : "file/") + f.filename);
    }

    private Object exists(Req r, String md5) {
        FileRec f = byMd5.get(md5);
        return f != null ? upload(r, f) : m("filename", "", "md5", md5, "thumbnail", thumbs.get(md5));
    }

    Raw download(String filename, boolean thumbnail) {
        FileRec f = files.get(filename);
        if (f != null && thumbnail && f.thumb != null) f = files.get(f.thumb);
        if (f == null && thumbnail && filename.contains(".")) f = files.get(thumbs.get(filename.substring(0, filename.indexOf('.'))));
        if (f == null || thumbnail && !"image".equals(f.type)) return new Raw("not found".getBytes(), "text/plain", null, 404);
        return new Raw(f.data, f.mime, f.name);
    }

    private Raw preview(String filename) {
        FileRec f = files.get(filename);
        if (f == null) return new Raw("not found".getBytes(), "text/plain", null, 404);
        String body = "image".equals(f.type) ? "<img style=\"max-width:100%\" src=\"data:" + f.mime + ";base64," + Base64.getEncoder().encodeToString(f.data) + "\">"
                : f.mime.startsWith("text/") ? "<pre>" + new String(f.data, StandardCharsets.UTF_8).replace("&", "&amp;").replace("<", "&lt;") + "</pre>"
                : "<p>" + f.data.length + " bytes, " + f.mime + "</p><p><a href=\"../" + f.filename + "\">下载</a></p>";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + f.name + "</title></head><body><h3>"
                + f.name.replace("<", "&lt;") + "</h3>" + body + "</body></html>";
        return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", null);
    }

    static byte[] dataUri(String s) {
        try {
            return Base64.getMimeDecoder().decode(s.substring(s.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            throw fail("INVALID_PARAM", "图片数据无效");
        }
    }

    private static String ext(String name, String def) {
        int i = name == null ? -1 : name.lastIndexOf('.');
        return i < 0 || i == name.length() - 1 ? def : name.substring(i).toLowerCase(Locale.ROOT);
    }

    static String fileType(String name) {
        String e = ext(name, "");
        if (e.matches("\\.(jpg|jpeg|png|gif|webp|bmp)")) return "image";
        if (e.matches("\\.(mp4|3gp|mov|avi|mkv|webm)")) return "video";
        if (e.matches("\\.(pdf|doc|docx|xls|xlsx|ppt|pptx|txt)")) return "document";
        return "other";
    }

    private static String mime(String name) {
        return switch (ext(name, "")) {
            case ".jpg", ".jpeg" -> "image/jpeg";
            case ".png" -> "image/png";
            case ".gif" -> "image/gif";
            case ".mp4" -> "video/mp4";
            case ".pdf" -> "application/pdf";
            case ".txt" -> "text/plain; charset=utf-8";
            default -> "application/octet-stream";
        };
    }

    private Object snapshot(String url) {
        String title = url.replaceFirst("^\\w+://([^/]+).*$", "$1"), image = null, content = url;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            try (InputStream in = c.getInputStream()) {
                String html = new String(in.readNBytes(200_000), StandardCharsets.UTF_8);
                Matcher t = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(html);
                if (t.find()) title = t.group(1).trim();
                Matcher d = Pattern.compile("(?is)<meta[^>]+(?:name|property)=\"(?:og:)?description\"[^>]+content=\"([^\"]*)\"").matcher(html);
                if (d.find()) content = d.group(1);
                Matcher i = Pattern.compile("(?is)<meta[^>]+property=\"og:image\"[^>]+content=\"([^\"]*)\"").matcher(html);
                if (i.find()) image = i.group(1);
            }
        } catch (Exception ignored) { }
        return m("url", url, "title", title, "imageUrl", image, "content", content);
    }

    private Object resolve(String url) {
        Matcher q = Pattern.compile("^https?://[^/]+/qr/(user|chat|pay|login)/([^/?#]+)").matcher(url);
        if (q.find()) {
            String id = dec(q.group(2));
            switch (q.group(1)) {
                case "user":
                    return m("type", "user", "uid", s.acc.user(id).uid);
                case "chat": {
                    Chat c = chats.get(id);
                    if (c == null || c.status != 0 || !"group".equals(c.type)) throw fail("INVALID_QRCODE", "群聊不存在或已解散");
                    return m("type", "chat", "chatId", id, "detail", m("id", id, "name", c.name, "avatar", c.avatar,
                            "memberCount", c.members.size(), "type", "group"));
                }
                case "pay":
                    return m("type", "pay", "detail", s.money.qrDetail(id));
                default:
                    s.acc.pcScan(id);
                    return m("type", "login", "site", "web", "siteDesc", "网页版", "token", id);
            }
        }
        if (url.startsWith("https://qr.alipay.com/")) return m("type", "alipay");
        if (url.startsWith("wxp://")) return m("type", "wechat");
        return m("type", url.matches("(?i)^https?://.+") ? "url" : "text");
    }
}
