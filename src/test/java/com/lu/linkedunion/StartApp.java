package com.lu.linkedunion;

import android.app.Activity;

import com.lu.linkedunion.ui.authentication.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import unionserver.TestServer;

/**
 * Starts the app as its host does: the stand-in server (in this process), then the launcher
 * activity, and prints what the screen shows. Run it with the README's start command.
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("stand-in server: " + TestServer.get().baseUrl());
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestUtil.settle();
        System.out.println("screen: " + login.getClass().getSimpleName());
        for (String text : TestUtil.visibleTexts(login)) {
            System.out.println("  " + text);
        }
    }
}
