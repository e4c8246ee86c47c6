/*
 * Immutable event with an int type and optional title and content text.
 */
package com.mivefen.app.event;

public class StatusInfo {

    private int type;

    private String title;

    private String content;

    public StatusInfo(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    /**
     * Leaves title and content null, so getTitle and getContent return null for this form.
     */
    public StatusInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
