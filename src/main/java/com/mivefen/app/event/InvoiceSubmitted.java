/*
 * Event type with no fields; receivers react to its type alone.
 */
package com.mivefen.app.event;

public class InvoiceSubmitted {

    public InvoiceSubmitted() {

    }
}
