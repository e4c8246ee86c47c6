/*
 * Immutable description of one share option: title and icon resource ids plus an integer type,
 * read through getters and printed by toString.
 */
package com.mivefen.app.module.share;

public class ShareItem {
    private int title;
    private int iconRes;
    private int type;

    public ShareItem(int title, int resId, int type) {
        this.title = title;
        this.iconRes = resId;
        this.type = type;
    }

    public int getTitle() {
        return title;
    }

    /**
     * Returns the icon resource passed to the constructor as resId.
     */
    public int getResId() {
        return iconRes;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ShareItem{" +
                "title=" + title +
                ", resId=" + iconRes +
                ", type=" + type +
                '}';
    }
}
