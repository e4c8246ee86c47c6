package com.mivefen.app.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MimeTypeUtils {
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "m4v", "mkv", "mov", "avi", "wmv", "flv", "webm", "rmvb", "ts");

    /**
     * True when the file name or path ends in a video extension.
     */
    public static boolean isVideoPath(String path) {
        if (path == null || path.lastIndexOf('.') < 0) return false;
        return VIDEO_EXTENSIONS.contains(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    }
}
