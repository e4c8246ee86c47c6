/*
 * Writes debug and error lines to Logcat only when a debug flag is true. The flag is either the
 * class's DEBUG field or one the caller passes.
 */
package com.mivefen.app.util;

import android.util.Log;

public class LogUtils {
    /**
     * Read by debug, debugTag, error and errorTag; the forms without a tag log under a fixed
     * default tag.
     */
    private static boolean DEBUG;

    public static void debug(String txt) {
        debugTag("Mivefen", txt);
    }

    public static void debugTag(String tag, String txt) {
        logDebug(DEBUG, tag, txt);
    }

    public static void logDebug(boolean debug, String tag, String txt) {
        if (debug) {
            Log.d(tag, txt);
        }
    }

    public static void error(String txt) {
        errorTag("Mivefen", txt);
    }

    public static void errorTag(String tag, String txt) {
        logError(DEBUG, tag, txt);
    }

    public static void logError(boolean debug, String tag, String txt) {
        if (debug) {
            Log.e(tag, txt);
        }
    }
}
