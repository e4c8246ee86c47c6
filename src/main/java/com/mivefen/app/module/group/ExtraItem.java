/*
 * Holds the icon resource and type string for one extra-button grid cell.
 */
package com.mivefen.app.module.group;

public class ExtraItem {

    public String type;

    public int iconRes;

    public ExtraItem(int iconRes,String type){
        this.iconRes = iconRes;
        this.type = type;
    }
}
