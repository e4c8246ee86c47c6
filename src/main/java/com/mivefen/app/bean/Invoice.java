/*
 * Holds one invoice record: its type, creation time, the payments it covers, delivery contact
 * details, letterhead, tax and bank details, total amount and status. It is Serializable rather
 * than Parcelable, and amounts are kept as Strings. @Keep stops code shrinking from removing or
 * renaming the class and its fields. toString prints every field and expands payments through each
 * entry's own toString.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class Invoice implements Serializable {
    public String id;
    public String type;
    public String typeDesc;
    public long createdAt;
    /**
     * May be null, in which case toString prints payments=null instead of a list.
     */
    public List<Payments> payments;
    public String email;
    public String recipient;
    public String recipientAddress;
    public String recipientMobile;
    public String recipientPostalCode;
    public String letterheadType;
    public String letterhead;
    public String taxNo;
    public String address;
    public String mobile;
    public String bankName;
    public String bankAccount;
    public String totalAmount;
    public String status;

    /**
     * Payments is a non-static inner class, so each instance holds a reference to an Invoice and
     * must be created through an Invoice instance. Serializing a Payments object also serializes
     * its enclosing Invoice.
     */
    @Keep
    public class Payments implements Serializable {
        public String id;
        public String title;
        public String invoiceAmount;
        public long createdAt;

        @Override
        public String toString() {
            return "Payments{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", invoiceAmount='" + invoiceAmount + '\'' +
                    ", createdAt='" + createdAt + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "Invoice{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", typeDesc='" + typeDesc + '\'' +
                ", createdAt=" + createdAt +
                ", payments=" + payments +
                ", email='" + email + '\'' +
                ", recipient='" + recipient + '\'' +
                ", recipientAddress='" + recipientAddress + '\'' +
                ", recipientMobile='" + recipientMobile + '\'' +
                ", recipientPostalCode='" + recipientPostalCode + '\'' +
                ", letterheadType='" + letterheadType + '\'' +
                ", letterhead='" + letterhead + '\'' +
                ", taxNo='" + taxNo + '\'' +
                ", address='" + address + '\'' +
                ", mobile='" + mobile + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankAccount='" + bankAccount + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
