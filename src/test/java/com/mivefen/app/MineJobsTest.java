/*
 * Exercises the Mine tab against a running backend as a freshly signed-up user. It covers the tab,
 * profile edits and avatar, addresses, pay and login passwords, the mobile number, the blacklist,
 * the about screen with upgrade, system settings rows, logout, funds and bills, withdrawal, and
 * invoices. Each test starts from the MainActivity set up in signedIn, which first resets two
 * pieces of static state that would leak between tests. Screens are reached by a tap and then
 * built from the intent the app queued, through next(...) or opened(...). Pickers' results are
 * handed back with receiveResult, and server data is seeded or checked with the same API clients
 * the app uses.
 */
package com.mivefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.mivefen.app.bean.Picture;
import com.mivefen.app.bean.Profile;
import com.mivefen.app.bean.User;
import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.home.mine.address.AddressListActivity;
import com.mivefen.app.module.home.mine.address.EditAddressActivity;
import com.mivefen.app.module.home.mine.address.RegionSelectorActivity;
import com.mivefen.app.module.home.mine.blacklist.BlacklistActivity;
import com.mivefen.app.module.home.mine.funds.FundsActivity;
import com.mivefen.app.module.home.mine.funds.bill.BillDetailActivity;
import com.mivefen.app.module.home.mine.funds.bill.BillsActivity;
import com.mivefen.app.module.home.mine.funds.recharge.RechargeActivity;
import com.mivefen.app.module.home.mine.funds.withdraw.WithdrawActivity;
import com.mivefen.app.module.home.mine.invoice.AddLetterHeadsActivity;
import com.mivefen.app.module.home.mine.invoice.BillingDetailActivity;
import com.mivefen.app.module.home.mine.invoice.InvoiceActivity;
import com.mivefen.app.module.home.mine.invoice.InvoiceDetailActivity;
import com.mivefen.app.module.home.mine.invoice.InvoicePreviewActivity;
import com.mivefen.app.module.home.mine.invoice.InvoiceTicketsActivity;
import com.mivefen.app.module.home.mine.invoice.InvoiceTypeActivity;
import com.mivefen.app.module.home.mine.invoice.LetterheadsActivity;
import com.mivefen.app.module.home.mine.invoice.ResultActivity;
import com.mivefen.app.module.home.mine.profile.AvatarActivity;
import com.mivefen.app.module.home.mine.profile.MineProfileActivity;
import com.mivefen.app.module.home.mine.qrcode.QRCodeActivity;
import com.mivefen.app.module.home.mine.settings.SettingsActivity;
import com.mivefen.app.module.home.mine.settings.about.AboutActivity;
import com.mivefen.app.module.home.mine.settings.mobile.MobileChangeActivity;
import com.mivefen.app.module.home.mine.settings.mobile.MobileSettingActivity;
import com.mivefen.app.module.home.mine.settings.password.ChangeLoginPwdActivity;
import com.mivefen.app.module.home.mine.settings.password.ResetPayPwdActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.ui.ResetPwdActivity;
import com.mivefen.app.module.login.ui.VerifyCodeActivity;
import com.mivefen.app.module.pic.PictureListActivity;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;
import com.mivefen.app.service.UpgradeService;
import com.mivefen.app.util.AppUtils;
import com.mivefen.app.util.RsaUtils;
import com.mivefen.app.widget.EntryAddressView;
import com.mivefen.app.widget.SlideView;
import com.mivefen.app.widget.picker.WheelView;
import com.mivefen.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The Mine tab jobs: the tab, profile, addresses, settings, funds and invoices. */
public class MineJobsTest extends AppTest {
    /**
     * Counter behind newPhone; static, so every sign-up in the run, including the extra users some
     * tests add, gets its own number.
     */
    private static int phones;
    /**
     * The user signed up for the current test; its uid and token are compared with, or restored
     * into, AccountManager.
     */
    private User me;
    /**
     * The phone signed up with, kept so SMS codes sent to it can be read from the server.
     */
    private String phone;
    /**
     * The home screen from signedIn; tests tap the Mine tab views on it and wait on its text.
     */
    private MainActivity main;

    private static String newPhone() {
        // Prefix 1380014 plus a zero-padded counter, e.g. 13800141 for the first call.
        return String.format("1380014%04d", ++phones);
    }

    /** A new account signed in, with the home screen started and the Mine tab's account loaded. */
    @Before
    public void signedIn() throws Exception {
        // The phone is kept so the codes sent to it can be read from the server later.
        me = signUp(phone = newPhone(), "abc12345");
        // Storage permissions and a mounted external store let the avatar, QR card and invoice
        // preview saves write their files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fixed ANDROID_ID, the same for every test in this class.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-14");
        // FileProvider keeps the first test's folders in a static cache; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // ButterKnife ignores taps until the main thread re-enables them; a test's end drops that task.
        Field tapsEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        tapsEnabled.setAccessible(true);
        tapsEnabled.set(null, true);
        // setup() takes the activity through create, start and resume, so its first loads begin
        // here.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the profile and the account status must be loaded and belong to this user; later
        // tests read flags such as paymentPwd from them.
        waitFor(() -> AccountManager.getMine() != null && me.uid.equals(AccountManager.getMine().uid)
                && AccountManager.getAccountStatus() != null && me.uid.equals(AccountManager.getAccountStatus().uid));
    }

    private static RecyclerView list(Activity a, int id) {
        // The search starts at the window's decor view, so lists inside fragments are found as
        // well.
        return list(a.getWindow().getDecorView(), id);
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // A RecyclerView only creates rows when it is laid out, so a measure and a layout of 1080
        // by 6000 give it rows for getChildAt and texts(); the helper is called again after data
        // changes.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    private static View dialogView(int id) {
        // Looks in the most recent dialog only, so a view has to be found before another dialog
        // opens.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
    }

    /** The screen the app opened last of this type (skipping system settings intents), created as the host would. */
    private static <T extends Activity> T opened(Class<T> type) {
        // Unlike next(), it drains the whole queue and keeps the first intent for the given class,
        // so screens started on the way, such as a verify screen before a reset screen, are
        // skipped; the other intents are dropped.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each pass runs 100 ms of the main looper, so starts posted there can happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (found[0] == null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // Built from the app's own intent, so extras such as from reach the screen.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** A tap, then the main thread runs what it posted (ButterKnife's clicks are ignored until it has). */
    private static void click(View view) {
        view.performClick();
        // idle() runs everything already posted to the main looper, including ButterKnife's task
        // that re-enables taps, so the next click in the test is handled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap: down and up on the view, which a disabled view ignores; returns the toasts it showed. */
    private static int tap(View view) {
        // The count is taken before and after, so the result is the number of toasts this tap
        // caused; 0 shows the view ignored it.
        int toasts = ShadowToast.shownToastCount();
        // Raw touch events go through the view's enabled check, which performClick skips; (1,1)
        // lies inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is run before counting, so toasts posted by the tap are included.
        return ShadowToast.shownToastCount() - toasts;
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** Turns the captcha slider to the server's answer, as a user lines the picture up. */
    private static void solveCaptcha() {
        // The image view is looked up before it is read, since it may not be present yet while the
        // dialog is being built.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.img_verify_img) != null
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img_verify_img)).getDrawable() != null);
        SlideView slider = ShadowDialog.getLatestDialog().findViewById(R.id.slideView);
        slideToAnswer(slider.getSlider());
    }

    /** Settings opened from the Mine tab, with the row at {@code row} tapped. */
    private SettingsActivity settingsRow(int row) {
        // Settings rows are reached by their index in the list: these tests use 0 for the mobile
        // number, 2 for the login password, 4 for the pay password, 6 for its reset, 8 for the
        // blacklist, 10 for about, 12 for battery, 14 for notifications and 16 for logout.
        click(main.findViewById(R.id.mine_settings));
        SettingsActivity settings = next(main, SettingsActivity.class);
        // The list is laid out first so the row's view exists.
        click(list(settings, R.id.recycler_view).getChildAt(row));
        return settings;
    }

    private static void pin(ResetPayPwdActivity screen, String pin) {
        type(screen.getWindow().getDecorView(), R.id.payPwdView, pin);
        // The wait ends when the field clears for the next entry, the success button shows, or a
        // dialog such as the wrong-pin notice is showing.
        waitFor(() -> ((TextView) screen.findViewById(R.id.payPwdView)).getText().length() == 0
                || screen.findViewById(R.id.modify_succ_bt).isShown() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mineTabShowsUserAndOpensProfileFundsInvoicesSettings() {
        // The phone appears once the account has loaded, so it is waited for before the name is
        // compared.
        waitFor(() -> phone.contentEquals(((TextView) main.findViewById(R.id.mine_mobile)).getText()));
        assertEquals(AccountManager.getMine().name, ((TextView) main.findViewById(R.id.mine_name)).getText().toString());
        click(main.findViewById(R.id.mine_settings));
        next(main, SettingsActivity.class);
        click(main.findViewById(R.id.mine_funds));
        next(main, FundsActivity.class);
        click(main.findViewById(R.id.mine_invoice));
        next(main, InvoiceActivity.class);
        click(main.findViewById(R.id.mine_profile));
        // The profile screen is opened for this user's uid.
        assertEquals(me.uid, next(main, MineProfileActivity.class).getIntent().getStringExtra("uid"));
    }

    private MineProfileActivity profile() {
        click(main.findViewById(R.id.mine_profile));
        MineProfileActivity profile = next(main, MineProfileActivity.class);
        // The profile counts as ready at 8 rows; rows are tapped by index: 0 avatar, 1 name, 3 QR
        // card, 4 gender, 5 region, 6 email, 7 addresses.
        waitFor(() -> list(profile, R.id.recycler_view).getAdapter().getItemCount() == 8);
        return profile;
    }

    @Test
    public void profileChangesNameGenderEmailAndRegion() {
        MineProfileActivity profile = profile();
        RecyclerView rows = list(profile, R.id.recycler_view);
        // Row 1 opens a text dialog; its ok button saves the name.
        click(rows.getChildAt(1));
        ((EditText) dialogView(R.id.modify_et)).setText("New Name");
        click(dialogView(R.id.ok));
        // The new name also shows on the Mine tab, so the change has reached the shared account.
        waitFor(() -> "New Name".contentEquals(((TextView) main.findViewById(R.id.mine_name)).getText()));
        assertTrue(texts(list(profile, R.id.recycler_view)).contains("New Name"));

        click(list(profile, R.id.recycler_view).getChildAt(4));
        // The gender dialog's female option is chosen; the row shows its label while the server
        // stores "female".
        click(dialogView(R.id.female_layout));
        click(dialogView(R.id.ok));
        waitFor(() -> texts(list(profile, R.id.recycler_view)).contains("女"));

        click(list(profile, R.id.recycler_view).getChildAt(6));
        ((EditText) dialogView(R.id.modify_et)).setText("me@mine.cn");
        click(dialogView(R.id.ok));
        waitFor(() -> texts(list(profile, R.id.recycler_view)).contains("me@mine.cn"));

        click(list(profile, R.id.recycler_view).getChildAt(5));
        // The region row starts the picker for a result; the test builds the picker from that
        // intent, taps its first entry and hands the result back.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        RegionSelectorActivity region = Robolectric.buildActivity(RegionSelectorActivity.class, pick).setup().get();
        waitFor(() -> list(region, R.id.recyclerView).getAdapter().getItemCount() > 0);
        click(list(region, R.id.recyclerView).getChildAt(0));
        // The chosen name is read from the result's address extra, so the test does not depend on
        // which entry comes first.
        String city = shadowOf(region).getResultIntent().getStringExtra("address");
        shadowOf(profile).receiveResult(pick, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        assertTrue(texts(list(profile, R.id.recycler_view)).contains(city));
        Profile saved = ApiFactory.createUserApi().getProfile().blockingFirst().data;
        // All four fields are read back from the server's profile and checked in one assertion.
        assertEquals("New Name female me@mine.cn " + city, saved.name + " " + saved.gender + " " + saved.email + " " + saved.region);
    }

    @Test
    public void profileUploadsPickedAvatarAndSavesItAndQrCard() throws Exception {
        MineProfileActivity profile = profile();
        // Row 0 opens the picture picker, asked to crop.
        click(list(profile, R.id.recycler_view).getChildAt(0));
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(PictureListActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("crop", false));
        // A real 20 by 20 JPEG is written to the cache dir so the upload has a readable file.
        File jpg = new File(profile.getCacheDir(), "crop.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Picture picture = new Picture();
        picture.path = jpg.getPath();
        ArrayList<Picture> picked = new ArrayList<>();
        picked.add(picture);
        // updatedAt changes once the saved profile comes back, which shows the upload finished.
        long before = AccountManager.getMine().updatedAt;
        // The result carries the picked list under the picture extra, the shape the profile screen
        // reads.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("picture", picked));
        waitFor(() -> AccountManager.getMine().updatedAt != before);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The name row that follows the new avatar still shows its name.
        click(list(profile, R.id.recycler_view).getChildAt(1));
        ((EditText) dialogView(R.id.modify_et)).setText("Pictured");
        // A name saved right after the new avatar still has to show in the list.
        click(dialogView(R.id.ok));
        waitFor(() -> "Pictured".equals(AccountManager.getMine().name));
        assertTrue(texts(list(profile, R.id.recycler_view)).contains("Pictured"));

        // A tap on the avatar image itself, rather than its row, opens the full view.
        click(list(profile, R.id.recycler_view).getChildAt(0).findViewById(R.id.mine_info_avatar));
        AvatarActivity avatar = next(profile, AvatarActivity.class);
        click(avatar.findViewById(R.id.download));
        // The toast gives the saved file's path, which holds /mivefen/AVATAR_.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("/mivefen/AVATAR_"));

        // Row 3 opens the QR card.
        click(list(profile, R.id.recycler_view).getChildAt(3));
        QRCodeActivity qr = next(profile, QRCodeActivity.class);
        waitFor(() -> ((ImageView) qr.findViewById(R.id.qr_code)).getDrawable() != null);
        click(qr.findViewById(R.id.save));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("/mivefen/QR_CODE_"));
        while (shadowOf(qr).getNextStartedActivity() != null) ;
        click(qr.findViewById(R.id.share));
        // peek leaves the intent queued so the next line can take it.
        waitFor(() -> shadowOf(qr).peekNextStartedActivity() != null);
        Intent share = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared file is exposed as a content URI under the app's FileProvider authority.
        assertTrue(String.valueOf(share.getParcelableExtra(Intent.EXTRA_STREAM)).startsWith("content://com.mivefen.app.provider/"));
    }

    @Test
    public void addressIsAddedWithRegionPickerEditedAndDeleted() {
        MineProfileActivity profile = profile();
        // Row 7 opens the address list.
        click(list(profile, R.id.recycler_view).getChildAt(7));
        AddressListActivity addresses = next(profile, AddressListActivity.class);
        click(addresses.findViewById(R.id.add_address));
        EditAddressActivity edit = next(addresses, EditAddressActivity.class);
        type(edit.findViewById(R.id.name), R.id.content, "张三");
        type(edit.findViewById(R.id.phone), R.id.content, "13900001111");
        type(edit.findViewById(R.id.address_detail), R.id.content, "长安街1号");
        type(edit.findViewById(R.id.code), R.id.content, "100006");
        // Save stays disabled while the region is empty, even with the other four fields filled.
        assertFalse(edit.findViewById(R.id.save).isEnabled());
        click(edit.findViewById(R.id.address_region));
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        RegionSelectorActivity region = Robolectric.buildActivity(RegionSelectorActivity.class, pick).setup().get();
        ListView levels = region.findViewById(R.id.region_list);
        // The region picker goes four levels deep; each pass takes the first item, and the fourth
        // choice closes the picker.
        for (int level = 0; level < 4; level++) {
            levels.performItemClick(levels.getAdapter().getView(0, null, levels), 0, 0);
        }
        assertTrue(region.isFinishing());
        shadowOf(edit).receiveResult(pick, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        // The first entry at each of the four levels gives this text.
        assertEquals("北京市 北京市 东城区 东华门街道", ((EntryAddressView) edit.findViewById(R.id.address_region)).getContent());
        click(edit.findViewById(R.id.save));
        waitFor(edit::isFinishing);
        // The list is laid out again on each check, so the new row can be counted and read.
        waitFor(() -> list(addresses, R.id.recyclerView).getAdapter().getItemCount() == 1);
        // The row shows the first two region levels followed by the detail, leaving out the last
        // two levels.
        assertEquals("张三 , 13900001111\n北京市 北京市 长安街1号\n", texts(list(addresses, R.id.recyclerView)));

        click(list(addresses, R.id.recyclerView).getChildAt(0));
        EditAddressActivity again = next(addresses, EditAddressActivity.class);
        // The edit screen is filled from the saved address before it is changed.
        waitFor(() -> "张三".equals(((EntryAddressView) again.findViewById(R.id.name)).getContent()));
        type(again.findViewById(R.id.name), R.id.content, "李四");
        click(again.findViewById(R.id.save));
        waitFor(() -> texts(list(addresses, R.id.recyclerView)).startsWith("李四 , 13900001111\n北京市 北京市"));

        // A long press opens the delete dialog.
        list(addresses, R.id.recyclerView).getChildAt(0).performLongClick();
        click(dialogView(R.id.delete_address));
        waitFor(() -> list(addresses, R.id.recyclerView).getAdapter().getItemCount() == 0);
    }

    /**
     * The pay password goes through three modes, told apart by the from extra: first setting,
     * change with the old pin, and reset after an SMS code.
     */
    @Test
    public void payPasswordIsSetThenModifiedThenResetThroughSmsCode() {
        settingsRow(4);
        ResetPayPwdActivity set = opened(ResetPayPwdActivity.class);
        assertEquals("prefect_pay_pwd", set.getIntent().getStringExtra("from"));
        // The same pin is entered twice to confirm it.
        pin(set, "135790");
        pin(set, "135790");
        waitFor(() -> set.findViewById(R.id.modify_succ_bt).isShown());
        // Both cached account objects must show a pay password now exists.
        assertTrue(AccountManager.getMine().paymentPwd);
        assertTrue(AccountManager.getAccountStatus().paymentPwd);

        settingsRow(4);
        ResetPayPwdActivity modify = opened(ResetPayPwdActivity.class);
        assertEquals("modify_pay_pwd", modify.getIntent().getStringExtra("from"));
        // A wrong old pin opens a dialog titled with the wrong-password string.
        pin(modify, "111111");
        assertEquals(modify.getString(R.string.wrong_pay_pwd), ((TextView) dialogView(R.id.title)).getText().toString());
        click(dialogView(R.id.ok));
        pin(modify, "135790");
        // The right old pin moves the screen to new-pin entry, shown by the tips text.
        waitFor(() -> modify.getString(R.string.reset_pay_pwd_tips).contentEquals(((TextView) modify.findViewById(R.id.modify_tips)).getText()));
        pin(modify, "246800");
        pin(modify, "246800");
        waitFor(() -> modify.findViewById(R.id.modify_succ_bt).isShown());

        // Row 6 asks for confirmation in a dialog, then goes through the captcha and an SMS code.
        settingsRow(6);
        click(dialogView(R.id.ok));
        solveCaptcha();
        VerifyCodeActivity verify = opened(VerifyCodeActivity.class);
        assertEquals("reset_pay_pwd", verify.getIntent().getStringExtra("from"));
        type(verify.getWindow().getDecorView(), R.id.edit_text_view, server.lastSmsCode(phone));
        // The verify screen opens the reset screen, which opened() finds among the queued intents.
        ResetPayPwdActivity reset = opened(ResetPayPwdActivity.class);
        assertEquals("reset_pay_pwd", reset.getIntent().getStringExtra("from"));
        pin(reset, "975310");
        pin(reset, "975310");
        waitFor(() -> reset.findViewById(R.id.modify_succ_bt).isShown());
    }

    @Test
    public void mobileIsChangedAfterCaptchaAndCode() {
        // A code is sent to the new number first, so the app's request for it is met by the
        // captcha.
        String newPhone = newPhone();
        ApiFactory.createUserApi().sendRegisterSms(RequestBodies.fromMap(Map.of("mobile", newPhone))).blockingFirst();
        settingsRow(0);
        MobileSettingActivity mobile = opened(MobileSettingActivity.class);
        click(mobile.findViewById(R.id.modify_mobile_bt));
        MobileChangeActivity change = next(mobile, MobileChangeActivity.class);
        type(change.getWindow().getDecorView(), R.id.modify_phone_num_et, newPhone);
        click(change.findViewById(R.id.mobidy_next_bt));
        solveCaptcha();
        VerifyCodeActivity verify = opened(VerifyCodeActivity.class);
        // from=modify makes the verify screen complete the mobile change.
        assertEquals("modify", verify.getIntent().getStringExtra("from"));
        type(verify.getWindow().getDecorView(), R.id.edit_text_view, server.lastSmsCode(newPhone));
        // Success shows on the change screen, not on a new one.
        waitFor(() -> change.findViewById(R.id.modify_succ_bt).isShown());
        assertEquals(newPhone, AccountManager.getMine().mobile);
        // The new number also reaches the Mine tab.
        waitFor(() -> newPhone.contentEquals(((TextView) main.findViewById(R.id.mine_mobile)).getText()));
    }

    @Test
    public void loginPasswordIsChangedAndForgottenOneGoesThroughCaptchaAndCode() {
        settingsRow(2);
        ChangeLoginPwdActivity pwd = opened(ChangeLoginPwdActivity.class);
        View root = pwd.getWindow().getDecorView();
        type(root, R.id.pwd_et1, "wrong1234");
        type(root, R.id.pwd_et2, "new123456");
        type(root, R.id.pwd_et3, "new123456");
        // A key missing when the form is sent is fetched again, and nothing is sent until it is there.
        waitFor(() -> !AccountManager.getPublicKey().isEmpty());
        // With the key emptied, the submit shows the network tip and fetches the key again instead
        // of sending.
        AccountManager.setPublicKey("");
        click(pwd.findViewById(R.id.pwd_submit_bt));
        assertEquals(pwd.getString(R.string.net_tips), ShadowToast.getTextOfLatestToast());
        waitFor(() -> !AccountManager.getPublicKey().isEmpty());
        click(pwd.findViewById(R.id.pwd_submit_bt));
        // The old password given is wrong, so the server's message shows under the form.
        waitFor(() -> "原密码错误".contentEquals(((TextView) pwd.findViewById(R.id.input_error_tv)).getText()));
        type(root, R.id.pwd_et1, "abc12345");
        click(pwd.findViewById(R.id.pwd_submit_bt));
        waitFor(() -> pwd.findViewById(R.id.modify_succ_bt).isShown());

        // The forgot link goes through a dialog, the captcha and an SMS code, with from=forget.
        click(pwd.findViewById(R.id.forget_old));
        click(dialogView(R.id.ok));
        solveCaptcha();
        VerifyCodeActivity verify = opened(VerifyCodeActivity.class);
        assertEquals("forget", verify.getIntent().getStringExtra("from"));
        type(verify.getWindow().getDecorView(), R.id.edit_text_view, server.lastSmsCode(phone));
        // The path ends when the reset screen opens.
        opened(ResetPwdActivity.class);
    }

    @Test
    public void blacklistedUserIsRemoved() throws Exception {
        // Signing up another user switches the session, so this user's token and profile are put
        // back before the blacklist call.
        User other = signUp(newPhone(), "abc12345");
        AccountManager.setToken(me.token);
        AccountManager.setUser(me);
        ApiFactory.createApiService().addToBlacklist(RequestBodies.fromMap(Map.of("uid", other.uid))).blockingFirst();
        // Row 8 opens the blacklist.
        settingsRow(8);
        BlacklistActivity blacklist = opened(BlacklistActivity.class);
        waitFor(() -> list(blacklist, R.id.recyclerView).getAdapter().getItemCount() == 1);
        list(blacklist, R.id.recyclerView).getChildAt(0).performLongClick();
        click(dialogView(R.id.remove_blacklist));
        waitFor(() -> list(blacklist, R.id.recyclerView).getAdapter().getItemCount() == 0);
        // The server's blacklist must be empty as well.
        assertEquals(0, ApiFactory.createApiService().getBlacklist().blockingFirst().data.getItems().size());
    }

    @Test
    public void aboutShowsVersionAndUpgradeDownloadsAndInstallsNewPackage() {
        // A release with a higher version is published, so the about screen offers an upgrade.
        server.publishRelease("9.9.9", 999, server.url() + "res/api/v1/user/agreement/", "新功能");
        settingsRow(10);
        AboutActivity about = opened(AboutActivity.class);
        // The screen shows the installed version.
        assertTrue(texts(about.getWindow().getDecorView()).contains(AppUtils.getAppVersion()));
        waitFor(() -> about.findViewById(R.id.about_new).getVisibility() == View.VISIBLE);
        click(about.findViewById(R.id.upgrade_container));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 9.9.9"));
        click(dialogView(R.id.ok));
        // The ok button queues UpgradeService; the test builds the service and calls
        // onStartCommand itself.
        Intent start = shadowOf(about).getNextStartedService();
        UpgradeService service = Robolectric.buildService(UpgradeService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        // The service stops itself once the download is done.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // It then starts the installer for the downloaded package.
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Version 0 with no url takes the release back, so later tests see no newer version.
        server.publishRelease("0", 0, "", "");
    }

    @Test
    public void batteryAndNotificationRowsOpenSystemSettings() {
        // Row 12 opens the battery optimisation request.
        SettingsActivity settings = settingsRow(12);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(settings).getNextStartedActivity().getAction());
        // With notifications turned off, row 14 opens the app's notification settings.
        shadowOf(settings.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        click(list(settings, R.id.recycler_view).getChildAt(14));
        assertEquals("android.settings.ALL_APPS_NOTIFICATION_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void logoutEndsSessionAndClosesHome() {
        // Row 16 is logout; confirming it clears the session and finishes the home screen.
        settingsRow(16);
        click(dialogView(R.id.ok));
        waitFor(main::isFinishing);
        assertFalse(AccountManager.isLoggedIn());
    }

    private List<BackendServer.Order> myOrders() {
        // server.orders() holds every user's orders; filtering by uid keeps only this user's, in
        // the server's list order.
        return server.orders().stream().filter(o -> me.uid.equals(o.uid)).collect(Collectors.toList());
    }

    /** A bank transfer the server has been told arrived (only test code may mark an order paid). */
    private void paidDeposit(String amount) {
        // Creates a bank-transfer deposit and then marks every order of this user as success, so
        // it must run before any other order of this user exists.
        ApiFactory.createPaymentApi().createUnionpayDeposit(RequestBodies.fromMap(Map.of("amount", amount, "email", "me@mine.cn"))).blockingFirst();
        myOrders().forEach(o -> o.status = "success");
    }

    private FundsActivity funds() {
        click(main.findViewById(R.id.mine_funds));
        FundsActivity funds = next(main, FundsActivity.class);
        // The balance text stays empty until the balance has arrived.
        waitFor(() -> ((TextView) funds.findViewById(R.id.funds_money)).getText().length() > 0);
        return funds;
    }

    @Test
    public void rechargeByWechatAlipayAndUnionpayRecordsUnpaidOrders() {
        FundsActivity funds = funds();
        assertEquals("0.00", ((TextView) funds.findViewById(R.id.funds_money)).getText().toString());
        click(funds.findViewById(R.id.funds_recharge));
        RechargeActivity recharge = next(funds, RechargeActivity.class);
        View pay = recharge.findViewById(R.id.pay_bt);
        click(recharge.findViewById(R.id.recharge_wechat));
        // With no amount, the pay button ignores a real tap and shows no toast.
        assertEquals(0, tap(pay));
        type(recharge.getWindow().getDecorView(), R.id.recharge_money, "10");
        click(pay);
        // With no WeChat client the same not-installed toast appears, and the button stays usable
        // for another try.
        assertTrue(ShadowToast.showedToast("未安装微信"));
        assertTrue(pay.isClickable());

        click(recharge.findViewById(R.id.recharge_alipay));
        click(pay);
        // The ALIPAY order is this user's first order.
        waitFor(() -> myOrders().size() == 1);
        BackendServer.Order alipay = myOrders().get(0);
        assertEquals("ALIPAY", alipay.channel);
        // The first feedback entry must not report success, so the order stays pending.
        waitFor(() -> !alipay.feedback.isEmpty());
        assertFalse("success".equals(alipay.feedback.get(0).get("status")));
        assertEquals("pending", alipay.status);

        click(recharge.findViewById(R.id.recharge_unionpay));
        click(pay);
        // UNIONPAY asks for an email in a dialog before the order is created.
        type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.email_et, "me@mine.cn");
        click(dialogView(R.id.send));
        ResultActivity result = opened(ResultActivity.class);
        // The result screen is told which outcome to show through resultType.
        assertEquals(4, result.getIntent().getIntExtra("resultType", 0));
        // Opening the result closes the recharge screen.
        assertTrue(recharge.isFinishing());
        // The UNIONPAY order is the second one and also stays pending.
        assertEquals("UNIONPAY", myOrders().get(1).channel);
        assertEquals("pending", myOrders().get(1).status);
    }

    @Test
    public void paidDepositShowsInBalanceAndBillsByTypeAndMonthWithDetail() {
        // A deposit of 20 marked paid on the server, so the balance reads 20.00.
        paidDeposit("20");
        FundsActivity funds = funds();
        assertEquals("20.00", ((TextView) funds.findViewById(R.id.funds_money)).getText().toString());
        click(funds.findViewById(R.id.funds_bill_container));
        BillsActivity bills = next(funds, BillsActivity.class);
        // Two rows: a header for today and the deposit row under it.
        waitFor(() -> list(bills, R.id.recycler_view).getAdapter().getItemCount() == 2);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The header shows the date and the day's totals, followed by the deposit's type, method
        // and time.
        assertTrue(texts(list(bills, R.id.recycler_view)).startsWith(today + "\n支出 ¥0.00\n收入 ¥20.00\n充值\n银行转账\n今天"));
        // Row 1 is the deposit; row 0 is the header.
        click(list(bills, R.id.recycler_view).getChildAt(1));
        BillDetailActivity detail = next(bills, BillDetailActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("+20.00"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("交易类型\n充值\n支付方式\n银行转账"));

        click(bills.findViewById(R.id.bill_title));
        // The fourth entry of the type filter leaves no bills, so the empty view shows.
        click(list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recycler_view).getChildAt(3));
        waitFor(() -> bills.findViewById(R.id.no_data_group).getVisibility() == View.VISIBLE);
        String month = today.substring(0, 7);
        click(bills.findViewById(R.id.bill_date_container));
        // Confirming the month picker unchanged sets the current month.
        click(dialogView(R.id.bottom_ok));
        assertEquals(month, ((TextView) bills.findViewById(R.id.bill_date)).getText().toString());
        click(bills.findViewById(R.id.bill_date_container));
        // The index is the current month number mod 12, so in March (03) index 3 picks April, and
        // in December index 0 picks January of the same year, as the expected text keeps the year.
        int monthIndex = Integer.parseInt(today.substring(5, 7)) % 12;
        ((WheelView) dialogView(R.id.le_month)).setCurrentItem(monthIndex);
        click(dialogView(R.id.bottom_ok));
        assertEquals(String.format("%s-%02d", today.substring(0, 4), monthIndex + 1), ((TextView) bills.findViewById(R.id.bill_date)).getText().toString());
    }

    @Test
    public void withdrawAsksPayPasswordThenAlipayBindingThenPreviewsAndTakesPassword() {
        paidDeposit("20");
        FundsActivity funds = funds();
        click(funds.findViewById(R.id.funds_withdraw));
        // Withdrawing first asks for a pay password when none is set.
        assertEquals(funds.getString(R.string.no_payment_pwd), ((TextView) dialogView(R.id.title)).getText().toString());
        click(dialogView(R.id.ok));
        ResetPayPwdActivity set = next(funds, ResetPayPwdActivity.class);
        pin(set, "135790");
        pin(set, "135790");
        waitFor(() -> set.findViewById(R.id.modify_succ_bt).isShown());

        click(funds.findViewById(R.id.funds_withdraw));
        WithdrawActivity withdraw = next(funds, WithdrawActivity.class);
        waitFor(() -> !AccountManager.getPublicKey().isEmpty());
        // With no amount, the withdraw button ignores a real tap.
        assertEquals(0, tap(withdraw.findViewById(R.id.withdraw_bt)));
        type(withdraw.getWindow().getDecorView(), R.id.withdraw_money, ".");
        // A lone dot becomes "0." in the field.
        assertEquals("0.", ((TextView) withdraw.findViewById(R.id.withdraw_money)).getText().toString());
        type(withdraw.getWindow().getDecorView(), R.id.withdraw_money, "50");
        // 50 is more than the 20 balance, so the overflow text shows and the button is disabled.
        assertEquals("余额不足", ((TextView) withdraw.findViewById(R.id.withdraw_overflow)).getText().toString());
        assertFalse(withdraw.findViewById(R.id.withdraw_bt).isEnabled());
        type(withdraw.getWindow().getDecorView(), R.id.withdraw_money, "5");
        click(withdraw.findViewById(R.id.withdraw_bt));
        // Without a bound account the app says so, and the test waits for its log line that starts
        // with "i= ".
        waitFor(() -> "请先绑定支付宝账号".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> ShadowLog.getLogsForTag("WithdrawActivity").stream().anyMatch(log -> log.msg.startsWith("i= ")));
        // The logged value must not start with 9000.
        assertFalse(ShadowLog.getLogsForTag("WithdrawActivity").stream().anyMatch(log -> log.msg.startsWith("i= 9000")));

        // The account is bound through the API, so the next try goes on to the preview.
        ApiFactory.createPaymentApi().bindThirdPartyAccount("alipay", RequestBodies.fromMap(Map.of("token", "auth-1"))).blockingFirst();
        click(withdraw.findViewById(R.id.withdraw_bt));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.charge) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.charge)).getText().length() > 0);
        assertEquals("￥0.10", ((TextView) dialogView(R.id.charge)).getText().toString());
        assertEquals("0.1%", ((TextView) dialogView(R.id.fate)).getText().toString());
        // The pin is typed into the preview dialog, which sends the withdrawal.
        type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.payPwdView, "135790");
        BillDetailActivity detail = opened(BillDetailActivity.class);
        // The detail shows 5.10, the 5 asked for plus the 0.10 charge, and the balance drops from
        // 20 to 14.90.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("5.10"));
        assertEquals("14.90", ApiFactory.createUserApi().getBalance().blockingFirst().data.cashDesc);
    }

    /** A collection another user asked for and this user paid from the balance: a payment this user may invoice. */
    private String paidCollection() throws Exception {
        // 50 is deposited, then another user signs up and asks for 30; that request is made with
        // the newer session.
        paidDeposit("50");
        signUp(newPhone(), "abc12345");
        String id = ApiFactory.createPaymentApi().getReceives(RequestBodies.fromMap(Map.of("title", "设计费", "amount", "30"))).blockingFirst().data.id;
        // Back as this user, a pay pin is set with an empty old pin, and the 30 is paid from the
        // balance.
        AccountManager.setToken(me.token);
        AccountManager.setUser(me);
        // The pin is encrypted with the server's public key, as the app sends it.
        String pin = RsaUtils.encrypt("135790".getBytes(), RsaUtils.getPublicKey(AccountManager.getPublicKey()));
        ApiFactory.createUserApi().setPaymentPwd(RequestBodies.fromMap(Map.of("paymentPwd", "", "newPaymentPwd", pin))).blockingFirst();
        assertTrue(ApiFactory.createPaymentApi().payPayment(id, RequestBodies.fromMap(Map.of("channel", "BALANCE", "paymentPwd", pin))).blockingFirst().isOk());
        return id;
    }

    @Test
    public void invoiceIsAppliedForPickedPaymentWithLetterheadAndType() throws Exception {
        paidCollection();
        ApiFactory.createInvoiceApi().createLetterHead(RequestBodies.fromMap(Map.of("type", "individual", "name", "张三", "isDefault", 0))).blockingFirst();
        click(main.findViewById(R.id.mine_invoice));
        InvoiceActivity invoices = next(main, InvoiceActivity.class);
        waitFor(() -> list(invoices, R.id.recycler_view).getAdapter().getItemCount() == 1);
        // Each invoice group has its own nested list; its text starts with the payee label, and
        // row 1 is the payment that gets picked.
        RecyclerView payee = list(list(invoices, R.id.recycler_view).getChildAt(0), R.id.container);
        assertTrue(texts(payee).startsWith("用户"));
        click(payee.getChildAt(1));
        click(invoices.findViewById(R.id.invoice_count));
        BillingDetailActivity billing = next(invoices, BillingDetailActivity.class);
        // Apply ignores real taps until a letterhead, a type and an email are given.
        assertEquals(0, tap(billing.findViewById(R.id.do_invoice)));

        click(billing.findViewById(R.id.title_container));
        Intent pickTitle = shadowOf(billing).getNextStartedActivityForResult().intent;
        LetterheadsActivity titles = Robolectric.buildActivity(LetterheadsActivity.class, pickTitle).setup().get();
        waitFor(() -> list(titles, R.id.recycler_view).getAdapter().getItemCount() == 1);
        // A long press opens a dialog instead of picking, so the screen stays open.
        list(titles, R.id.recycler_view).getChildAt(0).performLongClick();
        assertFalse(titles.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        // A plain tap picks the letterhead and closes the screen.
        click(list(titles, R.id.recycler_view).getChildAt(0));
        assertTrue(titles.isFinishing());
        shadowOf(billing).receiveResult(pickTitle, shadowOf(titles).getResultCode(), shadowOf(titles).getResultIntent());

        click(billing.findViewById(R.id.type_container));
        Intent pickType = shadowOf(billing).getNextStartedActivityForResult().intent;
        InvoiceTypeActivity types = Robolectric.buildActivity(InvoiceTypeActivity.class, pickType).setup().get();
        // Two invoice types are offered; the first is picked and confirmed.
        waitFor(() -> list(types, R.id.recycler_view).getAdapter().getItemCount() == 2);
        click(list(types, R.id.recycler_view).getChildAt(0));
        click(types.findViewById(R.id.action_ok));
        shadowOf(billing).receiveResult(pickType, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        type(billing.getWindow().getDecorView(), R.id.email, "me@mine.cn");
        assertTrue(billing.findViewById(R.id.do_invoice).isEnabled());
        click(billing.findViewById(R.id.do_invoice));
        ResultActivity result = opened(ResultActivity.class);
        assertEquals(1, result.getIntent().getIntExtra("resultType", 0));
        // Opening the result closes the invoice screen.
        assertTrue(invoices.isFinishing());
        // The paid payment can no longer be invoiced.
        assertEquals(0, ApiFactory.createInvoiceApi().getInvoicables(1, 20).blockingFirst().data.items.size());
    }

    @Test
    public void letterheadIsAddedEditedAndDeleted() {
        click(main.findViewById(R.id.mine_invoice));
        InvoiceActivity invoices = next(main, InvoiceActivity.class);
        click(invoices.findViewById(R.id.letterheads));
        LetterheadsActivity titles = next(invoices, LetterheadsActivity.class);
        click(titles.findViewById(R.id.add));
        Intent add = shadowOf(titles).getNextStartedActivityForResult().intent;
        AddLetterHeadsActivity form = Robolectric.buildActivity(AddLetterHeadsActivity.class, add).setup().get();
        // The enterprise kind asks for a tax number as well as a name.
        click(form.findViewById(R.id.enterprise_container));
        type(form.getWindow().getDecorView(), R.id.name_et, "某某科技有限公司");
        type(form.getWindow().getDecorView(), R.id.edit_tax_num, "91110000123456789X");
        click(form.findViewById(R.id.save));
        waitFor(form::isFinishing);
        assertEquals("添加抬头成功", ShadowToast.getTextOfLatestToast());
        shadowOf(titles).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Each row's edit label is removed before comparing.
        assertEquals("某某科技有限公司\n企业\n91110000123456789X\n", texts(list(titles, R.id.recycler_view)).replace("编辑\n", ""));

        click(list(titles, R.id.recycler_view).getChildAt(0).findViewById(R.id.edit));
        Intent edit = shadowOf(titles).getNextStartedActivityForResult().intent;
        AddLetterHeadsActivity editForm = Robolectric.buildActivity(AddLetterHeadsActivity.class, edit).setup().get();
        type(editForm.getWindow().getDecorView(), R.id.name_et, "某某集团");
        click(editForm.findViewById(R.id.save));
        waitFor(editForm::isFinishing);
        shadowOf(titles).receiveResult(edit, shadowOf(editForm).getResultCode(), shadowOf(editForm).getResultIntent());
        assertTrue(texts(list(titles, R.id.recycler_view)).startsWith("某某集团\n编辑\n企业"));
        // The edit is saved on the server.
        assertEquals("某某集团", ApiFactory.createInvoiceApi().getLetterHeads(1, 10).blockingFirst().data.items.get(0).name);

        list(titles, R.id.recycler_view).getChildAt(0).performLongClick();
        click(dialogView(R.id.action_delete));
        // The row leaves the list at once, before the server call is confirmed.
        assertEquals(0, list(titles, R.id.recycler_view).getAdapter().getItemCount());
        waitFor(() -> ApiFactory.createInvoiceApi().getLetterHeads(1, 10).blockingFirst().data.items.isEmpty());
    }

    @Test
    public void doneInvoiceShowsDetailTicketsPreviewDownloadAndResendsEmail() throws Exception {
        // An invoice is created through the API for the paid collection, so it shows under the
        // done page.
        String pay = paidCollection();
        ApiFactory.createInvoiceApi().createInvoice(RequestBodies.fromMap(Map.of("type", "1", "payments", List.of(pay),
                "email", "me@mine.cn", "letterheadType", "individual", "letterhead", "张三"))).blockingFirst();
        click(main.findViewById(R.id.mine_invoice));
        InvoiceActivity invoices = next(main, InvoiceActivity.class);
        // The pager's second page lists done invoices.
        View done = ((ViewGroup) invoices.findViewById(R.id.view_pager)).getChildAt(1);
        waitFor(() -> list(done, R.id.recycler_view).getAdapter().getItemCount() == 1);
        assertTrue(texts(list(done, R.id.recycler_view)).contains("电子发票"));
        click(list(done, R.id.recycler_view).getChildAt(0));
        InvoiceDetailActivity detail = next(invoices, InvoiceDetailActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("me@mine.cn"));

        // Tickets that can't be fetched say so.
        withServerDown(() -> {
            // With the server down, the tickets screen still opens and shows the failure toast.
            click(detail.findViewById(R.id.invoice_container));
            next(detail, InvoiceTicketsActivity.class);
            waitFor(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });

        click(detail.findViewById(R.id.invoice_container));
        InvoiceTicketsActivity tickets = next(detail, InvoiceTicketsActivity.class);
        waitFor(() -> list(tickets, R.id.recycler_view).getAdapter().getItemCount() == 1);
        click(list(tickets, R.id.recycler_view).getChildAt(0).findViewById(R.id.preview));
        InvoicePreviewActivity preview = next(tickets, InvoicePreviewActivity.class);
        // The preview image must load before it can be saved.
        waitFor(() -> ((ImageView) preview.findViewById(R.id.preview_img)).getDrawable() != null);
        click(preview.findViewById(R.id.download));
        // The toast gives the saved path under /mivefen/.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("/mivefen/"));

        // Resending the email opens the result screen and closes the detail.
        click(detail.findViewById(R.id.resend));
        opened(ResultActivity.class);
        assertTrue(detail.isFinishing());
    }
}
