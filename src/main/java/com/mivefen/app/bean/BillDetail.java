/*
 * Describes one bill with summary fields and two lists. flows is a sequence of Flows entries, each
 * with its own done flag and timestamps, and items holds title and value pairs. The top-level
 * toString nests the toString output of both lists' elements.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class BillDetail implements Serializable {
    public String title;
    public String changeAmt;
    public String changeAmtDesc;
    public int orderType;
    /**
     * done is an int on both BillDetail and Flows, so it is compared as a number rather than as a
     * boolean.
     */
    public int done;
    public String direction;
    public List<Flows> flows;
    public List<Items> items;


    /**
     * Flows is a non-static inner class, so each instance is tied to an enclosing BillDetail.
     * Items, below, is static and can be created on its own.
     */
    @Keep
    public class Flows implements Serializable{
        public String id;
        public int done;
        public String title;
        public String createdAt;
        public String createdAtDesc;

        @Override
        public String toString() {
            return "Flows{" +
                    "id='" + id + '\'' +
                    ", done=" + done +
                    ", title='" + title + '\'' +
                    ", createdAt='" + createdAt + '\'' +
                    ", createdAtDesc='" + createdAtDesc + '\'' +
                    '}';
        }
    }

    @Keep
    public static class Items implements Serializable{
        public String title;
        public String value;

        @Override
        public String toString() {
            return "Items{" +
                    "title='" + title + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "BillDetail{" +
                "title='" + title + '\'' +
                ", changeAmt='" + changeAmt + '\'' +
                ", changeAmtDesc='" + changeAmtDesc + '\'' +
                ", orderType=" + orderType +
                ", done=" + done +
                ", direction='" + direction + '\'' +
                ", flows=" + flows +
                ", items=" + items +
                '}';
    }
}
