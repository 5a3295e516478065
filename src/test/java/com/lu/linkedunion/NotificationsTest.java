/*
 * Checks the notifications screen reached from Home's bell against the test server and the local
 * DatabaseHelper store. It covers the listing, read marking through the popup, merging on
 * pull-to-refresh, the badge count on return, and the empty, failure and offline states. Sessions
 * come from MemberProfileTest's helpers: a full sign-in that leaves two stored notifications, or
 * stored preferences alone. Each screen is used only after its first load has hidden the loader.
 */
package com.lu.linkedunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.ui.home.activity.HomeActivity;
import com.lu.linkedunion.ui.home.sub_activity.WebViewActivity;
import com.lu.linkedunion.ui.notifications.activity.NotificationsActivity;
import com.lu.linkedunion.ui.notifications.model.Notifications;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Notifications: the member's list from Home's bell, read marking, empty, failure and offline states. */
public class NotificationsTest extends AppTest {

    private static NotificationsActivity open(Intent intent) {
        // The screen is used only after its loader is hidden, that is, after the first load has
        // ended.
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();
        TestUtil.waitFor(() -> activity.findViewById(R.id.loader).getVisibility() == View.GONE);
        return activity;
    }

    private static String errorText(NotificationsActivity activity) {
        View error = activity.findViewById(R.id.errorScreen);
        // Returns the joined visible texts when the error screen is showing and "hidden"
        // otherwise, so a failed assertion shows what was on screen.
        return error.getVisibility() == View.VISIBLE ? String.join("|", TestUtil.visibleTexts(activity)) : "hidden";
    }

    private static long picassoThreads() {
        // Counts live threads named Picasso-Dispatcher; a second Picasso instance would add one.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void bellListsTheMembersNotificationsAndReadingThemDropsTheBadge() {
        ActivityController<HomeActivity> homeController = MemberProfileTest.signInToHome();
        HomeActivity home = homeController.get();
        TextView badge = home.findViewById(R.id.notificationBadge);
        // Two, matching the two notifications stored during sign-in.
        assertEquals("2", badge.getText().toString());

        home.findViewById(R.id.notification).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), intent.getComponent().getClassName());
        // Home is paused and stopped while the list is in front, so resuming it later re-reads the
        // badge.
        homeController.pause().stop();
        NotificationsActivity screen = open(intent);
        RecyclerView list = screen.findViewById(R.id.notificationListView);
        TestUtil.waitFor(() -> list.getChildCount() == 2);
        // Newest first; unread rows have a bold title and the dot; the server's date is shown.
        TextView first = list.getChildAt(0).findViewById(R.id.notificationTitle);
        assertEquals("Contract vote", first.getText().toString());
        // Masks the style, so a bold-italic title also passes.
        assertEquals(Typeface.BOLD, first.getTypeface().getStyle() & Typeface.BOLD);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.unreadDot).getVisibility());
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.notificationDate)).getText().toString().contains("2024"));
        assertTrue(TestUtil.visibleTexts(screen).contains("Welcome to the union app."));

        // No URL: a single Dismiss button, which marks the item read.
        list.getChildAt(1).performClick();
        MemberProfileTest.popupButton(screen, R.id.firstBtn).performClick();
        TestUtil.settle();
        DatabaseHelper db = new DatabaseHelper(screen);
        // Dismissing one of the two unread items lowers the count for "0" from 2 to 1.
        assertEquals(1, db.checkUnreadNotificationCount("0"));
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.unreadDot).getVisibility());

        // A valid news_url: "Open" shows it in the web view and marks the item read.
        list.getChildAt(0).performClick();
        MemberProfileTest.popupButton(screen, R.id.firstBtn).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "web/page?id=news_contract", web.getStringExtra("initURL"));
        // Opening the second item leaves no unread item.
        assertEquals(0, db.checkUnreadNotificationCount("0"));

        // Pull to refresh brings the new push and keeps what was read.
        server.addNotification("101", "Strike vote", "Vote on Friday.", "");
        MemberProfileTest.pull(screen.findViewById(R.id.swipeRefreshLayout));
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 3);
        List<Notifications> stored = db.getAllNotifications();
        assertEquals(3, stored.size());
        for (Notifications n : stored) {
            assertEquals(n.getTitle(), n.getTitle().equals("Strike vote") ? "0" : "1", n.getNotificationStatus());
        }

        db.close();
        screen.onBackPressed();
        homeController.restart().resume();
        // Only the newly pushed item is unread, so the badge shows 1.
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Opening the list again keeps what was read.
        home.findViewById(R.id.notification).performClick();
        homeController.pause().stop();
        RecyclerView again = open(shadowOf(home).getNextStartedActivity()).findViewById(R.id.notificationListView);
        TestUtil.waitFor(() -> again.getChildCount() == 3);
        // Reloading the list does not reset what was already read.
        assertEquals(1, db.checkUnreadNotificationCount("0"));
    }

    @Test
    public void emptyListServerFailureAndOfflineShowTheirStates() {
        // A signed-in member without notifications (session stored as LoginActivity stores it).
        MemberProfileTest.storeSession("102", "pending@union.test");
        NotificationsActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity.class).putExtra("from", "home"));
        assertTrue(errorText(screen), errorText(screen).contains("Nothing here yet"));

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        // With the server stopped, the refresh request fails.
        server.stop();
        MemberProfileTest.pull(swipe);
        TestUtil.waitFor(() -> !swipe.isRefreshing());
        assertTrue(errorText(screen), errorText(screen).contains("Something went wrong"));

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline; the next check runs without waiting, so
        // the offline state and the stopped spinner must be set during the pull itself.
        shadowOf(cm).setActiveNetworkInfo(null);
        MemberProfileTest.pull(swipe);
        assertTrue(errorText(screen), errorText(screen).contains("No internet connection"));
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void returningFromTheBackgroundAndARefusedRefreshLeaveTheListRight() {
        ActivityController<HomeActivity> homeController = MemberProfileTest.signInToHome();
        homeController.get().findViewById(R.id.notification).performClick();
        Intent intent = shadowOf(homeController.get()).getNextStartedActivity();
        homeController.pause().stop();
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class, intent).setup();
        NotificationsActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.notificationListView);
        TestUtil.waitFor(() -> list.getChildCount() == 2);
        // Back from the background: no second background view, no second Picasso.
        ViewGroup content = screen.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // The content children and Picasso threads are counted before the lifecycle cycle, which
        // must add neither.
        long picassos = picassoThreads();
        controller.pause().stop().restart().resume();
        assertEquals(views, content.getChildCount());
        assertEquals(picassos, picassoThreads());

        // The server no longer knows the member: its rows go, and no stale row is left to tap.
        server.removeUser("member@union.test");
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        MemberProfileTest.pull(swipe);
        TestUtil.waitFor(() -> !swipe.isRefreshing());
        TestUtil.settle();
        assertEquals(0, list.getChildCount());
    }
}
