/*
 * Process-wide crash hook. It reports the throwable, starts CrashReportThread with the stack trace
 * text, waits three seconds, and then passes the exception to the previous default handler. The
 * constructor captures that previous handler once, so handlers chain instead of stacking.
 */
package com.lorrazo.ba.net;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's handler of uncaught exceptions, installed by UserApp at its start: the error is
 * reported (UserApp.reportError), CrashReportThread logs it and shows a toast, and after a moment
 * the handler that was installed before (the system's, which ends the process) gets it.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler
{
    static String TAG = "CrashHandler";

    Context context;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    CrashHandler(final Context context)
    {
        this.context = context;
        Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
        // a handler of an earlier start of the app is skipped
        defaultHandler = prev instanceof CrashHandler ? ((CrashHandler) prev).defaultHandler : prev;
    }

    public final void uncaughtException(final Thread thread, final Throwable ex)
    {
        try
        {
            UserApp.getInstance().reportError(ex);
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            new CrashReportThread(this, sw.toString()).start();
            // 留出显示提示的时间
            Thread.sleep(3000);
        }
        catch (Throwable e)
        {
            // A failure while reporting is only printed, so the exception still reaches the
            // previous handler.
            e.printStackTrace();
        }
        // When there was no previous handler, the exception is not passed on.
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
    }
}
