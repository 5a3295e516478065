/*
 * Holds the app-wide display language in the static AppLanguage and stores the chosen language, as
 * its enum name, in the private "app_settings" preferences file. The static block calls restore
 * once the application instance exists, so the first use of the class picks up the saved choice;
 * until then AppLanguage stays ENGLISH. saveLocale writes only the preference and leaves
 * AppLanguage unchanged.
 */
package com.lu.linkedunion.ui.home.network_manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lu.linkedunion.model.Enums;
import com.lu.linkedunion.utils.LinkedUnionApplication;
import com.lu.linkedunion.utils.SharedPreferenceHandler;

/**
 * The app language. AppLanguage is restored from the saved choice when this class is first used.
 */
public class AppSettings {

    private static final String PREFS = "app_settings";
    private static final String KEY_LANGUAGE = "app_language";

    /**
     * Used as is when the class loads before the application instance exists and restore is never
     * called.
     */
    public static Enums.LANGUAGE_TYPE AppLanguage = Enums.LANGUAGE_TYPE.ENGLISH;

    private final SharedPreferences preferences;

    static {
        if (LinkedUnionApplication.instance != null) {
            restore(LinkedUnionApplication.getCtx());
        }
    }

    private AppSettings(Context context) {
        // The application context is taken so the preferences never hold on to the passed
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AppSettings sharedInstance(Context context) {
        // Each call returns a new object, but all of them read and write the same preferences
        // file.
        return new AppSettings(context);
    }

    public void saveLocale(Enums.LANGUAGE_TYPE language) {
        preferences.edit().putString(KEY_LANGUAGE, language.name()).apply();
    }

    /**
     * Sets AppLanguage from the saved choice (or the "es"/"en" language preference).
     */
    public static void restore(Context context) {
        // An empty string means no language has been saved yet.
        String saved = sharedInstance(context).preferences.getString(KEY_LANGUAGE, "");
        if (saved.isEmpty()) {
            // "es" maps to SPANISH; any other stored language maps to ENGLISH.
            saved = SharedPreferenceHandler.getMyLang().equals("es") ? Enums.LANGUAGE_TYPE.SPANISH.name() : Enums.LANGUAGE_TYPE.ENGLISH.name();
        }
        try {
            AppLanguage = Enums.LANGUAGE_TYPE.valueOf(saved);
        } catch (IllegalArgumentException e) {
            // A stored name that matches no enum constant falls back to ENGLISH instead of
            // throwing.
            AppLanguage = Enums.LANGUAGE_TYPE.ENGLISH;
        }
    }
}
