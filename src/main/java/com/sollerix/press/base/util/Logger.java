/*
 * Wraps android.util.Log so that every overload ends in logAtLevel, which builds the message and
 * picks the platform log call. Overloads without a tag use TAG, and those without a class pass
 * null.
 */
package com.sollerix.press.base.util;

import android.util.Log;

import com.sollerix.press.base.AppConstants;

public class Logger {

    public static String TAG = "Press";

    /**
     * Logs the full stack-trace text from AppUtils at error level under TAG.
     */
    public static void logException(Exception e) {
        logError(TAG, AppUtils.getStackTrace(e));
    }

    public static void logError(String message) {
        logError(TAG, message);
    }

    public static void logError(String tag, String message) {
        logError(null, tag, message);
    }

    public static void logError(Class sourceClass, String tag, String message) {
        logAtLevel(Log.ERROR, sourceClass, tag, message);
    }

    public static void logDebug(String message) {
        logDebug(TAG, message);
    }

    public static void logDebug(String tag, String message) {
        logDebugWithClass(null, tag, message);
    }

    public static void logDebugWithClass(Class sourceClass, String tag, String message) {
        logAtLevel(Log.DEBUG, sourceClass, tag, message);
    }

    public static void logInfo(String tag, String message) {
        logInfoWithClass(null, tag, message);
    }

    public static void logInfoWithClass(Class sourceClass, String tag, String message) {
        logAtLevel(Log.INFO, sourceClass, tag, message);
    }

    /**
     * A non-null sourceClass prefixes its simple name, giving "ArticleHtml - message", and a null
     * message becomes "null". Non-release builds keep the caller's tag and write debug, error and
     * info. Release builds drop debug and always use TAG. Other levels such as WARN are never
     * written.
     */
    public static void logAtLevel(int level, Class sourceClass, String tag, String message) {
        String msg;
        if (sourceClass != null) {
            msg = sourceClass.getSimpleName() + " - " + message; 
        } else {
            msg = String.valueOf(message);
        }

        if (!AppConstants.isReleaseBuild) {
            switch(level) {
                case Log.DEBUG:   
                    Log.d(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
                case Log.INFO:
                    Log.i(tag, msg);
                    break;
            }
        } else {
            switch(level) {
                case Log.ERROR:
                    Log.e(TAG, msg);
                    break;
                case Log.INFO:
                    Log.i(TAG, msg);
                    break;
            }
        }
    }
}
