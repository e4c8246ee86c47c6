/*
 * Wraps a list of Payee under the JSON key items. Its toString labels the wrapper Items.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class PayeeItems implements Serializable {

    public List<Payee> items;

    @Override
    public String toString() {
        return "Items{" +
                "items=" + items +
                '}';
    }
}
