/*
 * Pairs an unread count with a LinkedList of Chat entries.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.LinkedList;

@Keep
public class ChatMode implements Serializable {
    public int unread;
    public LinkedList<Chat> items;
}
