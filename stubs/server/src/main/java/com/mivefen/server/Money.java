// Stand-in for the app's backend, for running and testing here: tasks, pays, balances, bills, orders, invoices.
package com.mivefen.server;

import com.mivefen.server.Accounts.User;
import com.mivefen.server.BackendServer.Order;
import com.mivefen.server.BackendServer.Page;
import com.mivefen.server.BackendServer.Req;
import com.mivefen.server.Chats.Chat;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Stream;

import static com.mivefen.server.BackendServer.*;

/**
 * Keeps tasks and payments ("jobs") tied to chats, user balances in cents, bills, channel orders,
 * letterheads and invoices in memory, and exposes them as HTTP routes on the shared server. act()
 * moves a job from pending through executing and accepting to completed or another terminal
 * status, and each change goes through announce(), which pushes an IM update to the chat members,
 * the creator and the taker. A payment from balance moves the amount from cash to frozen when it
 * starts; payout() or close() later releases it to the taker or back to the creator. A WECHAT,
 * ALIPAY or UNIONPAY payment only creates an Order, and settle() applies its effect when it finds
 * that order marked success, marking it applied so it is not applied twice.
 */
final class Money {
    static final Set<String> TERMINAL = Set.of("completed", "recalled", "rejected", "return", "failed", "expired");
    static final Map<String, String> CHANNELS = Map.of("BALANCE", "余额", "WECHAT", "微信支付", "ALIPAY", "支付宝", "UNIONPAY", "银行转账");

    static final class Job {
        String id, kind, msgId, chatId, title, condition, remark, assignTo, attachments, creator, taker, status, reason,
                channel, payee, settleMethod, settleRatio, email, operator, type = "chat", receiveType, recallStatus = "", recaller;
        long deadline, createdAt = now(), takenAt, finishedAt, amount, payeeAmount;
        int isAgent;
        boolean invoiced;
        final Map<String, Map<String, Object>> appeals = new HashMap<>();
    }

    static final class Bill {
        String id, uid, orderNo, channel, title, direction;
        int orderType;
        long amount, createdAt = now();
        final List<Map<String, Object>> flows = new ArrayList<>();
    }

    final BackendServer s;
    final Map<String, Job> jobs = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Bill> bills = new ArrayList<>();
    final Map<String, Map<String, Object>> invoices = new LinkedHashMap<>(), letterheads = new LinkedHashMap<>();

    Money(BackendServer s) { this.s = s; }

    void routes() {
        s.on("POST", "/chat/api/v1/chat/{chatId}/task", r -> {
            Chat c = s.chats.active(r);
            Job j = newJob("task", c, r);
            j.status = "pending";
            jobs.put(j.id, j);
            Chats.Msg x = s.chats.post(c, r.uid, "task", j.title, j.id, null, j.id);
            return m("id", x.id, "taskId", j.id, "chatId", c.id, "type", "task", "createdAt", x.createdAt, "unread", c.members.size() - 1);
        });
        s.on("POST", "/chat/api/v1/chat/{chatId}/pay", this::createPay);
        for (String kind : new String[]{"task", "pay"}) {
            s.on("GET", "/mobile/api/v1/" + kind + "/{id}/detail", r -> json(visible(r, job(r.p.get("id"), kind))));
            for (String action : new String[]{"take", "reject", "submit", "pass", "return", "recall", "fail"})
                s.on("POST", "/mobile/api/v1/" + kind + "/{id}/" + action, r -> act(r, kind, action));
        }
        s.on("POST", "/mobile/api/v1/pay/{id}/recall/accept", r -> act(r, "pay", "accept_recall"));
        s.on("POST", "/mobile/api/v1/pay/{id}/recall/reject", r -> act(r, "pay", "reject_recall"));
        s.on("GET", "/mobile/api/v1/tasks", r -> list(r, "task", null));
        s.on("GET", "/mobile/api/v1/payments", r -> list(r, "pay", null));
        s.on("GET", "/chat/api/v1/chat/{chatId}/tasks", r -> list(r, "task", s.chats.member(r).id));
        s.on("GET", "/chat/api/v1/chat/{chatId}/payments", r -> list(r, "pay", s.chats.member(r).id));
        s.on("POST", "/mobile/api/v1/pay/{id}/pay", this::payOrder);
        s.on("POST", "/mobile/api/v1/pay/{id}/qrcode", r -> qr(r.base + "qr/pay/" + visible(r, job(r.p.get("id"), "pay")).id));
        s.on("GET", "/mobile/api/v1/pay/{id}/qrcode", r -> qr(r.base + "qr/pay/" + visible(r, job(r.p.get("id"), "pay")).id));
        s.on("GET", "/mobile/api/v1/pay/{id}/appeal", r -> {
            Map<String, Object> n = job(r.p.get("id"), "pay").appeals.get(r.uid);
            if (n == null) throw fail("NOT_FOUND", "暂无申诉");
            return n;
        });
        s.on("POST", "/mobile/api/v1/pay/{id}/appeal", this::appeal);
        s.on("GET", "/mobile/api/v1/pay/payees", r -> {
            User u = s.acc.me(r);
            return m("items", List.of(
                    m("uid", u.uid, "name", u.name, "grouped", false, "options",
                            List.of(m("settleMethod", "MEMB", "settleRatio", "0", "desc", "个人收款"))),
                    m("uid", "platform", "name", "平台代收", "grouped", true, "options",
                            List.of(m("settleMethod", "PLAT", "settleRatio", "0.06", "desc", "平台代收并代开发票")))));
        });
        s.on("POST", "/mobile/api/v1/pay/receives", this::receive);
        s.on("POST", "/user/api/v1/payment/tax", r -> {
            long payee = cents(r.s("payeeAmount")), pay = cents(r.s("payAmount"));
            if (payee > 0) pay = payee + Math.round(payee * 0.06);
            else if (pay > 0) payee = Math.round(pay / 1.06);
            else throw fail("INVALID_AMOUNT", "请输入金额");
            return m("payAmount", money(pay), "payeeAmount", money(payee), "taxAmount", money(pay - payee), "taxRate", "0.06");
        });
        s.on("GET", "/user/api/v1/account/balance", r -> {
            User u = s.acc.me(r);
            return m("cashBalance", u.cash / 100f, "cashDesc", money(u.cash), "frozenBalance", u.frozen / 100f,
                    "frozenDesc", money(u.frozen), "totalBalance", (u.cash + u.frozen) / 100f, "totalDesc", money(u.cash + u.frozen));
        });
        s.on("GET", "/user/api/v1/account/bills", this::bills);
        s.on("GET", "/user/api/v1/account/bill/{orderNo}", r -> billDetail(r.uid, r.p.get("orderNo")));
        for (String channel : new String[]{"wechat", "alipay", "unionpay"})
            s.on("POST", "/user/api/v1/deposit/" + channel, r -> {
                long amount = cents(r.need("amount"));
                if (amount <= 0) throw fail("INVALID_AMOUNT", "金额须大于0");
                return channelData(order(s.acc.me(r), "deposit", channel.toUpperCase(Locale.ROOT), amount, null), r.s("email")).get(channel.toUpperCase(Locale.ROOT));
            });
        s.on("POST", "/user/api/v1/withdraw/alipay", this::withdraw);
        s.on("POST", "/user/api/v1/bind/third/{type}", r -> {
            if (!"alipay".equals(r.p.get("type"))) throw fail("INVALID_PARAM", "不支持的账号类型");
            s.acc.me(r).alipay = r.need("token");
            return null;
        });
        s.on("GET", "/mobile/api/v1/order/{orderId}/status", r -> {
            Order o = order(r);
            String desc = switch (o.status) {
                case "success" -> "支付成功";
                case "failed" -> "支付失败";
                case "canceled" -> "已取消";
                default -> "等待支付结果";
            };
            return m("orderStatus", o.status, "statusDesc", desc);
        });
        s.on("POST", "/mobile/api/v1/order/{orderId}/feedback", r -> {
            order(r).feedback.add(m("status", r.s("status"), "transactionId", r.s("transactionId"), "reason", r.s("reason"),
                    "raw", r.s("raw"), "at", now()));
            return null;
        });
        invoiceRoutes();
    }

    private Job newJob(String kind, Chat c, Req r) {
        Job j = new Job();
        j.id = s.id(kind.substring(0, 1));
        j.kind = kind;
        j.chatId = c.id;
        j.creator = r.uid;
        j.title = r.need("title");
        j.condition = r.s("condition");
        j.remark = r.s("remark");
        j.deadline = r.l("deadline");
        j.attachments = r.s("attachments", "");
        j.assignTo = r.s("assignTo");
        if (empty(j.assignTo) && "single".equals(c.type)) j.assignTo = c.members.stream().filter(u -> !u.equals(r.uid)).findFirst().orElse(null);
        if (!empty(j.assignTo) && (!c.members.contains(j.assignTo) || j.assignTo.equals(r.uid))) throw fail("INVALID_PARAM", "指定的成员不在会话中");
        return j;
    }

    private Object createPay(Req r) {
        Chat c = s.chats.active(r);
        User u = s.acc.me(r);
        Job j = newJob("pay", c, r);
        j.amount = cents(r.need("amount"));
        if (j.amount <= 0) throw fail("INVALID_AMOUNT", "金额须大于0");
        j.payeeAmount = empty(r.s("payeeAmount")) ? Math.round(j.amount / 1.06) : cents(r.s("payeeAmount"));
        if (j.payeeAmount > j.amount) throw fail("INVALID_AMOUNT", "实收金额不能大于付款金额");
        j.channel = r.s("channel", "BALANCE");
        j.email = r.s("email");
        Map<String, Object> out;
        if ("BALANCE".equals(j.channel)) {
            s.acc.checkPayPwd(u, r.s("paymentPwd"));
            spend(u, j.amount);
            u.frozen += j.amount;
            bill(u.uid, j.id, 1, j.channel, "发起付款：" + j.title, "outgoing", j.amount, true);
            j.status = "pending";
            out = m();
        } else {
            if (!CHANNELS.containsKey(j.channel)) throw fail("INVALID_PARAM", "不支持的支付方式");
            j.status = "paying";
            out = channelData(order(u, "pay", j.channel, j.amount, j.id), j.email);
        }
        jobs.put(j.id, j);
        Chats.Msg x = s.chats.post(c, r.uid, "pay", j.title, j.id, null, j.id);
        out.putAll(m("id", x.id, "payId", j.id, "createdAt", x.createdAt, "unread", c.members.size() - 1));
        return out;
    }

    private Object receive(Req r) {
        User u = s.acc.me(r);
        Job j = new Job();
        j.id = s.id("p");
        j.kind = "pay";
        j.type = "receive";
        j.creator = u.uid;
        j.title = r.need("title");
        j.amount = j.payeeAmount = cents(r.need("amount"));
        if (j.amount <= 0) throw fail("INVALID_AMOUNT", "金额须大于0");
        j.receiveType = r.s("receiveType", "qrcode");
        j.payee = r.s("payee", u.uid);
        j.settleMethod = r.s("settleMethod");
        j.settleRatio = r.s("settleRatio");
        j.remark = r.s("remark");
        j.isAgent = (int) r.l("isAgent");
        j.email = r.s("email");
        j.attachments = "";
        j.status = "pending";
        jobs.put(j.id, j);
        return m("id", j.id);
    }

    private Object payOrder(Req r) {
        Job j = job(r.p.get("id"), "pay");
        User u = s.acc.me(r);
        boolean collection = "receive".equals(j.type);
        if (collection ? !"pending".equals(j.status) : !"paying".equals(j.status) || !u.uid.equals(j.creator))
            throw fail("INVALID_STATE", "该付款当前不能支付");
        if (collection && u.uid.equals(j.creator)) throw fail("FORBIDDEN", "不能向自己付款");
        String channel = r.s("channel", "BALANCE");
        if (!CHANNELS.containsKey(channel)) throw fail("INVALID_PARAM", "不支持的支付方式");
        if (!"BALANCE".equals(channel)) return channelData(order(u, collection ? "collect" : "pay", channel, j.amount, j.id), r.s("email"));
        s.acc.checkPayPwd(u, r.s("paymentPwd"));
        spend(u, j.amount);
        bill(u.uid, j.id, 1, channel, (collection ? "付款：" : "发起付款：") + j.title, "outgoing", j.amount, true);
        if (collection) collected(j, u.uid);
        else { u.frozen += j.amount; j.status = "pending"; j.operator = u.uid; announce(j); }
        return m();
    }

    private void collected(Job j, String payer) {
        User creator = s.acc.users.get(j.creator);
        creator.cash += j.amount;
        bill(creator.uid, j.id, 1, "BALANCE", "收款：" + j.title, "incoming", j.amount, true);
        j.taker = j.operator = payer;
        j.takenAt = j.finishedAt = now();
        j.status = "completed";
        announce(j);
    }

    private void spend(User u, long amount) {
        if (u.cash < amount) throw fail("INSUFFICIENT_BALANCE", "余额不足");
        u.cash -= amount;
    }

    private Object act(Req r, String kind, String action) {
        Job j = visible(r, job(r.p.get("id"), kind));
        String me = r.uid, st = j.status;
        boolean creator = me.equals(j.creator), taker = me.equals(j.taker);
        boolean chatPay = "pay".equals(kind) && !"receive".equals(j.type);
        if ("pay".equals(kind) && !chatPay) throw fail("INVALID_STATE", "收款单不能这样操作");
        switch (action) {
            case "take", "reject" -> {
                require("pending".equals(st), !creator && (empty(j.assignTo) || me.equals(j.assignTo)));
                j.taker = me;
                if (action.equals("take")) {
                    j.takenAt = now();
                    j.status = "executing";
                    if (chatPay) {
                        j.payee = r.s("payee", me);
                        j.settleMethod = r.s("settleMethod");
                        j.settleRatio = r.s("settleRatio");
                        j.isAgent = (int) r.l("isAgent");
                    }
                } else close(j, "rejected");
            }
            case "submit" -> { require("executing".equals(st), taker); j.status = "accepting"; }
            case "pass" -> { require("accepting".equals(st), creator); payout(j); }
            case "return" -> { require("accepting".equals(st), creator); close(j, "return"); }
            case "fail" -> { require("executing".equals(st) || "accepting".equals(st), creator || taker); close(j, "failed"); }
            case "recall" -> {
                require(!TERMINAL.contains(st) && !"appealing".equals(st) && !"pending".equals(j.recallStatus), creator);
                if (!chatPay || "pending".equals(st) || "paying".equals(st)) close(j, "recalled");
                else { j.recallStatus = "pending"; j.recaller = me; }
            }
            default -> {
                require("pending".equals(j.recallStatus), taker);
                if (action.equals("accept_recall")) close(j, "recalled");
                j.recallStatus = action;
            }
        }
        if (!action.contains("recall")) j.recallStatus = "";
        j.operator = me;
        announce(j);
        return m("message", "", "taskStatus", "task".equals(kind) ? j.status : null, "payStatus", chatPay ? j.status : null,
                "takenAt", j.takenAt, "finishedAt", j.finishedAt, "recallStatus", j.recallStatus, "recaller", j.recaller, "chatId", j.chatId);
    }

    private static void require(boolean state, boolean user) {
        if (!state) throw fail("INVALID_STATE", "当前状态不能执行此操作");
        if (!user) throw fail("FORBIDDEN", "你不能执行此操作");
    }

    private void close(Job j, String status) {
        if ("pay".equals(j.kind) && !"paying".equals(j.status)) {
            User c = s.acc.users.get(j.creator);
            c.frozen -= j.amount;
            c.cash += j.amount;
            bill(c.uid, j.id, 4, "BALANCE", "退款：" + j.title, "incoming", j.amount, true);
        }
        j.status = status;
        j.finishedAt = now();
    }

    private void payout(Job j) {
        if ("pay".equals(j.kind)) {
            s.acc.users.get(j.creator).frozen -= j.amount;
            s.acc.users.get(j.taker).cash += j.payeeAmount;
            bill(j.taker, j.id, 1, "BALANCE", "收款：" + j.title, "incoming", j.payeeAmount, true);
        }
        j.status = "completed";
        j.finishedAt = now();
    }

    private Object appeal(Req r) {
        Job j = job(r.p.get("id"), "pay");
        if (!r.uid.equals(j.creator) && !r.uid.equals(j.taker)) throw fail("FORBIDDEN", "你不能申诉此付款");
        if (j.appeals.containsKey(r.uid)) throw fail("APPEALED", "已提交过申诉");
        Map<String, Object> n = m("type", (int) r.l("type"), "content", r.need("content"), "createdAt", now(), "attachments", r.s("attachments", ""));
        j.appeals.put(r.uid, n);
        if (Set.of("executing", "accepting", "return").contains(j.status)) {
            j.status = "appealing";
            j.operator = r.uid;
            announce(j);
        }
        return n;
    }

    private void announce(Job j) {
        Set<String> to = new LinkedHashSet<>();
        Chat c = j.chatId == null ? null : s.chats.chats.get(j.chatId);
        if (c != null) to.addAll(c.members);
        to.add(j.creator);
        if (j.taker != null) to.add(j.taker);
        Map<String, Object> data = json(j);
        for (String uid : to) s.im.push(uid, j.kind, "update", j.operator, data, "");
    }

    private Job job(String id, String kind) {
        Job j = id == null ? null : jobs.get(id);
        if (j == null || !j.kind.equals(kind)) throw fail("NOT_FOUND", "task".equals(kind) ? "任务不存在" : "付款不存在");
        return j;
    }

    private boolean sees(Job j, String uid) {
        Chat c = j.chatId == null ? null : s.chats.chats.get(j.chatId);
        return uid.equals(j.creator) || uid.equals(j.taker) || (c == null ? "receive".equals(j.type) : c.members.contains(uid));
    }

    private Job visible(Req r, Job j) {
        if (!sees(j, r.uid)) throw fail("FORBIDDEN", "无权查看");
        return j;
    }

    private boolean involved(Job j, String uid) {
        Chat c = j.chatId == null ? null : s.chats.chats.get(j.chatId);
        return uid.equals(j.creator) || uid.equals(j.taker) || uid.equals(j.assignTo)
                || c != null && empty(j.assignTo) && j.taker == null && c.members.contains(uid);
    }

    private boolean matches(Job j, String uid, String flag) {
        return switch (flag == null ? "all" : flag) {
            case "pending" -> !TERMINAL.contains(j.status) && involved(j, uid);
            case "initiate" -> uid.equals(j.creator);
            case "receive" -> uid.equals(j.taker) || uid.equals(j.assignTo);
            case "done" -> TERMINAL.contains(j.status) && involved(j, uid);
            default -> true;
        };
    }

    private Object list(Req r, String kind, String chatId) {
        List<Map<String, Object>> items = jobs.values().stream()
                .filter(j -> j.kind.equals(kind) && (chatId == null || chatId.equals(j.chatId)) && sees(j, r.uid) && matches(j, r.uid, r.s("flag")))
                .sorted(Comparator.comparingLong((Job j) -> -j.createdAt)).map(this::json).toList();
        return new Page(items, false, 0);
    }

    int pending(String uid, String kind) {
        return (int) jobs.values().stream().filter(j -> j.kind.equals(kind) && sees(j, uid) && matches(j, uid, "pending")).count();
    }

    String open(String chatId, String uid) {
        for (Job j : jobs.values())
            if (chatId.equals(j.chatId) && !TERMINAL.contains(j.status) && (uid == null || uid.equals(j.creator) || uid.equals(j.taker) || uid.equals(j.assignTo)))
                return "task".equals(j.kind) ? "TASK_UNFINISHED" : "PAY_UNFINISHED";
        return null;
    }

    Map<String, Object> json(Job j) {
        Map<String, Object> o = m("id", j.id, "kind", j.kind, "msgId", j.msgId, "chatId", j.chatId, "title", j.title,
                "condition", j.condition, "deadline", j.deadline, "assignTo", j.assignTo, "assignToDesc", s.acc.name(j.assignTo),
                "attachments", j.attachments, "attachmentDesc", attachments(j.attachments), "remark", j.remark,
                "task".equals(j.kind) ? "taskStatus" : "payStatus", j.status, "creator", j.creator,
                "creatorDesc", s.acc.name(j.creator), "creatorAvatar", s.acc.avatar(j.creator), "createdAt", j.createdAt,
                "taker", j.taker, "takerDesc", s.acc.name(j.taker), "takerAvatar", s.acc.avatar(j.taker), "takenAt", j.takenAt,
                "finishedAt", j.finishedAt, "reason", j.reason, "operator", j.operator);
        if ("pay".equals(j.kind)) o.putAll(m("amount", money(j.amount), "payeeAmount", money(j.payeeAmount),
                "taxAmount", money(j.amount - j.payeeAmount), "channel", j.channel, "recallStatus", j.recallStatus,
                "recaller", j.recaller, "isAgent", j.isAgent, "type", j.type, "payeeType", j.settleMethod));
        return o;
    }

    private List<Map<String, Object>> attachments(String names) {
        if (empty(names)) return List.of();
        return Arrays.stream(names.split(",")).map(n -> {
            Chats.FileRec f = s.chats.files.get(n);
            return f == null ? m("name", n, "size", 0, "type", Chats.fileType(n), "md5", n.replaceFirst("\\..*$", ""))
                    : m("name", f.name, "size", f.data.length, "type", f.type, "md5", f.md5);
        }).toList();
    }

    Map<String, Object> qrDetail(String id) {
        Job j = jobs.get(id);
        if (j == null || !"pay".equals(j.kind)) throw fail("INVALID_QRCODE", "付款不存在");
        return m("id", j.id, "title", j.title, "amount", money(j.amount), "createdAt", String.valueOf(j.createdAt),
                "attachments", j.attachments, "attachmentDesc", attachments(j.attachments), "payStatus", j.status,
                "type", j.type, "name", s.acc.name(j.creator), "avatar", s.acc.avatar(j.creator));
    }

    private Order order(User u, String kind, String channel, long cents, String jobId) {
        Order o = new Order(s.id("o"), u.uid, kind, channel, cents, jobId);
        orders.put(o.id, o);
        return o;
    }

    private Order order(Req r) {
        Order o = orders.get(r.p.get("orderId"));
        if (o == null || !o.uid.equals(r.uid)) throw fail("NOT_FOUND", "订单不存在");
        return o;
    }

    private Map<String, Object> channelData(Order o, String email) {
        String total = money(o.cents);
        return switch (o.channel) {
            case "WECHAT" -> m("WECHAT", m("id", o.id, "transactionId", "wx" + code(20), "appId", "wx-standin", "mchId", "standin",
                    "nonceStr", code(16), "sign", md5((o.id + total).getBytes()).toUpperCase(Locale.ROOT),
                    "timestamp", String.valueOf(now() / 1000), "packageValue", "Sign=WXPay"));
            case "ALIPAY" -> m("ALIPAY", m("id", o.id, "signedOrder", "app_id=standin&biz_content="
                    + URLEncoder.encode("{\"out_trade_no\":\"" + o.id + "\",\"total_amount\":\"" + total + "\"}", StandardCharsets.UTF_8)
                    + "&sign=" + md5(o.id.getBytes())));
            default -> {
                System.out.println("EMAIL " + email + " transfer " + total + " for order " + o.id);
                yield m("UNIONPAY", m("id", o.id));
            }
        };
    }

    void settle() {
        for (Order o : orders.values()) {
            if (o.applied || !"success".equals(o.status)) continue;
            o.applied = true;
            User u = s.acc.users.get(o.uid);
            Job j = o.jobId == null ? null : jobs.get(o.jobId);
            if ("withdraw".equals(o.kind)) {
                u.frozen -= o.cents;
                bills.stream().filter(b -> o.id.equals(b.orderNo)).forEach(b -> b.flows.get(1).put("done", 1));
            } else if ("pay".equals(o.kind) && j != null && "paying".equals(j.status)) {
                u.frozen += o.cents;
                bill(u.uid, j.id, 1, o.channel, "发起付款：" + j.title, "outgoing", o.cents, true);
                j.status = "pending";
                j.operator = u.uid;
                announce(j);
            } else if ("collect".equals(o.kind) && j != null && "pending".equals(j.status)) {
                bill(u.uid, j.id, 1, o.channel, "付款：" + j.title, "outgoing", o.cents, true);
                collected(j, u.uid);
            } else {
                u.cash += o.cents;
                bill(u.uid, o.id, "deposit".equals(o.kind) ? 2 : 4, o.channel, "deposit".equals(o.kind) ? "充值" : "退款", "incoming", o.cents, true);
            }
        }
    }

    private Object withdraw(Req r) {
        User u = s.acc.me(r);
        if (u.alipay == null) throw fail("UNBOUND_ALIPAY", "请先绑定支付宝账号");
        long amount = cents(r.need("amount")), fee = Math.max(10, amount / 1000);
        if (amount <= 0) throw fail("INVALID_AMOUNT", "金额须大于0");
        if ("true".equals(r.s("preview"))) return m("preview", true, "orderCommission", money(fee), "orderCommissionPrecent", "0.001");
        s.acc.checkPayPwd(u, r.s("paymentPwd"));
        spend(u, amount + fee);
        u.frozen += amount + fee;
        Order o = order(u, "withdraw", "ALIPAY", amount + fee, null);
        bill(u.uid, o.id, 3, "ALIPAY", "提现到支付宝", "outgoing", amount + fee, false);
        return m("preview", false, "id", o.id, "orderCommission", money(fee), "orderCommissionPrecent", "0.001");
    }

    private void bill(String uid, String orderNo, int type, String channel, String title, String direction, long amount, boolean done) {
        Bill b = new Bill();
        b.id = s.id("b");
        b.uid = uid;
        b.orderNo = orderNo;
        b.orderType = type;
        b.channel = channel;
        b.title = title;
        b.direction = direction;
        b.amount = amount;
        b.flows.add(m("id", b.id + "-1", "done", 1, "title", type == 3 ? "提现申请已提交" : "交易成功", "createdAt",
                String.valueOf(b.createdAt), "createdAtDesc", format(b.createdAt, "yyyy-MM-dd HH:mm")));
        if (!done) b.flows.add(m("id", b.id + "-2", "done", 0, "title", "到账", "createdAt", "", "createdAtDesc", "处理中"));
        bills.add(b);
        s.chats.billNotice(uid, title, b.id, m("type", type == 2 ? "deposit" : type == 3 ? "withdraw" : "incoming".equals(direction) ? "receive" : "pay",
                "orderTypeDesc", KINDS[type], "changeAmtDesc", signed(b), "items", ((Map<?, ?>) billDetail(uid, b.id)).get("items")));
    }

    private static String format(long t, String pattern) { return new SimpleDateFormat(pattern).format(new Date(t)); }

    private static String signed(Bill b) { return ("incoming".equals(b.direction) ? "+" : "-") + money(b.amount); }

    private Object bills(Req r) {
        int page = (int) Math.max(1, r.l("page")), size = (int) Math.max(1, r.l("pageSize"));
        long type = r.l("orderType");
        String month = r.s("tradeDate");
        List<Bill> all = bills.stream().filter(b -> b.uid.equals(r.uid) && (type == 0 || b.orderType == type)
                        && (empty(month) || format(b.createdAt, "yyyy-MM").equals(month)))
                .sorted(Comparator.comparingLong((Bill b) -> -b.createdAt)).toList();
        List<Bill> part = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        Map<String, Object> groups = new LinkedHashMap<>();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Bill b : part) {
            String day = format(b.createdAt, "yyyy-MM-dd");
            groups.computeIfAbsent(day, d -> {
                long in = 0, out = 0;
                for (Bill x : all) if (format(x.createdAt, "yyyy-MM-dd").equals(d)) { if ("incoming".equals(x.direction)) in += x.amount; else out += x.amount; }
                return m("outgoing", out / 100f, "outgoingDesc", money(out), "incoming", in / 100f, "incomingDesc", money(in));
            });
            boolean first = all.stream().filter(x -> format(x.createdAt, "yyyy-MM-dd").equals(day)).findFirst().get() == b;
            items.add(m("group", day, "first", first, "id", b.id, "orderNo", b.orderNo, "createdAt", String.valueOf(b.createdAt),
                    "orderType", b.orderType, "orderChannelType", b.channel, "title", b.title, "subtitle", CHANNELS.get(b.channel),
                    "direction", b.direction, "changeAmt", money(b.amount), "changeAmtDesc", signed(b), "type", 2));
        }
        return m("page", page, "pageSize", size, "hasNext", page * size < all.size(), "groups", groups, "items", items);
    }

    private static final String[] KINDS = {"", "转账", "充值", "提现", "退款"};

    private Object billDetail(String uid, String orderNo) {
        Bill b = bills.stream().filter(x -> x.uid.equals(uid) && (orderNo.equals(x.orderNo) || orderNo.equals(x.id)))
                .reduce((a, x) -> x).orElseThrow(() -> fail("NOT_FOUND", "账单不存在"));
        return m("title", b.title, "changeAmt", money(b.amount), "changeAmtDesc", signed(b), "orderType", b.orderType,
                "done", b.flows.stream().allMatch(f -> Integer.valueOf(1).equals(f.get("done"))) ? 1 : 0, "direction", b.direction,
                "flows", b.flows, "items", List.of(m("title", "交易类型", "value", KINDS[b.orderType]),
                        m("title", "支付方式", "value", CHANNELS.get(b.channel)), m("title", "创建时间", "value", format(b.createdAt, "yyyy-MM-dd HH:mm:ss"))));
    }

    private void invoiceRoutes() {
        s.on("GET", "/user/api/v1/invoices/type", r -> new Page(List.of(m("type", "1", "typeDesc", "电子发票"),
                m("type", "2", "typeDesc", "纸质发票")), false, 0));
        s.on("GET", "/user/api/v1/invoicables", r -> paged(r, jobs.values().stream().filter(j -> invoicable(j, r.uid))
                .map(j -> m("id", j.id, "title", j.title, "invoiceAmount", money(j.amount), "name", s.acc.name(receiver(j)),
                        "payee", receiver(j), "createdAt", j.finishedAt))));
        s.on("GET", "/user/api/v1/letterheads", r -> paged(r, owned(letterheads, r.uid)));
        s.on("POST", "/user/api/v1/letterheads", r -> {
            Map<String, Object> h = m("id", s.id("h"), "uid", r.uid);
            fillLetterhead(h, r);
            letterheads.put((String) h.get("id"), h);
            return m("id", h.get("id"));
        });
        s.on("POST", "/user/api/v1/letterhead/{id}", r -> { fillLetterhead(mine(letterheads, r), r); return null; });
        s.on("DELETE", "/user/api/v1/letterhead/{id}", r -> { letterheads.remove(mine(letterheads, r).get("id")); return null; });
        s.on("GET", "/user/api/v1/invoices", r -> paged(r, owned(invoices, r.uid)));
        s.on("POST", "/user/api/v1/invoices", this::createInvoice);
        s.on("GET", "/user/api/v1/invoice/{id}", r -> mine(invoices, r));
        s.on("GET", "/user/api/v1/invoice/{id}/tickets", r -> paged(r, ((List<?>) mine(invoices, r).get("tickets")).stream()));
        s.on("POST", "/user/api/v1/invoice/{id}/send", r -> {
            Map<String, Object> inv = mine(invoices, r);
            if (!"completed".equals(inv.get("status")) || empty((String) inv.get("email"))) throw fail("INVALID_STATE", "该发票不能发送邮件");
            System.out.println("EMAIL " + inv.get("email") + " invoice " + inv.get("id"));
            return null;
        });
        s.on("GET", "/user/api/v1/invoice/{id}/ticket/{tid}", r -> ticketImage(mine(invoices, r)));
    }

    private String receiver(Job j) { return "receive".equals(j.type) ? j.creator : j.taker; }

    private boolean invoicable(Job j, String uid) {
        return "pay".equals(j.kind) && "completed".equals(j.status) && !j.invoiced && uid.equals("receive".equals(j.type) ? j.taker : j.creator);
    }

    private static Stream<Map<String, Object>> owned(Map<String, Map<String, Object>> all, String uid) {
        return all.values().stream().filter(x -> uid.equals(x.get("uid")));
    }

    private static Map<String, Object> mine(Map<String, Map<String, Object>> all, Req r) {
        Map<String, Object> x = all.get(r.p.get("id"));
        if (x == null || !r.uid.equals(x.get("uid"))) throw fail("NOT_FOUND", "记录不存在");
        return x;
    }

    private static Page paged(Req r, Stream<?> items) {
        List<?> all = items.toList();
        int page = (int) Math.max(1, r.l("page")), size = (int) Math.max(1, r.l("pageSize"));
        return new Page(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)), page * size < all.size(), 0);
    }

    private void fillLetterhead(Map<String, Object> h, Req r) {
        for (String k : new String[]{"type", "name", "taxNo", "address", "mobile", "bankName", "bankAccount"}) if (r.s(k) != null) h.put(k, r.s(k));
        if (empty((String) h.get("name"))) throw fail("INVALID_PARAM", "请填写抬头名称");
        if ("entity".equals(h.get("type")) && empty((String) h.get("taxNo"))) throw fail("INVALID_PARAM", "请填写税号");
        int def = (int) r.l("isDefault");
        if (def == 1) owned(letterheads, r.uid).forEach(x -> x.put("isDefault", 0));
        h.put("isDefault", def);
    }

    private Object createInvoice(Req r) {
        String type = r.need("type");
        if (!type.equals("1") && !type.equals("2")) throw fail("INVALID_PARAM", "发票类型不正确");
        if (type.equals("1") && empty(r.s("email"))) throw fail("INVALID_PARAM", "请填写接收邮箱");
        List<Job> paid = new ArrayList<>();
        for (String id : r.list("payments")) {
            Job j = jobs.get(id);
            if (j == null || !invoicable(j, r.uid)) throw fail("INVALID_PARAM", "付款不可开票：" + id);
            paid.add(j);
        }
        if (paid.isEmpty()) throw fail("INVALID_PARAM", "请选择要开票的付款");
        long total = 0;
        for (Job j : paid) { j.invoiced = true; total += j.amount; }
        String id = s.id("i");
        Map<String, Object> inv = m("id", id, "uid", r.uid, "type", type, "typeDesc", type.equals("1") ? "电子发票" : "纸质发票",
                "createdAt", now(), "payments", paid.stream().map(j -> m("id", j.id, "title", j.title, "invoiceAmount", money(j.amount),
                        "createdAt", j.finishedAt)).toList(), "totalAmount", money(total), "status", type.equals("1") ? "completed" : "pending");
        for (String k : new String[]{"email", "recipient", "recipientAddress", "recipientMobile", "recipientPostalCode", "letterheadType",
                "letterhead", "taxNo", "address", "mobile", "bankName", "bankAccount"}) if (r.s(k) != null) inv.put(k, r.s(k));
        List<Map<String, Object>> tickets = new ArrayList<>();
        if (type.equals("1")) {
            String tid = s.id("k"), url = r.base + "user/api/v1/invoice/" + id + "/ticket/" + tid;
            tickets.add(m("id", tid, "invoiceAmount", money(total), "letterhead", inv.get("letterhead"), "type", type,
                    "typeDesc", "电子发票", "createdAt", now(), "downloadUrl", url, "previewUrl", url));
            System.out.println("EMAIL " + inv.get("email") + " invoice " + id);
        }
        inv.put("tickets", tickets);
        invoices.put(id, inv);
        return m("id", id);
    }

    private BackendServer.Raw ticketImage(Map<String, Object> inv) {
        BufferedImage img = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 300);
        g.setColor(new Color(0x8B0000));
        g.drawRect(10, 10, 579, 279);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        g.drawString("INVOICE " + inv.get("id"), 30, 60);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
        g.drawString("Amount: " + inv.get("totalAmount"), 30, 120);
        g.drawString("Tax no: " + Objects.toString(inv.get("taxNo"), "-"), 30, 160);
        g.drawString("Date: " + format((Long) inv.get("createdAt"), "yyyy-MM-dd"), 30, 200);
        g.dispose();
        return new BackendServer.Raw(png(img), "image/png", "invoice-" + inv.get("id") + ".png");
    }
}
