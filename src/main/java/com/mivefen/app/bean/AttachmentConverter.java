/*
 * Turns JSON array text into an ArrayList of Attachment and back, both through GsonUtils.
 */
package com.mivefen.app.bean;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.mivefen.app.util.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AttachmentConverter {

    public ArrayList<Attachment> parseAttachments(String values) {
        // Null or empty text yields a new empty list rather than null, so callers can iterate
        // without a check.
        if (TextUtils.isEmpty(values)) {
            return new ArrayList<>();
        } else {
            Type avatarType = new TypeToken<List<Attachment>>() {
            }.getType();
            return (ArrayList<Attachment>) GsonUtils.fromJsonType(values, avatarType);
        }
    }


    public String toJson(ArrayList<Attachment> desc) {
        return GsonUtils.toString(desc);
    }

}
