package com.mivefen.app.module.home.mine.address;

/**
 * Told by RegionPickerView when a region is picked; levels below the last picked one are null.
 */
public interface OnAddressSelectListener {
    void onAddressSelected(Province province, City city, County county, RegionItem street);
}
