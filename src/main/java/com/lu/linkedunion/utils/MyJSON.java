package com.lu.linkedunion.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps JSON strings (e.g. "member_profile", "member_questions") across restarts, in the
 * "my_json" preferences file of the application.
 */
public class MyJSON {

    private static final String FILE_NAME = "my_json";

    private static SharedPreferences getPreferences() {
        return LinkedUnionApplication.getCtx().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(String key, String json) {
        getPreferences().edit().putString(key, json).apply();
    }

    /**
     * The saved string, or "" when nothing is saved under key.
     */
    public static String getData(String key) {
        String data = getPreferences().getString(key, "");
        return data != null ? data : "";
    }
}
