/*
 * Starts the app at LoginActivity under Robolectric and checks the login views, the Retrofit base
 * URL pointing at the local test server, and that Sentry stays disabled. The second test seeds a
 * stored version "1" and a one-row English menu, changes two server settings, then waits until the
 * stored version equals the server's. After that the menu must hold the server's 13 rows, and the
 * colour and language-button settings must reach both the preferences and the login screen already
 * open.
 */
package com.lu.linkedunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.ui.authentication.activity.LoginActivity;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.utils.LinkedUnionApplication;
import com.lu.linkedunion.utils.SharedPreferenceHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import io.sentry.Sentry;

/** The app starts at its login screen and applies the server's settings. */
public class AppStartTest extends AppTest {

    @Test
    public void startsAtLoginWithApplicationSetUp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.emailAddress));
        assertNotNull(login.findViewById(R.id.password));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
        LinkedUnionApplication app = LinkedUnionApplication.getPFFApplication();
        assertNotNull(app.getRetrofit());
        // The Retrofit client must target the loopback test server on whichever port it bound.
        assertTrue(app.getRetrofit().baseUrl().toString().startsWith("http://127.0.0.1:"));
        assertTrue("Sentry stays off with the empty DSN", !Sentry.isEnabled());
    }

    @Test
    public void settingsFromServerAreAppliedToTheOpenScreenAndAChangedVersionReloadsTheMenu() {
        // An earlier run stored the seed's version "1" with its menu; the server's settings changed since.
        SharedPreferenceHandler.setVersion("1");
        // A single placeholder row; the later count of 13 shows the table was replaced, since
        // adding the server's rows to it would leave 14.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Navigation old = new Navigation();
        old.setName("Old item");
        db.insertEnglishNavigation(Collections.singletonList(old));
        server.setSetting("LoginButtonColour", "#123456");
        server.setSetting("LanguageButtonEnable", "false");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Polls until the refresh started by the login screen has stored the server's version;
        // only then are the menu and colours expected in storage.
        TestUtil.waitFor(() -> SharedPreferenceHandler.getVersion().equals(server.setting("version")));
        assertEquals(13, db.getAllEnglishNavigation().size());
        assertEquals("#123456", SharedPreferenceHandler.getLoginButtonColour());
        // Settling lets the appearance update reach the views before their tint, visibility and
        // text colour are read.
        TestUtil.settle();
        ColorStateList tint = login.findViewById(R.id.login).getBackgroundTintList();
        assertEquals(Color.parseColor("#123456"), tint.getDefaultColor());
        // LanguageButtonEnable "false" removes the language button from the layout entirely (GONE,
        // not merely INVISIBLE).
        assertEquals(View.GONE, login.findViewById(R.id.lang).getVisibility());
        // The one login colour setting is applied to both the button's background tint and its
        // text colour.
        assertEquals(Color.parseColor("#123456"), ((TextView) login.findViewById(R.id.login)).getCurrentTextColor());
    }
}
