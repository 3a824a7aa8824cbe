/*
 * Saves one throwable's stack trace as a new text file named from the current time in the pattern
 * yyyyMMdd-HHmmss.log. It does nothing when the throwable or the app context is null, and it logs
 * any write failure instead of rethrowing it.
 */
package com.belnelin.boomplay.tv.views.util;

import android.content.Context;
import android.util.Log;

import com.belnelin.boomplay.tv.util.AppContextManager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception's stack trace to a file under the app's files/crash folder.
 */
public class CrashLogger {

    public static void saveCrashLog(Throwable e) {
        Context context = AppContextManager.getInstance().getContext();
        if (e == null || context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "crash");
        // Locale.US keeps ASCII digits in the name on any device locale. The name has only second
        // resolution, so two crashes in the same second share a name and the later file replaces
        // the earlier.
        String name = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
        try {
            // mkdirs returns false when the folder already exists; the result is not needed,
            // because FileWriter throws if the folder is really missing.
            dir.mkdirs();
            PrintWriter out = new PrintWriter(new FileWriter(new File(dir, name)));
            e.printStackTrace(out);
            out.close();
        } catch (Exception ex) {
            Log.e("CrashLogger", "cannot save crash log", ex);
        }
    }
}
