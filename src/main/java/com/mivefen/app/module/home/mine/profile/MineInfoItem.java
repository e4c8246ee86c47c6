/*
 * Holds one row of the profile list: a title, styled info text, avatar and QR code strings, and a
 * type number that the profile adapter uses to pick which views the row shows and what a tap on it
 * does.
 */
package com.mivefen.app.module.home.mine.profile;

import android.text.SpannableString;

public class MineInfoItem {
	public String title;
	public SpannableString info;
	public String avatar;
	public String qrcode;
	public int type;

	public MineInfoItem(String title, String avatar, String qrcode, SpannableString info, int type) {
		this.title = title;
		this.avatar = avatar;
		this.qrcode = qrcode;
		this.info = info;
		this.type = type;
	}

	@Override
	public String toString() {
		return "MineInfoItem{" +
			"title='" + title + '\'' +
			", avatar='" + avatar + '\'' +
			", qrcode='" + qrcode + '\'' +
			", info='" + info + '\'' +
			", type=" + type +
			'}';
	}
}
