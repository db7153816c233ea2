package com.cyvolio.library.log;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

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

    /**
     * Builds the final message. A format that does not match its arguments is logged as is, with
     * the arguments appended, instead of throwing.
     */
    private static String message(String format, Object... args) {
        String text = String.valueOf(format);
        if (args == null || args.length == 0) {
            return text;
        }
        try {
            return String.format(text, args);
        } catch (IllegalFormatException e) {
            return text + " " + Arrays.toString(args);
        }
    }
}
