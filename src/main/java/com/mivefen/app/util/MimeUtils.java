/*
 * Maps a file name's extension to a MIME type via the JDK name map, or to application/octet-stream
 * when the extension is unknown.
 */
package com.mivefen.app.util;

import java.io.File;
import java.net.URLConnection;

public class MimeUtils {

    public static String getMimeType(String path) {
        File file = new File(path);
        String type = URLConnection.getFileNameMap().getContentTypeFor(file.getAbsolutePath());
        if (type == null || type.isEmpty()) {
            type = "application/octet-stream";
        }

        return type;
    }
}
