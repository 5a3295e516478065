package com.lu.linkedunion.utils;

import android.util.Log;

/**
 * Logging that accepts a null message, which android.util.Log does not.
 */
public class AppLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
