/*
 * Exercises HomeActivity end to end: members reach it by logging in and guests by skipping at
 * LoginActivity, with ShowWalkThrough "0" set on the server so that both paths lead straight to
 * Home. Static helpers build screens, lay out RecyclerViews to find rows by their text, tap rows
 * and return the started intent, run the pull-to-refresh listener by reflection, and open push
 * notifications through the handler OneSignal holds; ContentScreensTest reuses several of them.
 * The tests then check menus, language switching, themes, member approval, log-out, the
 * launch-count rating prompt, menu routing, push routing and location upload, reading results from
 * views, preferences, the database and the server's recorded state.
 */
package com.lu.linkedunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lu.linkedunion.config.API;

import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.ui.authentication.activity.LanguageSelectionActivity;
import com.lu.linkedunion.ui.authentication.activity.LoginActivity;
import com.lu.linkedunion.ui.home.activity.GetHelpActivity;
import com.lu.linkedunion.ui.home.activity.HomeActivity;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.listeners.NotificationOpenListener;
import com.lu.linkedunion.ui.home.sub_activity.WebViewActivity;
import com.lu.linkedunion.ui.home.sub_activity.WorkScheduleActivity;
import com.lu.linkedunion.ui.member_profile.activity.MemberProfileActivity;
import com.lu.linkedunion.ui.notifications.activity.NotificationsActivity;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomPopup;
import com.lu.linkedunion.utils.SharedPreferenceHandler;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unionserver.UnionServer;

/** Home: reached by logging in or skipping at the login screen, as the app does. */
public class HomeTest extends AppTest {

    /** Logs in at the login screen (OK on the awaiting-approval popup) and builds the Home it opens. */
    static HomeActivity loginToHome(UnionServer server, String email) {
        // Set before the login screen is built, because that screen fetches settings as it starts;
        // the wait then holds until the preference shows "0", so the form is used only after the
        // settings have been stored.
        server.setSetting("ShowWalkThrough", "0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestUtil.waitFor(() -> SharedPreferenceHandler.getShowWalkThrough().equals("0"));
        ((EditText) login.findViewById(R.id.emailAddress)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        // Login is answered asynchronously, so the polling loop both dismisses any CustomPopup by
        // its first button and looks for the intent login started.
        login.findViewById(R.id.login).performClick();
        // A one-element array lets the lambda hand the found intent back out, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        TestUtil.waitFor(() -> {
            for (Fragment f : login.getSupportFragmentManager().getFragments()) {
                // A popup fragment whose view has not been created yet is skipped and tried again
                // on a later poll.
                if (f instanceof CustomPopup && f.getView() != null) f.getView().findViewById(R.id.firstBtn).performClick();
            }
            // Stores and tests in one step: getNextStartedActivity removes each intent from the
            // queue, so it must be kept the moment it is found.
            return (next[0] = shadowOf(login).getNextStartedActivity()) != null;
        });
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // The from extra "login" marks a member's Home, unlike "skip_login" for a guest.
        assertEquals("login", next[0].getStringExtra("from"));
        // Settling lets the login screen's remaining main-looper work run before Home is built.
        TestUtil.settle();
        return home(next[0]);
    }

    /** Skips log-in at the login screen and builds the guest Home it opens. */
    static HomeActivity skipToHome(UnionServer server) {
        server.setSetting("ShowWalkThrough", "0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestUtil.waitFor(() -> SharedPreferenceHandler.getShowWalkThrough().equals("0"));
        // Skipping starts Home on the click itself, so no wait is needed before reading the
        // intent.
        login.findViewById(R.id.skip).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("skip_login", next.getStringExtra("from"));
        return home(next);
    }

    static HomeActivity home(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Settling lets Home's asynchronous menu and profile loads finish before tests inspect its
        // views.
        TestUtil.settle();
        return home;
    }

    /** Lays every row out and returns the one showing text. */
    static View row(View list, String text) {
        // Measuring and laying the RecyclerView out at 1080 by 20000 pixels binds even long lists
        // as children; without a layout pass there are no children to search.
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        // Returns the first child whose subtree holds the exact text, or null when none does, for
        // example before the adapter has data.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (hasText(rv.getChildAt(i), text)) return rv.getChildAt(i);
        }
        return null;
    }

    static boolean hasText(View v, String text) {
        // Depth-first search: a TextView matches only on its exact full text, and a ViewGroup
        // matches when any descendant does.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void memberHomeShowsMenusBadgeAndHeaderAndTogglesLanguage() {
        HomeActivity home = loginToHome(server, "member@union.test");
        // The grid fills after Home's menu load, so a known member item is awaited before any
        // counting.
        TestUtil.waitFor(() -> row(home.findViewById(R.id.gridListView), "Union Card") != null);
        RecyclerView grid = home.findViewById(R.id.gridListView);
        RecyclerView side = home.findViewById(R.id.sideMenuList);
        // The member's grid holds all 13 seeded menu items.
        assertEquals(13, grid.getAdapter().getItemCount());
        assertNotNull(row(side, "Member Tools"));
        // "Join the Union" is a guest-only side item, so a member's side menu must not contain it.
        assertNull("guest-only item hidden", row(side, "Join the Union"));
        // The badge shows the member's 2 notifications and is visible because the count is above
        // zero.
        assertEquals("2", text(home, R.id.notificationBadge));
        assertEquals(View.VISIBLE, home.findViewById(R.id.notificationBadge).getVisibility());
        // The header name is filled only after the profile arrives, so it is polled rather than
        // read once.
        TestUtil.waitFor(() -> text(home, R.id.sideUserName).equals("Maria Lopez"));
        assertEquals("member@union.test", text(home, R.id.sideEmail));

        // One tap switches from English to Spanish: the stored language becomes "es", grid and
        // side menu show Spanish rows, and the language button then offers "English".
        home.findViewById(R.id.lang).performClick();
        assertEquals("es", SharedPreferenceHandler.getMyLang());
        assertNotNull(row(grid, "Sobre el sindicato"));
        assertNull(row(grid, "About the Union"));
        assertNotNull(row(side, "Noticias"));
        assertEquals("Notificaciones", text(home, R.id.notificationTxt));
        assertEquals("Confirmar", text(home, R.id.rsvpTxt));
        assertEquals("English", text(home, R.id.langTxt));

        // Tapping the header starts MemberProfileActivity and finishes Home.
        home.findViewById(R.id.nav_view_header).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals("com.lu.linkedunion.ui.member_profile.activity.MemberProfileActivity", profile.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /** Chooses Spanish on the language screen the login screen opens. */
    static void chooseSpanishAtLogin() {
        // LoginActivity's language button starts LanguageSelectionActivity, which is built from
        // the intent it queued.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.lang).performClick();
        LanguageSelectionActivity pick = Robolectric.buildActivity(LanguageSelectionActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((Spinner) pick.findViewById(R.id.langCodesSpinner)).setSelection(1);
        // Position 1 of the spinner gives the Spanish labels checked afterwards; idling the main
        // looper delivers the selection callback before submit is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        pick.findViewById(R.id.submit).performClick();
    }

    @Test
    public void spanishChosenAtLoginShowsHomeLabelsInSpanish() {
        // Set before chooseSpanishAtLogin, which builds its own login screen that fetches settings
        // as well.
        server.setSetting("ShowWalkThrough", "0");
        chooseSpanishAtLogin();
        HomeActivity home = skipToHome(server);
        assertEquals("Menú principal", text(home, R.id.mainMenuTitle));
        assertEquals("Registrarse", text(home, R.id.memberRegister));
        assertEquals("Notificaciones", text(home, R.id.notificationTxt));
    }

    /** Runs the pull-to-refresh action of Home's SwipeRefreshLayout, as a pull would. */
    static void pull(HomeActivity home) throws Exception {
        // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener, so
        // reflection fetches it and onRefresh is called directly after setRefreshing(true), as a
        // real pull would do.
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Home turns the spinner off when its refresh ends, so polling isRefreshing marks the
        // refresh as done.
        TestUtil.waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void guestThemeOneHomeRefreshesAppDataAndHeaderOpensLogin() throws Exception {
        // Theme 1 for a guest: the side menu shows guest items and no Log Out.
        server.setSetting("theme", "1");
        HomeActivity home = skipToHome(server);
        TestUtil.waitFor(() -> row(home.findViewById(R.id.gridListView), "About the Union") != null);
        RecyclerView side = home.findViewById(R.id.sideMenuList);
        assertNotNull("guest-only item shown", row(side, "Join the Union"));
        assertNull(row(side, "Log Out"));
        // A guest header shows the app name where a member's name would be.
        assertEquals("Linked Union", text(home, R.id.sideUserName));
        assertEquals("RSVP", text(home, R.id.rsvpTxt));

        // New settings plus a deleted English menu: the pull must apply the new RSVP title and
        // Info colour and restore all 13 menu rows.
        server.setSetting("RsvpButtonTitle", "Events");
        server.setSetting("InfoButtonColour", "#C62828");
        new DatabaseHelper(home).deleteAllEnglishNavigation();
        pull(home);
        TestUtil.settle();
        assertEquals("Events", text(home, R.id.rsvpTxt));
        // The Info button colour setting is checked on the main menu title's text colour.
        assertEquals(Color.parseColor("#C62828"), ((TextView) home.findViewById(R.id.mainMenuTitle)).getCurrentTextColor());
        assertEquals(13, new DatabaseHelper(home).getAllEnglishNavigation().size());
        assertNotNull(row(home.findViewById(R.id.gridListView), "About the Union"));
        assertNotNull("logo view kept after a second setAppearance", home.findViewById(R.id.primaryLogo));

        // For a guest the header starts LoginActivity tagged from "home" instead of the profile.
        home.findViewById(R.id.nav_view_header).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("home", login.getStringExtra("from"));
    }

    @Test
    public void themeOneMemberTapsTheHelpImageAndGetsTheHelpScreen() {
        server.setSetting("theme", "1");
        HomeActivity home = loginToHome(server, "member@union.test");
        // Under theme 1 the help image is visible, and ShadowGifViewUtils makes its resource show
        // as a plain drawable, so the background is non-null.
        View gif = home.findViewById(R.id.gif);
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertNotNull("the help image shows", gif.getBackground());
        gif.performClick();
        Activity help = Robolectric.buildActivity(GetHelpActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Need help?", text(help, R.id.helpTitle));
    }

    @Test
    public void memberAwaitingApprovalSeesWaitingScreenUntilApprovedAndRefreshed() throws Exception {
        // A pending member is logged in but kept on the waiting screen, with the menus, language,
        // info and register controls hidden and the RSVP and notification buttons disabled.
        HomeActivity home = loginToHome(server, "pending@union.test");
        assertEquals(View.VISIBLE, home.findViewById(R.id.waiting).getVisibility());
        assertEquals("Your membership is awaiting approval by your union.", text(home, R.id.memberApprovalText));
        assertEquals(View.GONE, home.findViewById(R.id.swipeRefreshLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.logoutLayout).getVisibility());
        for (int id : new int[]{R.id.lang, R.id.sideMenu, R.id.info, R.id.memberLayout, R.id.registerLayout}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
        assertFalse(home.findViewById(R.id.rsvp).isEnabled());
        assertFalse(home.findViewById(R.id.notification).isEnabled());

        // After approval on the server, refreshAppData(true, null) has no callback of its own, so
        // the open Home must update through its listeners; the wait polls for the waiting view to
        // go.
        server.approve("pending@union.test");
        AppModel.getInstance().refreshAppData(true, null);
        TestUtil.waitFor(() -> home.findViewById(R.id.waiting).getVisibility() == View.GONE);
        assertTrue(SharedPreferenceHandler.getIsMemberApproval());
        assertEquals(View.VISIBLE, home.findViewById(R.id.swipeRefreshLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.logoutLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.memberLayout).getVisibility());
        for (int id : new int[]{R.id.lang, R.id.sideMenu, R.id.info}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // Approval also unlocks the side drawer, which the waiting screen keeps locked.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) home.findViewById(R.id.drawer)).getDrawerLockMode(GravityCompat.START));
        assertTrue(home.findViewById(R.id.rsvp).isEnabled());
    }

    @Test
    public void sideMenuLogOutEndsTheSession() {
        HomeActivity home = loginToHome(server, "member@union.test");
        TestUtil.waitFor(() -> row(home.findViewById(R.id.sideMenuList), "Log Out") != null);
        // The server reports login status "1" for user 101 before the tap and must report "0"
        // afterwards.
        assertEquals("1", server.loginStatus("101"));
        row(home.findViewById(R.id.sideMenuList), "Log Out").performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The server is told asynchronously, so its status is polled before the local state is
        // checked.
        TestUtil.waitFor(() -> "0".equals(server.loginStatus("101")));
        // Log-out clears the login flag, the stored user id, the stored user, all notifications
        // and AppModel's cached profile.
        assertFalse(SharedPreferenceHandler.getIsLogin());
        assertEquals("", SharedPreferenceHandler.getAppUserID());
        DatabaseHelper db = new DatabaseHelper(home);
        assertNull(db.getUser());
        assertEquals(0, db.getAllNotifications().size());
        assertNull(AppModel.getInstance().myProfile);
    }

    @Test
    public void ratingPromptOnThe21stLaunchAndLowRatingOpensFeedbackMail() {
        loginToHome(server, "member@union.test");
        // Login's Home counted the first launch as 1; setting 19 makes the next Home the 20th
        // launch, which must not prompt.
        assertEquals(1, SharedPreferenceHandler.getAppLaunchCount());
        SharedPreferenceHandler.setAppLaunchCount(19);
        Intent relaunch = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("from", "login");
        home(relaunch);
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be a ProgressDialog shown while loading, which is not the rating
        // prompt.
        assertTrue("no prompt on the 20th launch", latest == null || latest instanceof ProgressDialog);
        assertEquals(20, SharedPreferenceHandler.getAppLaunchCount());

        // The 21st launch shows the rating prompt and resets the launch count to 0.
        HomeActivity home = home(relaunch);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertEquals(0, SharedPreferenceHandler.getAppLaunchCount());
        // A rating of 2 stars followed by the positive button leads to a chooser wrapping an
        // ACTION_SEND mail to support, whose body carries the member's e-mail.
        ratingBar(prompt.getWindow().getDecorView()).setRating(2f);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.settle();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@union-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Email: member@union.test"));
    }

    /**
     * Depth-first search for the first RatingBar in the dialog's view tree; null when there is
     * none.
     */
    static RatingBar ratingBar(View v) {
        if (v instanceof RatingBar) return (RatingBar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RatingBar r = ratingBar(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Taps the row showing name in list and returns what it started (null when nothing). */
    static Intent tap(HomeActivity home, int list, String name) {
        // row returns null for a missing name, so the click then throws; the returned intent is
        // null when the tap starts nothing, as for a heading.
        row(home.findViewById(list), name).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void everySeedMenuItemOpensItsScreen() {
        HomeActivity home = loginToHome(server, "member@union.test");
        TestUtil.waitFor(() -> row(home.findViewById(R.id.gridListView), "Contact Us") != null);
        // Each grid item's name paired with the class it must start, given relative to the app's
        // package.
        String[][] expected = {
                {"About the Union", "ui.home.sub_activity.WebViewActivity"},
                {"Gallery", "ui.home.activity.GalleryActivity"},
                {"News", "ui.home.activity.NewsActivity"},
                {"Member Discounts", "ui.home.activity.MemberDiscountsActivity"},
                {"Member Documents", "ui.home.activity.MemberDocumentsActivity"},
                {"Work Schedule", "ui.home.sub_activity.WorkScheduleActivity"},
                {"Report a Violation", "ui.home.sub_activity.WorkPlaceViolationActivity"},
                {"Union Card", "ui.member_union_card.activity.MemberUnionCardActivity"},
                {"My Profile", "ui.member_profile.activity.MemberProfileActivity"},
                {"Notifications", "ui.notifications.activity.NotificationsActivity"},
                {"Info", "ui.home.activity.InfoActivity"},
                {"Contact Us", "ui.home.sub_activity.WebViewActivity"}};
        Map<String, Intent> opened = new HashMap<>();
        for (String[] item : expected) {
            Intent intent = tap(home, R.id.gridListView, item[0]);
            // Each item's intent must target its class and carry the item's name as the title
            // extra.
            assertEquals(item[0], "com.lu.linkedunion." + item[1], intent.getComponent().getClassName());
            assertEquals(item[0], intent.getStringExtra("title"));
            opened.put(item[0], intent);
        }
        // Both web items are checked by URL: the About page with its language parameter, and
        // Contact Us built by API.INFO_WEB_VIEW.
        assertEquals(server.baseUrl() + "web/page?id=about&language=english", opened.get("About the Union").getStringExtra("initURL"));
        assertEquals(API.INFO_WEB_VIEW("contact", "english"), opened.get("Contact Us").getStringExtra("initURL"));
        // My Profile and the side menu's Member Tools open the same profile screen, on tabs "0"
        // and "1".
        assertEquals("0", opened.get("My Profile").getStringExtra("selected_tab"));
        Intent tools = tap(home, R.id.sideMenuList, "Member Tools");
        assertEquals("1", tools.getStringExtra("selected_tab"));
        assertNull("a heading opens nothing", tap(home, R.id.sideMenuList, "Linked Union"));
        // A navigation type Home has no route for, such as "999", yields a null intent.
        Navigation unknown = new Navigation();
        unknown.setType("999");
        assertNull(home.navigationSelected(unknown, home, "home"));

        // Each started screen must come through setup without finishing itself.
        for (Intent intent : opened.values()) {
            Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            TestUtil.settle();
            assertFalse(intent.getComponent().getClassName(), screen.isFinishing());
        }
        // The Member Tools intent opens the profile on its tools tab, where the Bylaws row opens
        // its page.
        Activity profile = Robolectric.buildActivity(MemberProfileActivity.class, tools).setup().get();
        TestUtil.waitFor(() -> row(profile.findViewById(R.id.gridListView), "Bylaws") != null);
        row(profile.findViewById(R.id.gridListView), "Bylaws").performClick();
        Intent bylaws = shadowOf(profile).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), bylaws.getComponent().getClassName());
        assertEquals(server.baseUrl() + "web/page?id=bylaws", bylaws.getStringExtra("initURL"));
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void themeTwoLogoOpensUnionCardOrConfiguredPage() throws Exception {
        server.setSetting("theme", "2");
        HomeActivity home = loginToHome(server, "member@union.test");
        // With theme 2 and no tap action set, the logo opens the union card.
        home.findViewById(R.id.mainMenuLogo).performClick();
        assertEquals("com.lu.linkedunion.ui.member_union_card.activity.MemberUnionCardActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        String page = server.baseUrl() + "web/page?id=contract";
        // After MainMenuLogoTapAction is set and a pull refresh stores it, the logo opens that URL
        // in the web view.
        server.setSetting("MainMenuLogoTapAction", page);
        pull(home);
        home.findViewById(R.id.mainMenuLogo).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("initURL"));
    }

    /** Opens a push through the app's OneSignal open handler; returns the Home intent it started. */
    static Intent openPush(String custom) throws Exception {
        // The handler is read from OneSignal's private static notificationOpenedHandler field, and
        // the check shows the app registered its NotificationOpenListener there.
        Field field = OneSignal.class.getDeclaredField("notificationOpenedHandler");
        field.setAccessible(true);
        OneSignal.OSNotificationOpenedHandler handler = (OneSignal.OSNotificationOpenedHandler) field.get(null);
        assertTrue(handler instanceof NotificationOpenListener);
        // OSNotification is built through its non-public JSONObject constructor; custom is a JSON
        // string whose "i" the tests expect as the notification id, "u" as an optional URL and "a"
        // as extra data.
        Constructor<OSNotification> fromPayload = OSNotification.class.getDeclaredConstructor(JSONObject.class);
        fromPayload.setAccessible(true);
        JSONObject payload = new JSONObject().put("title", "Meeting").put("alert", "Meeting tonight").put("custom", custom);
        handler.notificationOpened(new OSNotificationOpenedResult(fromPayload.newInstance(payload),
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        // The handler starts Home from the application context, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Meeting", intent.getStringExtra("title"));
        assertEquals("Meeting tonight", intent.getStringExtra("message"));
        return intent;
    }

    @Test
    public void openedPushGoesHomeThenToNotificationsPageOrSchedule() throws Exception {
        // A push carrying only an id goes Home with from "oneSignal" and no url extra, and Home
        // then opens the notifications list with that id and title.
        Intent push = openPush("{\"i\":\"push-1\"}");
        assertEquals("oneSignal", push.getStringExtra("from"));
        assertEquals("push-1", push.getStringExtra("one_signal_id"));
        assertFalse(push.hasExtra("url"));
        Intent list = shadowOf(home(push)).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("push-1", list.getStringExtra("one_signal_id"));
        assertEquals("Meeting", list.getStringExtra("title"));

        String page = server.baseUrl() + "web/page?id=news_rally";
        push = openPush(new JSONObject().put("i", "push-2").put("u", page).toString());
        assertEquals(page, push.getStringExtra("url"));
        HomeActivity home = home(push);
        // Home starts the page later on the main looper; idling for one second runs what is due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("initURL"));
        assertEquals("push-2", web.getStringExtra("one_signal_id"));

        // An "a" object with type "workSchedule" sets from to "workSchedule", and Home forwards to
        // the work schedule screen.
        push = openPush("{\"i\":\"push-3\",\"a\":{\"type\":\"workSchedule\"}}");
        assertEquals("workSchedule", push.getStringExtra("from"));
        Intent schedule = shadowOf(home(push)).getNextStartedActivity();
        assertEquals(WorkScheduleActivity.class.getName(), schedule.getComponent().getClassName());
    }

    @Test
    public void positionAndProfileAddressGoToTheServerWhenLocationIsOn() throws Exception {
        // FetchUserLocation "1", a granted fine-location permission and a last-known GPS fix at
        // 30.25, -97.75 are all set before login so Home can send the position for member 101.
        server.setSetting("FetchUserLocation", "1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(-97.75);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        HomeActivity home = loginToHome(server, "member@union.test");
        // The position is sent asynchronously, so the stored location is polled until it appears.
        TestUtil.waitFor(() -> location(server) != null);
        assertEquals("30.25", location(server).optString("latitude"));
        assertEquals("-97.75", location(server).optString("longitude"));

        // Opening the profile sends an address too; the server then holds address "12 Main St",
        // city "Austin" and the same latitude.
        home.findViewById(R.id.memberProfile).performClick();
        Robolectric.buildActivity(MemberProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        TestUtil.waitFor(() -> location(server).optString("address").equals("12 Main St"));
        assertEquals("Austin", location(server).optString("city"));
        assertEquals("30.25", location(server).optString("latitude"));
    }

    /** What the server stored as member 101's location (read as text: Gson stays outside the sandbox). */
    static JSONObject location(UnionServer server) {
        try {
            // lastLocation is called by reflection and its result read through toString and parsed
            // as JSON; a null result means nothing is stored yet, which the callers' waits poll
            // past.
            Object stored = UnionServer.class.getMethod("lastLocation", String.class).invoke(server, "101");
            return stored == null ? null : new JSONObject(stored.toString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
