/*
 * Robolectric scenarios that drive the app's shared widgets on their real screens. Most tests sign
 * up a fresh phone number, start the launcher with the guide and first-use flags already set, and
 * tap through from MainActivity to the screen under test. They then check tab selection, pager
 * position, dialog results or visibility. drag sends a touch sequence to a wheel and runs the main
 * looper until it settles. The chat test holds the server lock to keep the loading indicator on
 * screen.
 */
package com.mivefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.User;
import com.mivefen.app.module.guide.LaunchActivity;
import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.module.home.mine.funds.FundsActivity;
import com.mivefen.app.module.home.mine.funds.bill.BillsActivity;
import com.mivefen.app.module.home.mine.invoice.InvoiceActivity;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;
import com.mivefen.app.util.SharedPrefsUtils;
import com.mivefen.app.widget.AlphaTabView;
import com.mivefen.app.widget.SuperScriptImageView;
import com.mivefen.app.widget.slide.SlidingTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

/** The shared widgets on their screens: home tabs, month wheel, sliding tabs, loading indicator. */
public class WidgetsTest extends AppTest {
    /**
     * Counts sign-ups across all tests in this class, so each test gets a phone number no earlier
     * test used.
     */
    private static int phones;

    private static String phone() {
        // The counter is zero-padded to four digits: the first call gives "13800450001" and the
        // second "13800450002".
        return String.format("1380045%04d", ++phones);
    }

    /** A signed-in user past the guide and first-use prompts, started from the launcher. */
    private static MainActivity signedInMain() throws Exception {
        signUp(phone(), "pass123456");
        SharedPrefsUtils.put("guide", false);
        SharedPrefsUtils.put("has_used", "has_used");
        return next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), MainActivity.class);
    }

    /** Drags a wheel by rows (positive: finger up), holds still, then lets go and lets it settle. */
    private static void drag(View wheel, int rows) {
        // The wheel is taken to show five rows, so one row is a fifth of its height. For a 500 px
        // wheel and rows = 1, dy is 100 and the finger ends 100 px above the centre.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = rows * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 30 ms apart, each covering another tenth of dy, so the drag reads as a steady
        // slide and not as a jump.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
        }
        // Repeats the final position 300 ms after the last step, so the last motion recorded
        // before release is zero.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 650, MotionEvent.ACTION_UP, x, y - dy, 0));
        // Runs the scroll and settle work posted to the main looper, so the wheel's value is final
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void homeTabsAndPagerFollowEachOther() throws Exception {
        MainActivity main = signedInMain();
        ViewPager pager = main.findViewById(R.id.viewPager);
        View message = main.findViewById(R.id.message), contact = main.findViewById(R.id.contact),
                mine = main.findViewById(R.id.mine);
        // The first tab starts out selected.
        assertTrue(message.isSelected());

        // A tap on a tab must move the pager, and the tab's selection must follow.
        contact.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(contact.isSelected());
        assertFalse(message.isSelected());

        // The reverse direction: a pager change must reselect the tabs. idle runs the page-change
        // callbacks posted to the looper before the asserts.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mine.isSelected());
        assertFalse(contact.isSelected());
    }

    @Test
    public void tabsWithTextOrIconsAloneDrawAndUnreadBadgeWidensWithItsCount() {
        // A bare Activity hosts the widgets, so they are built from attributes alone and not from
        // an app layout.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaTabView textOnly = new AlphaTabView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.atv_text, "@string/tab_message_a").build());
        AlphaTabView iconsOnly = new AlphaTabView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.atv_iconNormal, "@drawable/tab_message_normal_a")
                .addAttribute(R.attr.atv_iconSelected, "@drawable/tab_message_selected_a").build());
        SuperScriptImageView badge = new SuperScriptImageView(host);
        badge.setCount(1);
        LinearLayout row = new LinearLayout(host);
        row.addView(textOnly, 100, 100);
        row.addView(iconsOnly, 100, 100);
        row.addView(badge);
        host.setContentView(row);
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // These draws assert nothing. They only have to finish without throwing when a tab has no
        // icons or no text.
        textOnly.draw(canvas);
        iconsOnly.draw(canvas);

        // Width once the row has been laid out with a one-digit count.
        int oneDigit = badge.getWidth();
        badge.setCount(120);
        // Lets the re-layout after the count change finish before the width is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(oneDigit * 2, badge.getWidth()); // 15dp for "1", 30dp for "99+"
    }

    @Test
    public void billsMonthWheelPicksYearAndMonth() throws Exception {
        MainActivity main = signedInMain();
        main.findViewById(R.id.mine).performClick();
        main.findViewById(R.id.mine_funds).performClick();
        FundsActivity funds = next(main, FundsActivity.class);
        funds.findViewById(R.id.funds_bill_container).performClick();
        BillsActivity bills = next(funds, BillsActivity.class);

        bills.findViewById(R.id.bill_date_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker lives inside the dialog that the date tap opened.
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.time_pick);
        // One row up on the year wheel and two rows down on the month wheel.
        drag(picker.findViewById(R.id.le_year), 1);
        drag(picker.findViewById(R.id.le_month), -2);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_ok).performClick();

        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so this is the current month minus two, wrapping within
        // the year. In March (MONTH 2), (2 + 10) % 12 + 1 = 1, which is January. In January (MONTH
        // 0) it gives 11, November, and the year is still only the +1 from the year wheel.
        String expected = String.format("%d-%02d", now.get(Calendar.YEAR) + 1, (now.get(Calendar.MONTH) + 10) % 12 + 1);
        assertEquals(expected, ((TextView) bills.findViewById(R.id.bill_date)).getText().toString());
    }

    @Test
    public void invoiceSlidingTabsSwitchPages() throws Exception {
        MainActivity main = signedInMain();
        main.findViewById(R.id.mine).performClick();
        main.findViewById(R.id.mine_invoice).performClick();
        InvoiceActivity invoice = next(main, InvoiceActivity.class);
        SlidingTabLayout tabs = invoice.findViewById(R.id.sliding_tab_layout);
        ViewPager pager = invoice.findViewById(R.id.view_pager);
        // The two tab labels, in order, each followed by a newline.
        assertEquals(invoice.getString(R.string.do_invoice) + "\n" + invoice.getString(R.string.done_invoice) + "\n",
                texts(tabs));
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(1).performClick();
        // Gives the pager's scroll to the tapped page time to finish before its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void loadingIndicatorShowsWhileChatLoads() throws Exception {
        User other = signUp(phone(), "pass123456");
        signUp(phone(), "pass123456");
        // The chat is created with the first user's uid. blockingGet waits for the reply, so the
        // chat exists before the screen opens.
        Chat chat = ApiFactory.createChatApi().createChat(RequestBodies.fromMap(
                Map.of("uid", other.uid, "type", "single"))).blockingGet().data;
        // The chat reaches ChatDetailActivity through the "arg_chat" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtra("arg_chat", chat);
        View loading;
        synchronized (server) { // the server answers nothing while the screen is held loading
            ChatDetailActivity activity = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
            loading = activity.findViewById(R.id.loading);
            final View shown = loading;
            // Checked while the lock is still held, so the indicator is seen during loading and
            // not after it.
            waitFor(shown::isShown);
        }
        final View hidden = loading;
        // Once the lock is released the server can reply, and the indicator must end up GONE
        // rather than merely INVISIBLE.
        waitFor(() -> hidden.getVisibility() == View.GONE);
    }
}
