/*
 * Holds a single id read from JSON. toString prints only that id.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Receives implements Serializable{

    public String id;

    @Override
    public String toString() {
        return "Receives{" +
                "id='" + id + '\'' +
                '}';
    }
}
