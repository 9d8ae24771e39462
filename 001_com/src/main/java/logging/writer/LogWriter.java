/*
 * Static pass-throughs to android.util.Log, one per level, with info and error overloads that also
 * log a Throwable's stack trace; tag and message go through unchanged.
 */
package logging.writer;

import android.util.Log;

/** The app's log, written through android.util.Log at the level each method names. */
public class LogWriter {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
