/*
 * Wraps a chat Message for display. It splits the creation time into year, 1-based month and day,
 * and picks a view code; two of its constructors also build a time label. getMsgType forms the
 * view code by adding a content offset to a sender base, and it compares the creator with
 * AccountManager's current uid. The first constructor makes a time-divider row; the other two wrap
 * the message itself.
 */
package com.mivefen.app.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.util.FormatUtils;
import com.mivefen.app.util.MimeTypeUtils;

import java.io.Serializable;
import java.util.Calendar;

@Keep
public class MessageModel implements Serializable {
    public Message message;
    public String time;
    public boolean showTime;
    public int month;
    public int day;
    public int year;
    public long timeStamp;
    /**
     * 0 for a time row, 1 for tips, 2 for bills; otherwise a base of 10, 20 or 30 plus an offset
     * of 0 to 7, so the code never exceeds 37.
     */
    public int type;

    /**
     * Content offsets added to a sender base of LEFT_STYLE, RIGHT_STYLE or SERVICE_STYLE, e.g.
     * RIGHT_STYLE + PIC_STYLE = 23.
     */
    public static final int TEXT_STYLE = 1;
    public static final int PIC_STYLE = 3;
    public static final int FILE_STYLE = 7;
    public static final int VIDEO_STYLE = 4;
    public static final int TASK_STYLE = 5;
    public static final int PAY_STYLE = 6;
    public static final int URL_STYLE = 2;
    /**
     * BILL_CARD and TIPS replace the sender base rather than being added to it. Their values match
     * URL_STYLE and TEXT_STYLE, but no base is ever added to them.
     */
    public static final int BILL_CARD = 2;
    public static final int TIPS = 1;
    public static final int TIME_STYLE = 0;
    public static final int LEFT_STYLE = 10;
    public static final int RIGHT_STYLE = 20;
    public static final int SERVICE_STYLE = 30;

    /**
     * 构建时间样式的MessageModel
     */
    public MessageModel(Message message, int year, int month, int day, Chat chat) {
        // year, month and day are the reference date, with month counted 1 to 12. this.message is
        // not assigned here and stays null.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(message.createdAt);
        this.timeStamp = message.createdAt;
        this.year = calendar.get(Calendar.YEAR);
        //月份需要+1,Calendar月份从0开始,不适合用户
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.type = getMsgType(message, chat);

        // A year of -1 alone selects today's date, and the month and day passed in are then
        // ignored.
        if (year == -1) {
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH) + 1;
            day = now.get(Calendar.DAY_OF_MONTH);
        }

        // Same day as the reference gives "HH:mm" and same year gives "MM月dd日 HH:mm"; otherwise
        // the year is shown too.
        if (this.year == year && month == this.month && day == this.day) {
            this.time = FormatUtils.formatCalendar(calendar, "HH:mm");
        } else if (this.year == year) {
            this.time = FormatUtils.formatCalendar(calendar, "MM月dd日 HH:mm");
        } else {
            this.time = FormatUtils.formatCalendar(calendar, "yyyy年MM月dd日 HH:mm");
        }

        // Replaces the code that getMsgType produced above, so this row is always TIME_STYLE.
        this.type = TIME_STYLE;
    }

    public MessageModel(Message message, Chat chat) {
        this.message = message;
        this.timeStamp = message.createdAt;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(message.createdAt);
        this.year = calendar.get(Calendar.YEAR);
        //月份需要+1,Calendar月份从0开始,不适合用户
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.type = getMsgType(message, chat);
    }

    public MessageModel(Message message, boolean showTime, int year, int month, int day, Chat chat) {
        this.message = message;
        this.showTime = showTime;
        this.timeStamp = message.createdAt;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(message.createdAt);
        this.year = calendar.get(Calendar.YEAR);
        //月份需要+1,Calendar月份从0开始,不适合用户
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.type = getMsgType(message, chat);

        // Makes the same three-way choice but has no -1 shortcut, so a year of -1 never matches
        // and always yields the full format with the year.
        if (this.year == year && month == this.month && day == this.day) {
            this.time = FormatUtils.formatTimestamp(message.createdAt, "HH:mm");
        } else if (this.year == year) {
            this.time = FormatUtils.formatTimestamp(message.createdAt, "MM月dd日 HH:mm");
        } else {
            this.time = FormatUtils.formatTimestamp(message.createdAt, "yyyy年MM月dd日 HH:mm");
        }
    }

    // 发送方决定基数(左/右/客服),消息类型决定偏移
    private int getMsgType(Message message, Chat chat) {
        // chat is read only when the creator is not the current uid, so it must be non-null in
        // that case.
        int type = LEFT_STYLE;
        if (!TextUtils.isEmpty(message.creator) && message.creator.equals(AccountManager.getUid())) {
            type = RIGHT_STYLE;
        } else if (!TextUtils.isEmpty(chat.type) && chat.type.equals(Chat.SERVICE)) {
            type = SERVICE_STYLE;
        }
        // A null message.type throws NullPointerException in this String switch. An unlisted type
        // keeps the bare base, for example 10. For file messages, MimeTypeUtils.isVideoPath picks
        // the offset: another sender's video gives 10 + 4 = 14.
        switch (message.type) {
            case "text":
                type += TEXT_STYLE;
                break;
            case "image":
                type += PIC_STYLE;
                break;
            case "file":
                if (MimeTypeUtils.isVideoPath(message.content)) {
                    type += VIDEO_STYLE;
                } else {
                    type += FILE_STYLE;
                }
                break;
            case "url":
                type += URL_STYLE;
                break;
            case "bill":
                type = BILL_CARD;
                break;
            case "task":
                type += TASK_STYLE;
                break;
            case "tips":
                type = TIPS;
                break;
            case "pay":
                type += PAY_STYLE;
                break;
        }
        return type;
    }

}
