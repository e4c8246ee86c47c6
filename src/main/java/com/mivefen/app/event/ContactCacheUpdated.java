/*
 * Event type with no fields; only its type tells a receiver that something happened.
 */
package com.mivefen.app.event;

public class ContactCacheUpdated {

    public ContactCacheUpdated() {
    }
}
