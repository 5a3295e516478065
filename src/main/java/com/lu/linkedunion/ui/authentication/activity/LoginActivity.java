/*
 * Shows the sign-in screen and sends the typed email and password to the login endpoint. onCreate
 * first picks one of two layouts from the stored theme setting and binds their views. It then
 * wires the buttons, and asks for location access when a stored flag requires it. setAppearance
 * colours the screen from stored settings, and onResume/onPause drive an optional muted background
 * video. A login reply is parsed in doLogin's callbacks: success writes the user to shared
 * preferences, the app model and the local user table, then moves to the walkthrough or home
 * screen, while other status codes open a popup whose handle is kept in the dialog field.
 */
package com.lu.linkedunion.ui.authentication.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.config.Constants;
import com.lu.linkedunion.custom_views.CustomTextView;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.database_handler.DatabaseUtils;
import com.lu.linkedunion.databinding.ActivityLoginBinding;
import com.lu.linkedunion.databinding.ActivityLoginTheme1Binding;
import com.lu.linkedunion.listeners.AppVersionUpdateListener;
import com.lu.linkedunion.listeners.ServiceListener;
import com.lu.linkedunion.network_handler.NetworkHandler;
import com.lu.linkedunion.ui.authentication.model.User;
import com.lu.linkedunion.ui.home.activity.HomeActivity;
import com.lu.linkedunion.ui.walk_through.activity.WalkThroughActivity;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.BaseActivity;
import com.lu.linkedunion.utils.PermissionUtils;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.sentry.Sentry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a version-update listener through refreshAppearance and refreshData. Each button on the
 * screen gets its own anonymous click listener, set up in onCreate.
 */
public class LoginActivity extends BaseActivity implements AppVersionUpdateListener, View.OnClickListener {

    /**
     * These fields are null until bindViews assigns them from whichever layout binding was
     * inflated, so nothing may touch them before bindViews runs.
     */
    ImageView menuLogo, lang, loginImageView;
    TextInputEditText emailAddress, password;
    TextInputLayout emailAddressLayout, passwordLayout;
    TextView login, register;
    CustomTextView skip;
    CustomTextView forgotPass;
    RelativeLayout mainLayout;
    TextView loginTitle;
    /**
     * Only the default layout supplies these two views and loginTitle; under theme "1" they stay
     * null, which is why setAppearance uses them only in its non-theme-1 branch.
     */
    View logoBorder, logoBackground;
    VideoView loginVideo;
    DatabaseHelper databaseHelper;
    /**
     * Handle to the popup most recently opened from a login reply; each popup's OK handler
     * dismisses through this field, so opening a new popup replaces the reference to the previous
     * one.
     */
    DialogFragment dialog;
    /**
     * Caller tag from the "from" extra, or null when the starting intent has no such extra.
     */
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any view field is used, because it inflates the layout and fills every
        // view field that the rest of onCreate reads.
        bindViews();

        // Paired with the remove call in onDestroy, so this activity stays in the shared listener
        // list only while it exists.
        AppModel.getInstance().versionUpdateListener.add(this);
        // Location access is requested only when the stored flag is exactly the string "1" and the
        // permission is not already held; the answer comes back in onRequestPermissionsResult
        // under REQUEST_LOCATION.
        if (SharedPreferenceHandler.getFetchUserLocation().equals("1")) {
            if (!PermissionUtils.LocationPermission(LoginActivity.this)) {
                // Fine and coarse location are asked for together in one request, so a single
                // result callback covers both.
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            }
        }

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("from")) {
                from = intent.getStringExtra("from");
            }
        }

        // A forced-registration setting of "1" hides the skip button entirely; otherwise it is
        // shown and tinted with the stored skip colour.
        if (SharedPreferenceHandler.getForceRegistration().equals("1")) {
            skip.setVisibility(View.GONE);
        } else {
            skip.setVisibility(View.VISIBLE);
            skip.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getSkipButtonColour()));
        }

        // Runs after the forced-registration check, so it can hide skip even when registration is
        // optional. The match ignores case, e.g. a tag of "Home" or "UNION" also hides it, while a
        // null or any other tag leaves the earlier choice in place.
        if (from != null) {
            if (from.equalsIgnoreCase("home") || from.equalsIgnoreCase("discount") || from.equalsIgnoreCase("union")) {
                skip.setVisibility(View.GONE);
            }
        }

        // Created here for use by doLogin, which also recreates it if it is null when a login
        // starts.
        databaseHelper = new DatabaseHelper(LoginActivity.this);
        setAppearance();

        // Tapping empty space on the background only dismisses the soft keyboard.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(LoginActivity.this);
            }
        });
        lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens language selection and finishes this screen, so after a language change
                // the user comes back to a new LoginActivity rather than this instance.
                final Intent intent = new Intent(LoginActivity.this,
                        LanguageSelectionActivity.class);
                startActivity(intent);
                finish();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(LoginActivity.this);
                // Spaces are stripped only for the format check; the empty checks use the raw text
                // and doLogin sends the raw text, not this stripped copy.
                String emailString = emailAddress.getText().toString().replace(" ", "");
                // Checks run in a fixed order: connectivity first, then empty email, empty
                // password, and finally email format. For example, offline with both fields blank
                // shows only the connection message.
                if (NetworkHandler.isOnline()) {
                    if (TextUtils.isEmpty(emailAddress.getText().toString())) {
                        Utility.callSnackBar(LoginActivity.this, mainLayout, "Please enter your email address");
                    } else if (TextUtils.isEmpty(password.getText().toString())) {
                        Utility.callSnackBar(LoginActivity.this, mainLayout, "Please enter password");
                    } else {
                        if (!emailString.matches(Utility.emailPattern)) {
                            Utility.callSnackBar(LoginActivity.this, mainLayout, "Please enter a valid email address");
                        } else {
                            doLogin();
                        }
                    }
                } else {
                    Utility.callSnackBar(LoginActivity.this, mainLayout, "Check your connection or try again");
                }
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register is opened on top without finishing, so pressing back there returns to
                // this login screen.
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                // Prefills the reset screen with whatever is currently typed, which may be an
                // empty string.
                intent.putExtra("email", emailAddress.getText().toString());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the session as skipped and approved before leaving, so the next screen
                // starts with both flags already set.
                SharedPreferenceHandler.setRegistrationSkipped(true);
                SharedPreferenceHandler.setIsMemberApproval(true);

                // The walkthrough is shown at most once: it runs only when enabled with "1" and
                // not yet seen; every other case goes straight to home tagged "skip_login". All
                // three routes finish this screen.
                if (SharedPreferenceHandler.getShowWalkThrough().equals("1")) {
                    if (!SharedPreferenceHandler.getDidShowWalkthrough()) {
                        Intent intent = new Intent(LoginActivity.this, WalkThroughActivity.class);
                        intent.putExtra("from", "login");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        finish();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        intent.putExtra("from", "skip_login");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.putExtra("from", "skip_login");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }
            }
        });

        // Warns at startup when there is no connection; the two extra true arguments are passed
        // through to Utility.
        if (!NetworkHandler.isOnline()) {
            Utility.callSnackBar(LoginActivity.this, mainLayout, "We're having difficulty connecting to the server. Check your internet connection.", true, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the video on every resume, setting the URI again so playback begins anew after
        // the screen returns to the foreground.
        loadVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video view can be null or hidden when no video is configured, so pausing happens
        // only when it exists and is visible.
        if (loginVideo != null) {
            if (loginVideo.getVisibility() == View.VISIBLE) {
                loginVideo.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in onCreate.
        AppModel.getInstance().versionUpdateListener.remove(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide used when screens are opened forward.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void bindViews() {
        // Theme "1" inflates the theme-1 layout, which binds no loginTitle, logoBorder or
        // logoBackground; the other branch binds all three. Both branches set the content view, so
        // this runs once per onCreate.
        if (SharedPreferenceHandler.getTheme().equals("1")) {
            ActivityLoginTheme1Binding activityLoginTheme1Binding = DataBindingUtil.setContentView(LoginActivity.this, R.layout.activity_login_theme1);
            menuLogo = activityLoginTheme1Binding.menuLogo;
            loginImageView = activityLoginTheme1Binding.loginImageView;
            lang = activityLoginTheme1Binding.lang;
            emailAddress = activityLoginTheme1Binding.emailAddress;
            password = activityLoginTheme1Binding.password;
            emailAddressLayout = activityLoginTheme1Binding.emailAddressLayout;
            passwordLayout = activityLoginTheme1Binding.passwordLayout;
            login = activityLoginTheme1Binding.login;
            register = activityLoginTheme1Binding.register;
            skip = activityLoginTheme1Binding.skip;
            forgotPass = activityLoginTheme1Binding.forgotPass;
            mainLayout = activityLoginTheme1Binding.mainLayout;
            loginVideo = activityLoginTheme1Binding.VideoView;
        } else {
            ActivityLoginBinding activityLoginBinding = DataBindingUtil.setContentView(LoginActivity.this, R.layout.activity_login);
            menuLogo = activityLoginBinding.menuLogo;
            loginImageView = activityLoginBinding.loginImageView;
            lang = activityLoginBinding.lang;
            emailAddress = activityLoginBinding.emailAddress;
            password = activityLoginBinding.password;
            emailAddressLayout = activityLoginBinding.emailAddressLayout;
            passwordLayout = activityLoginBinding.passwordLayout;
            login = activityLoginBinding.login;
            register = activityLoginBinding.register;
            skip = activityLoginBinding.skip;
            forgotPass = activityLoginBinding.forgotPass;
            loginTitle = activityLoginBinding.loginTitle;
            mainLayout = activityLoginBinding.mainLayout;
            logoBorder = activityLoginBinding.logoBorder;
            logoBackground = activityLoginBinding.logoBackground;
            loginVideo = activityLoginBinding.VideoView;
        }
    }

    /**
     * Called only after the click handler has checked connectivity, non-empty fields and email
     * format. A non-cancelable progress dialog covers the request and is dismissed in each path:
     * after the reply parses, in the parse-failure catch, and at the top of fail.
     */
    private void doLogin() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(LoginActivity.this);
        }

        final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setTitle("Logging In");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        // Values are sent exactly as typed, so the server receives the raw field text rather than
        // the space-stripped copy used for validation.
        params.put("email", emailAddress.getText().toString());
        params.put("password", password.getText().toString());

        Sentry.addBreadcrumb("Login action with email " + emailAddress.getText().toString());

        // The anonymous listener handles both outcomes. success reads the status field and routes
        // on it, while fail handles an error reply body; both use the shared dialog field for
        // their popups.
        NetworkHandler.getInstance().invokeWithoutStatus(NetworkHandler.POST, API.LOGIN, "", params, new ServiceListener() {
            @Override
            public void success(Object response) {
                try {
                    // If the response text does not parse as JSON, control jumps to the outer
                    // catch before the progress dialog is dismissed, which is why that catch
                    // dismisses it as well.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    progressDialog.dismiss();
                    // Status is compared as a string: "1" is success, "-3" needs email
                    // verification, "-4" is a pending-approval case, any other value shows the
                    // server's developer_message, and a missing status shows a generic error.
                    if (jsonObject.has("status")) {
                        if (jsonObject.getString("status").equals(String.valueOf(1))) {
                            // The login flags are set before the Data block is read, so a reply
                            // with status "1" but no Data still marks the user as logged in, with
                            // no profile stored.
                            SharedPreferenceHandler.setIsMemberApproval(true);
                            AppModel.getInstance().deleteUser("login");
                            SharedPreferenceHandler.setIsLogin(true);
                            if (jsonObject.has("Data")) {
                                JSONObject dataObject = jsonObject.getJSONObject("Data");
                                // app_user_id, id and email are read with getString and throw
                                // JSONException when missing, sending control to the outer catch;
                                // every other field uses optString and falls back to an empty
                                // string.
                                SharedPreferenceHandler.setAppUserID(dataObject.getString("app_user_id"));
                                SharedPreferenceHandler.setAppUserEmail(dataObject.optString("email"));
                                SharedPreferenceHandler.setDOB(dataObject.optString("dateOfBirth"));
                                SharedPreferenceHandler.setFirstname(dataObject.optString("first_name"));
                                SharedPreferenceHandler.setLastname(dataObject.optString("last_name"));
                                SharedPreferenceHandler.setSecretToken(dataObject.optString("secret_token"));
                                AppModel.getInstance().updateLoginStatus("1");
                                AppModel.getInstance().userLoggedIn(dataObject);
                                AppLog.e("app_user_id", SharedPreferenceHandler.getAppUserID());
                                // Clears the local user table before inserting, so after this
                                // block the table holds only the user from this reply.
                                databaseHelper.deleteAllUsers();

                                // Builds the stored user from the Data object in the constructor's
                                // positional order; id, app_user_id and email must be present,
                                // while every other field defaults to an empty string.
                                User user = new User(dataObject.getString("id"), dataObject.getString("app_user_id"), dataObject.optString("name"), dataObject.getString("email"), dataObject.optString("user_image"), dataObject.optString("activate"), dataObject.optString("industry"), dataObject.optString("industry_1"), dataObject.optString("industry_2"), dataObject.optString("address"), dataObject.optString("city"), dataObject.optString("state"), dataObject.optString("zip"), dataObject.optString("cell"), dataObject.optString("registeredToVote"), dataObject.optString("dateOfBirth"), dataObject.optString("employeeID"), dataObject.optString("socialSecurityNumber"), dataObject.optString("approved"));
                                databaseHelper.insertIntoLoginTable(user);
                                AppModel.getInstance().fetchAllNotifications(null, "1");
                            }
                            // For a dummy user, the stored version is reset to "0" and both
                            // English and Spanish navigation tables are emptied.
                            if (jsonObject.has("dummy_user") && jsonObject.optString("dummy_user").equals("yes")) {
                                SharedPreferenceHandler.setIsDummyUser(true);
                                SharedPreferenceHandler.setVersion("0");
                                databaseHelper.deleteAllEnglishNavigation();
                                databaseHelper.deleteAllSpanishNavigation();
                            }
                            // Same once-only walkthrough rule as skip, but the home routes use
                            // finishAffinity to close every activity of this task below the new
                            // screen, while the walkthrough route only finishes this one.
                            if (SharedPreferenceHandler.getShowWalkThrough().equals("1")) {
                                if (!SharedPreferenceHandler.getDidShowWalkthrough()) {
                                    AppLog.e("firstLaunch", "" + SharedPreferenceHandler.getDidShowWalkthrough());
                                    Intent intent = new Intent(LoginActivity.this, WalkThroughActivity.class);
                                    intent.putExtra("from", "login");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    finish();
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                    intent.putExtra("from", "login");
                                    startActivity(intent);
                                    finishAffinity();
                                }
                            } else {
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                intent.putExtra("from", "login");
                                startActivity(intent);
                                finishAffinity();
                            }
                        } else if (jsonObject.getString("status").equals(String.valueOf(-3))) {
                            dialog = Utility.showCustomPopup(LoginActivity.this, "Alert", "Please verify your email", "OK", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(LoginActivity.this, VerifyCodeActivity.class);
                                    intent.putExtra("from", "register");
                                    intent.putExtra("email", emailAddress.getText().toString());
                                    startActivity(intent);

                                }
                            }, null);
                        } else if (jsonObject.getString("status").equals(String.valueOf(-4))) {
                            // For status "-4" nothing is stored until the user taps OK. The
                            // handler then checks Data.approved: only the value "0" stores the
                            // pending-approval state and opens home; any other value, or a missing
                            // Data object, just closes the popup.
                            dialog = Utility.showCustomPopup(LoginActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (jsonObject.has("Data")) {
                                            JSONObject dataObject = jsonObject.getJSONObject("Data");
                                            if (dataObject.getString("approved").equals("0")) {
                                                SharedPreferenceHandler.setIsMemberApproval(false);
                                                // Keeps the server message for a later waiting
                                                // screen, and approval is recorded as false even
                                                // though the user is marked logged in.
                                                SharedPreferenceHandler.setWaitingText(jsonObject.getString("developer_message"));
                                                SharedPreferenceHandler.setAppUserID(dataObject.getString("app_user_id"));
                                                SharedPreferenceHandler.setAppUserEmail(dataObject.optString("email"));
                                                SharedPreferenceHandler.setDOB(dataObject.optString("dateOfBirth"));
                                                SharedPreferenceHandler.setFirstname(dataObject.optString("first_name"));
                                                SharedPreferenceHandler.setLastname(dataObject.optString("last_name"));
                                                AppModel.getInstance().deleteUser("login");
                                                SharedPreferenceHandler.setIsLogin(true);
                                                AppModel.getInstance().updateLoginStatus("1");
                                                AppModel.getInstance().userLoggedIn(dataObject);
                                                AppLog.e("app_user_id", SharedPreferenceHandler.getAppUserID());
                                                // Same order as the success path: the app model and
                                                // login flags are updated first, then the user table
                                                // is cleared and refilled with this one user.
                                                databaseHelper.deleteAllUsers();

                                                User user = new User(dataObject.getString("id"), dataObject.getString("app_user_id"), dataObject.optString("name"), dataObject.getString("email"), dataObject.optString("user_image"), dataObject.optString("activate"), dataObject.optString("industry"), dataObject.optString("industry_1"), dataObject.optString("industry_2"), dataObject.optString("address"), dataObject.optString("city"), dataObject.optString("state"), dataObject.optString("zip"), dataObject.optString("cell"), dataObject.optString("registeredToVote"), dataObject.optString("dateOfBirth"), dataObject.optString("employeeID"), dataObject.optString("socialSecurityNumber"), dataObject.optString("approved"));
                                                databaseHelper.insertIntoLoginTable(user);
                                                DatabaseUtils.peekAllDataFromUsers(LoginActivity.this);
                                                AppModel.getInstance().fetchAllNotifications(null, "1");
                                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                                intent.putExtra("from", "login");
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                dialog.dismiss();
                                            }
                                        } else {
                                            dialog.dismiss();
                                        }
                                    } catch (JSONException e) {
                                        // A missing required key inside the OK handler lands here
                                        // and opens a generic error popup, replacing the handle in
                                        // the dialog field.
                                        dialog = Utility.showCustomPopup(LoginActivity.this, "Alert", "Something went wrong!", "OK", "", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        }, null);
                                        e.printStackTrace();
                                        Sentry.captureException(e);
                                    }
                                }
                            }, null);
                        } else {
                            try {
                                // Any other status shows the server's developer_message; optString
                                // yields an empty message rather than throwing when the key is
                                // absent.
                                dialog = Utility.showCustomPopup(LoginActivity.this, "Alert", jsonObject.optString("developer_message"), "OK", "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }, null);
                                AppLog.e("fail", response.toString());
                            } catch (Exception e) {
                                AppLog.e("Exception", "" + e);
                                Sentry.captureException(e);
                            }
                        }
                    } else {
                        // A reply without a status field is treated as a generic failure.
                        dialog = Utility.showCustomPopup(LoginActivity.this, "Alert", "Something went wrong!", "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, null);
                    }
                } catch (JSONException e) {
                    // The response may fail to parse before the progress dialog was dismissed
                    progressDialog.dismiss();
                    // Shows the generic error popup, then logs the parse error locally and reports
                    // it to Sentry.
                    dialog = Utility.showCustomPopup(LoginActivity.this, "Alert", "Something went wrong!", "OK", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, null);
                    e.printStackTrace();
                    Sentry.captureException(e);
                    AppLog.e("Exception", "" + e);
                }
            }

            @Override
            public void fail(JSONObject response) {
                // Dismissed first because no other step in this path closes the progress dialog.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Reads status with getString, so an error body without status or
                    // developer_message throws and ends in the generic popup below. A "-3" here
                    // opens the same verify-email flow as in success.
                    if (jsonObject.getString("status").equals(String.valueOf(-3))) {
                        dialog = Utility.showCustomPopup(LoginActivity.this, "Alert", "Please verify your email", "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(LoginActivity.this, VerifyCodeActivity.class);
                                intent.putExtra("from", "register");
                                intent.putExtra("email", emailAddress.getText().toString());
                                startActivity(intent);

                            }
                        }, null);
                    } else {
                        dialog = Utility.showCustomPopup(LoginActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, null);
                        AppLog.e("fail", response.toString());
                    }
                } catch (JSONException e) {
                    dialog = Utility.showCustomPopup(LoginActivity.this, "Alert", "Something went wrong!", "OK", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, null);
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        });
    }

    @Override
    public void refreshAppearance() {
        // Reapplies every stored colour, logo and field style when the app model reports a version
        // update.
        setAppearance();
    }

    /**
     * Reads every visual setting from shared preferences each time it runs, so it can be called
     * again after the settings change; the two theme branches touch different view sets.
     */
    private void setAppearance() {
        // Status Bar Colour
        Utility.setStatusBarColour(LoginActivity.this);

        // The language button shows only when the stored value is exactly the string "true".
        if (SharedPreferenceHandler.getLanguageButtonEnable().equals("true")) {
            lang.setVisibility(View.VISIBLE);
        } else {
            lang.setVisibility(View.GONE);
        }
        // Logo Image
        if (!SharedPreferenceHandler.getAuthenticationLogoImage().equalsIgnoreCase("")) {
            Picasso.get()
                    .load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAuthenticationLogoImage())
                    .placeholder(R.drawable.app_logo)
                    .into(menuLogo, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e("PicassoException", "LoginActivity " + e.getMessage());
                        }
                    });
        } else {
            Picasso.get()
                    .load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getSecondaryLogoImage())
                    .placeholder(R.drawable.app_logo)
                    .into(menuLogo, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e("PicassoException", "LoginActivity " + e.getMessage());
                        }
                    });
        }

        // Button fills are tinted in both themes; the non-theme-1 branch also colours their text
        // with the same colours.
        login.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour())));
        register.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getRegisterButtonColour())));

        // Theme "1" uses white hint and field colours over its background image, while the default
        // theme takes them from the stored primary text colour.
        if (SharedPreferenceHandler.getTheme().equals("1")) {
            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAppBgImage()).placeholder(R.drawable.splash_background).fit().centerCrop().into(loginImageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    Log.e("PicassoException", "LoginActivity " + e.getMessage());
                }
            });
            Utility.editTextPreferences(mainLayout, LoginActivity.this, emailAddressLayout, emailAddress, getResources().getString(R.string.email_address1), getResources().getColor(R.color.white));
            Utility.editTextPreferences(mainLayout, LoginActivity.this, passwordLayout, password, getResources().getString(R.string.password), getResources().getColor(R.color.white));
        } else {
            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAppBgImage()).placeholder(R.drawable.login_background).fit().centerCrop().into(loginImageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    Log.e("PicassoException", "LoginActivity " + e.getMessage());
                }
            });
            // These views exist only in the default layout, so this branch is the only one that
            // may use them.
            loginTitle.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            forgotPass.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            login.setTextColor(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour())));
            register.setTextColor(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getRegisterButtonColour())));
            logoBackground.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLogoBackgroundColour())));
            logoBorder.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLogoBorderColour())));

            Utility.editTextPreferences(mainLayout, LoginActivity.this, emailAddressLayout, emailAddress, getResources().getString(R.string.email_address1), Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            Utility.editTextPreferences(mainLayout, LoginActivity.this, passwordLayout, password, getResources().getString(R.string.password), Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }

        // Rejects any input containing whitespace in the email field
        InputFilter filterEmail = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if (Character.isSpaceChar(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };

        // setFilters replaces the field's whole filter array, so this whitespace filter is the
        // only one in effect afterwards.
        emailAddress.setFilters(new InputFilter[]{filterEmail});
    }

    private static void muteAndLoop(MediaPlayer mp) {
        // Zero volume on both channels mutes the audio, and looping keeps the clip repeating
        // behind the form.
        mp.setVolume(0, 0);
        mp.setLooping(true);
    }

    private void startVideoPlayback(MediaPlayer mp) {
        // Playback is started through the VideoView; the MediaPlayer argument is not used.
        loginVideo.start();
    }

    /**
     * Plays the login video named by the settings (a file under APP_LOGO_IMAGE_PATH) muted and
     * looping behind the form. With no video named the VideoView stays hidden.
     */
    public void loadVideo() {
        if (!SharedPreferenceHandler.getLoginVideo().equalsIgnoreCase("")) {
            loginVideo.setVisibility(View.VISIBLE);
            loginVideo.setVideoURI(Uri.parse(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getLoginVideo()));
            // The prepared callback fires once the stream is ready, and muting runs before start
            // so no sound is heard when playback begins.
            loginVideo.setOnPreparedListener(mp -> {
                muteAndLoop(mp);
                startVideoPlayback(mp);
            });
        } else {
            loginVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Must match the code passed to requestPermissions in onCreate, since
     * onRequestPermissionsResult only acts on this value.
     */
    private static final int REQUEST_LOCATION = 1000;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the permission state again rather than reading grantResults. While location is
        // still missing, it shows a dialog whose Settings button opens the system location-source
        // settings screen.
        if (requestCode == REQUEST_LOCATION) {
            if (!PermissionUtils.LocationPermission(LoginActivity.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                // The title is built from Constants.app_name() followed by the fixed request text.
                builder.setTitle(Constants.app_name() + " would like  to access your location.");
                builder.setMessage("\nEnable your location to get involved in events, actions near you and allow your union to message you about important information at your workplace. Your location will not be shared with others.").setCancelable(true).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // When permission is held, only a three-second delayed log entry is posted.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("delayCheck", "run: ");
                    }
                }, 3000);

            }
        }
    }

    @Override
    public void refreshData() {

    }
}
