/*
 * Wraps one private preferences file behind static typed getters and setters. Every accessor goes
 * through prefs() to find a context, and the four generic helpers turn a missing file or missing
 * key into the caller's default, so reads before any context exists return defaults and writes are
 * dropped without error. Writes use apply(), which updates the in-memory copy at once and saves to
 * disk asynchronously, so a read right after a set in the same process sees the new value. Each
 * getter and its setter share one literal key, and changing it on only one side would orphan the
 * stored value.
 */
package com.lu.linkedunion.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lu.linkedunion.config.API;
import com.lu.linkedunion.config.Constants;

/**
 * Stored settings and session values. String getters never return null ("" when unset). The
 * context comes from LinkedUnionApplication, so this works from Application.onCreate on.
 * Settings from the server are stored under their server keys (see AppModel.storeSettings).
 */
public class SharedPreferenceHandler {

    /**
     * Every key in this class lives in this one file, so renaming it makes all users start again
     * from defaults and leaves the old values unread.
     */
    private static final String PREFS = "linked_union_prefs";

    private static SharedPreferences prefs() {
        // The application context is preferred once LinkedUnionApplication.instance is set, and
        // otherwise the context field of AppModel is borrowed; when that is null too, null is
        // returned, which every helper below treats as "use the default" or "skip the write".
        Context context = LinkedUnionApplication.instance != null ? LinkedUnionApplication.getCtx() : AppModel.getInstance().context;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getString(String key, String def) {
        SharedPreferences p = prefs();
        // def covers both a missing file and a missing key. Every caller in this class passes a
        // non-null def, and that is what keeps the no-null promise for string getters.
        String value = p == null ? null : p.getString(key, def);
        return value == null ? def : value;
    }

    private static void putString(String key, String value) {
        SharedPreferences p = prefs();
        // A null value is stored as "", so values written through here can never read back as
        // null.
        if (p != null) p.edit().putString(key, value == null ? "" : value).apply();
    }

    private static boolean getBoolean(String key, boolean def) {
        SharedPreferences p = prefs();
        // Booleans have no null case; with no preferences available the caller's default is
        // returned unchanged.
        return p == null ? def : p.getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        // Like putString, the write is silently dropped when no context is available yet.
        if (p != null) p.edit().putBoolean(key, value).apply();
    }

    // ---- settings from the server

    public static String getTheme() {
        // Keys are case-sensitive: "theme" and "version" are lower case while the other server
        // settings start with a capital, and a different spelling would read a different entry.
        return getString("theme", "");
    }

    public static void setTheme(String value) {
        // Setters store the text as given, with no validation; interpreting it is left to whoever
        // reads it.
        putString("theme", value);
    }

    public static String getShowWalkThrough() {
        // Kept as a string rather than a boolean, so a caller testing it has to compare text, and
        // an unset value reads as "".
        return getString("ShowWalkThrough", "");
    }

    public static void setShowWalkThrough(String value) {
        putString("ShowWalkThrough", value);
    }

    public static String getForceRegistration() {
        return getString("ForceRegistration", "");
    }

    public static void setForceRegistration(String value) {
        putString("ForceRegistration", value);
    }

    public static String getTwoFactor() {
        return getString("TwoFactor", "");
    }

    public static void setTwoFactor(String value) {
        putString("TwoFactor", value);
    }

    public static String getTwoFactorLabelTitle() {
        // The English and Spanish titles are separate keys, written independently; a caller picks
        // one by language, and either may be "" while the other is set.
        return getString("TwoFactorLabelTitle", "");
    }

    public static void setTwoFactorLabelTitle(String value) {
        putString("TwoFactorLabelTitle", value);
    }

    public static String getTwoFactorLabelTitleSpanish() {
        return getString("TwoFactorLabelTitleSpanish", "");
    }

    public static void setTwoFactorLabelTitleSpanish(String value) {
        putString("TwoFactorLabelTitleSpanish", value);
    }

    public static String getDOBEnglishLabelTitle() {
        return getString("DOBEnglishLabelTitle", "");
    }

    public static void setDOBEnglishLabelTitle(String value) {
        putString("DOBEnglishLabelTitle", value);
    }

    public static String getDOBSpanishLabelTitle() {
        return getString("DOBSpanishLabelTitle", "");
    }

    public static void setDOBSpanishLabelTitle(String value) {
        putString("DOBSpanishLabelTitle", value);
    }

    public static String getMembershipRequest() {
        return getString("MembershipRequest", "");
    }

    public static void setMembershipRequest(String value) {
        putString("MembershipRequest", value);
    }

    /**
     * Like every server setting here, the value stays as last written until a setter overwrites
     * it; nothing in this class clears it.
     */
    public static String getShowTermsOnRegistrationScreen() {
        return getString("ShowTermsOnRegistrationScreen", "");
    }

    public static void setShowTermsOnRegistrationScreen(String value) {
        putString("ShowTermsOnRegistrationScreen", value);
    }

    public static String getMemberTools() {
        return getString("MemberTools", "");
    }

    public static void setMemberTools(String value) {
        putString("MemberTools", value);
    }

    /**
     * An empty result cannot be told apart from a value the server sent as "", since both read
     * back the same.
     */
    public static String getLanguageButtonEnable() {
        return getString("LanguageButtonEnable", "");
    }

    public static void setLanguageButtonEnable(String value) {
        putString("LanguageButtonEnable", value);
    }

    public static String getFetchUserLocation() {
        return getString("FetchUserLocation", "");
    }

    public static void setFetchUserLocation(String value) {
        putString("FetchUserLocation", value);
    }

    public static String getShowAppLogoOnMainMenu() {
        return getString("ShowAppLogoOnMainMenu", "");
    }

    public static void setShowAppLogoOnMainMenu(String value) {
        putString("ShowAppLogoOnMainMenu", value);
    }

    public static String getShowSideMenu() {
        return getString("ShowSideMenu", "");
    }

    public static void setShowSideMenu(String value) {
        putString("ShowSideMenu", value);
    }

    /**
     * Stored verbatim; whatever action codes it holds are interpreted by the caller, not here.
     */
    public static String getMainMenuLogoTapAction() {
        return getString("MainMenuLogoTapAction", "");
    }

    public static void setMainMenuLogoTapAction(String value) {
        putString("MainMenuLogoTapAction", value);
    }

    public static String getVersionLabelAction() {
        return getString("VersionLabelAction", "");
    }

    public static void setVersionLabelAction(String value) {
        putString("VersionLabelAction", value);
    }

    public static String getRsvpButtonTitle() {
        return getString("RsvpButtonTitle", "");
    }

    public static void setRsvpButtonTitle(String value) {
        putString("RsvpButtonTitle", value);
    }

    public static String getRsvpButtonTitleSpanish() {
        return getString("RsvpButtonTitleSpanish", "");
    }

    public static void setRsvpButtonTitleSpanish(String value) {
        putString("RsvpButtonTitleSpanish", value);
    }

    /**
     * Image settings are kept as the strings received; this class does not turn them into paths or
     * URLs.
     */
    public static String getRsvpButtonImage() {
        return getString("RsvpButtonImage", "");
    }

    public static void setRsvpButtonImage(String value) {
        putString("RsvpButtonImage", value);
    }

    public static String getLogoSubtitle() {
        return getString("LogoSubtitle", "");
    }

    public static void setLogoSubtitle(String value) {
        putString("LogoSubtitle", value);
    }

    public static String getAppBgImage() {
        return getString("AppBgImage", "");
    }

    public static void setAppBgImage(String value) {
        putString("AppBgImage", value);
    }

    public static String getAuthenticationLogoImage() {
        return getString("AuthenticationLogoImage", "");
    }

    public static void setAuthenticationLogoImage(String value) {
        putString("AuthenticationLogoImage", value);
    }

    /**
     * Read by BaseActivity.showPrimaryLogo: "" keeps the bundled app logo, a valid URL is loaded
     * as it is, and anything else is appended to API.APP_LOGO_IMAGE_PATH.
     */
    public static String getSecondaryLogoImage() {
        return getString("SecondaryLogoImage", "");
    }

    public static void setSecondaryLogoImage(String value) {
        putString("SecondaryLogoImage", value);
    }

    public static String getMainMenuBgImage() {
        return getString("MainMenuBgImage", "");
    }

    public static void setMainMenuBgImage(String value) {
        putString("MainMenuBgImage", value);
    }

    /**
     * Same "" default as the other media settings, so an unset value means nothing was stored, not
     * a missing file.
     */
    public static String getLoginVideo() {
        return getString("LoginVideo", "");
    }

    public static void setLoginVideo(String value) {
        putString("LoginVideo", value);
    }

    public static String getWalkthroughBackgroundImage() {
        return getString("WalkthroughBackgroundImage", "");
    }

    public static void setWalkthroughBackgroundImage(String value) {
        putString("WalkthroughBackgroundImage", value);
    }

    /**
     * Colour settings are kept as raw text; parsing and any fallback happen where they are used,
     * as in BaseActivity.colour.
     */
    public static String getWalkthroughTitleTextColor() {
        return getString("WalkthroughTitleTextColor", "");
    }

    public static void setWalkthroughTitleTextColor(String value) {
        putString("WalkthroughTitleTextColor", value);
    }

    public static String getWalkthroughBodyTextColor() {
        return getString("WalkthroughBodyTextColor", "");
    }

    public static void setWalkthroughBodyTextColor(String value) {
        putString("WalkthroughBodyTextColor", value);
    }

    public static String getPrimaryTextColour() {
        return getString("PrimaryTextColour", "");
    }

    public static void setPrimaryTextColour(String value) {
        putString("PrimaryTextColour", value);
    }

    public static String getLoginButtonColour() {
        return getString("LoginButtonColour", "");
    }

    public static void setLoginButtonColour(String value) {
        putString("LoginButtonColour", value);
    }

    public static String getRegisterButtonColour() {
        return getString("RegisterButtonColour", "");
    }

    public static void setRegisterButtonColour(String value) {
        putString("RegisterButtonColour", value);
    }

    public static String getSkipButtonColour() {
        return getString("SkipButtonColour", "");
    }

    public static void setSkipButtonColour(String value) {
        putString("SkipButtonColour", value);
    }

    public static String getLogoBackgroundColour() {
        return getString("LogoBackgroundColour", "");
    }

    public static void setLogoBackgroundColour(String value) {
        putString("LogoBackgroundColour", value);
    }

    public static String getLogoBorderColour() {
        return getString("LogoBorderColour", "");
    }

    public static void setLogoBorderColour(String value) {
        putString("LogoBorderColour", value);
    }

    public static String getStatusBarBackgroundColour() {
        return getString("StatusBarBackgroundColour", "");
    }

    public static void setStatusBarBackgroundColour(String value) {
        putString("StatusBarBackgroundColour", value);
    }

    public static String getInfoButtonColour() {
        return getString("InfoButtonColour", "");
    }

    public static void setInfoButtonColour(String value) {
        putString("InfoButtonColour", value);
    }

    /**
     * BaseActivity passes this through its colour helper, which substitutes a fallback
     * (transparent for the logo header, dark grey for the nav bar) whenever Utility.hexToColour
     * throws on the value.
     */
    public static String getNavigationBarBgColor() {
        return getString("NavigationBarBgColor", "");
    }

    public static void setNavigationBarBgColor(String value) {
        putString("NavigationBarBgColor", value);
    }

    /**
     * Parsed with Color.parseColor by its callers, so it defaults to a valid "#RRGGBB".
     */
    public static String getNavigationBarTextColor() {
        // The default applies only when the key is absent; a stored "" comes back as "", which
        // BaseActivity.setUpNavBar covers by falling back to white.
        return getString("NavigationBarTextColor", "#FFFFFF");
    }

    public static void setNavigationBarTextColor(String value) {
        putString("NavigationBarTextColor", value);
    }

    public static String getMenuItemTextColour() {
        return getString("MenuItemTextColour", "");
    }

    public static void setMenuItemTextColour(String value) {
        putString("MenuItemTextColour", value);
    }

    public static String getMenuItemArrowColour() {
        return getString("MenuItemArrowColour", "");
    }

    public static void setMenuItemArrowColour(String value) {
        putString("MenuItemArrowColour", value);
    }

    /**
     * The button colours in this group follow the same pattern: raw string, "" when unset.
     */
    public static String getLocalButtonColour() {
        return getString("LocalButtonColour", "");
    }

    public static void setLocalButtonColour(String value) {
        putString("LocalButtonColour", value);
    }

    public static String getStateButtonColor() {
        return getString("StateButtonColor", "");
    }

    public static void setStateButtonColor(String value) {
        putString("StateButtonColor", value);
    }

    public static String getNationalButtonColour() {
        return getString("NationalButtonColour", "");
    }

    public static void setNationalButtonColour(String value) {
        putString("NationalButtonColour", value);
    }

    /**
     * Falls back to the build's app id until the server has sent one.
     */
    public static String getAppID() {
        // Example: nothing stored gives "", so Constants.app_id() is returned; setAppID("") also
        // brings back that fallback, because the empty check treats a stored "" as unset.
        String id = getString("AppID", "");
        return id.isEmpty() ? Constants.app_id() : id;
    }

    public static void setAppID(String value) {
        putString("AppID", value);
    }

    public static String getVersion() {
        return getString("version", "");
    }

    public static void setVersion(String value) {
        putString("version", value);
    }

    /**
     * Each button's text and URL are separate keys written independently, so one can be set while
     * the other still reads "".
     */
    public static String getLeftBtnText() {
        return getString("LeftBtnText", "");
    }

    public static void setLeftBtnText(String value) {
        putString("LeftBtnText", value);
    }

    public static String getLeftBtnUrl() {
        return getString("LeftBtnUrl", "");
    }

    public static void setLeftBtnUrl(String value) {
        putString("LeftBtnUrl", value);
    }

    public static String getRightBtnText() {
        return getString("RightBtnText", "");
    }

    public static void setRightBtnText(String value) {
        putString("RightBtnText", value);
    }

    public static String getRightBtnUrl() {
        return getString("RightBtnUrl", "");
    }

    public static void setRightBtnUrl(String value) {
        putString("RightBtnUrl", value);
    }

    // ---- session and local values

    public static String getAppUserID() {
        return getString("app_user_id", "");
    }

    public static void setAppUserID(String value) {
        putString("app_user_id", value);
    }

    public static String getAppUserEmail() {
        return getString("app_user_email", "");
    }

    public static void setAppUserEmail(String value) {
        putString("app_user_email", value);
    }

    public static String getWaitingText() {
        return getString("waiting_text", "");
    }

    public static void setWaitingText(String value) {
        putString("waiting_text", value);
    }

    public static String getUserImage() {
        return getString("user_image", "");
    }

    public static void setUserImage(String value) {
        putString("user_image", value);
    }

    public static String getEnvironment() {
        return getString("environment", "");
    }

    public static void setEnvironment(String value) {
        putString("environment", value);
    }

    /**
     * Keys in this section use snake_case, which differs from the capitalised server keys above,
     * so each value has its own entry in the file.
     */
    public static String getFirstname() {
        return getString("first_name", "");
    }

    public static void setFirstname(String value) {
        putString("first_name", value);
    }

    public static String getLastname() {
        return getString("last_name", "");
    }

    public static void setLastname(String value) {
        putString("last_name", value);
    }

    public static String getDOB() {
        return getString("dob", "");
    }

    public static void setDOB(String value) {
        putString("dob", value);
    }

    public static String getSecretToken() {
        // Uses the same "" default as all strings, so an empty result means that no token is
        // stored.
        return getString("secret_token", "");
    }

    public static void setSecretToken(String value) {
        putString("secret_token", value);
    }

    public static String getMyLang() {
        return getString("my_lang", "");
    }

    public static void setMyLang(String value) {
        putString("my_lang", value);
    }

    public static boolean getIsLogin() {
        // Reads false until something stores true, so a fresh install and an unavailable
        // preferences file both count as logged out.
        return getBoolean("is_login", false);
    }

    public static void setIsLogin(boolean value) {
        putBoolean("is_login", value);
    }

    public static boolean getIsMemberApproval() {
        // Unlike the other flags this one reads true until something stores false, including when
        // no preferences are available.
        return getBoolean("is_member_approval", true);
    }

    public static void setIsMemberApproval(boolean value) {
        putBoolean("is_member_approval", value);
    }

    public static boolean getDidShowWalkthrough() {
        // This is separate from the server's ShowWalkThrough string: it is a local boolean with a
        // false default.
        return getBoolean("did_show_walkthrough", false);
    }

    public static void setDidShowWalkthrough(boolean value) {
        putBoolean("did_show_walkthrough", value);
    }

    public static boolean getInfoUpdateRequired() {
        return getBoolean("info_update_required", false);
    }

    public static void setInfoUpdateRequired(boolean value) {
        putBoolean("info_update_required", value);
    }

    public static boolean getIsDummyUser() {
        return getBoolean("is_dummy_user", false);
    }

    public static void setIsDummyUser(boolean value) {
        putBoolean("is_dummy_user", value);
    }

    public static boolean getRegistrationSkipped() {
        return getBoolean("registration_skipped", false);
    }

    public static void setRegistrationSkipped(boolean value) {
        putBoolean("registration_skipped", value);
    }

    public static int getAppLaunchCount() {
        SharedPreferences p = prefs();
        // Not routed through a helper: getInt defaults to 0, and 0 is also returned when no
        // preferences are available, e.g. on a first launch with nothing stored.
        return p == null ? 0 : p.getInt("app_launch_count", 0);
    }

    public static void setAppLaunchCount(int count) {
        SharedPreferences p = prefs();
        // Stores the number it is given; incrementing is up to the caller, e.g. read 3, then write
        // 4.
        if (p != null) p.edit().putInt("app_launch_count", count).apply();
    }

    public static String getBaseUrl() {
        // There is no built-in default here; "" means no base URL has been stored.
        return getString("base_url", "");
    }

    /**
     * Points the app at another server; API addresses are rebuilt at once.
     */
    public static void setBaseUrl(String url) {
        // The URL is written first, and apply() updates the in-memory copy at once, so anything
        // API.reload reads from these preferences already sees the new value.
        putString("base_url", url);
        API.reload();
    }
}
