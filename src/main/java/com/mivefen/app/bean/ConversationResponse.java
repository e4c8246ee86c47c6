/*
 * Holds a page of Conversation items; hasNext starts false, so it reads false when its key is
 * absent.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class ConversationResponse implements Serializable {
    public boolean hasNext = false;
    public ArrayList<Conversation> items;
}
