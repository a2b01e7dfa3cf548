/*
 * Wraps android.util.Log with a tag fixed per instance, and tag() makes a new Logger on each call.
 * debug, log and error write at the debug, info and error levels. String.valueOf turns a null
 * message into the text "null".
 */
package com.gallevia.framework.date.log;

import android.util.Log;

/**
 * Tagged logging: Logger.tag(name).debug(msg).
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void debug(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void log(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
