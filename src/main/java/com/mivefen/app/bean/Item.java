/*
 * Holds a Serializable title and value pair of strings, with a toString that prints both quoted.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Item implements Serializable {
    public String title;
    public String value;

    @Override
    public String toString() {
        return "Item{" +
                "title='" + title + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
