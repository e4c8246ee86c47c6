/*
 * Describes one row of the settings list as a type code plus an optional title and phone number.
 * The settings adapter turns the type into a layout and a tap action: types 8 and 9 become full
 * and short divider rows, 7 the exit row, and every other type an info row.
 */
package com.mivefen.app.module.home.mine.settings;

public class SettingItem {
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_LOGIN_PWD = 2;
    public static final int TYPE_MODIFY_PAY_PWD = 3;//修改支付密码
    public static final int TYPE_FORGET_PAY_PWD = 4;//忘记支付密码
    public static final int TYPE_BLACKLIST = 5;
    public static final int TYPE_ABOUT = 6;
    public static final int TYPE_EXIT = 7;
    public static final int TYPE_DIVIDING = 8;
    public static final int TYPE_DIVIDING_SHORT = 9;
    public static final int PERFECT_PAY_PWD = 10;//完善支付密码
    /**
     * 提示设置省电选项
     */
    public static final int TIP_POWER_SETTING = 11;
    public static final int TIP_NOTIFICATION_SETTING = 12;

    public String title;
    public String mobile;
    public int type;

    public SettingItem(String title, String mobile, int type) {
        this.title = title;
        this.mobile = mobile;
        this.type = type;
    }

    /**
     * Leaves mobile null, so only the TYPE_MOBILE row needs the three-argument form.
     */
    public SettingItem(String title, int type) {
        this.title = title;
        this.type = type;
    }

    /**
     * Leaves title and mobile null, which suits divider and exit rows since the adapter never
     * reads either field for them.
     */
    public SettingItem(int type) {
        this.type = type;
    }
}
