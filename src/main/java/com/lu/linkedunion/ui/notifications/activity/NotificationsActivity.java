/*
 * Lists push notifications stored in the local database and refreshes them from the server when
 * online. onCreate reads the launching intent's extras, builds the adapter over notificationsList,
 * styles the navigation bar and calls getNotifications; a swipe calls getNotifications again with
 * forceRefreshed set. When offline, getNotifications shows the stored rows. When online, it posts
 * to the notifications endpoint, writes the reply into the database and then refills
 * notificationsList from the database, so the screen always shows database contents. Tapping a row
 * opens a popup, and pressing its first button marks the row read ("1") in both the database and
 * the list.
 */
package com.lu.linkedunion.ui.notifications.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.custom_views.CustomTextView;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.databinding.ActivityNotificationsBinding;
import com.lu.linkedunion.listeners.ServiceListener;
import com.lu.linkedunion.network_handler.NetworkHandler;
import com.lu.linkedunion.ui.home.sub_activity.WebViewActivity;
import com.lu.linkedunion.ui.notifications.adapter.NotificationAdapter;
import com.lu.linkedunion.ui.notifications.model.Notifications;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends CustomActivity {

    ActivityNotificationsBinding binding;
    CustomTextView titleText;
    RelativeLayout navBarTopPanel;
    /**
     * Read from the intent in onCreate. When there is no "url" extra, url is set to the literal
     * "empty".
     */
    String title,message,one_signal_id,url,from;
    /**
     * Declared final so the adapter built in init keeps the same list object; every reload clears
     * and refills this list instead of replacing it.
     */
    final List<Notifications> notificationsList = new ArrayList<>();
    DatabaseHelper databaseHelper;
    NotificationAdapter mNotificationAdapter;
    /**
     * False on the first load, which replaces the database contents. The first swipe sets it to
     * true, and nothing in this class sets it back, so every later online load only adds IDs that
     * aren't stored yet.
     */
    Boolean forceRefreshed = false;
    /**
     * Holds the open popup so that its button handlers can dismiss it; it is assigned before any
     * of those handlers can run.
     */
    DialogFragment dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notifications);

        Intent intent = getIntent();
         if (intent != null) {
            title = intent.getStringExtra("title");
            message = intent.getStringExtra("message");
            one_signal_id = intent.getStringExtra("one_signal_id");
            from = intent.getStringExtra("from");
            if (intent.hasExtra("url") ){
                url = intent.getStringExtra("url");
            }else {
                url = "empty";
            }
        }

        // init creates mNotificationAdapter, which the next lines and the click listener setup
        // use, so it must come first.
        init();

        titleText.setText(getResources().getString(R.string.noti));
        titleText.setTextColor(Color.parseColor(SharedPreferenceHandler.getNavigationBarTextColor()));

        mNotificationAdapter.notifyDataSetChanged();

        inflateView();

        getNotifications();

        mNotificationAdapter.setOnItemClickListener(new NotificationAdapter.OnItemClickListener() {
        @Override
        public void onItemClick (View itemView, int position) {

            // position is used directly as an index into notificationsList, so the list order has
            // to match what the adapter shows.
            final Notifications item = notificationsList.get(position);

            if (item!=null){
                // Only a non-null, non-empty, valid URL gets the popup with "Open" and "Dismiss".
                // Any other item gets a single "Dismiss" button, passed as an empty second label
                // with a null handler.
                if (item.getNews_url()!= null && !item.getNews_url().isEmpty() && URLUtil.isValidUrl(item.getNews_url())){
                    dialog = Utility.showCustomPopup(NotificationsActivity.this, item.getTitle(), item.getPushMessage(), "Open", "Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            Intent intent = new Intent(NotificationsActivity.this, WebViewActivity.class);
                            intent.putExtra("title", item.getTitle());
                            intent.putExtra("initURL", item.getNews_url());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            // Writes status "1" to the database row for this OneSignal ID and to
                            // the in-memory item, so the adapter can redraw without reloading.
                            databaseHelper.updateNotificationStatus(item.getOneSignalID(), "1");
                            notificationsList.get(position).setNotificationStatus("1");
                            mNotificationAdapter.notifyDataSetChanged();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing a notification that has a URL doesn't mark it read; only
                            // Open does.
                            dialog.dismiss();

                        }
                    });
                }else {
                    dialog = Utility.showCustomPopup(NotificationsActivity.this, item.getTitle(), item.getPushMessage(), "Dismiss", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            databaseHelper.updateNotificationStatus(item.getOneSignalID(), "1");
                            notificationsList.get(position).setNotificationStatus("1");
                            mNotificationAdapter.notifyDataSetChanged();
                        }
                    }, null);
                }
            }else{
                AppLog.e("Notification", "null");
            }
        }
    });

        /* Swipe to refresh layout */
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // The flag is set before the network check, so even a swipe made offline switches
                // later loads to merge mode.
                forceRefreshed = true;
                if (NetworkHandler.isOnline()) {
                    getNotifications();
                } else {
                    // An offline swipe stops the spinner and shows the no-internet screen, leaving
                    // the list unchanged.
                    binding.swipeRefreshLayout.setRefreshing(false);
                    binding.errorScreen.setVisibility(View.VISIBLE);
                    binding.errorScreen.showNoInternetError();
                }
            }
        });

        Sentry.addBreadcrumb("Notification screen launched");
    }

    private void inflateView() {
        Utility.setStatusBarColour(NotificationsActivity.this);

        loadPrimaryLogoView(findViewById(R.id.layout_stub), binding.swipeRefreshLayout);

        navBarTopPanel.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getNavigationBarBgColor()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void showProgressBar(){
        binding.loader.setVisibility(View.VISIBLE);
        // The spinner is tinted with the stored state button colour each time it is shown.
        binding.loader.setIndeterminateTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getStateButtonColor())));
    }

    private void hideProgressBar(){
        binding.loader.setVisibility(View.GONE);
    }

    private void init() {
        databaseHelper = new DatabaseHelper(NotificationsActivity.this);
        navBarTopPanel = findViewById(R.id.navBarTopPanel);
        titleText = findViewById(R.id.navBarTitleTxt);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        // The adapter and the activity share one list, and every update goes through
        // notificationsList followed by notifyDataSetChanged.
        mNotificationAdapter = new NotificationAdapter(NotificationsActivity.this, notificationsList);
        binding.notificationListView.setAdapter(mNotificationAdapter);
        binding.notificationListView.setLayoutManager(mLayoutManager);
    }

    /**
     * Shows the spinner, then fills notificationsList either from the database (offline) or from
     * the server reply written through the database (online). It ends with the empty-page screen
     * when nothing remains.
     */
    private void getNotifications() {
        showProgressBar();
        // These local rows are shown on the offline path; the online path takes their read marks
        // and reloads from the database after writing.
        List<Notifications> notifications = databaseHelper.getAllNotifications();

        // Offline path: shows the stored rows, or the empty-page screen when there are none.
        if (!NetworkHandler.isOnline()) {
            hideProgressBar();
            binding.swipeRefreshLayout.setRefreshing(false);
            notificationsList.clear();
            notificationsList.addAll(notifications);
            if (notificationsList.size() == 0){
                binding.errorScreen.setVisibility(View.VISIBLE);
                binding.errorScreen.showEmptyPageError();
            }else {
                binding.errorScreen.setVisibility(View.GONE);
            }
            mNotificationAdapter.notifyDataSetChanged();
        } else {
            // Sent as a POST with the user ID built into the URL by API.NOTIFICATIONS.
            NetworkHandler.getInstance().invokeWithoutStatus(NetworkHandler.POST, API.NOTIFICATIONS(SharedPreferenceHandler.getAppUserID()), "", null, new ServiceListener() {
                @Override
                public void success(Object response) {
                    // The list is cleared before parsing, and the adapter told at once, so if
                    // parsing throws or the status is not 1, no stale row stays on screen.
                    notificationsList.clear();
                    mNotificationAdapter.notifyDataSetChanged();
                    hideProgressBar();
                    binding.swipeRefreshLayout.setRefreshing(false);

                    try {
                        JSONObject main = new JSONObject(response.toString());
                        // The status is compared as a string against "1". A missing "status" key
                        // throws JSONException, which is handled below.
                        if (main.getString("status").equals(String.valueOf(1))) {

                            if (main.has("Data") ){
                                final JSONArray data = main.getJSONArray("Data");
                                // Gson maps the Data array to Notifications objects; Arrays.asList
                                // wraps them in a fixed-size list.
                                List<Notifications> data_list = Arrays.asList(new Gson().fromJson(data.toString(), Notifications[].class));

                                // Merge mode inserts a fetched item only when its OneSignal ID
                                // isn't stored yet. The database is read again for each item, so
                                // duplicates within one reply are stored once. For example, stored
                                // A and B with fetched B and C inserts only C, and A stays.
                                if (forceRefreshed){
                                    for (Notifications item : data_list) {
                                       if (checkOneSignalIdInList(databaseHelper.getAllNotifications(), item.getOneSignalID())){
                                            AppLog.e("OneSignal", "Exist");
                                        }else {
                                            databaseHelper.insertIntoNotifications(Arrays.asList(item), "1");
                                        }
                                    }
                                }else {
                                    // Items already read here stay read.
                                    AppModel.keepReadMarks(data_list, notifications);
                                    // Replace mode deletes every stored row before inserting the
                                    // reply, so items the server no longer returns disappear.
                                    databaseHelper.deleteAllNotifications();
                                    databaseHelper.insertIntoNotifications(data_list, "1");
                                }
                                // The list is refilled from the database instead of from the
                                // reply, so both modes end up showing the same stored state.
                                List<Notifications> allNotifications = databaseHelper.getAllNotifications();
                                notificationsList.addAll(allNotifications);

                                if (notificationsList.size() == 0){
                                    binding.errorScreen.setVisibility(View.VISIBLE);
                                    binding.errorScreen.showEmptyPageError();
                                }else {
                                    binding.errorScreen.setVisibility(View.GONE);
                                }
                            }else {
                                // A status of 1 with no Data key counts as "no notifications": the
                                // stored rows are deleted and the empty-page screen is shown.
                                binding.errorScreen.setVisibility(View.VISIBLE);
                                binding.errorScreen.showEmptyPageError();
                                databaseHelper.deleteAllNotifications();
                                notificationsList.clear();
                            }
                            mNotificationAdapter.notifyDataSetChanged();
                        } else {
                            // Any status other than "1" also clears the database and the list. The
                            // adapter was already told about the empty list at the top of success,
                            // and the error screen isn't changed here.
                            databaseHelper.deleteAllNotifications();
                            notificationsList.clear();
                            AppLog.e("Developer_Message", "Something went wrong, please reload the page.");
                        }
                    } catch (JSONException e) {
                        // Reached on bad JSON, on a missing status, or when Data isn't an array.
                        // The list was already cleared and redrawn before parsing began.
                        Sentry.captureException(e);
                        binding.errorScreen.setVisibility(View.VISIBLE);
                        binding.errorScreen.showSomethingWentWrongError();
                        e.printStackTrace();
                        AppLog.e("Exception", ""+e);
                    }
                }

                @Override
                public void fail(JSONObject object) {
                    // On a failed request the list is left as it was, and only the spinner and the
                    // error screen change.
                    hideProgressBar();
                    binding.swipeRefreshLayout.setRefreshing(false);
                    binding.errorScreen.setVisibility(View.VISIBLE);
                    binding.errorScreen.showSomethingWentWrongError();
                }
            });
        }
    }

    /**
     * Linear scan comparing each stored OneSignal ID with equals. It returns false for an empty
     * list, and every stored ID must be non-null.
     */
    public boolean checkOneSignalIdInList(List<Notifications> notifications, String oneSignalID) {
        for (Notifications notify: notifications) {
            if (notify.getOneSignalID().equals(oneSignalID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Redraws the list and, when it is empty, picks the screen by connectivity: empty-page when
     * online, no-internet when offline.
     */
    private void reloadTable() {

        mNotificationAdapter.notifyDataSetChanged();

        if (notificationsList.isEmpty()){
            binding.errorScreen.setVisibility(View.VISIBLE);

            if (NetworkHandler.isOnline()){
                binding.errorScreen.showEmptyPageError();
            }else {
                binding.errorScreen.showNoInternetError();
            }
        }else {
            binding.errorScreen.setVisibility(View.GONE);
        }
    }
}
