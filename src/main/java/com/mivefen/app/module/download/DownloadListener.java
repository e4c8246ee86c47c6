/*
 * Single callback that reports how far a download has progressed, as a current count, a total and
 * a done flag.
 */
package com.mivefen.app.module.download;

public interface DownloadListener {

    /**
     * download progress update
     */
    void onProgress(long current, long total, boolean done);

}
