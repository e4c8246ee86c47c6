/*
 * Glide URL whose cache key is a caller-given id instead of the full URL. The same id maps to the
 * same cached image even when the address or headers change.
 */
package com.mivefen.app.util;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

public class TaggedGlideUrl extends GlideUrl {

    public String fileName;

    public TaggedGlideUrl(String url, String id, Headers headers) {
        super(url, headers);
        this.fileName = id;
    }


    @Override
    public String getCacheKey() {
        return fileName;
    }

}
