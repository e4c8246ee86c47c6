/*
 * Carries one address identifier as a public string field.
 */
package com.mivefen.app.module.home.mine.address;

public class AddressIdHolder {
    public String id;
}
