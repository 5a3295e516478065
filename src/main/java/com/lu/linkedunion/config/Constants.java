/*
 * Fixed values returned by static methods: the app's display name and id, a push-service app id,
 * and two switches for optional screen features.
 */
package com.lu.linkedunion.config;

/**
 * Build-time settings of this app.
 */
public class Constants {

    public static String app_name() {
        return "Linked Union";
    }

    public static String app_id() {
        return "1";
    }

    public static String oneSignalAppID() {
        return "5f1c2a7e-3b9d-4e8a-9c61-2d7b4f0e8a13";
    }

    public static boolean showGIFOnHomeScreen() {
        return true;
    }

    public static boolean showCopyrightLabelOnInfoScreen() {
        return true;
    }
}
