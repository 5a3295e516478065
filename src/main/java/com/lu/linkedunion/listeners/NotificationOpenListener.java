package com.lu.linkedunion.listeners;

import android.content.Context;
import android.content.Intent;

import com.lu.linkedunion.ui.home.activity.HomeActivity;
import com.lu.linkedunion.utils.AppLog;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import io.sentry.Sentry;

import org.json.JSONObject;

/**
 * Opens HomeActivity for a tapped push. HomeActivity then routes it: a URL opens the web view, a
 * work-schedule push opens the schedule, anything else the notification list.
 */
public class NotificationOpenListener implements OneSignal.OSNotificationOpenedHandler {

    private final Context context;

    public NotificationOpenListener(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        try {
            OSNotification notification = result.getNotification();
            JSONObject data = notification.getAdditionalData();

            String from = "oneSignal";
            if (data != null && data.optString("type").equals("workSchedule")) {
                from = "workSchedule";
            }

            String url = notification.getLaunchURL();
            if ((url == null || url.isEmpty()) && data != null && !data.isNull("url")) {
                url = data.optString("url");
            }

            Intent intent = new Intent(context, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", from);
            intent.putExtra("title", notification.getTitle());
            intent.putExtra("message", notification.getBody());
            intent.putExtra("one_signal_id", notification.getNotificationId());
            // HomeActivity treats any "url" extra as a page to open, so it is added only when set.
            if (url != null && !url.isEmpty()) {
                intent.putExtra("url", url);
            }
            AppLog.e("NotificationOpened", from + " " + url);
            context.startActivity(intent);
        } catch (Exception e) {
            Sentry.captureException(e);
            e.printStackTrace();
        }
    }
}
