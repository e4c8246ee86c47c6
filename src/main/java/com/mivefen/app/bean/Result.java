/*
 * Generic response wrapper holding data of type T, a success flag and an error. isOk returns
 * success, which stays false unless the JSON sets it to true.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Result<T> implements Serializable {
    public T data;
    public boolean success = false;

    public ResultError error;

    public boolean isOk() {
        return success;
    }

    @Override
    public String toString() {
        return "Result{" + "data=" + data + ", success=" + success + ", error=" + error + '}';
    }
}
