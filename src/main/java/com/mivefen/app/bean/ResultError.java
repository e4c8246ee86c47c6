/*
 * Holds the code and message of a failed response. Result and ResultArray keep it in their error
 * field.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ResultError implements Serializable {

    public String code;
    public String message;
}
