/*
 * Thread that logs a crash message under CrashHandler's tag and shows a long toast in the host's
 * context.
 */
package com.lorrazo.ba.net;

import android.os.Looper;
import android.util.Log;

final class CrashReportThread extends Thread
{
    private CrashHandler host;

    private final String logMessage;

    CrashReportThread(final CrashHandler host, final String logMessage)
    {
        super();
        this.host = host;
        this.logMessage = logMessage;
    }

    public final void run()
    {
        // A toast needs a Looper on the calling thread, so one is prepared first; loop() then
        // processes its messages and does not return unless the looper is quit.
        Looper.prepare();
        Log.e(CrashHandler.TAG, "\u7a0b\u5e8f\u51fa\u73b0\u5f02\u5e38\uff1a" + logMessage);
        UserApp.showLongToast(host.context, "\u5e94\u7528\u7a0b\u5e8f\u51fa\u73b0\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u542f\u52a8\u5c1d\u8bd5\uff0c\u5982\u591a\u6b21\u51fa\u73b0\u8bf7\u4e0e\u5f00\u53d1\u5546\u8054\u7cfb\uff01");
        Looper.loop();
    }
}
