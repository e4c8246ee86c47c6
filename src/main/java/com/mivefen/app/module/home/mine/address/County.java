package com.mivefen.app.module.home.mine.address;

/**
 * One level of the region dictionary (address_dict); the fields are those of RegionItem.
 */
public class County extends RegionItem {
}
