/*
 * Routes every Logger level to android.util.Log under the fixed tag SensorApp, formatting
 * printf-style arguments first; logMessage and logInfo both go to Log.i, warnings to Log.w and
 * both error forms to Log.e.
 */
package app.log;

import android.util.Log;

/**
 * Writes every Logger call to android.util.Log under one tag.
 */
public final class LogcatTree extends Logger.LogTree {
    public static final String TAG = "SensorApp";

    /**
     * With no arguments the message is passed through untouched, so a literal % in it is never
     * treated as a format specifier; with arguments, String.format throws IllegalFormatException
     * on a bad pattern.
     */
    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }

    @Override
    public void logMessage(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    @Override
    public void logThrowable(Throwable t) {
        // String.valueOf turns a throwable without a message into the text null, while the stack
        // trace still comes from t.
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    @Override
    public void logWarning(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    @Override
    public void logError(Throwable t, String message, Object... args) {
        Log.e(TAG, format(message, args), t);
    }

    @Override
    public void logInfo(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    @Override
    public void logDebug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }
}
