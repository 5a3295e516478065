/*
 * Robolectric tests that drive the sign-in screen against the test server inherited from AppTest.
 * The static helpers do the common steps: they open LoginActivity once the server's settings are
 * stored, type into fields and click with the main looper idled, read snackbars and CustomPopup
 * dialogs, and capture the next started activity. Other auth tests reuse these helpers. Each test
 * chains them from login into the walkthrough, Home, language selection or the background video.
 * SharedPreferenceHandler, DatabaseHelper and the AppModel singleton keep their state across the
 * activities of one test, so later steps see what earlier screens stored.
 */
package com.lu.linkedunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.model.Enums;
import com.lu.linkedunion.ui.authentication.activity.LanguageSelectionActivity;
import com.lu.linkedunion.ui.authentication.activity.LoginActivity;
import com.lu.linkedunion.ui.authentication.activity.VerifyCodeActivity;
import com.lu.linkedunion.ui.home.activity.HomeActivity;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.ui.home.network_manager.AppSettings;
import com.lu.linkedunion.ui.walk_through.activity.WalkThroughActivity;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomPopup;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** Sign-in from the login screen: language, log in, skip, background video. */
public class LoginTest extends AppTest {

    // ------------------------------------------------------------- helpers shared with the other auth tests

    /** Starts the login screen and waits until the server's settings are stored. */
    static LoginActivity openLogin(Intent intent) {
        // setup() takes the activity through create, start and resume. An empty login button
        // colour means the settings response has not been saved yet, so the wait ends at the first
        // non-empty value.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        TestUtil.waitFor(() -> !SharedPreferenceHandler.getLoginButtonColour().isEmpty());
        TestUtil.settle();
        return login;
    }

    /**
     * The cast fails with ClassCastException if the id is not an EditText. setText fills the field
     * directly, without any keyboard events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick returns true only when a click listener is attached, so the assert also
        // proves the view is wired. Idling the looper then runs whatever the listener posted.
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the snackbar comes to show the message, then lets it run out: Material holds a
     * bar queued behind a shown one only weakly, so a garbage collection could drop the next one.
     */
    static void assertSnack(Activity a, String expected) {
        // There are two phases. First, up to 20 rounds of 200 ms of fake time (4 seconds) pass
        // while waiting for a bar with the expected text. seen keeps the last text read, so a
        // failing assert reports the last bar shown, or null if none appeared.
        String seen = null;
        ArrayList<View> bars = new ArrayList<>();
        for (int i = 0; i < 20 && !expected.equals(seen); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            bars.clear();
            collectSnacks(a.getWindow().getDecorView(), bars);
            for (View bar : bars) {
                seen = ((TextView) bar).getText().toString();
                if (expected.equals(seen)) {
                    // Stopping at the match leaves seen equal to expected, which also ends the
                    // outer loop.
                    break;
                }
            }
        }
        assertEquals(expected, seen);
        // In the second phase the clock advances up to another 4 seconds until no snackbar text
        // view is left, so the next assertSnack starts on a screen with no bar.
        for (int i = 0; i < 20 && !bars.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            bars.clear();
            collectSnacks(a.getWindow().getDecorView(), bars);
        }
    }

    /**
     * Depth-first walk of the view tree that collects every view carrying Material's snackbar text
     * id. Children of a matching view are still visited.
     */
    private static void collectSnacks(View v, ArrayList<View> out) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectSnacks(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The CustomPopup the activity shows once the server has answered. */
    static CustomPopup popup(FragmentActivity a) {
        // Waits until a popup is attached and its view has been created, so body() and press() can
        // call getView() without null.
        TestUtil.waitFor(() -> findPopup(a) != null && findPopup(a).getView() != null);
        return findPopup(a);
    }

    private static CustomPopup findPopup(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // isAdded and !isRemoving skip a popup that has been dismissed but is still listed by
            // the manager. Without them, a popup() call right after press() could return the old
            // dialog.
            if (f instanceof CustomPopup && f.isAdded() && !f.isRemoving()) {
                return (CustomPopup) f;
            }
        }
        // Returning null makes popup() keep polling.
        return null;
    }

    static String body(CustomPopup p) {
        return ((TextView) p.getView().findViewById(R.id.body)).getText().toString();
    }

    static void press(CustomPopup p, int buttonId) {
        // As in click, the assert checks that the button has a listener before the looper is
        // idled.
        assertTrue(p.getView().findViewById(buttonId).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start its next screen, checks its class and returns the intent. */
    static Intent next(Activity a, Class<?> expected) {
        // The one-element array lets the lambda store the intent it polled. getNextStartedActivity
        // removes the intent from the shadow's queue, so each intent is seen by one next() call
        // only.
        Intent[] started = new Intent[1];
        TestUtil.waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        // Only the component's class name is compared. An intent without a component would throw
        // here.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    static void logIn(LoginActivity login, String email, String password) {
        // The fields are filled before the click, because the click runs the validation at once.
        type(login, R.id.emailAddress, email);
        type(login, R.id.password, password);
        click(login, R.id.login);
    }

    /** HomeActivity built from the intent the sign-in screen sent. */
    static HomeActivity home(Intent intent) {
        // Home is built from the intent the sign-in flow produced, so its extras reach the screen
        // being checked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TestUtil.settle();
        return home;
    }

    // ------------------------------------------------------------- log in

    @Test
    public void loginChecksShowTheirSnackbarInOrder() {
        LoginActivity login = openLogin(null);
        // With both fields empty, the e-mail message comes first.
        click(login, R.id.login);
        assertSnack(login, "Please enter your email address");
        type(login, R.id.emailAddress, "member@union.test");
        click(login, R.id.login);
        assertSnack(login, "Please enter password");
        // The doubled @ makes the format invalid even though both fields are filled, so the format
        // check runs only after the presence checks.
        type(login, R.id.emailAddress, "member@@union.test");
        type(login, R.id.password, "secret1");
        click(login, R.id.login);
        assertSnack(login, "Please enter a valid email address");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The e-mail is emptied again. Getting the connection message rather than the e-mail
        // message shows which check runs first.
        type(login, R.id.emailAddress, "");
        click(login, R.id.login);
        assertSnack(login, "Check your connection or try again"); // offline is checked before the fields
        // None of the rejected attempts may reach the login endpoint.
        assertFalse(server.requests().contains("POST /api/login"));
    }

    @Test
    public void memberLogsInThroughTheWalkthroughOnceThenStraightToHome() {
        LoginActivity login = openLogin(null);
        logIn(login, "member@union.test", "secret1");
        // On a first login the walkthrough has not been shown yet, so it comes before Home.
        Intent walk = next(login, WalkThroughActivity.class);
        assertEquals("login", walk.getStringExtra("from"));
        assertTrue(SharedPreferenceHandler.getIsLogin());
        assertTrue(SharedPreferenceHandler.getIsMemberApproval());
        assertEquals("101", SharedPreferenceHandler.getAppUserID());
        assertEquals("Maria", SharedPreferenceHandler.getFirstname());
        assertEquals("member@union.test", new DatabaseHelper(login).getUser().getEmail());
        // The profile fetch and the server-side login status of user 101 finish after the screen
        // changes, so both are awaited rather than asserted.
        TestUtil.waitFor(() -> AppModel.getInstance().myProfile != null);
        TestUtil.waitFor(() -> "1".equals(server.loginStatus("101")));

        // The pages come from the server into the database and the pager; Skip opens Home once.
        WalkThroughActivity tour = Robolectric.buildActivity(WalkThroughActivity.class, walk).setup().get();
        // Three walkthrough pages must first land in the database and then in the pager's adapter.
        TestUtil.waitFor(() -> new DatabaseHelper(tour).getAllWalkThrough().size() == 3);
        ViewPager pager = tour.findViewById(R.id.viewPager);
        TestUtil.waitFor(() -> pager.getAdapter().getCount() == 3);
        TestUtil.settle();
        assertTrue(TestUtil.visibleTexts(tour).contains("Welcome"));
        com.lu.linkedunion.custom_views.CirclePageIndicator dots = tour.findViewById(R.id.pageControl);
        // Moving the page indicator to item 2 moves the pager to its third, zero-based page.
        dots.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        // Skip sets the shown flag, starts Home with "tutorial" and finishes the walkthrough.
        click(tour, R.id.skipTxt);
        assertTrue(SharedPreferenceHandler.getDidShowWalkthrough());
        assertEquals("tutorial", next(tour, HomeActivity.class).getStringExtra("from"));
        assertTrue(tour.isFinishing());
        home(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("from", "tutorial"));

        // Now that the flag is set, a second login goes straight to Home.
        LoginActivity again = openLogin(null);
        logIn(again, "member@union.test", "secret1");
        assertEquals("login", next(again, HomeActivity.class).getStringExtra("from"));
    }

    @Test
    public void unverifiedPendingWrongPasswordAndDummyAnswers() {
        // With the flag preset, successful logins in this test skip the walkthrough.
        SharedPreferenceHandler.setDidShowWalkthrough(true);
        LoginActivity login = openLogin(null);

        logIn(login, "unverified@union.test", "secret1");
        CustomPopup verify = popup(login);
        assertEquals("Please verify your email", body(verify));
        // The first button of the verify popup opens code entry as if the user came from
        // registration, carrying the e-mail. The user stays logged out.
        press(verify, R.id.firstBtn);
        Intent code = next(login, VerifyCodeActivity.class);
        assertEquals("register", code.getStringExtra("from"));
        assertEquals("unverified@union.test", code.getStringExtra("email"));
        assertFalse(SharedPreferenceHandler.getIsLogin());

        logIn(login, "member@union.test", "wrong");
        CustomPopup wrong = popup(login);
        // The wrong-password text comes from the server, so only its presence is checked.
        String message = body(wrong);
        assertFalse(message.isEmpty());
        press(wrong, R.id.firstBtn);
        assertFalse(SharedPreferenceHandler.getIsLogin());
        // The verify intent was already consumed by next(), so null here means the wrong password
        // started nothing.
        assertNull(shadowOf(login).getNextStartedActivity());

        // A pending member is logged in but not approved. The popup's text is saved as the waiting
        // text and shown in Home's waiting view.
        logIn(login, "pending@union.test", "secret1");
        CustomPopup waiting = popup(login);
        String text = body(waiting);
        assertFalse(text.isEmpty());
        press(waiting, R.id.firstBtn);
        Intent home = next(login, HomeActivity.class);
        assertFalse(SharedPreferenceHandler.getIsMemberApproval());
        assertTrue(SharedPreferenceHandler.getIsLogin());
        assertEquals(text, SharedPreferenceHandler.getWaitingText());
        assertEquals("102", new DatabaseHelper(login).getUser().getApp_user_id());
        HomeActivity waitingHome = home(home);
        assertEquals(View.VISIBLE, waitingHome.findViewById(R.id.waiting).getVisibility());
        assertTrue(TestUtil.visibleTexts(waitingHome).contains(text));

        DatabaseHelper db = new DatabaseHelper(login);
        // One navigation row per language and version "7" are seeded so the demo login's reset can
        // be observed: version becomes "0" and both tables are emptied.
        db.insertEnglishNavigation(Collections.singletonList(new Navigation()));
        db.insertSpanishNavigation(Collections.singletonList(new Navigation()));
        SharedPreferenceHandler.setVersion("7");
        LoginActivity demo = openLogin(null);
        logIn(demo, "demo@union.test", "demo1");
        next(demo, HomeActivity.class);
        assertTrue(SharedPreferenceHandler.getIsDummyUser());
        assertEquals("0", SharedPreferenceHandler.getVersion());
        assertTrue(db.getAllEnglishNavigation().isEmpty());
        assertTrue(db.getAllSpanishNavigation().isEmpty());
    }

    /** Under theme "1" the walkthrough shows its own layout (skip at the top) and still works. */
    @Test
    public void themeOneWalkthroughShowsItsOwnLayout() {
        // The theme setting is fetched by openLogin, so it is stored before the walkthrough
        // inflates its layout.
        server.setSetting("theme", "1");
        openLogin(null);
        WalkThroughActivity tour = Robolectric.buildActivity(WalkThroughActivity.class, new Intent().putExtra("from", "login")).setup().get();
        RelativeLayout.LayoutParams skip = (RelativeLayout.LayoutParams) tour.findViewById(R.id.skipTxt).getLayoutParams();
        // ALIGN_PARENT_TOP holds RelativeLayout.TRUE only when the skip view is pinned to the top
        // of its parent.
        assertEquals(RelativeLayout.TRUE, skip.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        TestUtil.waitFor(() -> ((ViewPager) tour.findViewById(R.id.viewPager)).getAdapter().getCount() == 3);
        click(tour, R.id.skipTxt);
        next(tour, HomeActivity.class);
    }

    // ------------------------------------------------------------- skip

    @Test
    public void skipIsHiddenWhenForcedOrFromMembersOnlyScreensAndOtherwiseLetsAGuestIn() {
        // Opened from "Discount", the screen hides skip.
        assertEquals(View.GONE, openLogin(new Intent().putExtra("from", "Discount")).findViewById(R.id.skip).getVisibility());
        LoginActivity login = openLogin(null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.skip).getVisibility());
        // The first skip marks registration as skipped, stays logged out and goes to the
        // walkthrough.
        click(login, R.id.skip);
        assertTrue(SharedPreferenceHandler.getRegistrationSkipped());
        assertFalse(SharedPreferenceHandler.getIsLogin());
        next(login, WalkThroughActivity.class);
        // Once the walkthrough counts as shown, skip leads directly to Home.
        SharedPreferenceHandler.setDidShowWalkthrough(true);
        LoginActivity second = openLogin(null);
        click(second, R.id.skip);
        home(next(second, HomeActivity.class));

        server.setSetting("ForceRegistration", "1");
        AppModel.getInstance().fetchSettings(null);
        // The new setting must be stored before a fresh login screen reads it.
        TestUtil.waitFor(() -> SharedPreferenceHandler.getForceRegistration().equals("1"));
        assertEquals(View.GONE, openLogin(null).findViewById(R.id.skip).getVisibility());
    }

    // ------------------------------------------------------------- language

    @Test
    public void languageChoiceIsAppliedSavedAndRestored() {
        LoginActivity login = openLogin(null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.lang).getVisibility());
        click(login, R.id.lang);
        // Tapping the language button finishes the login screen as it opens the picker.
        assertTrue(login.isFinishing());
        LanguageSelectionActivity pick = Robolectric.buildActivity(LanguageSelectionActivity.class, next(login, LanguageSelectionActivity.class)).setup().get();
        ((Spinner) pick.findViewById(R.id.langCodesSpinner)).setSelection(1);
        // Idling runs the spinner's selection listener. It relabels the submit button in the
        // chosen language (position 1 gives "ENVIAR").
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ENVIAR", ((TextView) pick.findViewById(R.id.submit)).getText().toString());
        click(pick, R.id.submit);
        assertEquals("es", SharedPreferenceHandler.getMyLang());
        assertEquals("es", Utility.getLang());
        LoginActivity spanish = openLogin(next(pick, LoginActivity.class));
        assertEquals("CORREO ELECTRÓNICO", emailHint(spanish));

        // A new process starts in English until the saved choice is restored and applied.
        AppSettings.AppLanguage = Enums.LANGUAGE_TYPE.ENGLISH;
        // These lines simulate a new process: the in-memory language and the resource locale go
        // back to English, then restore() reapplies the saved choice.
        Configuration newProcess = new Configuration();
        newProcess.locale = Locale.US;
        RuntimeEnvironment.getApplication().getResources().updateConfiguration(newProcess, null);
        AppSettings.restore(RuntimeEnvironment.getApplication());
        assertEquals("es", Utility.getLang());
        assertEquals("CORREO ELECTRÓNICO", emailHint(openLogin(null)));
        click(spanish, R.id.lang);
        LanguageSelectionActivity back = Robolectric.buildActivity(LanguageSelectionActivity.class, next(spanish, LanguageSelectionActivity.class)).setup().get();
        Spinner spinner = back.findViewById(R.id.langCodesSpinner);
        // The picker preselects the saved language, position 1.
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        click(back, R.id.submit);
        assertEquals("en", Utility.getLang());
        // Switching back also changes the JVM default locale, not just the app setting.
        assertEquals("en", Locale.getDefault().getLanguage());
        LoginActivity english = openLogin(next(back, LoginActivity.class));
        assertEquals("EMAIL ADDRESS", emailHint(english));
    }

    /** The e-mail field's label, inside the field or floated above it. */
    private static String emailHint(Activity a) {
        // Focus puts the field in the state the user sees while typing. String.valueOf turns a
        // null hint into "null" instead of throwing.
        a.findViewById(R.id.emailAddress).requestFocus();
        return String.valueOf(((TextInputLayout) a.findViewById(R.id.emailAddressLayout)).getHint());
    }

    // ------------------------------------------------------------- login video

    @Test
    public void loginVideoPlaysMutedAndLoopingOnlyWhenTheSettingsNameOne() {
        LoginActivity login = openLogin(null);
        VideoView video = login.findViewById(R.id.VideoView);
        // The default settings name no video, so the view stays hidden.
        assertEquals(View.GONE, video.getVisibility());

        server.setSetting("LoginVideo", "login.mp4");
        AppModel.getInstance().fetchSettings(null);
        TestUtil.waitFor(() -> SharedPreferenceHandler.getLoginVideo().equals("login.mp4"));
        // Built without an intent, after the new setting has been stored.
        LoginActivity withVideo = Robolectric.buildActivity(LoginActivity.class).setup().get();
        VideoView v = withVideo.findViewById(R.id.VideoView);
        ShadowVideoView shadow = shadowOf(v);
        assertEquals(View.VISIBLE, v.getVisibility());
        // The video address is the server base URL, then "images/app/", then the setting's file
        // name.
        assertEquals(server.baseUrl() + "images/app/login.mp4", shadow.getVideoURIString());
        // Handing a fresh player to the view's prepared listener exposes what that listener sets:
        // looping, left volume zero (muted), and playback started.
        MediaPlayer player = new MediaPlayer();
        shadow.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }
}
