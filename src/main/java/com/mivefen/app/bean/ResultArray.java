/*
 * Response wrapper for lists. The items sit inside data as a ListEntity, next to the success,
 * hasNext, eventId and error fields. isOk returns success, which defaults to false. toString
 * begins with Result and leaves out eventId.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class ResultArray<T> implements Serializable {
    public ListEntity<T> data;
    public boolean success = false;
    public boolean hasNext;
    public int eventId;

    public ResultError error;

    public boolean isOk() {
        return success;
    }

    @Override
    public String toString() {
        return "Result{" + "data=" + data + ", success=" + success + ", error=" + error + ", hasNext=" + hasNext + '}';
    }

    @Keep
    public static class ListEntity<T> {
        public List<T> items;

        @Override
        public String toString() {
            return "ListEntity{" + "items=" + items + '}';
        }
    }
}
