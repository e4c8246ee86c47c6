/*
 * Holds one contact as a plain record of fourteen fields, with a getter and setter for each and no
 * validation. The only derived value is isFollowed, which reads status.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

/**
 * One row of the contact table (see ContactUserDaoImpl), as the server sends it too.
 * status "followed" marks a followed contact; blacklist 1 a blacklisted one.
 */
@Keep
public class ContactUser {
    private String uid;
    private String name;
    private String userType;
    private String pinyin;
    private String noteName;
    private String number;
    private String desc;
    private String callingCard;
    private String phoneNumber;
    private int blacklist;
    private String status;
    private String avatar;
    private long updatedAt;
    private int cancelable;

    /**
     * Takes every field by position, and nine String parameters sit side by side in a fixed order,
     * so swapping two of them still compiles but stores values in the wrong fields. Nothing is
     * checked, so nulls are stored as given.
     */
    public ContactUser(String uid, String name, String userType, String pinyin, String noteName, String number,
                       String desc, String callingCard, String phoneNumber, int blacklist, String status,
                       String avatar, long updatedAt, int cancelable) {
        this.uid = uid;
        this.name = name;
        this.userType = userType;
        this.pinyin = pinyin;
        this.noteName = noteName;
        this.number = number;
        this.desc = desc;
        this.callingCard = callingCard;
        this.phoneNumber = phoneNumber;
        this.blacklist = blacklist;
        this.status = status;
        this.avatar = avatar;
        this.updatedAt = updatedAt;
        this.cancelable = cancelable;
    }

    /**
     * The constant is the receiver of equals, so a null status returns false instead of throwing.
     * The match is exact and case-sensitive, so "Followed" gives false.
     */
    public boolean isFollowed() {
        return "followed".equals(status);
    }

    /**
     * Getters return the stored references and setters replace them without checks, so a caller
     * can set a status that isFollowed no longer treats as followed.
     */
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public String getPinyin() { return pinyin; }
    public void setPinyin(String pinyin) { this.pinyin = pinyin; }
    public String getNoteName() { return noteName; }
    public void setNoteName(String noteName) { this.noteName = noteName; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getCallingCard() { return callingCard; }
    public void setCallingCard(String callingCard) { this.callingCard = callingCard; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public int getBlacklist() { return blacklist; }
    public void setBlacklist(int blacklist) { this.blacklist = blacklist; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public long getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }
    public int getCancelable() { return cancelable; }
    public void setCancelable(int cancelable) { this.cancelable = cancelable; }
}
