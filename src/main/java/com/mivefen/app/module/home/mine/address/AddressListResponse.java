/*
 * Holds the items list that the presenter caches and displays.
 */
package com.mivefen.app.module.home.mine.address;

import com.mivefen.app.bean.Address;

import java.util.List;

public class AddressListResponse {
    public List<Address> items;
}
