package com.rjhartsoftware.logcatdebug;

import android.util.Log;
import java.util.Locale;

/**
 * Stand-in for the logcat-debug library (com.rjhartsoftware.logcatdebug.D), which no registry
 * here serves: tagged, formatted logging to logcat, with only the members that
 * com.evveto.alexandria calls.
 */
public final class D {
    private static String appTag = "";
    private static boolean debug = false;

    public static final class DebugTag {
        final String name;

        public DebugTag(String name) {
            this.name = name;
        }
    }

    private D() {
    }

    // appTag prefixes every log tag; debug turns on the logging that isLogging reports
    public static void init(String appTag, boolean debug) {
        D.appTag = appTag == null ? "" : appTag;
        D.debug = debug;
    }

    public static boolean isLogging(DebugTag tag) {
        return debug;
    }

    public static void log(DebugTag tag, String message, Object... args) {
        Log.d(tagOf(tag), format(message, args));
    }

    public static void warn(DebugTag tag, String message, Object... args) {
        Log.w(tagOf(tag), format(message, args));
    }

    public static void error(DebugTag tag, String message, Object... args) {
        Log.e(tagOf(tag), format(message, args));
    }

    private static String tagOf(DebugTag tag) {
        return appTag + (tag == null ? "" : tag.name);
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
    }
}
