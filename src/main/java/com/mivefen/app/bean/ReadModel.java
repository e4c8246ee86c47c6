/*
 * Wraps a list of Message objects under the JSON key items.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class ReadModel implements Serializable {
    public ArrayList<Message> items;
}
