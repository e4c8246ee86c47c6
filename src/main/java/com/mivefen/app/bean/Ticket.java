/*
 * Serializable holder for one invoice record: id, amount, letterhead, type code with its
 * description, creation time, and URLs to download and preview it. The amount is a string and only
 * createdAt is numeric. toString prints every field.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Ticket implements Serializable {

    public String id;
    public String invoiceAmount;
    public String letterhead;
    public String type;
    public String typeDesc;
    public long createdAt;
    public String downloadUrl;
    public String previewUrl;

    @Override
    public String toString() {
        return "Ticket{" +
                "id='" + id + '\'' +
                ", invoiceAmount='" + invoiceAmount + '\'' +
                ", letterhead='" + letterhead + '\'' +
                ", type='" + type + '\'' +
                ", typeDesc='" + typeDesc + '\'' +
                ", createdAt=" + createdAt +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                '}';
    }
}
