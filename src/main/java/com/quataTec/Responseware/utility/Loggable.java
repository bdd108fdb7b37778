/*
 * Sends log messages to Crashlytics and, for every level except debug, appends them with a
 * timestamp to a text file under the app's files directory. initialize must run before any
 * non-debug log call, because it sets the file that writeToFile uses. It also deletes earlier
 * files in the logs directory and starts the new file with device details. Once the file reaches 1
 * MiB it is deleted and restarted with those details.
 */
package com.quataTec.Responseware.utility;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quataTec.Responseware.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Loggable {

    private static final String TAG = Loggable.class.getSimpleName();
    private static final String LOGS_FILE_PATH_NAME = "logs";
    /**
     * 2^20 = 1,048,576 bytes.
     */
    private static final long MAX_LOG_SIZE = (long)Math.pow(2, 20);
    private static final SimpleDateFormat filenameFormat = new SimpleDateFormat("MM_dd_yy", Locale.ENGLISH);
    private static final SimpleDateFormat logMessageFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss z]", Locale.ENGLISH);

    private static File logsDirectory;
    private static File logFile;

    public static void initialize(Context context) {
        logsDirectory = new File(context.getFilesDir(), LOGS_FILE_PATH_NAME);
        FileProviderUtility.initDirectory(logsDirectory);
        // The name uses month, day and year at two digits each, so one log file is named per
        // calendar day.
        String logFileName = "log_" + filenameFormat.format(Calendar.getInstance().getTime()) + ".txt";
        logFile = new File(logsDirectory, logFileName);
        writeDeviceInfo();
    }

    public static void log(int level, String tag, String message, Object...args) {
        // String.format runs only when arguments are given, so a message containing a literal %
        // and no arguments is kept as is.
        if (args.length > 0) {
            message = String.format(message, args);
        }
        FirebaseCrashlytics.getInstance().log("E/TAG: " + message);
        // DEBUG messages go only to Crashlytics, while every other level is also written to the
        // file.
        if (level != Log.DEBUG) {
            writeToFile(message);
        }
    }

    /**
     * The tag is not used, and only the exception itself is recorded.
     */
    public static void logException(String tag, Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static Uri getUriForLog(Context context) {
        return FileProviderUtility.getUriForFile(context, logsDirectory, logFile.getName());
    }

    private static void writeToFile(String message) {
        try {
            // After the delete the length is 0. The writeDeviceInfo calls re-enter writeToFile
            // through log without hitting this branch again, so the device lines start the new
            // file ahead of the current message.
            if (logFile.length() >= MAX_LOG_SIZE) {
                logFile.delete();
                writeDeviceInfo();
            }

            message = logMessageFormat.format(Calendar.getInstance().getTime()) + " " + message + "\n";
            // Append mode adds to the end of the file and creates the file if it is absent.
            FileOutputStream fileOutputStream = new FileOutputStream(logFile, true);
            byte[] messageBytes = message.getBytes();
            fileOutputStream.write(messageBytes);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (IOException e) {
            // On a write failure the exception goes to Crashlytics and the message is dropped from
            // the file.
            logException(TAG, e);
        }
    }

    private static void writeDeviceInfo() {
        log(Log.VERBOSE, TAG, "App Version: " + MainApplication.applicationVersion);
        log(Log.VERBOSE, TAG, "Product: " + Build.PRODUCT);
        log(Log.VERBOSE, TAG, "Device: " + Build.DEVICE);
        log(Log.VERBOSE, TAG, "Model: " + Build.MODEL);
        log(Log.VERBOSE, TAG, "API Level: " + Build.VERSION.SDK_INT);
    }

}
