/*
 * Holds a list of City entries under the single field items.
 */
package com.mivefen.app.bean;

import com.mivefen.app.module.home.mine.address.City;

import java.util.List;

public class AddressResult {
    public List<City> items;
}
