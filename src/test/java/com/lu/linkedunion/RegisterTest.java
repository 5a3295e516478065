/*
 * Drives the sign-up and password-recovery screens end to end against the test server, checking
 * each screen's messages, the intents passed between screens, the requests the server records and
 * the values left in SharedPreferenceHandler. Each flow starts on the login screen, reaches the
 * next screen through the intent the previous activity started, and builds that activity with
 * Robolectric. Most tests enable the server's two-factor setting first, so registering leads to
 * the code screen rather than straight to the app. The last test counts server requests for the
 * authentication logo to prove every sign-in screen loads it rather than reusing a cached copy.
 */
package com.lu.linkedunion;

import static com.lu.linkedunion.LoginTest.body;
import static com.lu.linkedunion.LoginTest.click;
import static com.lu.linkedunion.LoginTest.next;
import static com.lu.linkedunion.LoginTest.openLogin;
import static com.lu.linkedunion.LoginTest.popup;
import static com.lu.linkedunion.LoginTest.press;
import static com.lu.linkedunion.LoginTest.assertSnack;
import static com.lu.linkedunion.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.config.API;
import com.lu.linkedunion.ui.authentication.activity.ForgetPasswordActivity;
import com.lu.linkedunion.ui.authentication.activity.LanguageSelectionActivity;
import com.lu.linkedunion.ui.authentication.activity.LoginActivity;
import com.lu.linkedunion.ui.authentication.activity.RegisterActivity;
import com.lu.linkedunion.ui.authentication.activity.ResetPasswordActivity;
import com.lu.linkedunion.ui.authentication.activity.VerifyCodeActivity;
import com.lu.linkedunion.ui.home.activity.HomeActivity;
import com.lu.linkedunion.ui.member_profile.activity.MemberInfo;
import com.lu.linkedunion.ui.walk_through.activity.WalkThroughActivity;
import com.lu.linkedunion.utils.CustomPopup;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Register, verify code, forgot and reset password, and the sign-in screens' logo. */
public class RegisterTest extends AppTest {

    /**
     * Reaches the register screen the way a user does, by tapping register on login and building
     * RegisterActivity from the intent login started, so any extras login adds come along.
     */
    private RegisterActivity openRegister() {
        LoginActivity login = openLogin(null);
        click(login, R.id.register);
        return Robolectric.buildActivity(RegisterActivity.class, next(login, RegisterActivity.class)).setup().get();
    }

    /**
     * Opens the date-of-birth dialog and confirms it; the month is zero-based as in
     * DatePicker.updateDate, so (1985, 6, 4) is 4 July 1985.
     */
    private static void pickDate(RegisterActivity register, int year, int month, int day) {
        click(register, R.id.dob);
        Dialog picker = ShadowDialog.getLatestDialog();
        // A year of 0 or less leaves the picker on its initial date, which lets a test see what
        // the dialog opens on.
        if (year > 0) {
            ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month, day);
        }
        assertTrue(picker.findViewById(R.id.setDate).performClick());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Overwrites all four text fields on every call, so an empty string clears whatever a previous
     * step typed.
     */
    private static void fill(RegisterActivity r, String first, String last, String email, String password) {
        type(r, R.id.firstName, first);
        type(r, R.id.lastName, last);
        type(r, R.id.emailAddress, email);
        type(r, R.id.password, password);
    }

    /**
     * Builds and runs the activity through its full setup (create, start, resume) with the given
     * intent, as the system would for a started activity.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void registerChecksRunInOrderWithTwoFactorAndTerms() {
        // With two-factor on, a successful register goes to the verification screen; here no
        // request should ever get that far.
        server.setSetting("TwoFactor", "1");
        openLogin(null);
        RegisterActivity r = openRegister();
        // Each row is first name, last name, email, password and the expected snack bar. The order
        // shows the checks' priority: in the fifth row the email "ann@union" is also invalid, yet
        // the short-password message wins, so length is checked before email format.
        String[][] steps = {
                {"", "", "", "", "Please enter your first name"},
                {"Ann", "", "", "", "Please enter your last name"},
                {"Ann", "Lee", "", "", "Please enter your email address"},
                {"Ann", "Lee", "ann@union.test", "", "Please enter password"},
                {"Ann", "Lee", "ann@union", "abc", "Please enter at least 4 digit password"},
                {"Ann", "Lee", "ann@-union.test", "abcd", "Please enter a valid email address"},
                {"Ann", "Lee", "ann@union.test", "abcd", "Please click on the checkbox to agree to our Terms and Conditions"},
        };
        // The same activity is reused across rows, so each row's fields fully replace the previous
        // row's.
        for (String[] s : steps) {
            fill(r, s[0], s[1], s[2], s[3]);
            click(r, R.id.register);
            assertSnack(r, s[4]);
        }
        ((CheckBox) r.findViewById(R.id.termsCheckBox)).setChecked(true);
        // With terms accepted, the employee ID and then the date of birth are the only checks
        // left, in that order.
        click(r, R.id.register);
        assertSnack(r, "Please enter your Employee ID");
        type(r, R.id.employeeId, "E2001");
        click(r, R.id.register);
        assertSnack(r, "Please select your Date of Birth");
        // Confirming the dialog without changing it fills the field with the picker's initial
        // date, shown as day/month/year.
        pickDate(r, 0, 0, 0);
        assertEquals("The picker opens on 1 January 1970", "1/1/1970", text(r, R.id.dob));
        // None of the local checks above may reach the server.
        assertFalse(server.requests().contains("POST /api/register"));
    }

    @Test
    public void registrationIsVerifiedWithTheMailedCodeAndResendWaitsForTheTimer() throws Exception {
        server.setSetting("TwoFactor", "1");
        openLogin(null);
        RegisterActivity r = openRegister();
        fill(r, "Ann", "Lee", "ann@union.test", "pass1");
        type(r, R.id.employeeId, "E2001");
        // Month 6 is July because DatePicker months start at 0.
        pickDate(r, 1985, 6, 4);
        ((CheckBox) r.findViewById(R.id.termsCheckBox)).setChecked(true);
        click(r, R.id.register);
        // The first popup button after a successful register leads to the verification screen.
        press(popup(r), R.id.firstBtn);
        Intent toVerify = next(r, VerifyCodeActivity.class);
        assertEquals("ann@union.test", toVerify.getStringExtra("email"));
        assertEquals("register", toVerify.getStringExtra("from"));

        VerifyCodeActivity v = open(toVerify, VerifyCodeActivity.class);
        click(v, R.id.verify);
        assertSnack(v, "Please enter your Verification Code");
        // A five-digit code is rejected with a snack bar and no popup, unlike the six-digit wrong
        // code further down, which gets a popup from the server's reply.
        type(v, R.id.verificationCode, "12345");
        click(v, R.id.verify);
        assertSnack(v, "Invalid Verification Code");
        String first = server.lastCode("ann@union.test");
        // Picks whichever of two six-digit codes differs from the one actually mailed, so the
        // attempt is certain to be wrong.
        type(v, R.id.verificationCode, first.equals("000000") ? "111111" : "000000");
        click(v, R.id.verify);
        CustomPopup wrong = popup(v);
        assertFalse(body(wrong).isEmpty());
        press(wrong, R.id.firstBtn);

        // Resend right after arriving is refused while the countdown runs; settle gives any stray
        // request time to reach the server before the check.
        click(v, R.id.resend);
        TestUtil.settle();
        assertFalse("resend refused while the timer runs", server.requests().contains("POST /api/resend_pin"));
        // Advancing the main looper's clock by 31 seconds lets the resend timer run out without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        click(v, R.id.resend);
        press(popup(v), R.id.firstBtn);
        assertTrue(server.requests().contains("POST /api/resend_pin"));
        // The resent code must be a new one, so verifying with it proves the resend took effect.
        String code = server.lastCode("ann@union.test");
        assertNotEquals(first, code);

        type(v, R.id.verificationCode, code);
        click(v, R.id.verify);
        press(popup(v), R.id.firstBtn);
        // After a successful registration verify, the member info screen is opened with the sender
        // tag and the member's data as a JSON string in extras.
        Intent info = next(v, MemberInfo.class);
        assertEquals("verification_screen", info.getStringExtra("sender"));
        assertEquals("ann@union.test", new JSONObject(info.getStringExtra("data")).getString("email"));
        // Verifying a registration also signs the member in, storing the server's id for this
        // email and her first name.
        assertTrue(SharedPreferenceHandler.getIsLogin());
        assertEquals(server.appUserId("ann@union.test"), SharedPreferenceHandler.getAppUserID());
        assertEquals("Ann", SharedPreferenceHandler.getFirstname());

        // Her profile form shows the industry prompt, not an option she never chose.
        MemberInfo form = open(info, MemberInfo.class);
        RecyclerView rows = form.findViewById(R.id.memberInfoRecycler);
        // The form's rows arrive asynchronously, so the test waits until all 11 are present before
        // reading rows by position.
        TestUtil.waitFor(() -> rows.getAdapter().getItemCount() == 11);
        ((EditText) WorkScheduleTest.row(rows, 3).findViewById(R.id.textField)).setText("5550001111");
        // Row 8's spinner must still show its prompt item, meaning no industry was preselected for
        // her.
        assertEquals("Select Studio/Company", ((Spinner) WorkScheduleTest.row(rows, 8).findViewById(R.id.dropdownSpinner)).getSelectedItem());
        // Row 10 holds the form's submit button; submitting without an industry must be refused
        // with the field named.
        WorkScheduleTest.row(rows, 10).findViewById(R.id.left_button).performClick();
        assertSnack(form, "Please fill 'Industry'");
    }

    @Test
    public void rosterMissOffersAMembershipRequestThatEndsAwaitingApproval() {
        server.setSetting("TwoFactor", "1");
        // Marks the walkthrough as already seen before the flow begins.
        SharedPreferenceHandler.setDidShowWalkthrough(true);
        openLogin(null);
        RegisterActivity r = openRegister();
        fill(r, "Bo", "Ng", "bo@union.test", "pass1");
        // This employee ID does not match the roster, which turns the register into an offer to
        // send a membership request.
        type(r, R.id.employeeId, "E9999");
        pickDate(r, 1990, 0, 2);
        ((CheckBox) r.findViewById(R.id.termsCheckBox)).setChecked(true);
        click(r, R.id.register);
        // The offer popup's first button must read Continue; pressing it sends the membership
        // request and opens the code screen.
        CustomPopup offer = popup(r);
        assertEquals("Continue", ((TextView) offer.getView().findViewById(R.id.firstBtn)).getText().toString());
        press(offer, R.id.firstBtn);
        VerifyCodeActivity v = open(next(r, VerifyCodeActivity.class), VerifyCodeActivity.class);
        assertTrue(server.requests().contains("POST /api/membership_request"));

        type(v, R.id.verificationCode, server.lastCode("bo@union.test"));
        click(v, R.id.verify);
        CustomPopup waiting = popup(v);
        String message = body(waiting);
        press(waiting, R.id.firstBtn);
        Intent home = next(v, HomeActivity.class);
        // A membership request verified but not yet approved lands on home with approval still
        // false and the popup's text saved as the waiting message.
        assertFalse(SharedPreferenceHandler.getIsMemberApproval());
        assertEquals(message, SharedPreferenceHandler.getWaitingText());
        LoginTest.home(home);
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedTokenAndSignsIn() {
        LoginActivity login = openLogin(null);
        type(login, R.id.emailAddress, "member@union.test");
        click(login, R.id.forgotPass);
        // Forgot-password carries the email already typed on login into its own field.
        ForgetPasswordActivity f = open(next(login, ForgetPasswordActivity.class), ForgetPasswordActivity.class);
        assertEquals("member@union.test", text(f, R.id.emailAddress));
        // Empty and malformed emails are caught locally, each with its own snack bar, before any
        // request is sent.
        type(f, R.id.emailAddress, "");
        click(f, R.id.resetPass);
        assertSnack(f, "Please enter your email address");
        type(f, R.id.emailAddress, "member@");
        click(f, R.id.resetPass);
        assertSnack(f, "Please enter a valid email address");
        type(f, R.id.emailAddress, "member@union.test");
        click(f, R.id.resetPass);
        press(popup(f), R.id.firstBtn);
        Intent toVerify = next(f, VerifyCodeActivity.class);
        // The from extra tells the shared verification screen this is a password reset, not a
        // registration.
        assertEquals("forgetPassword", toVerify.getStringExtra("from"));

        VerifyCodeActivity v = open(toVerify, VerifyCodeActivity.class);
        type(v, R.id.verificationCode, server.lastResetCode("member@union.test"));
        click(v, R.id.verify);
        press(popup(v), R.id.firstBtn);
        ResetPasswordActivity reset = open(next(v, ResetPasswordActivity.class), ResetPasswordActivity.class);
        // With only the first field filled, the empty-field check fires before the match check.
        type(reset, R.id.password, "newpass1");
        click(reset, R.id.reset);
        assertSnack(reset, "Please fill empty fields first");
        type(reset, R.id.conPassword, "newpass2");
        click(reset, R.id.reset);
        assertSnack(reset, "Passwords don't match");
        // Neither failed check sends the reset request.
        assertFalse(server.requests().contains("POST /api/reset_password"));
        type(reset, R.id.conPassword, "newpass1");
        click(reset, R.id.reset);
        press(popup(reset), R.id.firstBtn);
        // A completed reset signs the member in as user 101 and goes on to the walkthrough with
        // from set to login.
        assertEquals("login", next(reset, WalkThroughActivity.class).getStringExtra("from"));
        assertTrue(SharedPreferenceHandler.getIsLogin());
        assertEquals("101", SharedPreferenceHandler.getAppUserID());
    }

    /**
     * Counts how many times the server has been asked for the authentication logo file.
     */
    private long logoLoads() {
        return server.requests().stream().filter(q -> q.equals("GET /images/app/auth_logo.png")).count();
    }

    /** The screens after login show the configured authentication logo, as login does. */
    @Test
    public void signInScreensShowTheAuthenticationLogo() {
        LoginActivity login = openLogin(null);
        // Login itself fetches the logo once; later counts are compared against the value just
        // before each screen opens.
        TestUtil.waitFor(() -> logoLoads() == 1);
        // One intent carries the extras any of these screens reads; each screen gets a copy with
        // its own target class.
        Intent email = new Intent().putExtra("email", "member@union.test").putExtra("from", "register");
        Class<?>[] screens = {LanguageSelectionActivity.class, RegisterActivity.class, ForgetPasswordActivity.class, VerifyCodeActivity.class};
        for (Class<?> screen : screens) {
            // Dropping Picasso's cached copy forces the next screen to request the logo again, so
            // a rise in the count shows that screen loaded it.
            Picasso.get().invalidate(API.APP_LOGO_IMAGE_PATH + "auth_logo.png");
            long before = logoLoads();
            open(new Intent(email).setClass(login, screen), screen.asSubclass(Activity.class));
            TestUtil.waitFor(() -> logoLoads() > before);
        }
        // None of the screens may show the secondary logo instead.
        assertFalse(server.requests().contains("GET /images/app/secondary_logo.png"));
    }
}
