/*
 * Runs the app's home screen. It picks one of two layouts from the stored theme and binds its
 * views. It routes an incoming intent to a notification, web page or work schedule screen, and
 * fills a main menu list and a side drawer menu from the local database. The two displayed lists,
 * navigationList and sideMenuNavigationList, belong to their adapters and are only cleared and
 * refilled in place, while the English and Spanish source lists behind them are reloaded from the
 * database on each resume and in refreshData. onCreate must run bindViews, then init, then
 * setAppearance, because each step relies on objects the one before it created. The listener
 * methods refreshAppearance, refreshData and membersDataUpdated re-run setAppearance or reload the
 * lists.
 */
package com.lu.linkedunion.ui.home.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.config.Constants;
import com.lu.linkedunion.custom_views.CustomTextView;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.databinding.ActivityHomeBinding;
import com.lu.linkedunion.databinding.ActivityHomeTheme1Binding;
import com.lu.linkedunion.listeners.AppVersionUpdateListener;
import com.lu.linkedunion.listeners.MemberDataUpdateListener;
import com.lu.linkedunion.model.Enums;
import com.lu.linkedunion.network_handler.NetworkHandler;
import com.lu.linkedunion.ui.authentication.activity.LoginActivity;
import com.lu.linkedunion.ui.home.adapter.NavigationAdapter;
import com.lu.linkedunion.ui.home.adapter.SideMenuNavigationAdapter;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.ui.home.sub_activity.WebViewActivity;
import com.lu.linkedunion.ui.home.sub_activity.WorkScheduleActivity;
import com.lu.linkedunion.ui.member_profile.activity.MemberInfo;
import com.lu.linkedunion.ui.member_profile.activity.MemberProfileActivity;
import com.lu.linkedunion.ui.member_union_card.activity.MemberUnionCardActivity;
import com.lu.linkedunion.ui.notifications.activity.NotificationsActivity;
import com.lu.linkedunion.ui.rsvp.activity.RsvpActivity;
import com.lu.linkedunion.ui.rsvp.model.Rsvp;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CircleTransform;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.GPS_Tracker;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;
import com.lu.linkedunion.utils.WebserviceCallback;
import com.noelchew.ncapprating.library.NcAppRating;
import com.noelchew.ncapprating.library.NcAppRatingConfig;
import com.noelchew.ncapprating.library.NcAppRatingListener;
import com.noelchew.ncapprating.library.PlayStoreUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class HomeActivity extends CustomActivity implements AppVersionUpdateListener, MemberDataUpdateListener {
    private final static String TAG = HomeActivity.class.getSimpleName();
    /**
     * url holds the literal "empty" when the launching intent carries no url extra, and onCreate
     * compares against that word to choose between the notification and web view routes.
     */
    String url, from, message, title;
    TextView langTxt, memberRegister, rsvpTxt, notiTxt, memberProfileTxt, notification_badge, logout_text, sideVersion, sideAppName, member_approval_text, sideUserName, sideEmail;
    ImageView mainMenuBG, noti, waiting, info, rsvp, registerImage, logout_btn, menulogo, mainMenuBgImage, sideMenu, sideMenuProfilePicture;
    GifImageView gif;
    LinearLayout lang, memberLayout, registerLayout, homeContainer, bottomBar, logoutLayout, recycle, rsvpLayout, notificationLayout;
    RelativeLayout topLayout, navBarTopPanel, homeContainerTheme1, mainMenuLogo;
    CircleImageView memberProfile;
    private GridLayoutManager layoutManager;
    CustomTextView mainMenuTitle;
    RefreshThread thread;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView gridListView, sideMenuList;
    /**
     * rsvpTitle is the RSVP button label in the current language, falling back to "Contact Us",
     * and is also the title handed to RsvpActivity. isLoggedIn is "1" or "0" and selects which
     * side menu rows the database returns.
     */
    String one_signal_id, isLoggedIn, rsvpTitle;
    ViewStub layoutStub;
    DatabaseHelper databaseHelper;

    /**
     * navigationList is handed to NavigationAdapter in init, so it stays the same object and is
     * only cleared and refilled. The English and Spanish lists are replaced wholesale by each
     * database reload and then copied into it.
     */
    final List<Navigation> navigationList = new ArrayList<>();
    List<Navigation> englishNavigationList = new ArrayList<>();
    List<Navigation> spanishNavigationList = new ArrayList<>();

    private NavigationAdapter mRecyclerViewAdapter;
    int appLaunchCount;
    /**
     * These three constants are passed to NcAppRatingConfig in showFeedbackDialog. The launch
     * counter that decides when that dialog appears is kept in SharedPreferenceHandler, not here.
     */
    private static final int LAUNCHED_TIMES = 0;
    private static final int INSTALLED_DAYS = 0;
    private static final int MINIMUM_TARGET_RATING = 4;
    private NcAppRating ncAppRating;

    List<Navigation> englishSideMenuNavigationList = new ArrayList<>();
    List<Navigation> spanishSideMenuNavigationList = new ArrayList<>();

    private SideMenuNavigationAdapter sideMenuAdapter;
    /**
     * Shared with SideMenuNavigationAdapter in the same way as navigationList, so it too is only
     * cleared and refilled, never reassigned.
     */
    final List<Navigation> sideMenuNavigationList = new ArrayList<>();
    DrawerLayout drawer;
    View nav_header;
    /**
     * Set before every logout path: both logout views and the side menu item of type "104". While
     * true, membersDataUpdated skips all of its screen changes.
     */
    boolean loggingOut = false;
    ProgressDialog progressDialog;
    /**
     * Limits the delayed MemberInfo launch in membersDataUpdated to one per activity instance.
     */
    boolean memberInfoUpdateScreenDisplayed = false;

    @Override
    public void onBackPressed() {
        // Only an open drawer reacts, by closing. With the drawer shut, the press is consumed and
        // the screen stays as it is.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews calls setContentView for the theme's layout, so it must come first. Every
        // later findViewById and view field depends on it.
        bindViews();
        bindSideMenuHeaderView();

        // A logged-in user goes to their profile and this screen finishes. A guest is sent to
        // login with "from" set to "home", and Home stays underneath.
        nav_header.setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            if (SharedPreferenceHandler.getIsLogin()) {
                goTo(MemberProfileActivity.class);
                finish();
            } else {
                Intent i = new Intent(HomeActivity.this, LoginActivity.class);
                i.putExtra("from", "home");
                startActivity(i);
            }
        });

        sideMenu.setOnClickListener(v -> drawer.openDrawer(GravityCompat.START));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Feedback");

        Intent intent = getIntent();

        if (intent != null) {
            title = intent.getStringExtra("title");
            message = intent.getStringExtra("message");
            one_signal_id = intent.getStringExtra("one_signal_id");
            from = intent.getStringExtra("from");

            // The "empty" placeholder lets the routing below call equalsIgnoreCase on url without
            // a null check when the extra is absent.
            if (intent.hasExtra("url")) {
                url = intent.getStringExtra("url");
            } else {
                url = "empty";
            }

            AppLog.e("Home_title", title);
            AppLog.e("Home_from", from);
            AppLog.e("Home_url", url);
            AppLog.e("Home_message", message);
            AppLog.e("Home_one_signal_id", one_signal_id);
        }

        // Branch order decides the route. A "oneSignal" launch with no URL opens the notification
        // screen. Any launch carrying a URL opens it in WebViewActivity. A "workSchedule" origin
        // opens the schedule, and anything else stays on Home. For example, from "oneSignal" with
        // a url extra takes the second branch.
        if (from.equalsIgnoreCase("oneSignal") && url.equalsIgnoreCase("empty")) {
            Intent notificationIntent = new Intent(HomeActivity.this, NotificationsActivity.class);
            notificationIntent.putExtra("message", message);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("one_signal_id", one_signal_id);
            notificationIntent.putExtra("from", from);
            startActivity(notificationIntent);

        } else if (!url.equalsIgnoreCase("empty")) {

            Intent webViewIntent = new Intent(HomeActivity.this, WebViewActivity.class);
            webViewIntent.putExtra("initURL", url);
            webViewIntent.putExtra("title", title);
            webViewIntent.putExtra("one_signal_id", one_signal_id);

            // The Handler posts to the main looper one second later, so the web view is started
            // after this onCreate has returned and opens on top of Home.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(webViewIntent);
                }
            }, 1000);

        } else if (from.equalsIgnoreCase("workSchedule")) {
            Intent i = new Intent(HomeActivity.this, WorkScheduleActivity.class);
            startActivity(i);
        } else {
            AppLog.e("Home_Intent", "Empty");
        }

        // Counts creations of Home while logged in. Starting from 0, launches one to twenty store
        // 1 to 20. The next launch reads 20, shows the rating dialog and stores 0 again, so the
        // dialog appears on every twenty-first logged-in launch.
        if (SharedPreferenceHandler.getIsLogin()) {
            if (SharedPreferenceHandler.getAppLaunchCount() == 20) {
                showFeedbackDialog();
                SharedPreferenceHandler.setAppLaunchCount(0);
            } else {
                AppLog.e("appLaunchCount", "" + SharedPreferenceHandler.getAppLaunchCount());
                appLaunchCount = SharedPreferenceHandler.getAppLaunchCount();
                appLaunchCount++;
                SharedPreferenceHandler.setAppLaunchCount(appLaunchCount);
            }
        }

        // init creates the database helper and both adapters. setAppearance, the badge check and
        // the onResume reloads all use them, so it must run before them.
        init();

        setAppearance();

        GPS_Tracker tracker = new GPS_Tracker(HomeActivity.this);

        // A location update is sent only when the stored fetch flag is "1" and either a user id is
        // stored or the tracker reports a non-zero coordinate.
        if (!SharedPreferenceHandler.getAppUserID().equals("") || tracker.getLatitude() != 0.0 || tracker.getLongitude() != 0.0) {
            if (SharedPreferenceHandler.getFetchUserLocation().equals("1")) {
                AppModel.getInstance().updateLocation("", "", "", "");
            }
        } else {
            AppLog.e("location and app id", "is null");
        }
        // With no stored notifications the badge is hidden without counting. Otherwise it shows
        // the count the helper returns for "0" and hides again when that count is zero.
        if (databaseHelper.getAllNotifications().size() == 0) {
            notification_badge.setVisibility(View.GONE);
        } else {
            int count = databaseHelper.checkUnreadNotificationCount("0");
            AppLog.e("Notification_Count", "" + count);
            if (count > 0) {
                notification_badge.setVisibility(View.VISIBLE);
                notification_badge.setText(String.valueOf(count));
            } else {
                notification_badge.setVisibility(View.GONE);
            }
        }

        // A refresh runs on a RefreshThread only when online. Offline, or when starting it throws,
        // the spinner is stopped here at once. The snackbar goes to whichever container the
        // theme's layout bound, since the other one is null.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            try {
                if (NetworkHandler.isOnline()) {
                    thread = new RefreshThread();
                    thread.start();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    if (SharedPreferenceHandler.getTheme().equals("1")) {
                        Utility.callSnackBar(HomeActivity.this, homeContainerTheme1, "No Internet Connection");
                    } else {
                        Utility.callSnackBar(HomeActivity.this, homeContainer, "No Internet Connection");
                    }
                }
            } catch (Exception e) {
                Sentry.captureException(e);
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
                AppLog.e("NAVIGATION_REFRESH", e.getLocalizedMessage());
            }
        });

        // The button always offers the other language. Pressing it while English is active stores
        // "es", applies Spanish and relabels the button "English", and the reverse. Both displayed
        // lists are refilled from the language lists already loaded. The side menu falls back to
        // English when no Spanish rows exist, but the main menu has no such fallback and can come
        // out empty.
        lang.setOnClickListener(v -> {
            navigationList.clear();
            sideMenuNavigationList.clear();

            if (Utility.getLang().equals("en")) {
                langTxt.setText(getResources().getString(R.string.language_english));
                SharedPreferenceHandler.setMyLang("es");

                Utility.applyLanguage(Enums.LANGUAGE_TYPE.SPANISH, HomeActivity.this);

                if (spanishSideMenuNavigationList.size() == 0)
                    sideMenuNavigationList.addAll(englishSideMenuNavigationList);
                else
                    sideMenuNavigationList.addAll(spanishSideMenuNavigationList);

                navigationList.addAll(spanishNavigationList);
            } else {
                langTxt.setText(getResources().getString(R.string.in_spanish));
                SharedPreferenceHandler.setMyLang("en");

                Utility.applyLanguage(Enums.LANGUAGE_TYPE.ENGLISH, HomeActivity.this);

                sideMenuNavigationList.addAll(englishSideMenuNavigationList);
                navigationList.addAll(englishNavigationList);
            }

            // These labels are set in code, so they are reloaded from resources after
            // applyLanguage to show the newly chosen language.
            memberProfileTxt.setText(getResources().getString(R.string.my_profile));

            // The field, which is passed to RsvpActivity, takes the title in the new language.
            String rsvpTitle;
            if (Utility.getLang().equals("es"))
                rsvpTitle = SharedPreferenceHandler.getRsvpButtonTitleSpanish();
            else
                rsvpTitle = SharedPreferenceHandler.getRsvpButtonTitle();

            if (rsvpTitle.isEmpty()) {
                rsvpTitle = "Contact Us";
            }

            this.rsvpTitle = rsvpTitle;
            rsvpTxt.setText(rsvpTitle);
            notiTxt.setText(getResources().getString(R.string.notifications));
            memberRegister.setText(getResources().getString(R.string.register));
            mainMenuTitle.setText(getResources().getString(R.string.main_menu));

            // Both adapters hold the very list objects just refilled, so a data-set notification
            // is enough to redraw them.
            mRecyclerViewAdapter.notifyDataSetChanged();
            sideMenuAdapter.notifyDataSetChanged();
        });

        info.setOnClickListener(v -> goTo(InfoActivity.class));
        // Opening the profile from the avatar also finishes Home, the same as the drawer header
        // does for a logged-in user.
        memberProfile.setOnClickListener(v -> {
            goTo(MemberProfileActivity.class);
            finish();
        });

        registerImage.setOnClickListener(v -> goTo(LoginActivity.class));

        rsvp.setOnClickListener(v -> {
            // With member tools enabled ("1"), the button works from the stored RSVP entries.
            // Otherwise it always opens the English contact page, whatever language is active.
            if (SharedPreferenceHandler.getMemberTools().equalsIgnoreCase("1")) {
                List<Rsvp> arrayList = databaseHelper.getAllRsvp();

                // Exactly one entry skips the list screen and opens its URL straight away. Zero or
                // several entries go to RsvpActivity titled with the current button label.
                if (arrayList.size() == 1) {
                    Intent webViewIntent = new Intent(HomeActivity.this, WebViewActivity.class);
                    webViewIntent.putExtra("title", arrayList.get(0).getTitle());
                    webViewIntent.putExtra("initURL", arrayList.get(0).getUrl());

                    startActivity(webViewIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    goTo(RsvpActivity.class, rsvpTitle);
                }
            } else {
                Intent webViewIntent = new Intent(HomeActivity.this, WebViewActivity.class);
                webViewIntent.putExtra("initURL", API.INFO_WEB_VIEW("contact", "english"));
                webViewIntent.putExtra("title", "Contact Us");
                startActivity(webViewIntent);
            }
        });

        noti.setOnClickListener(v -> goTo(NotificationsActivity.class));

        // loggingOut is raised before logout() so that a member data callback arriving during
        // logout leaves the screen alone.
        logout_btn.setOnClickListener(v -> {
            loggingOut = true;
            logout();
        });

        logout_text.setOnClickListener(v -> {
            loggingOut = true;
            logout();
        });

        // The help GIF only gets a click handler when the constant enables it. setAppearance
        // separately decides whether the GIF is shown at all.
        if (Constants.showGIFOnHomeScreen()) {
            gif.setOnClickListener(view -> startActivity(new Intent(HomeActivity.this, GetHelpActivity.class)));
        }

        // Only the theme "2" layout binds mainMenuLogo, so the listener is attached behind the
        // same theme check. Taps do nothing for guests. For a member, the stored action
        // "member_card" opens the union card, a valid URL opens in the web view, and anything else
        // shows a toast.
        if (SharedPreferenceHandler.getTheme().equals("2")) {
            mainMenuLogo.setOnClickListener(v -> {
                if (SharedPreferenceHandler.getIsLogin()) {
                    String logoTapAction = SharedPreferenceHandler.getMainMenuLogoTapAction();

                    if (logoTapAction.equalsIgnoreCase("member_card")) {
                        startActivity(new Intent(HomeActivity.this, MemberUnionCardActivity.class));
                    } else if (URLUtil.isValidUrl(logoTapAction)) {
                        Intent webViewIntent = new Intent(HomeActivity.this, WebViewActivity.class);
                        webViewIntent.putExtra("initURL", logoTapAction);
                        webViewIntent.putExtra("from", "home");
                        startActivity(webViewIntent);
                    } else {
                        Toast.makeText(HomeActivity.this, "URL is not valid", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // This runs after the theme "2" logo listener above is set, so showWaitingGif can remove
        // it again for a member still awaiting approval.
        if(SharedPreferenceHandler.getIsLogin()){
            if(!SharedPreferenceHandler.getIsMemberApproval()){
                showWaitingGif();
            }
        }

        // The offline snackbar targets the container bound for the current theme, because the
        // container from the other layout stays null.
        if (!NetworkHandler.isOnline()) {
            if (SharedPreferenceHandler.getTheme().equals("1"))
                Utility.callSnackBar(HomeActivity.this, homeContainerTheme1, "We're having difficulty connecting to the server. Check your internet connection.", true, true);
            else
                Utility.callSnackBar(HomeActivity.this, homeContainer, "We're having difficulty connecting to the server. Check your internet connection.", true,true);
        }
        Sentry.addBreadcrumb("Home screen loaded");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // versionUpdateListener is a collection, so Home adds itself here and leaves it in
        // onPause. memberDataUpdateListener is a single slot that Home takes over on each resume
        // and keeps until onDestroy.
        AppModel.getInstance().versionUpdateListener.add(this);
        AppModel.getInstance().memberDataUpdateListener = this;

        // Each resume reloads both menus from the database. A network fetch starts only for a list
        // that comes back empty, so a stored menu is shown without waiting for the server.
        retrieveSideMenuNavigationFromDB();
        retrieveNavigationFromDB();

        if (navigationList.isEmpty()) {
            getNavigation();
        }

        if (sideMenuNavigationList.isEmpty()) {
            getSideMenuNavigation();
        }

        // The badge is recounted on every resume, so it reflects notifications read on another
        // screen.
        int notificationCount = databaseHelper.checkUnreadNotificationCount("0");
        AppLog.e("onResume_Notification_Count", "" + notificationCount);

        if (notificationCount > 0) {
            notification_badge.setVisibility(View.VISIBLE);
            notification_badge.setText(String.valueOf(notificationCount));
        } else {
            notification_badge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppModel.getInstance().versionUpdateListener.remove(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released unless a later screen has replaced it, so the model keeps no finished Home.
        if (AppModel.getInstance().memberDataUpdateListener == this)
            AppModel.getInstance().memberDataUpdateListener = null;
    }

    private void bindSideMenuHeaderView() {
        // The header views are searched inside nav_header, the drawer's header view, which must
        // already exist from bindViews.
        nav_header = findViewById(R.id.nav_view_header);

        sideMenuProfilePicture = nav_header.findViewById(R.id.sideMenuProfilePicture);
        sideUserName = nav_header.findViewById(R.id.sideUserName);
        sideEmail = nav_header.findViewById(R.id.sideEmail);
    }

    private void setSideMenuItems() {
        if (SharedPreferenceHandler.getIsLogin()) {
            // 4 dp of padding, converted to pixels with the display density, leaves a ring of the
            // white-tinted circular background visible around the photo.
            int padding = Utility.convertToPX(4, getResources().getDisplayMetrics().density);
            sideMenuProfilePicture.setPadding(padding, padding, padding, padding);
            sideMenuProfilePicture.setBackground(getResources().getDrawable(R.drawable.circle_background_side_menu_image));

            ColorStateList colorStateList = getResources().getColorStateList(R.color.white);
            sideMenuProfilePicture.setBackgroundTintList(colorStateList);

            // The stored image value is appended to the profile image path unless it is itself a
            // valid full URL, in which case it is loaded unchanged.
            String path = API.USER_PROFILE_IMAGE_PATH + SharedPreferenceHandler.getUserImage();

            if (URLUtil.isValidUrl(SharedPreferenceHandler.getUserImage()))
                path = SharedPreferenceHandler.getUserImage();

            Glide.with(getApplicationContext())
                    .load(path)
                    .transform(new CircleTransform())
                    .placeholder(getResources().getDrawable(R.drawable.profile))
                    .into(sideMenuProfilePicture);

            // Until the profile has been loaded into AppModel, myProfile is null and the name and
            // email fields keep whatever text they already show.
            if (AppModel.getInstance().myProfile != null) {
                sideUserName.setText(AppModel.getInstance().myProfile.getName());
                sideEmail.setText(AppModel.getInstance().myProfile.getEmail());
            }
        } else {
            // For guests, the picture's current background is cast to a GradientDrawable and given
            // a 2 dp stroke in the status bar colour, framing the secondary logo.
            GradientDrawable gradientDrawable = (GradientDrawable) sideMenuProfilePicture.getBackground();
            gradientDrawable.setStroke(Utility.convertToPX(2, getResources().getDisplayMetrics().density), Utility.hexToColour(SharedPreferenceHandler.getStatusBarBackgroundColour()));
            sideMenuProfilePicture.setBackground(gradientDrawable);

            String path = API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getSecondaryLogoImage();

            Glide.with(getApplicationContext())
                    .load(path)
                    .fitCenter()
                    .placeholder(R.drawable.app_logo)
                    .into(sideMenuProfilePicture);

            sideEmail.setText("");
            sideUserName.setText(Constants.app_name());
        }

        // The version label gets a " (Beta)" suffix when the stored base URL matches the beta
        // address, ignoring case.
        String versionCode = "V 12.4.127";
        if (SharedPreferenceHandler.getBaseUrl().equalsIgnoreCase("http://beta.union-app.example/"))
            versionCode = versionCode + " (Beta)";

        sideVersion.setText(versionCode);

        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);

        String copyright = currentYear + " EXAMPLECORP INC";
        SpannableString content = new SpannableString(copyright);
        // With a four-digit year, index 5 is the first character after the year and its space, and
        // index 20 is the end of the 15-character company text, so only that text is underlined.
        content.setSpan(new UnderlineSpan(), 5, 20, 0); // underlines the company name
        sideAppName.setText(content);

        sideAppName.setOnClickListener(v -> {
            // open the link in browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://union-app.example/")));
        });

        // The version label opens whatever URL is stored as its action, in the in-app web view.
        sideVersion.setOnClickListener(v -> {
            Intent webViewIntent = new Intent(getApplicationContext(), WebViewActivity.class);
            webViewIntent.putExtra("initURL", SharedPreferenceHandler.getVersionLabelAction());
            startActivity(webViewIntent);
        });

        // INVISIBLE rather than GONE keeps the label's space in the drawer layout.
        if (!Constants.showCopyrightLabelOnInfoScreen()) {
            sideAppName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts a logged-in member who is still awaiting approval into a waiting state. It shows the
     * animated waiting image and the stored waiting text, hides the menu list, language, register,
     * member, side menu and info controls, and leaves only logout available.
     */
    private void showWaitingGif(){
        Glide.with(getApplicationContext()).load(R.drawable.waiting).into(waiting);
        waiting.setVisibility(View.VISIBLE);
        member_approval_text.setText(SharedPreferenceHandler.getWaitingText());
        member_approval_text.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        logoutLayout.setVisibility(View.VISIBLE);
        lang.setVisibility(View.GONE);
        // RSVP and notifications stay on screen but are disabled and drawn at half opacity.
        rsvp.setEnabled(false);
        noti.setEnabled(false);
        rsvpLayout.setAlpha(0.5f);
        notificationLayout.setAlpha(0.5f);
        registerLayout.setVisibility(View.GONE);
        memberLayout.setVisibility(View.GONE);
        sideMenu.setVisibility(View.GONE);
        info.setVisibility(View.GONE);
        // Locking the drawer closed also blocks the edge swipe, not just the hidden hamburger
        // button.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (SharedPreferenceHandler.getTheme().equals("2")) {
            mainMenuLogo.setOnClickListener(null);
        }
    }

    /**
     * Called only from membersDataUpdated, once the stored approval flag is true.
     */
    private void hideWaitingGif(){
        waiting.setVisibility(View.GONE);
        member_approval_text.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        logoutLayout.setVisibility(View.GONE);
        rsvp.setEnabled(true);
        noti.setEnabled(true);
        rsvpLayout.setAlpha(1f);
        notificationLayout.setAlpha(1f);
        // setAppearance, which runs after this, hides and locks them again when the side menu is
        // switched off.
        sideMenu.setVisibility(View.VISIBLE);
        info.setVisibility(View.VISIBLE);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        if (!SharedPreferenceHandler.getIsLogin()) {
            registerLayout.setVisibility(View.GONE);
        }

        if (SharedPreferenceHandler.getIsLogin()) {
            memberLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The config gets the zero launch and day thresholds together with the target rating. The
     * dialog is shown at once on the launch the counter in onCreate selects.
     */
    private void showFeedbackDialog() {
        NcAppRatingConfig ncAppRatingConfig = new NcAppRatingConfig(HomeActivity.INSTALLED_DAYS, HomeActivity.LAUNCHED_TIMES, HomeActivity.MINIMUM_TARGET_RATING, ncAppRatingListener);
        ncAppRating = new NcAppRating(HomeActivity.this, ncAppRatingConfig);
        ncAppRating.showRateDialog(HomeActivity.this);
    }

    /**
     * Each callback only logs, except two. onOpenMarket sends the user to the store listing, and
     * onShowFeedbackDialog opens a feedback email instead.
     */
    protected NcAppRatingListener ncAppRatingListener = new NcAppRatingListener() {
        @Override
        public void onOpenMarket(int rating) {
            Log.e(TAG, "NcAppRating - onOpenMarket() rating: " + rating);
            PlayStoreUtil.rateUs(HomeActivity.this);
        }

        @Override
        public void onNoClicked() {
            Log.e(TAG, "NcAppRating - onNoClicked()");
        }

        @Override
        public void onCancelClicked() {
            Log.e(TAG, "NcAppRating - onCancelClicked()");
        }

        @Override
        public void onShowFeedbackDialog(int rating) {
            Log.e(TAG, "NcAppRating - onShowFeedbackDialog() rating: " + rating);
            HomeActivity.this.generateEmail();
        }
    };

    /**
     * Builds a plain-text ACTION_SEND intent addressed to the support mailbox, with an "App
     * Feedback" subject.
     */
    private void generateEmail() {
        Intent email = new Intent(Intent.ACTION_SEND);

        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@union-app.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "App Feedback");

        // Device model and Android release come from Build, while the app version and build number
        // are written as fixed values in the body.
        String deviceModel = Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;

        StringBuilder emailBody = new StringBuilder();
        emailBody.append("App Name: ").append(Constants.app_name()).append('\n')
                .append("Device Type: ").append(deviceModel).append('\n')
                .append("Android Version: ").append(androidVersion).append('\n')
                .append("App Version: ").append("12.4").append('\n')
                .append("App Build Version: ").append(127);

        // The user's stored email is appended only when logged in, so a guest report carries no
        // account line.
        if (SharedPreferenceHandler.getIsLogin()) {
            emailBody.append('\n').append("Email: ").append(SharedPreferenceHandler.getAppUserEmail());
        }

        // The body opens with a run of blank lines and a dashed divider, so the device details sit
        // below the space where the user writes.
        email.putExtra(Intent.EXTRA_TEXT, "\n" +
                " \n" + " \n" + " \n" + " \n" + " \n" + " \n" + " \n" + " \n" + " \n" + " \n" +
                " \n --------------- \n" + emailBody);

        // A chooser is used so the user picks the mail app, and the slide animation matches the
        // rest of the screen's transitions.
        startActivity(Intent.createChooser(email, "Send Email"));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void bindViews() {
        // Theme "1" inflates activity_home_theme1, and every other value inflates activity_home.
        // Each branch binds only its own views. homeContainerTheme1, navBarTopPanel, recycle and
        // layoutStub exist only for theme 1 (gif is in both, hidden). homeContainer, menulogo, mainMenuBG,
        // mainMenuBgImage, mainMenuLogo and topLayout exist only for the other layout. Each group
        // stays null under the other theme, so code that touches them must check the theme first.
        if(SharedPreferenceHandler.getTheme().equals("1")) {
            // DataBindingUtil.setContentView both inflates the layout and sets it as this
            // activity's content, returning the generated binding.
            ActivityHomeTheme1Binding binding = DataBindingUtil.setContentView(this, R.layout.activity_home_theme1);
            member_approval_text = binding.memberApprovalText;
            waiting = binding.waiting;
            lang = binding.lang;
            memberLayout = binding.memberLayout;
            registerLayout = binding.registerLayout;
            homeContainerTheme1 = binding.homeContainer;
            bottomBar = binding.bottomBar;
            swipeRefreshLayout = binding.swipeRefreshLayout;
            langTxt = binding.langTxt;
            info = binding.info;
            memberProfile = binding.memberProfile;
            registerImage = binding.registerImage;
            noti = binding.notification;
            rsvp = binding.rsvp;
            gridListView = binding.gridListView;
            // The stub is looked up by id rather than through the binding and is later handed to
            // loadPrimaryLogoView in setAppearance.
            layoutStub = findViewById(R.id.layout_stub);
            recycle = binding.recycle;
            rsvpLayout = binding.rsvpLayout;
            memberProfileTxt = binding.memberProfileTxt;
            rsvpTxt = binding.rsvpTxt;
            mainMenuTitle = binding.mainMenuTitle;
            notiTxt = binding.notificationTxt;
            notification_badge = binding.notificationBadge;
            memberRegister = binding.memberRegister;
            logoutLayout = binding.logoutLayout;
            notificationLayout = binding.notificationLayout;
            logout_btn = binding.logoutBtn;
            logout_text = binding.logoutText;
            sideMenu = binding.sideMenu;
            drawer = binding.drawer;
            // The drawer's list and labels are searched inside the included navigation layout, not
            // through the binding's own fields.
            sideMenuList = binding.navigationLayout.findViewById(R.id.sideMenuList);
            sideVersion = binding.navigationLayout.findViewById(R.id.sideVersion);
            sideAppName = binding.navigationLayout.findViewById(R.id.sideAppName);
            navBarTopPanel = findViewById(R.id.navBarTopPanel);
            gif = binding.gif;
        }
        else{
            ActivityHomeBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
            member_approval_text = binding.memberApprovalText;
            waiting = binding.waiting;
            lang = binding.lang;
            memberLayout = binding.memberLayout;
            registerLayout = binding.registerLayout;
            homeContainer = binding.homeContainer;
            bottomBar = binding.bottomBar;
            swipeRefreshLayout = binding.swipeRefreshLayout;
            langTxt = binding.langTxt;
            info = binding.info;
            memberProfileTxt = binding.memberProfileTxt;
            memberProfile = binding.memberProfile;
            memberRegister = binding.memberRegister;
            registerImage = binding.registerImage;
            noti = binding.notification;
            notification_badge = binding.notificationBadge;
            rsvp = binding.rsvp;
            rsvpTxt = binding.rsvpTxt;
            mainMenuTitle = binding.mainMenuTitle;
            notiTxt = binding.notificationTxt;
            menulogo = binding.menuLogo;
            mainMenuBgImage = binding.mainMenuBgImage;
            gridListView = binding.gridListView;
            rsvpLayout = binding.rsvpLayout;
            mainMenuBG = binding.mainMenuBg;
            logoutLayout = binding.logoutLayout;
            notificationLayout = binding.notificationLayout;
            logout_btn = binding.logoutBtn;
            logout_text = binding.logoutText;
            sideMenu = binding.sideMenu;
            drawer = binding.drawer;
            sideMenuList = binding.navigationLayout.findViewById(R.id.sideMenuList);
            sideVersion = binding.navigationLayout.findViewById(R.id.sideVersion);
            sideAppName = binding.navigationLayout.findViewById(R.id.sideAppName);
            // mainMenuLogo and topLayout exist only in this layout, which is why the theme "2"
            // logo listener and showWaitingGif check the theme before touching the logo.
            mainMenuLogo = binding.mainMenuLogo;
            topLayout = binding.topLayout;
            gif = binding.gif;
        }
    }

    private void init() {
        // Must run before setAppearance, because the adapters created here are attached to the
        // lists there.
        databaseHelper = new DatabaseHelper(this);
        mRecyclerViewAdapter = new NavigationAdapter(this, navigationList);
        sideMenuAdapter = new SideMenuNavigationAdapter(this, sideMenuNavigationList);
    }

    private void setAppearance() {
        // Theme "1" shows the main menu as a single-column vertical list, and every other theme
        // shows it as a grid.
        if (SharedPreferenceHandler.getTheme().equals("1")) {
            navBarTopPanel.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getNavigationBarBgColor()));

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            gridListView.setLayoutManager(linearLayoutManager);
        } else {
            // Two columns per row for the grid themes.
            layoutManager = new GridLayoutManager(this, 2);
            gridListView.setLayoutManager(layoutManager);
        }
        gridListView.setHasFixedSize(true);
        gridListView.setAdapter(mRecyclerViewAdapter);

        // Positions index navigationList directly, which holds because the adapter renders that
        // same list.
        mRecyclerViewAdapter.setOnItemClickListener(new NavigationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                Navigation navigation = navigationList.get(position);
                didSelectMenuItem(navigation);
            }
        });

        sideMenuList.setHasFixedSize(true);
        sideMenuList.setLayoutManager(new LinearLayoutManager(this));
        sideMenuList.setAdapter(sideMenuAdapter);

        // The drawer closes before any navigation, so it is shut when the user returns.
        sideMenuAdapter.setOnItemClickListener((view, position) -> {
            drawer.closeDrawer(GravityCompat.START);

            Navigation navigation = sideMenuNavigationList.get(position);

            // items of type "100" are not opened
            if (!navigation.getType().equals("100")) {
                // Type "104" marks the logout item, so loggingOut is raised before the navigation
                // starts, as with the logout buttons.
                if (navigation.getType().equals("104"))
                    loggingOut = true;

                didSelectMenuItem(navigation);
            }
        });

        Utility.setStatusBarColour(HomeActivity.this);

        // The language button's visibility is decided only for approved members. For others it
        // keeps the state showWaitingGif gave it.
        if (SharedPreferenceHandler.getIsMemberApproval()) {
            if (SharedPreferenceHandler.getLanguageButtonEnable().equals("true"))
                lang.setVisibility(View.VISIBLE);
            else
                lang.setVisibility(View.GONE);
        }

        if (SharedPreferenceHandler.getTheme().equals("1")) {
            loadPrimaryLogoView(layoutStub, recycle);

            bottomBar.setBackgroundColor(getResources().getColor(R.color.transparent));
            rsvpLayout.setVisibility(View.VISIBLE);
            memberProfileTxt.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            rsvpTxt.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            langTxt.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            notiTxt.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            memberRegister.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));

            // SRC_IN keeps the icon's shape and replaces its colour with the configured info
            // button colour. The hamburger icon is tinted the same way.
            Drawable d = getResources().getDrawable(R.drawable.main_menu_icon);
            d.setColorFilter(new PorterDuffColorFilter(Utility.hexToColour(SharedPreferenceHandler.getInfoButtonColour()), PorterDuff.Mode.SRC_IN));
            info.setImageDrawable(d);

            mainMenuTitle.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getInfoButtonColour()));

            Drawable drawable = getResources().getDrawable(R.drawable.hamburger);
            drawable.setColorFilter(new PorterDuffColorFilter(Utility.hexToColour(SharedPreferenceHandler.getInfoButtonColour()), PorterDuff.Mode.SRC_IN));
            sideMenu.setImageDrawable(drawable);

            // The GIF starts hidden and is shown only when the constant enables it and a user is
            // logged in.
            gif.setVisibility(View.GONE);
            if (Constants.showGIFOnHomeScreen()) {

                if (SharedPreferenceHandler.getIsLogin()) {
                    Resources resources = getResources();
                    // The help image is found by resource name at runtime, and getIdentifier
                    // returns 0 when no drawable has that name.
                    int resourceId = resources.getIdentifier("help", "drawable", getPackageName());
                    gif.setBackgroundResource(resourceId);
                    gif.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Drawable d = getResources().getDrawable(R.drawable.main_menu_icon);
            d.setColorFilter(new PorterDuffColorFilter(Utility.hexToColour(SharedPreferenceHandler.getInfoButtonColour()), PorterDuff.Mode.SRC_IN));
            info.setImageDrawable(d);

            mainMenuTitle.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getInfoButtonColour()));

            Drawable drawable = getResources().getDrawable(R.drawable.hamburger);
            drawable.setColorFilter(new PorterDuffColorFilter(Utility.hexToColour(SharedPreferenceHandler.getInfoButtonColour()), PorterDuff.Mode.SRC_IN));
            sideMenu.setImageDrawable(drawable);

            // The RSVP icon is fetched only when an image name is stored. Otherwise the layout's
            // own icon stays.
            if (!SharedPreferenceHandler.getRsvpButtonImage().isEmpty())
                Picasso.get().load(API.PATH_FOR_NAVIGATION_ICONS + SharedPreferenceHandler.getRsvpButtonImage()).placeholder(R.drawable.whats_new).fit().into(rsvp, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("PicassoException", "Home " + e.getMessage());
                    }
                });

            bottomBar.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour()));

            // The secondary logo is loaded when the stored flag contains "1", and the logo view is
            // removed otherwise.
            if (SharedPreferenceHandler.getShowAppLogoOnMainMenu().contains("1"))
                Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getSecondaryLogoImage()).placeholder(R.drawable.app_logo).into(menulogo, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("PicassoException", "Home " + e.getMessage());
                    }
                });
            else
                menulogo.setVisibility(View.GONE);

            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAppBgImage()).placeholder(R.drawable.login_background).fit().centerCrop().into(mainMenuBG, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    Log.e("PicassoException", "Home " + e.getMessage());
                }
            });

            // This background is loaded with no placeholder or error callback, so a failed load
            // leaves the view as the layout drew it.
            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getMainMenuBgImage()).into(mainMenuBgImage);

            // setPadding takes raw pixels, so these values are not scaled by density, unlike the
            // dp conversions elsewhere.
            menulogo.setPadding(10, 30, 10, 30);
            // When the configured app id equals "8", the background image is hidden and the title
            // and info icon switch to the primary text colour instead of the info button colour.
            if (Constants.app_id().equalsIgnoreCase("8")) {
                mainMenuBG.setVisibility(View.GONE);
                mainMenuTitle.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
                d = getResources().getDrawable(R.drawable.main_menu_icon);
                d.setColorFilter(new PorterDuffColorFilter(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()), PorterDuff.Mode.SRC_IN));
                info.setImageDrawable(d);
            }
        }

        // Chooses the Spanish RSVP title when the language is "es" and the default title
        // otherwise, substituting "Contact Us" when the chosen one is empty.
        String rsvpTitle;
        if (Utility.getLang().equals("es"))
            rsvpTitle = SharedPreferenceHandler.getRsvpButtonTitleSpanish();
        else
            rsvpTitle = SharedPreferenceHandler.getRsvpButtonTitle();

        this.rsvpTitle = rsvpTitle;

        if (rsvpTitle.isEmpty()) {
            rsvpTitle = "Contact Us";
        }

        this.rsvpTitle = rsvpTitle;
        rsvpTxt.setText(rsvpTitle);

        if (SharedPreferenceHandler.getIsLogin()) {
            memberLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);

            // The border starts at 10 dp while the photo loads and narrows to 3 dp on success. If
            // no image is stored or the load fails, it stays at 10 dp.
            setMemberProfileBorder(10);

            if (!SharedPreferenceHandler.getUserImage().equals("")) {
                // The photo is resized to 100 by 100 and centre-cropped before it is placed in the
                // circular view.
                Picasso.get().load(API.USER_PROFILE_IMAGE_PATH + SharedPreferenceHandler.getUserImage()).placeholder(R.drawable.my_profile).resize(100, 100).centerCrop().into(memberProfile, new Callback() {
                    @Override
                    public void onSuccess() {
                        setMemberProfileBorder(3);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("PicassoException", "Home " + e.getMessage());
                    }
                });
                Log.d("user_image_path", API.USER_PROFILE_IMAGE_PATH + SharedPreferenceHandler.getUserImage());
            }
        } else {
            registerLayout.setVisibility(View.VISIBLE);
            memberLayout.setVisibility(View.GONE);
        }
        // A stored "0" hides the hamburger but keeps its space, and locks the drawer so it cannot
        // be swiped open either.
        if(SharedPreferenceHandler.getShowSideMenu().equals("0")){
            sideMenu.setVisibility(View.INVISIBLE);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        setSideMenuItems();
    }

    /**
     * Replaces the English and Spanish source lists with fresh database copies and refills the
     * displayed list for the current language, with no English fallback for Spanish.
     */
    private void retrieveNavigationFromDB() {
        englishNavigationList = databaseHelper.getAllEnglishNavigation();
        spanishNavigationList = databaseHelper.getAllSpanishNavigation();

        navigationList.clear();

        if (Utility.getLang().equals("en")) {
            // The language button always names the other language: "en" shows the Spanish label,
            // and any other value shows the English one.
            langTxt.setText(getResources().getString(R.string.in_spanish));
            navigationList.addAll(englishNavigationList);
        } else {
            langTxt.setText(getResources().getString(R.string.language_english));
            navigationList.addAll(spanishNavigationList);
        }

        mRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void retrieveSideMenuNavigationFromDB() {
        // The login state is passed to both queries as "1" or "0" so the database returns the menu
        // rows for that state.
        if (SharedPreferenceHandler.getIsLogin())
            isLoggedIn = "1";
        else
            isLoggedIn = "0";

        englishSideMenuNavigationList = databaseHelper.getAllEnglishSideMenuNavigation(isLoggedIn);
        spanishSideMenuNavigationList = databaseHelper.getAllSpanishSideMenuNavigation(isLoggedIn);

        sideMenuNavigationList.clear();

        if (Utility.getLang().equals("en")) {
            langTxt.setText(getResources().getString(R.string.in_spanish));
            sideMenuNavigationList.addAll(englishSideMenuNavigationList);
        } else {
            langTxt.setText(getResources().getString(R.string.language_english));

            // An empty Spanish side menu falls back to the English rows, so the drawer is never
            // left blank while English rows exist.
            if (spanishSideMenuNavigationList.size() == 0)
                sideMenuNavigationList.addAll(englishSideMenuNavigationList);
            else
                sideMenuNavigationList.addAll(spanishSideMenuNavigationList);
        }

        sideMenuAdapter.notifyDataSetChanged();
    }

    private void getNavigation() {
        // A local dialog, not the field, blocks the screen and cannot be cancelled. Both callbacks
        // dismiss it and stop the refresh spinner.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Fetching Navigation");
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        progressDialog.show();

        AppModel.getInstance().getNavigation(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);

                // The list is rebuilt from the language lists held in the fields, the same way as
                // in the language switch.
                navigationList.clear();

                if (Utility.getLang().equals("en")) {
                    navigationList.addAll(englishNavigationList);
                } else {
                    navigationList.addAll(spanishNavigationList);
                }
                mRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                // On failure the list is left as it was and only the dialog and spinner are
                // cleared.
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getSideMenuNavigation() {
        // Unlike getNavigation, this fetch shows no dialog and only logs an error.
        AppModel.getInstance().getSideMenuNavigation(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                sideMenuNavigationList.clear();

                if (Utility.getLang().equals("en")) {
                    sideMenuNavigationList.addAll(englishSideMenuNavigationList);
                } else {
                    if (spanishSideMenuNavigationList.size() == 0)
                        sideMenuNavigationList.addAll(englishSideMenuNavigationList);
                    else
                        sideMenuNavigationList.addAll(spanishSideMenuNavigationList);
                }
                // The drawer list is redrawn from the refilled shared list, following the same
                // English fallback as the database reload.
                sideMenuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                AppLog.e("Error", error);
            }
        });
    }

    private void didSelectMenuItem(Navigation navigation) {
        // navigationSelected builds the intent for the item. A null result means no screen is
        // opened and no animation runs.
        Intent intent = navigationSelected(navigation, HomeActivity.this, "home");
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Every screen opened this way is told it came from "home" and slides in from the right.
     */
    private void goTo(Class activity) {
        Intent i = new Intent(HomeActivity.this, activity);
        i.putExtra("from", "home");
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The titled overload is used for RsvpActivity, so that screen shows the current button label.
     */
    private void goTo(Class activity, String title) {
        Intent i = new Intent(HomeActivity.this, activity);
        i.putExtra("from", "home");
        i.putExtra("title", title);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The width is given in dp and converted to pixels with the display density before it is
     * applied.
     */
    private void setMemberProfileBorder(int width) {
        memberProfile.setBorderWidth(Utility.convertToPX(width, getResources().getDisplayMetrics().density));
    }

    @Override
    public void refreshAppearance() {
        setAppearance();
    }

    /**
     * Reloads both menus from the database without any network request.
     */
    @Override
    public void refreshData() {
        retrieveNavigationFromDB();
        retrieveSideMenuNavigationFromDB();
    }

    /**
     * Reacts to new member data. While logging out it does nothing. Otherwise, for a logged-in
     * user it hides the register layout, leaves the waiting state once approval is stored, and may
     * open the member info form, then it re-runs setAppearance for any user.
     */
    @Override
    public void membersDataUpdated() {
        AppLog.e("HomeScreen", "membersDataUpdated");
        if (!loggingOut) {
            if (SharedPreferenceHandler.getIsLogin()) {
                registerLayout.setVisibility(View.GONE);
                if(SharedPreferenceHandler.getIsMemberApproval()){
                    // hideWaitingGif undoes showWaitingGif but for the theme-2 logo tap. The
                    // setAppearance call at the end of this method resets the language button, the
                    // side menu setting and the member and register layouts.
                    hideWaitingGif();
                }

                // The member info form opens only for an approved member whose data is marked as
                // needing an update, and at most once per Home instance.
                if (SharedPreferenceHandler.getInfoUpdateRequired() && SharedPreferenceHandler.getIsMemberApproval()) {
                    if (!memberInfoUpdateScreenDisplayed) {
                        memberInfoUpdateScreenDisplayed = true;
                        // The stored flag is cleared before the launch is scheduled, so later
                        // updates do not ask for the form again.
                        SharedPreferenceHandler.setInfoUpdateRequired(false);

                        final Handler handler = new Handler();
                        // The form opens two seconds later on the main looper, after the screen
                        // has redrawn in its approved state.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(HomeActivity.this, MemberInfo.class);
                                intent.putExtra("sender", "member_profile");
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }, 2000);
                    }
                }
            }
            setAppearance();
        }
    }

    /**
     * Runs the pull-to-refresh request off the main thread. The callbacks stop the spinner and
     * refill the main menu.
     */
    private class RefreshThread extends Thread {

        @Override
        public void run() {
            super.run();

            // Background priority keeps this thread from competing with the interface thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            Sentry.addBreadcrumb("Home screen: Pull to refresh action started");

            AppModel.getInstance().refreshAppData(true, new WebserviceCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    Log.d("Thread", "" + thread.isAlive());
                    swipeRefreshLayout.setRefreshing(false);

                    // The displayed list is refilled from the English or Spanish list held in the
                    // fields, for the current language.
                    navigationList.clear();

                    if (Utility.getLang().equals("en")) {
                        navigationList.addAll(englishNavigationList);
                    } else {
                        navigationList.addAll(spanishNavigationList);
                    }
                    mRecyclerViewAdapter.notifyDataSetChanged();

                    Sentry.addBreadcrumb("Home screen: Pull to refresh action ended (Success)");
                }

                @Override
                public void onError(String error) {
                    Sentry.addBreadcrumb("Home screen: Pull to refresh action ended (Failed)");
                    // Failure leaves the menu unchanged and only stops the spinner.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }
}
