// Stand-in for the Alipay share SDK's APImageObject (not served): an image to share.
package com.alipay.share.sdk.openapi;

import android.graphics.Bitmap;

public class APImageObject implements APMediaMessage.IMediaObject {
    public Bitmap bitmap;

    public APImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
