/*
 * Holds a label and an action code for one item, plus at most one extra field chosen by the
 * constructor. The constructor also fixes the numeric type code: 1 for plain, 2 for a checked
 * flag, 3 for an icon resource and 4 for a text value.
 */
package com.mivefen.app.module.group;

public class GroupItem {
    String label;
    public String value;
    int type;
    public boolean checked;
    public int action;
    public int iconRes;

    public GroupItem(String label, int action) {
        this.label = label;
        type = 1;
        this.action = action;
    }

    public GroupItem(String label, boolean checked, int action) {
        this.label = label;
        type = 2;
        this.checked = checked;
        this.action = action;
    }

    public GroupItem(String label, int icon, int action) {
        this.label = label;
        type = 3;
        this.action = action;
        this.iconRes = icon;
    }

    public GroupItem(String label, String value, int action) {
        this.label = label;
        type = 4;
        this.value = value;
        this.action = action;
    }

    /**
     * Takes the type code from the caller and leaves label unset.
     */
    public GroupItem(int type, int action) {
        this.type = type;
        this.action = action;
    }

    /**
     * The type comes from the caller here as well, so no fixed code applies.
     */
    public GroupItem(String text, int action, int type, String deal) {
        this.type = type;
        this.label = text;
        this.action = action;
    }
}
