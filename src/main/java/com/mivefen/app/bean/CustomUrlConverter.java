/*
 * Converts a CustomUrl to JSON text and back by delegating to GsonUtils, keeping no state between
 * calls.
 */
package com.mivefen.app.bean;

import com.mivefen.app.util.GsonUtils;

public class CustomUrlConverter {
    public CustomUrlConverter() {
    }

    public CustomUrl parseCustomUrl(String value) {
        return GsonUtils.fromJsonClass(value, CustomUrl.class);
    }

    public String customUrlToJson(CustomUrl customUrl) {
        return GsonUtils.toString(customUrl);
    }
}
