package com.lu.linkedunion;

import com.lu.linkedunion.ui.home.network_manager.AppSettings;
import com.lu.linkedunion.utils.AppModel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import unionserver.TestServer;
import unionserver.UnionServer;

/** Base of the app's tests: a fresh server, and the AppModel singleton cleared of the last test's app. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected UnionServer server;

    @Before
    public void freshApp() {
        server = TestServer.get();
        AppModel model = AppModel.getInstance();
        model.context = null;
        model.databaseHelper = null;
        model.versionUpdateListener.clear();
        model.memberDataUpdateListener = null;
        model.memberToolsUpdateListener = null;
        model.myProfile = null;
        model.memberData = null;
        model.formData.clear();
        // The language is a static of the app; a new process restores it from the (cleared) preferences.
        AppSettings.restore(RuntimeEnvironment.getApplication());
    }
}
