/*
 * Wraps each response body in a ProgressBody that counts bytes as the caller reads them. On every
 * read it calls the listener's onProgress with the running total, the declared length and whether
 * the end was reached. Progress follows consumption, so nothing is reported until something reads
 * the body. One listener instance receives the reports for every response that passes through this
 * interceptor.
 */
package com.mivefen.app.network.interceptor;

import com.mivefen.app.module.download.DownloadListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports to the listener how much of each answer's body has been read.
 */
public class DownloadInterceptor implements Interceptor {

    private final DownloadListener listener;

    public DownloadInterceptor(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Status and headers are kept, and only the body is replaced.
        return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
    }

    private static final class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final DownloadListener listener;
        /**
         * The source is built once and cached, so repeated source() calls share one counter; a new
         * wrapper on each call would restart the count at zero.
         */
        private BufferedSource source;

        ProgressBody(ResponseBody body, DownloadListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            // This is -1 when the length is unknown, and the listener receives that same -1.
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long count = super.read(sink, byteCount);
                        // Okio returns -1 at the end of the stream, and it is not added to the
                        // total. For example, reads of 8192 and 1808 bytes followed by -1 report
                        // totals of 8192, 10000 and 10000, with done set true only on the last.
                        if (count != -1) {
                            read += count;
                        }
                        // The listener is called on every read, including the final -1, on
                        // whichever thread is reading the body.
                        listener.onProgress(read, body.contentLength(), count == -1);
                        return count;
                    }
                });
            }
            return source;
        }
    }
}
