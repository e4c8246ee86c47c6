/*
 * Reports the progress of one transfer: bytesRead against contentLength, a done flag and a name,
 * all set together by the single constructor.
 */
package com.mivefen.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Download implements Serializable {
    public long bytesRead;
    public long contentLength;
    public boolean done;
    public String name;

    public Download(long bytesRead, long contentLength, boolean done, String name) {
        this.bytesRead = bytesRead;
        this.contentLength = contentLength;
        this.done = done;
        this.name = name;
    }
}
