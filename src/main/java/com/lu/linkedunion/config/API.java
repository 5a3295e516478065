/*
 * Builds every server address as a static string from one base URL and stores them in public
 * fields that the rest of the app reads directly. The static initializer runs reload() once, the
 * first time the class is used; after that the fields stay as they are until reload() is called
 * again. The three methods that take ids read BASE_URL each time they are called, so they pick up
 * a new base URL as soon as reload() has run. The base URL always ends in "/", so each suffix is
 * appended without its own leading slash.
 */
package com.lu.linkedunion.config;

import com.lu.linkedunion.R;
import com.lu.linkedunion.utils.LinkedUnionApplication;
import com.lu.linkedunion.utils.SharedPreferenceHandler;

/**
 * Server addresses. BASE_URL is the stored base-url preference if set, else the system property
 * "linkedunion.base_url", else R.string.base_url. Every other address is built from it; reload()
 * rebuilds them after the base URL changes.
 */
public class API {

    /**
     * Set only inside reload(); every other field and method here is derived from it.
     */
    public static String BASE_URL;

    // Endpoints called through NetworkHandler
    public static String LOGIN;
    public static String USER_REGISTER;
    public static String SEND_MEMBERSHIP_REQUEST;
    public static String REGISTER_PIN_VERIFICATION;
    public static String RESEND_PIN_VERIFICATION;
    public static String FORGET_PASSWORD;
    public static String FORGET_PASSWORD_PIN_VERIFICATION;
    public static String RESET_PASSWORD;
    public static String REPORT_IMMIGRATION_RAID;

    // Endpoints called through AppModel
    public static String SETTINGS;
    public static String NAVIGATION;
    public static String SIDE_MENU_NAVIGATION;
    public static String MEMBER_TOOLS;
    public static String WALK_THROUGH;
    public static String MY_DATA;
    public static String MEMBER_INFO_UPDATE;
    public static String UPLOAD_PROFILE_IMAGE;
    public static String UPDATE_LOCATION;
    public static String UPDATE_LOGIN_STATUS;
    public static String GALLERY;
    public static String NEWS;
    public static String MEMBER_DISCOUNTS;
    public static String MEMBER_DOCUMENTS;
    public static String INFO;

    // Web pages; the item id is appended to MEMBER_DISCOUNT_WEB_VIEW
    public static String MEMBER_DISCOUNT_WEB_VIEW;

    // Image folders; file names are appended
    public static String APP_LOGO_IMAGE_PATH;
    public static String USER_PROFILE_IMAGE_PATH;
    public static String PATH_FOR_NAVIGATION_ICONS;
    public static String PATH_FOR_SIDE_MENU_NAVIGATION_ICONS;
    public static String PATH_FOR_WALK_THROUGH;
    public static String PATH_FOR_NEWS_IMAGES;
    public static String PATH_FOR_GALLERY;
    public static String PATH_FOR_MEMBER_DISCOUNTS;
    public static String PATH_FOR_MEMBER_DOCUMENTS;

    static {
        // If the class loads before the application instance exists, baseUrl() skips the stored
        // preference and the resource string, and uses the system property or the built-in local
        // fallback. A later reload() is then needed to pick up the stored value.
        reload();
    }

    /**
     * Recomputes the base URL first and then rebuilds each field from it. A newly added field must
     * be assigned here, or it stays null.
     */
    public static void reload() {
        BASE_URL = baseUrl();

        LOGIN = BASE_URL + "api/login";
        USER_REGISTER = BASE_URL + "api/register";
        SEND_MEMBERSHIP_REQUEST = BASE_URL + "api/membership_request";
        REGISTER_PIN_VERIFICATION = BASE_URL + "api/verify_pin";
        RESEND_PIN_VERIFICATION = BASE_URL + "api/resend_pin";
        FORGET_PASSWORD = BASE_URL + "api/forgot_password";
        FORGET_PASSWORD_PIN_VERIFICATION = BASE_URL + "api/forgot_pin_verification";
        RESET_PASSWORD = BASE_URL + "api/reset_password";
        REPORT_IMMIGRATION_RAID = BASE_URL + "api/report";

        SETTINGS = BASE_URL + "api/settings";
        NAVIGATION = BASE_URL + "api/navigation";
        SIDE_MENU_NAVIGATION = BASE_URL + "api/side_menu";
        MEMBER_TOOLS = BASE_URL + "api/member_tools";
        WALK_THROUGH = BASE_URL + "api/walkthrough";
        MY_DATA = BASE_URL + "api/my_data";
        MEMBER_INFO_UPDATE = BASE_URL + "api/member_info_update";
        UPLOAD_PROFILE_IMAGE = BASE_URL + "api/upload_profile_image";
        UPDATE_LOCATION = BASE_URL + "api/update_location";
        UPDATE_LOGIN_STATUS = BASE_URL + "api/login_status";
        GALLERY = BASE_URL + "api/gallery";
        NEWS = BASE_URL + "api/news";
        MEMBER_DISCOUNTS = BASE_URL + "api/member_discounts";
        MEMBER_DOCUMENTS = BASE_URL + "api/member_documents";
        INFO = BASE_URL + "api/info";

        // Ends in "/" so that an item id can be appended directly, giving "web/discount/" followed
        // by the id.
        MEMBER_DISCOUNT_WEB_VIEW = BASE_URL + "web/discount/";

        APP_LOGO_IMAGE_PATH = BASE_URL + "images/app/";
        USER_PROFILE_IMAGE_PATH = BASE_URL + "images/users/";
        PATH_FOR_NAVIGATION_ICONS = BASE_URL + "images/navigation/";
        PATH_FOR_SIDE_MENU_NAVIGATION_ICONS = BASE_URL + "images/side_menu/";
        PATH_FOR_WALK_THROUGH = BASE_URL + "images/walkthrough/";
        PATH_FOR_NEWS_IMAGES = BASE_URL + "images/news/";
        PATH_FOR_GALLERY = BASE_URL + "images/gallery/";
        PATH_FOR_MEMBER_DISCOUNTS = BASE_URL + "images/discounts/";
        PATH_FOR_MEMBER_DOCUMENTS = BASE_URL + "images/documents/";
    }

    /**
     * page e.g. "privacy" or "contact"; language "english" or "spanish".
     */
    public static String INFO_WEB_VIEW(String page, String language) {
        // The page and language values are appended as given. For page "privacy" and language
        // "english", the result is BASE_URL followed by "web/info?page=privacy&language=english".
        return BASE_URL + "web/info?page=" + page + "&language=" + language;
    }

    public static String NOTIFICATIONS(String appUserId) {
        return BASE_URL + "api/notifications/" + appUserId;
    }

    public static String MEMBER_DOCUMENTS_WEB_VIEW(String appUserId, String documentId) {
        return BASE_URL + "web/document?app_user_id=" + appUserId + "&id=" + documentId;
    }

    /**
     * Tries three sources in turn and moves on to the next whenever the current one is empty.
     */
    private static String baseUrl() {
        String url = "";
        if (LinkedUnionApplication.instance != null) {
            url = SharedPreferenceHandler.getBaseUrl();
        }
        if (url.isEmpty()) {
            url = System.getProperty("linkedunion.base_url", "");
        }
        if (url.isEmpty()) {
            url = LinkedUnionApplication.instance != null
                    ? LinkedUnionApplication.getCtx().getString(R.string.base_url)
                    : "http://127.0.0.1:8080/";
        }
        // Adds a slash when it is missing. A stored value ending in "app" becomes "app/", so LOGIN
        // ends in "app/api/login" rather than "appapi/login".
        return url.endsWith("/") ? url : url + "/";
    }
}
