/*
 * Checks the utility rules the screens use: RSA with a public key given as PEM text, index letters
 * of names, the decimal amount filter, relative time labels, the month grid and deadline picker,
 * and lunar date conversion. Each test feeds in known inputs and compares the output with worked
 * results; the view tests build a Robolectric activity to get a context.
 */
package com.mivefen.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.mivefen.app.util.DateUtil;
import com.mivefen.app.util.DecimalInputUtils;
import com.mivefen.app.util.PinyinHelper;
import com.mivefen.app.util.RsaUtils;
import com.mivefen.app.util.TimeUtils;
import com.mivefen.app.widget.month.CalendarView;
import com.mivefen.app.widget.month.MCalendar;
import com.mivefen.app.widget.picker.LunarCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;

/** The rules the screens rest on: RSA with the server's kind of key, index letters, amounts, times and dates. */
public class FoundationTest extends AppTest {

    @Test
    public void rsaRoundTripsWithServerStyleKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // the PEM the server hands out, cut to its Base64 body as the screens do
        String pem = "-----BEGIN PUBLIC KEY-----\n" + java.util.Base64.getMimeEncoder(64, "\n".getBytes())
                .encodeToString(keys.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----\n";
        // Drops the first line with the BEGIN header, the END footer and every line break, leaving
        // one Base64 string.
        String body = pem.substring(pem.indexOf("\n") + 1, pem.lastIndexOf("-----END PUBLIC KEY-----\n"))
                .replaceAll("\n", "");

        // RsaUtils encrypts with the public key and returns Base64, which the private key must
        // then decrypt under PKCS#1 padding.
        String encrypted = RsaUtils.encrypt("pass123456".getBytes(), RsaUtils.getPublicKey(body));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("pass123456", new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(encrypted)),
                StandardCharsets.UTF_8));

        // the IM password: the server encrypts with its private key, EMManager decrypts with the public one
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        String sdkPwd = java.util.Base64.getEncoder().encodeToString(cipher.doFinal("im-secret-42".getBytes()));
        assertEquals("im-secret-42", RsaUtils.decrypt(Base64.decode(sdkPwd, Base64.DEFAULT), RsaUtils.getPublicKey(body)));
    }

    @Test
    public void indexLetterOfNames() {
        // Chinese names give their first pinyin letter, Latin names their first letter in
        // capitals, digits a hash, and an empty string null.
        assertEquals("Z", PinyinHelper.getFirstLetter("张三"));
        assertEquals("L", PinyinHelper.getFirstLetter("李四"));
        assertEquals("A", PinyinHelper.getFirstLetter("alice"));
        assertEquals("#", PinyinHelper.getFirstLetter("123"));
        assertNull(PinyinHelper.getFirstLetter(""));
    }

    @Test
    public void decimalFilterKeepsTwoDecimalsAndTenDigits() {
        EditText money = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        money.setText("12.345");
        // The third decimal is dropped and the cursor moves to the end, position 5.
        DecimalInputUtils.filterDecimalInput(money, 10);
        assertEquals("12.34", money.getText().toString());
        assertEquals(5, money.getSelectionStart());
        money.setText("123456789012.5");
        // The integer part is cut to its first ten digits and the decimal part is kept.
        DecimalInputUtils.filterDecimalInput(money, 10);
        assertEquals("1234567890.5", money.getText().toString());
        money.setText(".5");
        // A leading point gets a zero in front of it.
        DecimalInputUtils.filterDecimalInput(money, 10);
        assertEquals("0.5", money.getText().toString());
    }

    @Test
    public void relativeTimes() {
        long now = System.currentTimeMillis();
        // Twenty seconds ago gets the fixed label for very recent times, and five minutes and a
        // second counts as 5 whole minutes.
        assertEquals("刚刚", TimeUtils.formatRelativeTime(now - 20 * 1000L));
        assertEquals("5分钟前", TimeUtils.formatRelativeTime(now - 5 * 60 * 1000L - 1000L));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 9);
        yesterday.set(Calendar.MINUTE, 5);
        // A time yesterday shows as HH:mm after the day label.
        assertEquals("昨天 09:05", TimeUtils.formatRelativeTime(yesterday.getTimeInMillis()));
        Calendar thisYear = Calendar.getInstance();
        // a day of this year that is neither today nor yesterday
        thisYear.set(Calendar.DAY_OF_YEAR, thisYear.get(Calendar.DAY_OF_YEAR) > 2 ? 1 : 300);
        assertEquals(new SimpleDateFormat("MM-dd", Locale.getDefault()).format(thisYear.getTime()),
                TimeUtils.formatRelativeTime(thisYear.getTimeInMillis()));
        // createCalendar takes a zero-based month, so 2 is March; a date in another year prints as
        // the full date.
        assertEquals("2020-03-05", TimeUtils.formatRelativeTime(DateUtil.createCalendar(2020, 2, 5).getTimeInMillis()));
        assertTrue(TimeUtils.isToday(now));
        assertFalse(TimeUtils.isToday(yesterday.getTimeInMillis()));
    }

    @Test
    public void monthGridAndDeadlineCalendarDates() {
        // February 2024 starts on a Thursday and has 29 days: 4 days before, 2 after, 5 weeks
        assertEquals(4, DateUtil.getMonthStartOffset(2024, 2));
        assertEquals(2, DateUtil.getMonthEndOffset(2024, 2));
        assertEquals(5, DateUtil.getMonthRowCount(2024, 2));
        // The grid starts on Sunday, January 28, so index 4 is February 1 and index 34 is March 2;
        // MCalendar months count from 1, unlike createCalendar's.
        List<MCalendar> days = DateUtil.getMonthCalendars(2024, 2, DateUtil.getToday());
        assertEquals(35, days.size());
        assertEquals(new MCalendar(2024, 1, 28), days.get(0));
        assertFalse(days.get(0).isCurrentMonth());
        assertEquals(new MCalendar(2024, 2, 1), days.get(4));
        // getWeek counts from Sunday as 0, so Thursday is 4.
        assertEquals(4, days.get(4).getWeek());
        assertEquals(new MCalendar(2024, 3, 2), days.get(34));
        // The calendar is March 5, so the MM field comes back as the number 3.
        assertEquals(3, DateUtil.getDateField("MM", DateUtil.createCalendar(2024, 2, 5).getTime()));

        // the deadline picker of the task and pay screens: two days on by default, counted with both ends
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarView calendarView = new CalendarView(activity);
        // A null selection falls back to the default of two days from today.
        calendarView.setSelectDay(null);
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, 2);
        // Today and the two days after it count as three.
        assertEquals("共 3 天", ((TextView) calendarView.findViewById(R.id.total_day)).getText().toString());
        assertEquals(expected.get(Calendar.YEAR) + "年" + (expected.get(Calendar.MONTH) + 1) + "月",
                ((TextView) calendarView.findViewById(R.id.month_text)).getText().toString());
        Calendar deadline = calendarView.getSelectDay();
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), deadline.get(Calendar.DAY_OF_YEAR));
        // The deadline is the end of the chosen day, 23:59.
        assertEquals(23, deadline.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, deadline.get(Calendar.MINUTE));
    }

    @Test
    public void lunarNewYear2024() {
        // The solar date 10 February 2024 is day 1 of month 1 of lunar year 2024, and converting
        // back with the leap flag false returns the same solar date.
        assertArrayEquals(new int[]{2024, 1, 1, 0}, LunarCalendar.solarToLunar(2024, 2, 10));
        assertArrayEquals(new int[]{2024, 2, 10}, LunarCalendar.lunarToSolar(2024, 1, 1, false));
    }
}
