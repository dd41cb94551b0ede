// Stand-in for the maker's logging library (com.renrivo.utilities.logger): writes to android.util.Log.
package com.renrivo.utilities.logger;

public final class Log {
    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, Throwable t) {
        android.util.Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    public static void e(String tag, Throwable t, String message) {
        android.util.Log.e(tag, message, t);
    }

    public static void e(String tag, Throwable t, String message, LogData data) {
        android.util.Log.e(tag, message + " " + data, t);
    }

    public static void w(String tag, Throwable t, String message) {
        android.util.Log.w(tag, message, t);
    }
}
