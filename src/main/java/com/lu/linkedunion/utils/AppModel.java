/*
 * Acts as the app-wide singleton that calls the server endpoints, stores the replies in
 * preferences, the database and MyJSON, and notifies the registered listeners. Every request goes
 * through post or uploadProfileImage to enqueue, which parses the body into a JSONObject and hands
 * it to a ResponseHandler on the main looper. From there fetchAndStore or a dedicated handler
 * checks that status is "1", stores the data, and reports through onSuccess or onError.
 * refreshAppData chains these fetches one after another with runSteps. memberDataOwner, the
 * application identity checks and the re-read of app_user_id after each reply keep one user's or
 * one application's data from leaking into another.
 */
package com.lu.linkedunion.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.listeners.AppVersionUpdateListener;
import com.lu.linkedunion.listeners.MemberDataUpdateListener;
import com.lu.linkedunion.listeners.MemberToolsUpdateListener;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.ui.home.network_manager.NetworkManager;
import com.lu.linkedunion.ui.member_profile.model.FormModel;
import com.lu.linkedunion.ui.member_profile.model.MemberProfile;
import com.lu.linkedunion.ui.notifications.model.Notifications;
import com.lu.linkedunion.ui.rsvp.model.Rsvp;
import com.lu.linkedunion.ui.walk_through.model.Walkthrough;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the app's data from the server (settings, menus, member data, notifications, content
 * lists), stores it in the preferences and the database, and tells the registered listeners.
 * Every WebserviceCallback is called on the main thread; onSuccess gets the whole response.
 */
public class AppModel {

    /**
     * Created lazily by getInstance and shared by the whole process.
     */
    private static AppModel instance;
    /** Settings were fetched for settingsFetchedFor: once per process (per test under Robolectric). */
    private static volatile boolean settingsFetched;
    /**
     * Compared by identity with LinkedUnionApplication.instance, so a new application object makes
     * fetchSettingsOnce fetch again even if the flag is still true.
     */
    private static volatile Object settingsFetchedFor;

    public Context context;
    public DatabaseHelper databaseHelper;
    /**
     * A copy-on-write list, so a listener may register or unregister while refreshAppearance or
     * refreshData is iterating the list.
     */
    public final CopyOnWriteArrayList<AppVersionUpdateListener> versionUpdateListener = new CopyOnWriteArrayList<>();
    public MemberDataUpdateListener memberDataUpdateListener;
    public MemberToolsUpdateListener memberToolsUpdateListener;
    public MemberProfile myProfile;
    public List<FormModel> formData = new ArrayList<>();
    public JSONObject memberData;
    public ProgressDialog progressDialog;

    /**
     * Every result handler is posted here, so handlers may touch views and the fields below
     * without locking.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /** app_user_id whose member data is held in myProfile, memberData and formData. */
    private String memberDataOwner = "";
    /** The application databaseHelper was made for. */
    private Object databaseHelperFor;

    /** Gets the parsed response, or null and an error, on the main thread. */
    private interface ResponseHandler {
        /**
         * json is null whenever error is set, and error is null whenever json parsed.
         */
        void done(JSONObject json, String error);
    }

    /** Keeps what a successful reply brought. */
    private interface Store {
        /**
         * Any exception thrown here is turned into onError by fetchAndStore, and the after action
         * and onSuccess are then skipped.
         */
        void store(JSONObject json) throws Exception;
    }

    /** One step of refreshAppData; calls next when done, whatever the outcome. */
    private interface Step {
        /**
         * Every step must call next exactly once, on success or error, or the rest of the chain
         * never runs.
         */
        void run(WebserviceCallback next);
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AppModel getInstance() {
        if (instance == null) {
            instance = new AppModel();
        }
        return instance;
    }

    // ---------------------------------------------------------------- settings and menus

    /**
     * Runs refreshAppData(false, …) the first time it is called in this process: the settings
     * (refreshAppearance() on the listeners), the menus when the version changed or none are
     * stored, and a logged-in user's data. After an error the next call runs it again.
     */
    public void fetchSettingsOnce() {
        final Object application = LinkedUnionApplication.instance;
        // Same application with the flag set: the earlier call, whether still running or finished
        // without error, covers this one.
        if (settingsFetched && settingsFetchedFor == application) {
            return;
        }
        // The flag is set before the request starts, so calls made while the fetch is running also
        // return early.
        settingsFetched = true;
        settingsFetchedFor = application;
        refreshAppData(false, new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError(String error) {
                // The flag is reset only if the application is unchanged; an error from an older
                // application's run leaves a newer run's flag alone.
                if (settingsFetchedFor == application) {
                    settingsFetched = false;
                }
            }
        });
    }

    public void fetchSettings(WebserviceCallback callback) {
        // Settings are posted with only app_user_id.
        post(API.SETTINGS, params(), (json, error) -> {
            if (!isSuccess(json)) {
                onError(callback, json, error);
                return;
            }
            try {
                // Settings are stored before the listeners are told, so refreshAppearance reads
                // the new values.
                storeSettings(json.getJSONObject("Data"));
            } catch (JSONException e) {
                onError(callback, null, e.toString());
                return;
            }
            // A missing or malformed "Data" takes the catch above, and the listeners are not
            // called.
            for (AppVersionUpdateListener listener : versionUpdateListener) {
                listener.refreshAppearance();
            }
            onSuccess(callback, json);
        });
    }

    /**
     * Replaces both language copies of the main navigation, then refreshData tells the listeners.
     */
    public void getNavigation(WebserviceCallback callback) {
        fetchAndStore(API.NAVIGATION, json -> {
            JSONObject data = json.getJSONObject("Data");
            DatabaseHelper db = db();
            // Each table is cleared and refilled from the reply; a missing "english" or "spanish"
            // array parses as an empty list, which leaves that table empty.
            db.deleteAllEnglishNavigation();
            db.insertEnglishNavigation(parseList(data.optJSONArray("english"), Navigation[].class));
            db.deleteAllSpanishNavigation();
            db.insertSpanishNavigation(parseList(data.optJSONArray("spanish"), Navigation[].class));
        }, this::refreshData, callback);
    }

    /**
     * Same delete-and-insert pattern as getNavigation, for the side menu tables.
     */
    public void getSideMenuNavigation(WebserviceCallback callback) {
        fetchAndStore(API.SIDE_MENU_NAVIGATION, json -> {
            JSONObject data = json.getJSONObject("Data");
            DatabaseHelper db = db();
            db.deleteAllEnglishSideMenuNavigation();
            db.insertEnglishSideMenuNavigation(parseList(data.optJSONArray("english"), Navigation[].class));
            db.deleteAllSpanishSideMenuNavigation();
            db.insertSpanishSideMenuNavigation(parseList(data.optJSONArray("spanish"), Navigation[].class));
        }, this::refreshData, callback);
    }

    /**
     * Member tools, the RSVP list and the texts and links of the two buttons under the tools.
     */
    public void getMemberTools(WebserviceCallback callback) {
        fetchAndStore(API.MEMBER_TOOLS, json -> {
            JSONObject data = json.getJSONObject("Data");
            DatabaseHelper db = db();
            db.deleteAllMemberTools();
            db.insertMemberTools(parseList(data.optJSONArray("tools"), Navigation[].class));
            // The RSVP table is replaced along with the tools, so RsvpActivity shows the list from
            // the latest member-tools reply.
            db.deleteAllRsvp();
            db.insertRsvp(parseList(data.optJSONArray("rsvp"), Rsvp[].class));
            // A key that is missing from the reply is stored as "", because optString returns ""
            // for a missing key.
            SharedPreferenceHandler.setLeftBtnText(data.optString("LeftBtnText"));
            SharedPreferenceHandler.setLeftBtnUrl(data.optString("LeftBtnUrl"));
            SharedPreferenceHandler.setRightBtnText(data.optString("RightBtnText"));
            SharedPreferenceHandler.setRightBtnUrl(data.optString("RightBtnUrl"));
        }, () -> {
            if (memberToolsUpdateListener != null) {
                memberToolsUpdateListener.memberToolsUpdated();
            }
        }, callback);
    }

    /**
     * Here "Data" is itself the array, unlike the other menu replies, which wrap their lists in an
     * object.
     */
    public void getWalkThrough(WebserviceCallback callback) {
        fetchAndStore(API.WALK_THROUGH, json -> {
            DatabaseHelper db = db();
            db.deleteAllWalkThrough();
            db.insertWalkThrough(parseList(json.optJSONArray("Data"), Walkthrough[].class));
        }, null, callback);
    }

    /**
     * Posts to url; a successful reply is stored, then after (when given) runs and callback gets
     * the reply. A failed store goes to onError.
     */
    private void fetchAndStore(String url, Store store, Runnable after, WebserviceCallback callback) {
        // Shared by the menu fetches and getList: success needs status "1", then store runs, then
        // after runs, then callback gets the whole reply.
        post(url, params(), (json, error) -> {
            if (!isSuccess(json)) {
                onError(callback, json, error);
                return;
            }
            // The store runs on the main thread because the handler is posted there, so database
            // writes in store happen on it as well.
            try {
                store.store(json);
            } catch (Exception e) {
                onError(callback, null, e.toString());
                return;
            }
            // after runs only when the store succeeded, so listeners never refresh from a
            // half-written table.
            if (after != null) {
                after.run();
            }
            onSuccess(callback, json);
        });
    }

    /**
     * Reloads the settings, then the menus, member tools and walkthrough (when forced, when the
     * settings version changed or when no menu is stored), then the member data and
     * notifications of a logged-in user. May be called from any thread. onSuccess gets the
     * settings response; onError the first error of any step.
     */
    public void refreshAppData(boolean forceRefresh, WebserviceCallback callback) {
        // The settings fetch comes first because its version decides which of the following steps
        // are needed.
        fetchSettings(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject settings) {
                // A reply without a "Data" object gives version "", which differs from any stored
                // version other than "" and so forces a reload.
                String version = settings.optJSONObject("Data") != null ? settings.optJSONObject("Data").optString("version") : "";
                // Example: the stored version is "3" and the server sends "4", so reload is true;
                // the same version with an empty English navigation table also reloads.
                boolean reload = forceRefresh || !version.equals(SharedPreferenceHandler.getVersion())
                        || db().getAllEnglishNavigation().isEmpty();
                // The steps run in the order they are added: up to four reload steps, then up to
                // two user steps; with neither, the list is empty and done runs at once.
                List<Step> steps = new ArrayList<>();
                if (reload) {
                    steps.add(next -> getNavigation(next));
                    steps.add(next -> getSideMenuNavigation(next));
                    steps.add(next -> getMemberTools(next));
                    steps.add(next -> getWalkThrough(next));
                }
                // Member data and unread notifications are fetched only for a logged-in user with
                // a stored app_user_id.
                if (SharedPreferenceHandler.getIsLogin() && !SharedPreferenceHandler.getAppUserID().isEmpty()) {
                    steps.add(next -> fetchMyData(next));
                    // The "0" passes unread as the status for rows that come without one.
                    steps.add(next -> fetchAllNotifications(next, "0"));
                }
                // The array holds the first error across the recursive runSteps calls.
                runSteps(steps, 0, new String[1], firstError -> {
                    if (firstError != null) {
                        AppModel.this.onError(callback, null, firstError);
                    } else {
                        // The version is saved only when every step succeeded, so a failed menu
                        // load keeps the old version and the next refresh tries again.
                        if (reload) {
                            SharedPreferenceHandler.setVersion(version);
                        }
                        AppModel.this.onSuccess(callback, settings);
                    }
                });
            }

            @Override
            public void onError(String error) {
                AppModel.this.onError(callback, null, error);
            }
        });
    }

    private interface StepsDone {
        void done(String firstError);
    }

    /**
     * Runs the steps one after another, each started from the previous one's callback, so two
     * requests of one refresh never overlap.
     */
    private void runSteps(List<Step> steps, int index, String[] firstError, StepsDone done) {
        // Past the last step: done gets null if no step failed, otherwise the first error message.
        if (index >= steps.size()) {
            done.done(firstError[0]);
            return;
        }
        // Each step continues to the next whatever its outcome; an error only records a message
        // and never stops the chain.
        steps.get(index).run(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runSteps(steps, index + 1, firstError, done);
            }

            @Override
            public void onError(String error) {
                // Only the first error is kept; later errors are logged by onError but do not
                // overwrite it.
                if (firstError[0] == null) {
                    firstError[0] = error;
                }
                runSteps(steps, index + 1, firstError, done);
            }
        });
    }

    /**
     * Copies each setting into the preferences; a key that is absent from the reply is stored as
     * "", which overwrites any earlier value.
     */
    private void storeSettings(JSONObject d) {
        SharedPreferenceHandler.setTheme(d.optString("theme"));
        SharedPreferenceHandler.setShowWalkThrough(d.optString("ShowWalkThrough"));
        SharedPreferenceHandler.setForceRegistration(d.optString("ForceRegistration"));
        SharedPreferenceHandler.setTwoFactor(d.optString("TwoFactor"));
        SharedPreferenceHandler.setTwoFactorLabelTitle(d.optString("TwoFactorLabelTitle"));
        SharedPreferenceHandler.setTwoFactorLabelTitleSpanish(d.optString("TwoFactorLabelTitleSpanish"));
        SharedPreferenceHandler.setDOBEnglishLabelTitle(d.optString("DOBEnglishLabelTitle"));
        SharedPreferenceHandler.setDOBSpanishLabelTitle(d.optString("DOBSpanishLabelTitle"));
        SharedPreferenceHandler.setMembershipRequest(d.optString("MembershipRequest"));
        SharedPreferenceHandler.setShowTermsOnRegistrationScreen(d.optString("ShowTermsOnRegistrationScreen"));
        SharedPreferenceHandler.setMemberTools(d.optString("MemberTools"));
        SharedPreferenceHandler.setLanguageButtonEnable(d.optString("LanguageButtonEnable"));
        SharedPreferenceHandler.setFetchUserLocation(d.optString("FetchUserLocation"));
        SharedPreferenceHandler.setShowAppLogoOnMainMenu(d.optString("ShowAppLogoOnMainMenu"));
        SharedPreferenceHandler.setShowSideMenu(d.optString("ShowSideMenu"));
        SharedPreferenceHandler.setMainMenuLogoTapAction(d.optString("MainMenuLogoTapAction"));
        SharedPreferenceHandler.setVersionLabelAction(d.optString("VersionLabelAction"));
        SharedPreferenceHandler.setRsvpButtonTitle(d.optString("RsvpButtonTitle"));
        SharedPreferenceHandler.setRsvpButtonTitleSpanish(d.optString("RsvpButtonTitleSpanish"));
        SharedPreferenceHandler.setRsvpButtonImage(d.optString("RsvpButtonImage"));
        SharedPreferenceHandler.setLogoSubtitle(d.optString("LogoSubtitle"));
        SharedPreferenceHandler.setAppBgImage(d.optString("AppBgImage"));
        SharedPreferenceHandler.setAuthenticationLogoImage(d.optString("AuthenticationLogoImage"));
        SharedPreferenceHandler.setSecondaryLogoImage(d.optString("SecondaryLogoImage"));
        SharedPreferenceHandler.setMainMenuBgImage(d.optString("MainMenuBgImage"));
        SharedPreferenceHandler.setWalkthroughBackgroundImage(d.optString("WalkthroughBackgroundImage"));
        SharedPreferenceHandler.setLoginVideo(d.optString("LoginVideo"));
        SharedPreferenceHandler.setWalkthroughTitleTextColor(d.optString("WalkthroughTitleTextColor"));
        SharedPreferenceHandler.setWalkthroughBodyTextColor(d.optString("WalkthroughBodyTextColor"));
        SharedPreferenceHandler.setPrimaryTextColour(d.optString("PrimaryTextColour"));
        SharedPreferenceHandler.setLoginButtonColour(d.optString("LoginButtonColour"));
        SharedPreferenceHandler.setRegisterButtonColour(d.optString("RegisterButtonColour"));
        SharedPreferenceHandler.setSkipButtonColour(d.optString("SkipButtonColour"));
        SharedPreferenceHandler.setLogoBackgroundColour(d.optString("LogoBackgroundColour"));
        SharedPreferenceHandler.setLogoBorderColour(d.optString("LogoBorderColour"));
        SharedPreferenceHandler.setStatusBarBackgroundColour(d.optString("StatusBarBackgroundColour"));
        SharedPreferenceHandler.setInfoButtonColour(d.optString("InfoButtonColour"));
        SharedPreferenceHandler.setNavigationBarBgColor(d.optString("NavigationBarBgColor"));
        // Only this setting has a fallback, "#FFFFFF", for when the key is absent.
        SharedPreferenceHandler.setNavigationBarTextColor(d.optString("NavigationBarTextColor", "#FFFFFF"));
        SharedPreferenceHandler.setMenuItemTextColour(d.optString("MenuItemTextColour"));
        SharedPreferenceHandler.setMenuItemArrowColour(d.optString("MenuItemArrowColour"));
        SharedPreferenceHandler.setLocalButtonColour(d.optString("LocalButtonColour"));
        SharedPreferenceHandler.setStateButtonColor(d.optString("StateButtonColor"));
        SharedPreferenceHandler.setNationalButtonColour(d.optString("NationalButtonColour"));
        SharedPreferenceHandler.setAppID(d.optString("AppID"));
        // "version" is stored by refreshAppData once the menus it describes are loaded.
    }

    /**
     * Called after either navigation table is replaced, so listeners rebuild their menus from the
     * database.
     */
    private void refreshData() {
        for (AppVersionUpdateListener listener : versionUpdateListener) {
            listener.refreshData();
        }
    }

    // ---------------------------------------------------------------- member data

    /**
     * Loads the member profile, the member questions and their answers. Status "-2" (account
     * gone) is passed to onSuccess for the caller to log out.
     */
    public void fetchMyData(WebserviceCallback callback) {
        // The user id is taken before the request and compared again when the reply arrives.
        final String userId = SharedPreferenceHandler.getAppUserID();
        if (!SharedPreferenceHandler.getIsLogin() || userId.isEmpty()) {
            onError(callback, null, "Not logged in");
            return;
        }
        post(API.MY_DATA, params(), (json, error) -> {
            // Tested before isSuccess, because isSuccess would send status "-2" to onError.
            if (json != null && json.optString("status").equals("-2")) {
                onSuccess(callback, json);
                return;
            }
            if (!isSuccess(json)) {
                onError(callback, json, error);
                return;
            }
            // A login or logout while the request was running changes the stored id, and the reply
            // then goes to onError without being stored.
            if (!userId.equals(SharedPreferenceHandler.getAppUserID())) {
                onError(callback, null, "The user changed");
                return;
            }
            try {
                JSONObject data = json.getJSONObject("Data");
                JSONObject profile = data.getJSONObject("profile");
                // The copy is built from the profile's text, so adding answers to it leaves
                // profile unchanged for the Gson parse below.
                JSONObject merged = new JSONObject(profile.toString());
                JSONObject answers = data.optJSONObject("answers");
                if (answers != null) {
                    Iterator<String> keys = answers.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Answers overwrite profile keys with the same name. Example: profile
                        // {"city":"A"} and answers {"city":"B","q1":"yes"} give merged
                        // {"city":"B","q1":"yes"}, while myProfile keeps city "A".
                        merged.put(key, answers.optString(key));
                    }
                }
                // All the new values are parsed and assigned only after every JSON read above has
                // succeeded; a failure in that block leaves the previous member data in place.
                myProfile = gson.fromJson(profile.toString(), MemberProfile.class);
                memberData = merged;
                formData.clear();
                formData.addAll(parseList(data.optJSONArray("member_questions"), FormModel[].class));
                // Needs memberData and formData set first, since it copies answers from one into
                // the other.
                loadInitialSelectedValues();
                // Recorded so that userLoggedIn and deleteUser can tell whether the held data
                // belongs to a different user.
                memberDataOwner = userId;
                MyJSON.saveData("member_profile", merged.toString());
                MyJSON.saveData("member_questions", gson.toJson(formData));
                SharedPreferenceHandler.setUserImage(profile.optString("user_image"));
                SharedPreferenceHandler.setIsMemberApproval(data.optString("approved").equals("1"));
                SharedPreferenceHandler.setInfoUpdateRequired(data.optString("InfoUpdateRequired").equals("1"));
            } catch (Exception e) {
                onError(callback, null, e.toString());
                return;
            }
            if (memberDataUpdateListener != null) {
                memberDataUpdateListener.membersDataUpdated();
            }
            onSuccess(callback, json);
        });
    }

    /**
     * Copies each answer in memberData into the value of its question in formData.
     */
    public void loadInitialSelectedValues() {
        // A null value becomes ""; a question whose apiKey has no answer in memberData keeps its
        // current value.
        for (FormModel form : formData) {
            if (form.value == null) {
                form.value = "";
            }
            // optString turns a non-string answer into text; for example the number 5 becomes "5".
            if (memberData != null && form.apiKey != null && memberData.has(form.apiKey)) {
                form.value = memberData.optString(form.apiKey);
            }
        }
    }

    /**
     * Sends the answers (apiKey to value); on success the held member data is reloaded.
     */
    public void submitMemberInfo(Map<String, String> answers, WebserviceCallback callback) {
        // The answers are added after app_user_id, so an answer keyed "app_user_id" would replace
        // it.
        Map<String, String> params = params();
        if (answers != null) {
            params.putAll(answers);
        }
        post(API.MEMBER_INFO_UPDATE, params, (json, error) -> {
            if (!isSuccess(json)) {
                onError(callback, json, error);
                return;
            }
            SharedPreferenceHandler.setInfoUpdateRequired(false);
            onSuccess(callback, json);
            // Runs after the callback with no callback of its own, so a failed reload is only
            // logged.
            fetchMyData(null);
        });
    }

    /**
     * Uploads a new profile picture (multipart "user_image" with "app_user_id"). The new file
     * name from the server is stored as the user image.
     */
    public void uploadProfileImage(File file, WebserviceCallback callback) {
        Call<ResponseBody> call;
        try {
            // Chosen by extension only, ignoring case: "me.PNG" is sent as image/png and any other
            // name as image/jpeg.
            String type = file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("app_user_id", SharedPreferenceHandler.getAppUserID())
                    .addFormDataPart("user_image", file.getName(), RequestBody.create(file, MediaType.parse(type)))
                    .build();
            // Building the body or the call can throw, for example when the service cannot be
            // created; that case goes to onError and nothing is sent.
            call = NetworkManager.getService().postBody(API.UPLOAD_PROFILE_IMAGE, body);
        } catch (Exception e) {
            onError(callback, null, e.toString());
            return;
        }
        // Shares enqueue with post, so the reply is handled on the main thread.
        enqueue(call, (json, error) -> {
            if (!isSuccess(json)) {
                onError(callback, json, error);
                return;
            }
            JSONObject data = json.optJSONObject("Data");
            if (data != null) {
                SharedPreferenceHandler.setUserImage(data.optString("user_image"));
            }
            onSuccess(callback, json);
            fetchMyData(null);
        });
    }

    // ---------------------------------------------------------------- session

    /**
     * Called with the user "Data" of a login, verification or password reset.
     */
    public void userLoggedIn(JSONObject data) {
        // A different user id from the one whose data is held clears that data; the same user
        // keeps it until fetchMyData replaces it.
        if (!memberDataOwner.isEmpty() && !memberDataOwner.equals(data.optString("app_user_id"))) {
            clearMemberData();
        }
        SharedPreferenceHandler.setUserImage(data.optString("user_image"));
        fetchMyData(null);
    }

    /**
     * Tells the server this user is logged in ("1") or out ("0").
     */
    public void updateLoginStatus(String status) {
        // Adds the status and device type to the usual app_user_id field.
        Map<String, String> params = params();
        params.put("status", status);
        params.put("device_type", "android");
        post(API.UPDATE_LOGIN_STATUS, params, (json, error) -> AppLog.e("updateLoginStatus", json != null ? json.toString() : error));
    }

    /**
     * Drops what is left of a previous dummy or guest user. A user stored just before the call
     * is kept.
     */
    public void deleteUser(String from) {
        // from is only logged, to show which caller triggered the cleanup.
        AppLog.e("deleteUser", from);
        if (SharedPreferenceHandler.getIsDummyUser()) {
            SharedPreferenceHandler.setIsDummyUser(false);
            // The dummy user's menus were wiped, so the next refresh reloads them.
            SharedPreferenceHandler.setVersion("0");
        }
        SharedPreferenceHandler.setRegistrationSkipped(false);
        // Member data held for a user other than the one now stored is cleared.
        if (!memberDataOwner.isEmpty() && !memberDataOwner.equals(SharedPreferenceHandler.getAppUserID())) {
            clearMemberData();
        }
    }

    /**
     * Logs out: tells the server, then clears the session, the stored user, the notifications
     * and the member data.
     */
    public void logoutUser() {
        // The id is read before the session is cleared below; post copies the fields straight
        // away, so the request still carries it.
        String userId = SharedPreferenceHandler.getAppUserID();
        if (!userId.isEmpty()) {
            Map<String, String> params = new HashMap<>();
            params.put("app_user_id", userId);
            params.put("status", "0");
            params.put("device_type", "android");
            // The reply is only logged and the logout does not wait for it.
            post(API.UPDATE_LOGIN_STATUS, params, (json, error) -> AppLog.e("logoutUser", json != null ? json.toString() : error));
        }
        // The local session is cleared at once, without depending on the server reply.
        SharedPreferenceHandler.setIsLogin(false);
        SharedPreferenceHandler.setIsMemberApproval(true);
        SharedPreferenceHandler.setIsDummyUser(false);
        SharedPreferenceHandler.setAppUserID("");
        SharedPreferenceHandler.setAppUserEmail("");
        SharedPreferenceHandler.setFirstname("");
        SharedPreferenceHandler.setLastname("");
        SharedPreferenceHandler.setDOB("");
        SharedPreferenceHandler.setSecretToken("");
        SharedPreferenceHandler.setUserImage("");
        SharedPreferenceHandler.setWaitingText("");
        SharedPreferenceHandler.setInfoUpdateRequired(false);
        DatabaseHelper db = db();
        db.deleteAllUsers();
        db.deleteAllNotifications();
        clearMemberData();
    }

    /**
     * Clears both the in-memory member data and its MyJSON copies, so an old profile is not shown
     * again after a restart.
     */
    private void clearMemberData() {
        myProfile = null;
        memberData = null;
        formData.clear();
        memberDataOwner = "";
        MyJSON.saveData("member_profile", "");
        MyJSON.saveData("member_questions", "");
    }

    /**
     * Replaces the stored notifications with the user's list from the server. Items already
     * read here stay read. status is the one insertIntoNotifications uses for rows without one.
     */
    public void fetchAllNotifications(WebserviceCallback callback, String status) {
        // A logged-out state with no stored id fails at once without sending a request.
        final String userId = SharedPreferenceHandler.getAppUserID();
        if (userId.isEmpty()) {
            onError(callback, null, "Not logged in");
            return;
        }
        post(API.NOTIFICATIONS(userId), params(), (json, error) -> {
            if (!isSuccess(json)) {
                onError(callback, json, error);
                return;
            }
            // The reply for a user who logged out or switched is dropped rather than mixed into
            // the new user's table.
            if (!userId.equals(SharedPreferenceHandler.getAppUserID())) {
                onError(callback, null, "The user changed");
                return;
            }
            try {
                List<Notifications> list = parseList(json.optJSONArray("Data"), Notifications[].class);
                DatabaseHelper db = db();
                // The stored rows must be read before the table is cleared on the next line, or
                // the read marks would be lost.
                keepReadMarks(list, db.getAllNotifications());
                db.deleteAllNotifications();
                // Rows from the server come first, with their read marks merged in above.
                db.insertIntoNotifications(list, status);
            } catch (Exception e) {
                onError(callback, null, e.toString());
                return;
            }
            onSuccess(callback, json);
        });
    }

    /** Marks read each item of list that the stored rows hold as read here. */
    public static void keepReadMarks(List<Notifications> list, List<Notifications> storedRows) {
        // If two stored rows share a oneSignalID, the last one's status wins.
        Map<String, String> stored = new HashMap<>();
        for (Notifications n : storedRows) {
            stored.put(n.getOneSignalID(), n.getNotificationStatus());
        }
        for (Notifications n : list) {
            // Only a stored "1" changes an item. Example: stored abc is "1" and the server sends
            // abc as "0", so it is saved as "1"; an item with no stored match keeps the server's
            // status.
            if ("1".equals(stored.get(n.getOneSignalID()))) {
                n.setNotificationStatus("1");
            }
        }
    }

    /**
     * Sends the position (from GPS_Tracker) with the given address when the FetchUserLocation
     * setting is "1". The second argument is not used.
     */
    public void updateLocation(String address, String unused, String state, String city) {
        if (!SharedPreferenceHandler.getFetchUserLocation().equals("1")) {
            return;
        }
        // If the tracker throws, the request still goes out, with "0.0" for both coordinates.
        double latitude = 0.0;
        double longitude = 0.0;
        try {
            GPS_Tracker tracker = new GPS_Tracker(ctx());
            latitude = tracker.getLatitude();
            longitude = tracker.getLongitude();
        } catch (Exception e) {
            AppLog.e("updateLocation", e.toString());
        }
        Map<String, String> params = params();
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        // Null address, state or city values are sent as "".
        params.put("address", address == null ? "" : address);
        params.put("state", state == null ? "" : state);
        params.put("city", city == null ? "" : city);
        post(API.UPDATE_LOCATION, params, (json, error) -> AppLog.e("updateLocation", json != null ? json.toString() : error));
    }

    // ---------------------------------------------------------------- content lists

    public void getGallery(WebserviceCallback callback) {
        getList(API.GALLERY, callback);
    }

    public void getNews(WebserviceCallback callback) {
        getList(API.NEWS, callback);
    }

    public void getMemberDiscounts(WebserviceCallback callback) {
        getList(API.MEMBER_DISCOUNTS, callback);
    }

    public void getMemberDocuments(WebserviceCallback callback) {
        getList(API.MEMBER_DOCUMENTS, callback);
    }

    /**
     * Data is a list of Navigation rows.
     */
    public void getInfo(WebserviceCallback callback) {
        getList(API.INFO, callback);
    }

    private void getList(String url, WebserviceCallback callback) {
        // The store step is empty: nothing is kept, and the callback gets the raw reply to read
        // "Data" from.
        fetchAndStore(url, json -> { }, null, callback);
    }

    // ---------------------------------------------------------------- plumbing

    private Map<String, String> params() {
        // A fresh mutable map on every call, so callers can add fields to it.
        Map<String, String> params = new HashMap<>();
        params.put("app_user_id", SharedPreferenceHandler.getAppUserID());
        return params;
    }

    /**
     * Every form post goes through here, and its result always reaches handler later on the main
     * thread, never inside this call.
     */
    private void post(String url, Map<String, String> params, ResponseHandler handler) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Entries with a null key are dropped and null values are sent as "".
            if (e.getKey() != null) {
                fields.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        Call<ResponseBody> call;
        try {
            // Building the call can throw, for example when the service cannot be created; the
            // error is still delivered through mainHandler.
            call = NetworkManager.getService().post(url, fields);
        } catch (Exception e) {
            mainHandler.post(() -> handler.done(null, e.toString()));
            return;
        }
        enqueue(call, handler);
    }

    /**
     * Retrofit on the JVM calls back on OkHttp's thread, so the result is posted to the main
     * thread here.
     */
    private void enqueue(Call<ResponseBody> call, ResponseHandler handler) {
        // Both outcomes are posted to mainHandler, so handlers never run on the network thread.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject json = null;
                String error = null;
                try {
                    // Non-2xx replies parse errorBody, so a JSON error body with developer_message
                    // can still reach onError.
                    ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                    // An empty or missing body makes JSONObject throw, which is reported as "HTTP
                    // <code>: <message>".
                    json = new JSONObject(body != null ? body.string() : "");
                } catch (IOException | JSONException e) {
                    // json stays null here, which isSuccess treats as failure.
                    error = "HTTP " + response.code() + ": " + e.getMessage();
                }
                final JSONObject result = json;
                final String message = error;
                mainHandler.post(() -> handler.done(result, message));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A null exception message becomes the text "null" rather than a null error.
                mainHandler.post(() -> handler.done(null, String.valueOf(t.getMessage())));
            }
        });
    }

    /**
     * Only the text "1" counts as success; a missing status reads as "" and fails.
     */
    private static boolean isSuccess(JSONObject json) {
        return json != null && json.optString("status").equals("1");
    }

    private void onSuccess(WebserviceCallback callback, JSONObject json) {
        if (callback != null) {
            callback.onSuccess(json);
        }
    }

    /**
     * The server's developer_message when there is one, else the transport error.
     */
    private void onError(WebserviceCallback callback, JSONObject json, String error) {
        // Order of choice: a non-empty developer_message, then the transport error, then the fixed
        // text. Example: {"status":"0","developer_message":"Bad id"} gives "Bad id".
        String message = json != null && !json.optString("developer_message").isEmpty()
                ? json.optString("developer_message") : (error != null ? error : "Something went wrong");
        AppLog.e("AppModel", message);
        if (callback != null) {
            callback.onError(message);
        }
    }

    /** The rows of a JSON array as a mutable list of the model; empty when the array is null. */
    <T> List<T> parseList(JSONArray array, Class<T[]> type) {
        // A missing array gives an empty list, so callers can insert or iterate without a null
        // check.
        if (array == null) {
            return new ArrayList<>();
        }
        T[] items = gson.fromJson(array.toString(), type);
        // Wrapped in an ArrayList because Arrays.asList is fixed-size and callers such as
        // keepReadMarks and formData.addAll use the list further.
        return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
    }

    private Context ctx() {
        // Uses the application's context when the application exists; otherwise it falls back to
        // the public context field.
        return LinkedUnionApplication.instance != null ? LinkedUnionApplication.getCtx() : context;
    }

    /**
     * The helper of the running application (a new one if the application was re-created).
     */
    private DatabaseHelper db() {
        // With no application instance, an existing helper is kept; a changed application instance
        // causes a new helper to be built on the new context.
        if (databaseHelper == null || (LinkedUnionApplication.instance != null && databaseHelperFor != LinkedUnionApplication.instance)) {
            databaseHelper = new DatabaseHelper(ctx());
            databaseHelperFor = LinkedUnionApplication.instance;
        }
        return databaseHelper;
    }
}
