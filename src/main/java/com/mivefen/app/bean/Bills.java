/*
 * Holds one page of bill rows. page, pageSize and hasNext describe the paging, groups maps a
 * String key to per-group incoming and outgoing totals, and items holds the rows. Each row carries
 * an int type, and the constants TYPE_HEADER and TYPE_CONTENT give values for it.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Keep
public class Bills implements Serializable {

    public int page;
    public int pageSize;
    public boolean hasNext;
    public Map<String, Groups> groups;
    public List<Items> items;

    /**
     * Items is static, so its constructor can be called without a Bills instance.
     */
    @Keep
    public static class Items {

        public static final int TYPE_HEADER = 1;
        public static final int TYPE_CONTENT = 2;

        public String group;
        public boolean first;
        public String id;
        public String orderNo;
        public String createdAt;
        public int orderType;
        public String orderChannelType;
        public String title;
        public String subtitle;
        public String direction;
        public String changeAmt;
        public String changeAmtDesc;
        public int type;
        public String outgoingDesc;
        public String incomingDesc;

        /**
         * Fills only type, the two descriptions and group. Every other field keeps its default:
         * null for Strings, 0 for ints and false for first. For example, new Items(TYPE_HEADER, a,
         * b, g) gives a row whose id, title and changeAmt are null and whose orderType is 0.
         */
        public Items(int type, String outgoingDesc, String incomingDesc,String group) {
            this.type = type;
            this.outgoingDesc = outgoingDesc;
            this.incomingDesc = incomingDesc;
            this.group = group;
        }

        @Override
        public String toString() {
            return "Items{" +
                    "group='" + group + '\'' +
                    ", first=" + first +
                    ", id='" + id + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", createdAt='" + createdAt + '\'' +
                    ", orderType=" + orderType +
                    ", orderChannelType='" + orderChannelType + '\'' +
                    ", title='" + title + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", direction='" + direction + '\'' +
                    ", changeAmt='" + changeAmt + '\'' +
                    ", changeAmtDesc='" + changeAmtDesc + '\'' +
                    ", type=" + type +
                    ", outgoingDesc='" + outgoingDesc + '\'' +
                    ", incomingDesc='" + incomingDesc + '\'' +
                    '}';
        }
    }

    /**
     * Groups is a non-static inner class of Bills. Its totals are floats, and their display text
     * is held in separate String fields.
     */
    @Keep
    public class Groups {
        public float outgoing;
        public String outgoingDesc;
        public float incoming;
        public String incomingDesc;

        @Override
        public String toString() {
            return "Groups{" +
                    "outgoing=" + outgoing +
                    ", outgoingDesc='" + outgoingDesc + '\'' +
                    ", incoming=" + incoming +
                    ", incomingDesc='" + incomingDesc + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "Bills{" +
                "page=" + page +
                ", pageSize=" + pageSize +
                ", hasNext=" + hasNext +
                ", groups=" + groups +
                ", items=" + items +
                '}';
    }
}
