/*
 * Builds the absolute path of the RTC log file inside a log directory, creating the directory when
 * it is missing and returning an empty string if that fails. On Android Q and later the directory
 * sits under the app's external Documents folder; earlier versions use a package-named folder at
 * the external storage root.
 */
package io.agora.openlive.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class LogFileUtils {
    private static final String LOG_DIR_NAME = "log";
    private static final String LOG_FILE_NAME = "agora-rtc.log";

    public static String getLogFilePath(Context context) {
        File logDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            logDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), LOG_DIR_NAME);
        } else {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() + File.separator + LOG_DIR_NAME;
            logDir = new File(dirPath);
            if (!logDir.exists()) {
                // mkdirs also creates the package folder if it is missing.
                if (!logDir.mkdirs()) {
                    return "";
                }

            }
        }
        // On Q and later this is where the log directory gets created; a single mkdir is enough
        // there because getExternalFilesDir creates its parent.
        if (logDir != null) {
            if (!logDir.exists()) {
                if (!logDir.mkdir()) {
                    return "";
                }
            }
        }
        File logFile = new File(logDir, LOG_FILE_NAME);
        return logFile.getAbsolutePath();
    }
}
