package com.cyvolio.library.log;

import android.util.Log;


/**
 * Thin wrapper over android.util.Log. The message is passed through String.format only when
 * arguments are given, so a plain message may contain '%' freely.
 */
public class Logger {

    private Logger() {
    }

    /**
     * Debug level.
     */
    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, message(format, args));
    }

    /**
     * Info level.
     */
    public static void info(String tag, String format, Object... args) {
        Log.i(tag, message(format, args));
    }

    /**
     * Error level.
     */
    public static void error(String tag, String format, Object... args) {
        Log.e(tag, message(format, args));
    }

    /**
     * General purpose logging, written at debug level.
     */
    public static void log(String tag, String format, Object... args) {
        Log.d(tag, message(format, args));
    }

    private static String message(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
