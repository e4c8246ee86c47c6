/*
 * Drives the server's task and pay state rules, a payment from balance and message paging through
 * the app's own Retrofit services, with no screens. signUp leaves the new user signed in, so after
 * `b, a` the acting user is a until as switches the session. code reduces an answer to "OK" or its
 * error code, and status reads the state a move lands in, so each step is one assertEquals. Money
 * tests first fund the payer with a deposit that the test marks paid on the server. They then set
 * a pay password that is RSA-encrypted with the stored public key.
 */
package com.mivefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivefen.app.bean.Balance;
import com.mivefen.app.bean.Bills;
import com.mivefen.app.bean.Conversation;
import com.mivefen.app.bean.ConversationResponse;
import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.SimpleData;
import com.mivefen.app.bean.User;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;
import com.mivefen.app.network.service.ChatApi;
import com.mivefen.app.util.RsaUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The server's own rules that the app's jobs rest on, driven through the app's Retrofit services:
 * task and pay state moves, a pay from balance, and paging of messages.
 */
public class ServerRulesTest extends AppTest {
    /**
     * Static so phone numbers stay unique across this class's tests; the second sign-up is
     * 13800880002.
     */
    private static int phones;
    /**
     * One service serves every step while as swaps the session. The FORBIDDEN/OK flips below
     * therefore rely on each call picking up the token current at that moment.
     */
    private final ChatApi chats = ApiFactory.createChatApi();

    private static User user() throws Exception {
        return signUp(String.format("1380088%04d", ++phones), "secret123");
    }

    private static void as(User u) {
        AccountManager.setToken(u.token);
        AccountManager.setUser(u);
    }

    /**
     * Blocks until the answer arrives and folds success and failure into one string, so refused
     * moves and allowed ones are asserted the same way.
     */
    private static String code(Single<? extends Result<?>> call) {
        Result<?> result = call.blockingGet();
        return result.isOk() ? "OK" : result.error.code;
    }

    /**
     * A task move fills taskStatus and a pay move fills payStatus; whichever is set is the state
     * the move reached.
     */
    private static String status(Single<Result<SimpleData>> call) {
        SimpleData data = call.blockingGet().data;
        return data.taskStatus != null ? data.taskStatus : data.payStatus;
    }

    /**
     * A single chat takes the other member as a one-element uid list; only the new chat's id is
     * returned.
     */
    private String singleChat(User other) {
        return chats.createChat(RequestBodies.fromMap(Map.of("type", "single", "uid", List.of(other.uid))))
                .blockingGet().data.chatId;
    }

    /** A paid deposit: the app records the order, and only test code can mark it paid. */
    private static void fund(String amount) {
        // The order id is kept so the matching order can be marked paid directly in the server's
        // in-memory order list.
        String order = ApiFactory.createPaymentApi().createWechatDeposit(
                RequestBodies.fromMap(Map.of("amount", amount))).blockingFirst().data.id;
        // get() throws if no order has that id, which fails the test before any balance check.
        server.orders().stream().filter(o -> o.id.equals(order)).findFirst().get().status = "success";
    }

    private static String encrypted(String password) throws Exception {
        // Pay passwords are sent RSA-encrypted with the public key held by AccountManager, so a
        // session with that key is required.
        return RsaUtils.encrypt(password.getBytes(), RsaUtils.getPublicKey(AccountManager.getPublicKey()));
    }

    private static Balance balance() {
        return ApiFactory.createUserApi().getBalance().blockingFirst().data;
    }

    private static List<String> bills() {
        List<String> out = new ArrayList<>();
        // Reads only the first page of 20 bills and keeps each signed amount text, such as
        // "-10.60" or "+10.00".
        for (Bills.Items item : ApiFactory.createUserApi().getBills(1, 20, 0, null).blockingFirst().data.items) {
            out.add(item.changeAmtDesc);
        }
        return out;
    }

    /** The payer with a balance and a pay password, in a chat with the taker. */
    private String fundedChatWith(User taker, String amount) throws Exception {
        // The order matters: fund first, then set the pay password, then open the chat the pay
        // goes into.
        fund(amount);
        ApiFactory.createUserApi().setPaymentPwd(RequestBodies.fromMap(
                Map.of("newPaymentPwd", encrypted("123456")))).blockingFirst();
        return singleChat(taker);
    }

    /**
     * amount is what the payer is charged and payeeAmount is what reaches the taker. With 10.60
     * and 10.00, the payer loses 10.60 and the taker receives 10.00.
     */
    private Single<Result<Conversation>> pay(String chat, String amount, String payee, String password) throws Exception {
        return chats.createChatPay(chat, RequestBodies.fromMap(Map.of("title", "Design", "amount", amount,
                "payeeAmount", payee, "channel", "BALANCE", "paymentPwd", encrypted(password))));
    }

    @Test
    public void taskMovesOnlyFromTheirStateByTheirUser() throws Exception {
        // a signs up last, so a creates the chat and the task and b is the one who can take it.
        User b = user(), a = user();
        String chat = singleChat(b);
        String task = chats.createChatTask(chat, RequestBodies.fromMap(Map.of("title", "Report"))).blockingGet().data.taskId;
        // The creator cannot take its own task.
        assertEquals("FORBIDDEN", code(chats.takeTask(task)));
        as(b);
        // b cannot submit before taking; a pending task has no move to accepting.
        assertEquals("INVALID_STATE", code(chats.submitTask(task)));
        assertEquals("executing", status(chats.takeTask(task)));
        as(a);
        assertEquals("FORBIDDEN", code(chats.submitTask(task)));
        as(b);
        assertEquals("accepting", status(chats.submitTask(task)));
        assertEquals("FORBIDDEN", code(chats.passTask(task)));
        as(a);
        // a sends the submitted work back, and a returned task can no longer be recalled.
        assertEquals("return", status(chats.returnTask(task)));
        assertEquals("INVALID_STATE", code(chats.recallTask(task)));

        // A second task checks recall while executing, after which b's submit is refused.
        String second = chats.createChatTask(chat, RequestBodies.fromMap(Map.of("title", "Draft"))).blockingGet().data.taskId;
        as(b);
        assertEquals("executing", status(chats.takeTask(second)));
        as(a);
        assertEquals("recalled", status(chats.recallTask(second)));
        as(b);
        assertEquals("INVALID_STATE", code(chats.submitTask(second)));
    }

    @Test
    public void payFromBalanceNeedsPayPasswordAndMovesMoneyToTakerWithBills() throws Exception {
        User b = user(), a = user();
        String chat = fundedChatWith(b, "100.00");
        // A wrong pay password is refused, and the balance stays untouched at 100.00.
        assertEquals("INVALID_PAYMENT_PWD", code(pay(chat, "10.60", "10.00", "654321")));
        assertEquals("100.00", balance().cashDesc);
        String payId = pay(chat, "10.60", "10.00", "123456").blockingGet().data.payId;
        // 100.00 − 10.60 leaves 89.40 in cash, and the 10.60 is held as frozen while the pay is
        // open.
        assertEquals("89.40", balance().cashDesc);
        assertEquals("10.60", balance().frozenDesc);

        // The payer cannot take its own pay; b takes it and names itself as payee.
        assertEquals("FORBIDDEN", code(chats.takePay(payId, RequestBodies.fromMap(Map.of()))));
        as(b);
        assertEquals("executing", status(chats.takePay(payId, RequestBodies.fromMap(Map.of("payee", b.uid)))));
        as(a);
        assertEquals("FORBIDDEN", code(chats.submitPay(payId)));
        as(b);
        assertEquals("accepting", status(chats.submitPay(payId)));
        assertEquals("FORBIDDEN", code(chats.passPay(payId)));
        as(a);
        assertEquals("completed", status(chats.passPay(payId)));
        // Passing releases the frozen 10.60. The payer's bills show −10.60, and the taker gets
        // only the 10.00 payeeAmount as its one bill.
        assertEquals("0.00", balance().frozenDesc);
        assertTrue(bills().contains("-10.60"));
        as(b);
        assertEquals("10.00", balance().cashDesc);
        assertEquals(List.of("+10.00"), bills());
    }

    @Test
    public void takenPayIsRecalledOnlyWithTakersConsentAndRefunded() throws Exception {
        User b = user(), a = user();
        String payId = pay(fundedChatWith(b, "20.00"), "5.00", "5.00", "123456").blockingGet().data.payId;
        as(b);
        // The result is ignored; only the move to executing matters here.
        status(chats.takePay(payId, RequestBodies.fromMap(Map.of("payee", b.uid))));
        as(a);
        // Once taken, a recall by the payer does not end the pay. It stays executing with a recall
        // request pending for the taker.
        SimpleData recall = chats.recallPay(payId).blockingGet().data;
        assertEquals("executing/pending", recall.payStatus + "/" + recall.recallStatus);
        assertEquals("FORBIDDEN", code(chats.acceptRecallPay(payId)));
        as(b);
        // The taker's consent ends the pay, and the 5.00 comes back, leaving 20.00 in cash and
        // nothing frozen.
        assertEquals("recalled", status(chats.acceptRecallPay(payId)));
        as(a);
        assertEquals("20.00", balance().cashDesc);
        assertEquals("0.00", balance().frozenDesc);
    }

    @Test
    public void messagesPageBeforeAndAfterAMessage() throws Exception {
        User b = user(), a = user();
        String chat = singleChat(b);
        List<String> ids = new ArrayList<>();
        // Sends five text messages, m1 to m5, and keeps their ids in sending order.
        for (int i = 1; i <= 5; i++) {
            MediaType text = MediaType.parse("text/plain");
            ids.add(chats.sendMessage(chat, Map.of("type", RequestBody.create(text, "text"),
                    "content", RequestBody.create(text, "m" + i))).blockingGet().data.msgId);
        }
        // An anchor in the first id slot pages forward. After m2 with size 2 gives m3 and m4 with
        // more to come; after m4 only m5 remains, so the page ends.
        assertEquals("[m3, m4] more", page(chats.getChatMessages(chat, ids.get(1), null, 2)));
        assertEquals("[m5] end", page(chats.getChatMessages(chat, ids.get(3), null, 2)));
        // An anchor in the second slot pages backward: before m3 with size 10 gives m1 and m2 and
        // nothing earlier.
        assertEquals("[m1, m2] end", page(chats.getChatMessages(chat, null, ids.get(2), 10)));
        // With no anchor the page is the newest two, still in sending order, with older ones left.
        assertEquals("[m4, m5] more", page(chats.getChatMessages(chat, null, null, 2)));
        as(b);
        // Read as the other member, getMessages with m3 as anchor gives m4 and m5 and no next
        // page.
        assertEquals("[m4, m5]", chats.getMessages(ids.get(2), null).blockingGet().data.items
                .stream().map(m -> m.content).toList().toString());
        assertFalse(chats.getMessages(ids.get(2), null).blockingGet().hasNext);
    }

    private static String page(Single<Result<ConversationResponse>> call) {
        ConversationResponse page = call.blockingGet().data;
        // Renders a page as its contents followed by "more" or "end", for example "[m3, m4] more".
        return page.items.stream().map(c -> c.content).toList() + (page.hasNext ? " more" : " end");
    }
}
