package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The contact list the server returns.
 */
@Keep
public class Contacts {
    private List<ContactUser> items;

    public List<ContactUser> getItems() {
        return items;
    }
}
