/*
 * Marker interface with no methods, implemented here by CustomUrl and Task.
 */
package com.mivefen.app.bean;

public interface MessageContent {
}
