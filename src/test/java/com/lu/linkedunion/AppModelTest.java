/*
 * Checks AppModel's menu download and app-data refresh against the test server by writing each
 * callback and listener call as a string into events, so the order of calls and the thread they
 * ran on can be asserted. recorder builds callbacks that log their name together with whether they
 * ran on the main looper, and count tallies how often a request line appears in the server's
 * request log. AppModel answers asynchronously, so each test waits with TestUtil.waitFor until the
 * expected number of events has arrived before asserting.
 */
package com.lu.linkedunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.listeners.AppVersionUpdateListener;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.WebserviceCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The AppModel rules the screens rest on. */
public class AppModelTest extends AppTest {

    /**
     * Shared by every callback and listener of one test, and its order is the order of calls, so a
     * refreshData entry at index 0 shows the listeners ran before the navigation callback at index
     * 1.
     */
    private final List<String> events = new ArrayList<>();

    private WebserviceCallback recorder(String name) {
        return new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Appends "true" only when the callback runs on the main looper, giving entries
                // such as "navigation ok true", which the assertions compare against.
                events.add(name + " ok " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onError(String error) {
                events.add(name + " error " + error);
            }
        };
    }

    @Test
    public void menusAreStoredAndListenersRefreshedBeforeTheCallbackOnTheMainThread() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        AppModel.getInstance().versionUpdateListener.add(new AppVersionUpdateListener() {
            @Override
            public void refreshData() {
                events.add("refreshData " + db.getAllEnglishNavigation().size() + " "
                        + db.getAllSpanishNavigation().size());
            }

            @Override
            public void refreshAppearance() {
            }
        });
        AppModel.getInstance().getNavigation(recorder("navigation"));
        // Two events are expected: the listener's refreshData entry and then the callback's entry.
        TestUtil.waitFor(() -> events.size() == 2);
        // Both menus must already hold rows when listeners fire: the pattern refuses 0 and leading
        // zeros, so "refreshData 13 13" passes and "refreshData 0 13" fails.
        assertTrue(events.get(0), events.get(0).matches("refreshData [1-9]\\d* [1-9]\\d*"));
        assertEquals("navigation ok true", events.get(1));
    }

    @Test
    public void refreshFromAWorkerThreadReloadsMenusOnlyWhenTheVersionChanges() throws Exception {
        // refreshAppData is started on a worker thread that is joined at once, so the callback can
        // only reach events on the main looper, which the expected "first ok true" checks.
        Thread worker = new Thread(() -> AppModel.getInstance().refreshAppData(false, recorder("first")));
        worker.start();
        worker.join();
        TestUtil.waitFor(() -> events.size() == 1);
        assertEquals("first ok true", events.get(0));
        // The first refresh downloads the menus exactly once.
        assertEquals(1, count("POST /api/navigation"));

        // With the server's settings unchanged, this second refresh must not post /api/navigation
        // again, so the count stays at 1.
        AppModel.getInstance().refreshAppData(false, recorder("same version"));
        TestUtil.waitFor(() -> events.size() == 2);
        assertEquals(1, count("POST /api/navigation"));

        // The test expects a changed setting to give a new version, so the third refresh fetches
        // the menus again and the count rises to 2.
        server.setSetting("theme", "1");
        AppModel.getInstance().refreshAppData(false, recorder("new version"));
        TestUtil.waitFor(() -> events.size() == 3);
        assertEquals(2, count("POST /api/navigation"));
        // The reload also fills the English side menu read with the argument "0".
        assertFalse(new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllEnglishSideMenuNavigation("0").isEmpty());
    }

    /**
     * Counts exact matches only: "POST /api/navigation" logged once gives 1, while a logged line
     * carrying any extra text is not counted.
     */
    private int count(String request) {
        int n = 0;
        for (String r : server.requests()) {
            if (r.equals(request)) {
                n++;
            }
        }
        return n;
    }
}
