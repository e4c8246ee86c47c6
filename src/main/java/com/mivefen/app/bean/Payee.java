/*
 * Describes one payee as received: a uid, a display name, a grouped flag and a list of settlement
 * options. Each option pairs a settleMethod with a settleRatio and a desc. Both classes are
 * Serializable, so a whole Payee can be passed along.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class Payee implements Serializable {

    public String uid;
    public String name;
    public boolean grouped;
    public List<Options> options;

    @Keep
    public class Options implements Serializable {

        public String settleMethod;
        public String settleRatio;
        public String desc;

        @Override
        public String toString() {
            return "Options{" +
                    "settleMethod='" + settleMethod + '\'' +
                    ", settleRatio='" + settleRatio + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "Payee{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", grouped=" + grouped +
                ", options=" + options +
                '}';
    }
}
