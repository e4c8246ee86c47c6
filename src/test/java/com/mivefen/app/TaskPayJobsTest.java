/*
 * Runs the task, pay, collection and complaint flows through the real screens under Robolectric
 * against the in-process test server. Tests seed state with direct API calls and then check both
 * the screens and what the server stored. Setup helpers sign up users, switch the session with as,
 * fund a balance and create chats, tasks and pays. UI helpers lay out lists so their rows exist,
 * wait for async loads and drive dialogs. A detail screen's state is read as its status text plus
 * its two action buttons, and tap moves that state by clicking, confirming and waiting for the
 * expected next state. Screens started by a tap are built from the recorded intent, and their
 * results are handed back with returnTo.
 */
package com.mivefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mivefen.app.bean.Bills;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.ChatPay;
import com.mivefen.app.bean.Conversation;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.bean.Task;
import com.mivefen.app.bean.User;
import com.mivefen.app.module.complaint.ComplaintActivity;
import com.mivefen.app.module.group.GroupMemberSelectActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.module.home.file.FileListActivity;
import com.mivefen.app.module.home.mine.invoice.ResultActivity;
import com.mivefen.app.module.home.mine.settings.password.ResetPayPwdActivity;
import com.mivefen.app.module.home.pay.CreateCollectionActivity;
import com.mivefen.app.module.home.pay.PayCreateActivity;
import com.mivefen.app.module.home.pay.PayDetailActivity;
import com.mivefen.app.module.home.pay.PayPassActivity;
import com.mivefen.app.module.home.pay.PayeeActivity;
import com.mivefen.app.module.home.pay.QrcodeCollectionActivity;
import com.mivefen.app.module.home.task.TaskCreateActivity;
import com.mivefen.app.module.home.task.TaskDetailActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.ui.VerifyCodeActivity;
import com.mivefen.app.module.record.task.TaskManagerActivity;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;
import com.mivefen.app.util.RsaUtils;
import com.mivefen.app.widget.SlideView;
import com.mivefen.app.wxapi.WXPayEntryActivity;
import com.mivefen.server.BackendServer;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The task, pay, collection, complaint and WeChat pay-result jobs. */
public class TaskPayJobsTest extends AppTest {
    /**
     * Static counter for unique phone numbers; the first user here is 13800130001.
     */
    private static int phones;

    /**
     * signUp leaves the new user signed in, so the last user() call decides who acts until as
     * switches.
     */
    private static User user() throws Exception {
        return signUp(String.format("1380013%04d", ++phones), "abc12345");
    }

    /** Signs the app in as {@code u}, with the account status the app loads after login. */
    private static void as(User u) {
        // The token is set first so the two requests below run as u. Screens later read the user's
        // name from the account status loaded here.
        AccountManager.setToken(u.token);
        AccountManager.setUser(u);
        // These are fetched again on every call, so repeating as for the same user refreshes what
        // the app holds after server-side changes.
        AccountManager.setAccountStatus(ApiFactory.createUserApi().getAccountStatus().blockingFirst().data);
        AccountManager.setMine(ApiFactory.createUserApi().getMine().blockingFirst().data);
    }

    /** Sets the signed-in user's pay password and puts 100.00 in the balance by a paid WeChat deposit. */
    private static void fund() throws Exception {
        // The key comes in PEM form. The substring drops the first line and everything from the
        // END marker, and removing the newlines leaves the bare key body that
        // RsaUtils.getPublicKey reads.
        String key = ApiFactory.createUserApi().getPublicKey().blockingFirst().data;
        AccountManager.setPublicKey(key.substring(key.indexOf("\n") + 1, key.lastIndexOf("-----END")).replaceAll("\n", ""));
        // Sets 123456 as the pay password, which the pay tests type into the password view.
        ApiFactory.createUserApi().setPaymentPwd(RequestBodies.fromMap(Map.of("newPaymentPwd",
                RsaUtils.encrypt("123456".getBytes(), RsaUtils.getPublicKey(AccountManager.getPublicKey()))))).blockingFirst();
        // A deposit of 100. Marking its order success on the server is what makes the 100.00
        // available.
        String order = ApiFactory.createPaymentApi().createWechatDeposit(RequestBodies.fromMap(Map.of("amount", "100"))).blockingFirst().data.id;
        server.orders().stream().filter(o -> o.id.equals(order)).forEach(o -> o.status = "success");
        // Repeats as for the current user so the status and mine the app holds reflect the deposit
        // and the new password.
        as(AccountManager.getUser());
    }

    /** A chat of the signed-in user with the others: single for one, else a group. */
    private static Chat chat(User... others) {
        // One other user gives a single chat and two or more give a group. An empty list also asks
        // for a group.
        List<String> uids = Arrays.stream(others).map(u -> u.uid).toList();
        return ApiFactory.createChatApi().createChat(RequestBodies.fromMap(Map.of(
                "type", uids.size() == 1 ? "single" : "group", "uid", uids))).blockingGet().data;
    }

    /** A pay the signed-in user sends in the chat, paid through WeChat (marked paid here) unless left paying. */
    private static ChatPay pay(Chat chat, String title, boolean paid) {
        // Every pay is 10.60 through WeChat, and the answer carries its WeChat order in
        // pay.WECHAT.
        ChatPay pay = ApiFactory.createChatApi().payInChat(chat.chatId, RequestBodies.fromMap(Map.of(
                "title", title, "amount", "10.60", "channel", "WECHAT"))).blockingGet().data;
        for (BackendServer.Order o : server.orders()) {
            // Only the pay's own order is marked; an unpaid pay stays in the paying state that
            // some tests need.
            if (paid && o.id.equals(pay.WECHAT.id)) o.status = "success";
        }
        return pay;
    }

    private static Conversation task(Chat chat, String title) {
        return ApiFactory.createChatApi().createChatTask(chat.chatId, RequestBodies.fromMap(Map.of("title", title))).blockingGet().data;
    }

    private static void idle() {
        // Runs the main looper's queued work, such as posted view updates and dialog shows, before
        // the next step reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView laidOut(View list) {
        // Robolectric does not lay views out by itself. Measuring and laying the list out at 1080
        // by 3000 pixels makes the RecyclerView bind rows for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        return (RecyclerView) list;
    }

    /** The row of a screen's list that shows {@code text}. */
    private static View row(Activity a, String text) {
        // Only rows bound within the laid-out height are searched, so a row further down is not
        // found and fails the test.
        RecyclerView rows = laidOut(a.findViewById(R.id.recycler_view));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static void returnTo(Activity parent, Intent request, Activity child) {
        // Hands the child's result code and intent to the parent's onActivityResult for that
        // request, as the framework would on return.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static Dialog dialogWith(int id) {
        // Dialogs open after async work, and an older dialog may still be the latest, so this
        // waits until the newest one is showing and holds the wanted view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Turns the captcha slider to the server's answer, as a user lines the picture up. */
    private static void solveCaptcha() {
        // Waits for the captcha picture to load before sliding, so the slide is made against a
        // loaded puzzle.
        Dialog captcha = dialogWith(R.id.img_verify_img);
        waitFor(() -> ((ImageView) captcha.findViewById(R.id.img_verify_img)).getDrawable() != null);
        SlideView slider = captcha.findViewById(R.id.slideView);
        slideToAnswer(slider.getSlider());
    }

    private static ChatDetailActivity openChat(Chat chat) {
        // The whole chat object goes to the screen as the arg_chat extra.
        return Robolectric.buildActivity(ChatDetailActivity.class, new Intent().putExtra("arg_chat", chat)).setup().get();
    }

    /** Taps a cell of the chat's "+" panel and returns the request it starts. */
    private static Intent panel(ChatDetailActivity chat, int cell) {
        // Opens the "+" panel, then lays its list out so the cell at that index exists to click.
        // In the tests, cell 3 starts pay creation and cell 4 starts task creation.
        chat.findViewById(R.id.input_more).performClick();
        laidOut(chat.findViewById(R.id.input_recycler_view)).getChildAt(cell).performClick();
        return shadowOf(chat).getNextStartedActivity();
    }

    /** Fills the create screen's title, condition, deadline, remark, assignee (picked among the group's members) and a file. */
    private static void fill(Activity create, String title, String assignee) throws Exception {
        ((TextView) create.findViewById(R.id.title_text)).setText(title);
        ((TextView) create.findViewById(R.id.condition_text)).setText("Before noon");
        ((TextView) create.findViewById(R.id.remark_text)).setText("Thanks");
        // Confirms the calendar dialog without picking a day; the tests only check that the stored
        // deadline is positive.
        create.findViewById(R.id.time_container).performClick();
        dialogWith(R.id.calendar_view).findViewById(R.id.ok).performClick();
        idle();
        // The member picker is built from the intent the tap recorded and waited on until the
        // assignee is listed. Its result is then handed back to the create screen.
        create.findViewById(R.id.contact_container).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        GroupMemberSelectActivity select = Robolectric.buildActivity(GroupMemberSelectActivity.class, pick).setup().get();
        waitFor(() -> texts(laidOut(select.findViewById(R.id.recycler_view))).contains(assignee));
        row(select, assignee).findViewById(R.id.item_cl).performClick();
        returnTo(create, pick, select);
        // The create screen shows the picked member's name once the result arrives.
        assertEquals(assignee, text(create, R.id.contact_text));
        // A real file in external storage, together with the read permission, lets the file list
        // screen find plan.txt.
        File doc = new File(Environment.getExternalStorageDirectory(), "mivefen/plan.txt");
        doc.getParentFile().mkdirs();
        Files.writeString(doc.toPath(), "plan");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        create.findViewById(R.id.attach_container).performClick();
        Intent file = shadowOf(create).getNextStartedActivity();
        FileListActivity files = Robolectric.buildActivity(FileListActivity.class, file).setup().get();
        waitFor(() -> texts(laidOut(files.findViewById(R.id.recycler_view))).contains("plan.txt"));
        row(files, "plan.txt").performClick();
        // Tapping a row only selects it; send_pic returns the selection to the create screen.
        files.findViewById(R.id.send_pic).performClick();
        returnTo(create, file, files);
    }

    /** The pay's detail screen as the signed-in user sees it, loaded with its payee picked (taking a pay sends it). */
    private static PayDetailActivity payDetail(ChatPay pay) {
        // The screen takes the pay id and the id of its chat-card message under the task_argument
        // and msg_argument keys.
        Intent intent = new Intent().putExtra("task_argument", pay.payId).putExtra("msg_argument", pay.id);
        PayDetailActivity a = Robolectric.buildActivity(PayDetailActivity.class, intent).setup().get();
        // Waits for both the status and the picked payee, since taking a pay sends the payee
        // along.
        waitFor(() -> text(a, R.id.status).length() > 0 && a.getPickPayee() != null);
        return a;
    }

    private static TaskDetailActivity taskDetail(Conversation task) {
        Intent intent = new Intent().putExtra("task_argument", task.taskId).putExtra("msg_argument", task.msgId);
        TaskDetailActivity a = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        // A loaded status means the task's details, and with them its buttons, are on screen.
        waitFor(() -> text(a, R.id.status).length() > 0);
        return a;
    }

    /** The shown action buttons, "accept|reject" ("" for a hidden one). */
    private static String buttons(Activity a) {
        // A hidden button bar reads as "|", the same as two empty buttons.
        if (a.findViewById(R.id.status_container).getVisibility() != View.VISIBLE) return "|";
        // The texts are trimmed so a button compares without surrounding whitespace, and an empty
        // or hidden reject button reads as nothing after the bar.
        return texts(a.findViewById(R.id.accept_task)).trim() + "|" + texts(a.findViewById(R.id.reject_task)).trim();
    }

    private static String state(Activity a) {
        return text(a, R.id.status) + " " + buttons(a);
    }

    /** Taps a button, confirms its dialog and waits for "status accept|reject" to follow. */
    private static void tap(Activity a, int button, String expect) {
        // Idling before the click lets earlier loads finish. Idling after it makes the confirm
        // dialog exist before its positive button is clicked.
        idle();
        a.findViewById(button).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits on the whole status-plus-buttons string, since the server's answer and the
        // screen's reload both arrive asynchronously.
        waitFor(() -> expect.equals(text(a, R.id.status) + " " + buttons(a)));
    }

    /** A collection made from {@code from} with the platform's payee picked, title and amount typed and done tapped. */
    private static CreateCollectionActivity collection(String from, String qrType, String qrCode) {
        // from selects the kind of collection (qrcode, unionpay or alipay in the tests), and
        // qrtype and qrcode carry a scanned code, empty when there is none.
        Intent intent = new Intent().putExtra("from", from).putExtra("qrtype", qrType).putExtra("qrcode", qrCode);
        CreateCollectionActivity create = Robolectric.buildActivity(CreateCollectionActivity.class, intent).setup().get();
        create.findViewById(R.id.contact_container).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        PayeeActivity payee = Robolectric.buildActivity(PayeeActivity.class, pick).setup().get();
        // Waits for the payee list's two rows, then clicks the second option inside the second
        // row, the platform payee asserted below.
        waitFor(() -> laidOut(payee.findViewById(R.id.recycler_view)).getChildCount() == 2);
        laidOut(laidOut(payee.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.container)).getChildAt(1).performClick();
        payee.findViewById(R.id.action_ok).performClick();
        // Returns the payee choice to the create screen, which fills in the payee and settlement
        // type.
        shadowOf(create).receiveResult(pick, shadowOf(payee).getResultCode(), shadowOf(payee).getResultIntent());
        assertEquals("平台代收 平台代收并代开发票", text(create, R.id.settlement_payee) + " " + text(create, R.id.settlement_type));
        ((TextView) create.findViewById(R.id.title_text)).setText("Fee");
        ((TextView) create.findViewById(R.id.email_text)).setText("me@mine.cn");
        // A point typed first is not yet a number; the field takes it and waits for digits.
        ((TextView) create.findViewById(R.id.money_text)).setText(".");
        ((TextView) create.findViewById(R.id.money_text)).setText("5");
        // Idle so the field watchers have run on the typed values before done is tapped.
        idle();
        // Done works asynchronously; callers wait for the screen, toast or finish it leads to.
        create.findViewById(R.id.action_done).performClick();
        return create;
    }

    private static void share(QrcodeCollectionActivity qr, int row, String toast) {
        idle();
        // Opens the share dialog, whose list is laid out so a row can be clicked by index.
        qr.findViewById(R.id.share).performClick();
        laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view)).getChildAt(row).performClick();
        // The toast is checked right after the click, so the missing-app toast is shown within the
        // click itself.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taskCreatedInGroupChatWithAssigneeDeadlineAndFileShowsCard() throws Exception {
        // a signs up last and creates the group. c's name is read while signed in as c, because
        // the member picker lists names.
        User b = user(), c = user(), a = user();
        as(c);
        String cName = AccountManager.getAccountStatus().name;
        as(a);
        Chat group = chat(b, c);
        ChatDetailActivity chat = openChat(group);
        // Cell 4 of the panel starts task creation.
        Intent request = panel(chat, 4);
        TaskCreateActivity create = Robolectric.buildActivity(TaskCreateActivity.class, request).setup().get();
        fill(create, "Report", cName);
        idle();
        create.findViewById(R.id.action_done).performClick();
        // The result intent is set only after the server has accepted the new task.
        waitFor(() -> shadowOf(create).getResultIntent() != null);
        returnTo(chat, request, create);
        waitFor(() -> texts(laidOut(chat.findViewById(R.id.recycler_view))).contains("Report"));
        // Checks the server's record: title, pending state, c's uid as assignee, condition,
        // attached file and a deadline.
        Task task = ApiFactory.createChatApi().getChatTasks(group.chatId, null).blockingGet().data.items.get(0);
        assertEquals("Report pending " + c.uid + " Before noon", task.title + " " + task.taskStatus + " " + task.assignTo + " " + task.condition);
        assertEquals("plan.txt", task.attachmentDesc.get(0).name);
        assertTrue(task.deadline > 0);
    }

    @Test
    public void taskTakenSubmittedAndPassedFromChatCardWithCardAndListFollowing() throws Exception {
        User b = user(), a = user();
        as(a);
        Chat single = chat(b);
        Conversation survey = task(single, "Survey");
        as(b);
        ChatDetailActivity chat = openChat(single);
        // b sees the card in its pending state; texts puts the title and the status on separate
        // lines.
        waitFor(() -> texts(laidOut(chat.findViewById(R.id.recycler_view))).contains("Survey\n待接收"));
        // Clicking the card opens the task's detail screen.
        laidOut(chat.findViewById(R.id.recycler_view)).findViewById(R.id.task_container).performClick();
        TaskDetailActivity byB = next(chat, TaskDetailActivity.class);
        waitFor(() -> text(byB, R.id.status).length() > 0);
        assertEquals("待接收 接受任务|拒绝", state(byB));
        // Taking leaves only the confirm-complete button, and the taker line then shows b's name.
        tap(byB, R.id.accept_task, "执行中 确认完成|");
        String bName = AccountManager.getAccountStatus().name;
        assertEquals(bName, text(byB, R.id.taker_text));
        // The card in the chat, still open, follows the new state.
        waitFor(() -> texts(laidOut(chat.findViewById(R.id.recycler_view))).contains("Survey\n执行中"));
        tap(byB, R.id.accept_task, "待确认 |");
        as(a);
        TaskDetailActivity byA = taskDetail(survey);
        assertEquals("待确认 完成|退回", state(byA));
        // a passes the submitted task, and the chat's task list then shows it done with b as
        // taker.
        tap(byA, R.id.accept_task, "已完成 |");
        TaskManagerActivity list = Robolectric.buildActivity(TaskManagerActivity.class,
                new Intent().putExtra("chat_key", single.chatId)).setup().get();
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("Survey\n执行人·" + bName + "\n完成"));
    }

    @Test
    public void taskRejectedReturnedAndRecalledByTheirUsers() throws Exception {
        User b = user(), a = user();
        as(a);
        Chat single = chat(b);
        Conversation rejected = task(single, "Rejected"), returned = task(single, "Returned"),
                pending = task(single, "Pending"), taken = task(single, "Taken");
        as(b);
        // stale is loaded as b while the task is pending and used only after a has ended it. This
        // checks that a move from an outdated screen is refused with the server's state message.
        TaskDetailActivity stale = taskDetail(pending);
        as(a);
        TaskDetailActivity byA = taskDetail(pending);
        // The creator of a pending task sees only recall, placed on the accept button.
        assertEquals("待接收 撤回|", state(byA));
        tap(byA, R.id.accept_task, "已完成 |");
        as(b);
        // stale still offers take; the server refuses it, and the toast carries the refusal text.
        stale.findViewById(R.id.accept_task).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "当前状态不能执行此操作".equals(ShadowToast.getTextOfLatestToast()));
        // b rejects one task, takes another, and takes and submits the one a will send back.
        tap(taskDetail(rejected), R.id.reject_task, "已拒绝 |");
        tap(taskDetail(taken), R.id.accept_task, "执行中 确认完成|");
        TaskDetailActivity byB = taskDetail(returned);
        tap(byB, R.id.accept_task, "执行中 确认完成|");
        tap(byB, R.id.accept_task, "待确认 |");
        as(a);
        byA = taskDetail(taken);
        // An executing task still offers its creator recall.
        assertEquals("执行中 撤回|", state(byA));
        tap(byA, R.id.accept_task, "已完成 |");
        // a sends back the submitted task, which ends as returned.
        tap(taskDetail(returned), R.id.reject_task, "已退回 |");
    }

    @Test
    public void payCreatedInGroupChatForAssigneeIsPaidFromBalanceAndShownAsCard() throws Exception {
        User b = user(), c = user(), a = user();
        as(b);
        String bName = AccountManager.getAccountStatus().name;
        as(a);
        // a now has 100.00 and pay password 123456 for the balance pay this screen makes.
        fund();
        Chat group = chat(b, c);
        ChatDetailActivity chat = openChat(group);
        // Cell 3 of the panel starts pay creation.
        Intent request = panel(chat, 3);
        PayCreateActivity create = Robolectric.buildActivity(PayCreateActivity.class, request).setup().get();
        fill(create, "Lunch", bName);
        ((TextView) create.findViewById(R.id.money_text)).setText("10");
        idle();
        create.findViewById(R.id.action_done).performClick();
        ((TextView) dialogWith(R.id.payPwdView).findViewById(R.id.payPwdView)).setText("123456");
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        // The result screen is started with resultType 3, the same as after the balance pay from
        // the detail screen below.
        assertEquals(3, next(create, ResultActivity.class).getIntent().getIntExtra("resultType", 0));
        returnTo(chat, request, create);
        Pay pay = ApiFactory.createChatApi().getChatPayments(group.chatId, null).blockingGet().data.items.get(0);
        assertEquals("Lunch pending 10.60 " + b.uid + " plan.txt", pay.title + " " + pay.payStatus + " " + pay.amount
                + " " + pay.assignTo + " " + pay.attachmentDesc.get(0).name);
        assertTrue(pay.deadline > 0);
        waitFor(() -> texts(laidOut(chat.findViewById(R.id.recycler_view))).contains("Lunch"));
    }

    @Test
    public void payDetailTakeWithPayeeSubmitThenPassOrReturn() throws Exception {
        User b = user(), a = user();
        as(a);
        Chat chat = chat(b);
        // Both pays are marked paid through WeChat, so each starts pending for b to take.
        ChatPay pass = pay(chat, "Pass", true), back = pay(chat, "Back", true);
        assertEquals("待支付 撤回|", state(payDetail(pass)));
        as(b);
        for (ChatPay pay : List.of(pass, back)) {
            PayDetailActivity byB = payDetail(pay);
            assertEquals("待支付 接受|拒绝", state(byB));
            // Waits until the payee row holds its picked payee, which taking sends with the
            // request.
            waitFor(() -> text(byB, R.id.payee).contains("个人收款"));
            tap(byB, R.id.accept_task, "处理中 确认完成|失败");
            assertEquals(AccountManager.getAccountStatus().name, text(byB, R.id.taker_text));
            // Submitting a taken pay leaves b with no buttons while a decides.
            tap(byB, R.id.accept_task, "待确认 |");
        }
        as(a);
        PayDetailActivity byA = payDetail(pass);
        assertEquals("待确认 确认付款|退回", state(byA));
        // Passing also opens PayPassActivity from a's screen.
        tap(byA, R.id.accept_task, "已完成 |");
        next(byA, PayPassActivity.class);
        // a sends the other pay back, which ends refunded.
        tap(payDetail(back), R.id.reject_task, "已退款 |");
        as(b);
        // b holds 10.00 from the passed pay, not the 10.60 charged, and nothing from the refunded
        // one.
        assertEquals("10.00", ApiFactory.createUserApi().getBalance().blockingFirst().data.cashDesc);
    }

    @Test
    public void payDetailRejectRecallAndFailByTheirUsers() throws Exception {
        User b = user(), a = user();
        as(a);
        Chat chat = chat(b);
        // One pay is left unpaid and four are paid, one for each path below.
        ChatPay paying = pay(chat, "Paying", false), pending = pay(chat, "Pending", true),
                rejected = pay(chat, "Rejected", true), recalled = pay(chat, "Recalled", true), failed = pay(chat, "Failed", true);
        PayDetailActivity byA = payDetail(paying);
        // An unpaid pay offers its creator pay and recall.
        assertEquals("支付中 支付|撤回", state(byA));
        tap(byA, R.id.reject_task, "已完成 |");
        tap(payDetail(pending), R.id.accept_task, "已完成 |");
        as(b);
        tap(payDetail(rejected), R.id.reject_task, "已拒绝 |");
        // recalled and failed are taken first, since recall-by-consent and fail apply here only to
        // a taken pay.
        tap(payDetail(recalled), R.id.accept_task, "处理中 确认完成|失败");
        tap(payDetail(failed), R.id.accept_task, "处理中 确认完成|失败");
        tap(payDetail(failed), R.id.reject_task, "已失败 |");
        // Two rounds on the same pay: in the first, b refuses the recall and the pay keeps
        // processing; in the second, b agrees and the pay ends.
        for (String answer : List.of("处理中 确认完成|失败", "已完成 |")) {
            as(a);
            byA = payDetail(recalled);
            assertEquals("处理中 撤回|失败", state(byA));
            // a's recall only raises a request, so the status stays the same and both buttons go.
            tap(byA, R.id.accept_task, "处理中 |");
            as(b);
            PayDetailActivity byB = payDetail(recalled);
            assertEquals("处理中 同意撤回|拒绝撤回", state(byB));
            // Accepts for the answer that ends the pay and rejects otherwise.
            tap(byB, answer.startsWith("已") ? R.id.accept_task : R.id.reject_task, answer);
        }
    }

    @Test
    public void payPayingPayWithBalancePasswordRetryOrForgotOrNoneSet() throws Exception {
        User b = user(), a = user();
        // fund runs as a, the last user signed up, so a pays from balance.
        fund();
        Chat chat = chat(b);
        ChatPay pay = pay(chat, "Balance", false), forgot = pay(chat, "Forgot", false);
        PayDetailActivity byA = payDetail(pay);
        byA.findViewById(R.id.accept_task).performClick();
        ((TextView) dialogWith(R.id.payPwdView).findViewById(R.id.payPwdView)).setText("111111");
        Dialog wrong = dialogWith(R.id.ok);
        assertEquals("支付密码错误，请重试\n忘记密码\n重试\n", texts(wrong.getWindow().getDecorView()));
        // Retry brings the password view back for a second attempt.
        wrong.findViewById(R.id.ok).performClick();
        ((TextView) dialogWith(R.id.payPwdView).findViewById(R.id.payPwdView)).setText("123456");
        waitFor(() -> shadowOf(byA).peekNextStartedActivity() != null);
        Intent result = shadowOf(byA).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("resultType", 0));
        // The paid pay now waits for b, and a's first bill is its outgoing 10.60.
        waitFor(() -> "待支付 撤回|".equals(state(byA)));
        Bills.Items bill = ApiFactory.createUserApi().getBills(1, 20, 0, null).blockingFirst().data.items.get(0);
        assertEquals("发起付款：Balance outgoing 10.60", bill.title + " " + bill.direction + " " + bill.changeAmt);

        PayDetailActivity again = payDetail(forgot);
        again.findViewById(R.id.accept_task).performClick();
        ((TextView) dialogWith(R.id.payPwdView).findViewById(R.id.payPwdView)).setText("111111");
        // The dialog's cancel button is its forgot-password choice, which leads through another
        // dialog's ok to the captcha.
        dialogWith(R.id.ok).findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        solveCaptcha();
        waitFor(() -> {
            // Moves the main looper's clock 500 ms per poll so delayed steps after the captcha
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(again).peekNextStartedActivity() != null;
        });
        // The verify-code screen is told it serves a pay-password reset.
        assertEquals("reset_pay_pwd", next(again, VerifyCodeActivity.class).getIntent().getStringExtra("from"));

        as(b);
        // b never set a pay password, so paying shows a dialog whose ok opens the screen for
        // setting one.
        PayDetailActivity byB = payDetail(pay(chat(a), "NoPwd", false));
        byB.findViewById(R.id.accept_task).performClick();
        dialogWith(R.id.ok).findViewById(R.id.ok).performClick();
        next(byB, ResetPayPwdActivity.class);
    }

    @Test
    public void payByAlipayReportsFailedOrderAndWechatAnswerMarksPayPaid() throws Exception {
        User b = user(), a = user();
        fund();
        ChatPay pay = pay(chat(b), "Channels", false);
        PayDetailActivity byA = payDetail(pay);
        // Tries Alipay, then WeChat. Neither app is present, so each attempt ends in a toast,
        // matched by its start.
        int[] rows = {R.id.alipay, R.id.wechat};
        String[] toasts = {"订单状态更新中", "未安装微信"};
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i], at = i;
            idle();
            byA.findViewById(R.id.accept_task).performClick();
            dialogWith(R.id.payment_type).findViewById(R.id.payment_type).performClick();
            dialogWith(row).findViewById(row).performClick();
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(toasts[at]));
        }
        // a's last two pay orders are the Alipay and WeChat attempts, in that order.
        List<BackendServer.Order> orders = server.orders().stream().filter(o -> o.uid.equals(a.uid) && "pay".equals(o.kind)).toList();
        BackendServer.Order alipay = orders.get(orders.size() - 2), wechat = orders.get(orders.size() - 1);
        // The Alipay attempt is recorded as failed in the order's feedback.
        assertEquals("ALIPAY failed", alipay.channel + " " + alipay.feedback.get(0).get("status"));

        // The order is marked paid on the server, then WeChat's answer is delivered to the entry
        // screen. extData joins the order id, the amount and a last field with @.
        wechat.status = "success";
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wechatPaid(wechat.id + "@10.60@2")).setup().get();
        waitFor(() -> text(entry, R.id.result_funds).equals("10.60"));
        assertTrue(texts(entry.getWindow().getDecorView()).contains("支付成功"));
        assertEquals("success", wechat.feedback.get(0).get("status"));
        // An order whose status the server can't give is not shown as paid.
        WXPayEntryActivity unknown = Robolectric.buildActivity(WXPayEntryActivity.class, wechatPaid("o-none@10.60@2")).setup().get();
        waitFor(() -> texts(unknown.getWindow().getDecorView()).contains("订单状态更新中"));
        assertFalse(texts(unknown.getWindow().getDecorView()).contains("成功"));
        // The detail screen, still open, reloads into the paid state.
        waitFor(() -> "待支付 撤回|".equals(state(byA)));
    }

    /** WeChat's answer that a payment with this extData went through. */
    private static Intent wechatPaid(String extData) {
        // The PayResp fields go into the bundle through toBundle, the form the entry screen reads
        // them in.
        PayResp resp = new PayResp();
        resp.extData = extData;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key and message extras travel with the bundle so that the entry screen takes
        // the intent as WeChat's answer.
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int version = 0x27000D00;
        return new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", pkg).putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg));
    }

    @Test
    public void complaintOnTakenPayWithThreePhotosIsSubmittedAndShownAsSuch() throws Exception {
        User b = user(), a = user();
        as(a);
        ChatPay pay = pay(chat(b), "Complain", true);
        as(b);
        PayDetailActivity byB = payDetail(pay);
        Toolbar bar = byB.findViewById(R.id.toolbar);
        // The complaint menu stays hidden until the pay is taken.
        assertFalse(bar.getMenu().findItem(R.id.menu_complaint).isVisible());
        waitFor(() -> text(byB, R.id.payee).contains("个人收款"));
        tap(byB, R.id.accept_task, "处理中 确认完成|失败");
        assertTrue(bar.getMenu().findItem(R.id.menu_complaint).isVisible());
        bar.getMenu().performIdentifierAction(R.id.menu_complaint, 0);
        ComplaintActivity complaint = next(byB, ComplaintActivity.class);
        ViewGroup photos = complaint.findViewById(R.id.photo_layout);
        // The photo row starts with a single child, the one tapped to add photos.
        waitFor(() -> photos.getChildCount() == 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // The read permission and mounted storage let the tap start the picture picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photos.getChildAt(0).performClick();
        Intent pick = shadowOf(complaint).getNextStartedActivity();
        // The picker is asked for at most three photos.
        assertEquals(3, pick.getIntExtra("limit", 0));
        ArrayList<Picture> picked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File jpg = new File(complaint.getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(jpg)) {
                // Each photo is a real small JPEG, 10 to 12 pixels wide, so its recorded size is a
                // real file length.
                Bitmap.createBitmap(10 + i, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Picture picture = new Picture();
            picture.path = jpg.getPath();
            picture.size = jpg.length();
            picked.add(picture);
        }
        // Returning three pictures under the picture key leaves the photo row with three children.
        shadowOf(complaint).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("picture", picked));
        assertEquals(3, photos.getChildCount());
        complaint.findViewById(R.id.type_response).performClick();
        ((TextView) complaint.findViewById(R.id.content)).setText("No answer for days");
        complaint.findViewById(R.id.submit).performClick();
        // Once the server accepts, the submit button changes its text, and the pay's own status
        // changes too.
        waitFor(() -> "已投诉".equals(text(complaint, R.id.submit)));
        assertTrue(texts(complaint.getWindow().getDecorView()).contains("投诉已提交"));
        assertEquals("申诉中", text(payDetail(pay), R.id.status));

        // A fresh screen built with the same intent loads the stored complaint, with its text and
        // three photos.
        ComplaintActivity again = Robolectric.buildActivity(ComplaintActivity.class, complaint.getIntent()).setup().get();
        waitFor(() -> "已投诉".equals(text(again, R.id.submit)));
        assertEquals("No answer for days", text(again, R.id.content));
        assertEquals(3, ((ViewGroup) again.findViewById(R.id.photo_layout)).getChildCount());
    }

    @Test
    public void collectionsByQrBankAlipayWithPickedPayeeAndQrSharedToAbsentApps() throws Exception {
        // The new user is already signed in; as reloads the status and mine the screens use.
        user();
        as(AccountManager.getUser());
        // By QR: done opens the QR screen, whose image must load before sharing.
        CreateCollectionActivity byQr = collection("qrcode", "app", "");
        waitFor(() -> shadowOf(byQr).peekNextStartedActivity() != null);
        QrcodeCollectionActivity qr = next(byQr, QrcodeCollectionActivity.class);
        waitFor(() -> ((ImageView) qr.findViewById(R.id.qr_code)).getDrawable() != null);
        share(qr, 0, "未安装微信");
        share(qr, 2, "未安装支付宝");

        // By bank: the screen shows an email-sent toast and finishes.
        CreateCollectionActivity byBank = collection("unionpay", "app", "");
        waitFor(() -> "邮件已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(byBank.isFinishing());
        // By Alipay with a scanned code: done opens the result screen with resultType 2.
        CreateCollectionActivity byAlipay = collection("alipay", "alipay", "https://qr.alipay.com/fkx1");
        waitFor(() -> shadowOf(byAlipay).peekNextStartedActivity() != null);
        assertEquals(2, next(byAlipay, ResultActivity.class).getIntent().getIntExtra("resultType", 0));
    }
}
