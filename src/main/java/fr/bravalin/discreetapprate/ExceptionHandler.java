package fr.bravalin.discreetapprate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Exception Handler for keeping track of application crashes
 *
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultExceptionHandler; // The default exception handler
    private final SharedPreferences settings; // Settings to save when an exception occurred

    public ExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler,
                            Context context) {
        this.settings = context.getSharedPreferences("app_rate_prefs", Context.MODE_PRIVATE);
        this.defaultExceptionHandler = pDefaultExceptionHandler;
    }

    public void uncaughtException(Thread t, Throwable e) {
        // commit() writes synchronously, so the crash time is stored before the process dies.
        // apply() could lose it.
        this.settings.edit().putLong("last_crash", System.currentTimeMillis()).commit();
        // Passing the crash on keeps the normal crash handling.
        defaultExceptionHandler.uncaughtException(t, e);
    }
}
