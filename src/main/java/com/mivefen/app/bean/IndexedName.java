/*
 * Pairs a name with an integer index, both given to the constructor.
 */
package com.mivefen.app.bean;

public class IndexedName {
    public String name;
    public int index;

    public IndexedName(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
