/*
 * Holds one region's id, name and code as public mutable fields.
 */
package com.mivefen.app.module.home.mine.address;

public class RegionItem {
    public int id;
    public String name;
    public String code;
}
