package app.core;

import android.util.Log;

/** Records a caught exception in the log (tag "ErrorReporter") with its stack trace. */
public class ErrorReporter {
    public static void report(Throwable throwable) {
        Log.w("ErrorReporter", throwable);
    }
}
