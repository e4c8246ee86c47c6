/*
 * Holds one notice: its type code, text, creation timestamp and attachments text.
 */
package com.mivefen.app.bean;

public class Notice {
    public int type;
    public String content;

    //时间戳
    public long createdAt;

    public String attachments;
}
