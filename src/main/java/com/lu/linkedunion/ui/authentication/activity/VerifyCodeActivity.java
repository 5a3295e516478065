/*
 * Shows the screen where a user types the six-character code sent to their email, either after
 * registering or after asking to reset a password, and sends that code to the server. onCreate
 * picks one of two layouts by the stored theme, styles it through setAppearance, reads the email
 * and the "from" mode from the launching intent, and starts a 30-second countdown that keeps the
 * resend link disabled. The verify button sends the code to the registration or the password-reset
 * endpoint, depending on "from". Once the countdown has ended, the resend link restarts it and
 * asks the matching endpoint for a new code. Server replies appear in popups, and dismissing one
 * leads to the next screen: member info or home after registration, reset password after a
 * forgotten password.
 */
package com.lu.linkedunion.ui.authentication.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.custom_views.CustomTextView;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.database_handler.DatabaseUtils;
import com.lu.linkedunion.databinding.ActivityVerifyCodeBinding;
import com.lu.linkedunion.databinding.ActivityVerifyCodeTheme1Binding;
import com.lu.linkedunion.listeners.ServiceListener;
import com.lu.linkedunion.network_handler.NetworkHandler;
import com.lu.linkedunion.ui.authentication.model.User;
import com.lu.linkedunion.ui.home.activity.HomeActivity;
import com.lu.linkedunion.ui.member_profile.activity.MemberInfo;
import com.lu.linkedunion.ui.walk_through.activity.WalkThroughActivity;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.BaseActivity;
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
 * Holds view references copied out of whichever data-binding class onCreate inflates, so the rest
 * of the code uses one set of fields for both layouts. Fields that the chosen layout does not
 * assign stay null, and setAppearance touches them only under the same theme test that chose the
 * layout.
 */
public class VerifyCodeActivity extends BaseActivity {
    TextView resend, verify, chronometer, title, titleTheme1;
    /**
     * verificationCodeText and titleTheme1 are set only for theme "1". title,
     * verificationCodeLayout, logoBorder and logoBackground are set only for the other theme.
     */
    CustomTextView verificationCodeText, verifyDetail;
    TextInputLayout verificationCodeLayout;
    TextInputEditText verificationCode;
    RelativeLayout verifyContainer;
    ImageView menuLogo, verifyImageView, reload;
    View logoBorder, logoBackground;
    /**
     * Popup handles returned by Utility.showCustomPopup. The click listeners read these fields
     * rather than locals because each listener is built before the call that returns its popup, so
     * the field is filled by the time the user taps OK. dialog1 holds the verify-success popup,
     * dialog2 the resend-success popup, and dialog every other alert.
     */
    DialogFragment dialog1, dialog, dialog2;
    /**
     * Starts true so the resend listener ignores taps until the first countdown finishes. onTick
     * keeps it true and onFinish sets it false.
     */
    boolean timerRunning = true;
    /**
     * Both come from the launching intent's extras. A from value equal to "register" (case
     * ignored) selects the registration endpoints, and any other value selects the
     * forgotten-password ones.
     */
    String email, from;
    DatabaseHelper databaseHelper;
    /**
     * The countdown most recently started by setTimer, kept so onDestroy can cancel it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme "1" inflates a layout that has no logo border, logo background or text-input
        // layout but adds a separate code label, so each branch copies only the views its binding
        // has.
        if (SharedPreferenceHandler.getTheme().equals("1")) {
            ActivityVerifyCodeTheme1Binding binding = DataBindingUtil.setContentView(this, R.layout.activity_verify_code_theme1);
            resend = binding.resend;
            verify = binding.verify;
            chronometer = binding.chronometer;
            titleTheme1 = binding.title;
            verifyDetail = binding.verifyDetail;
            verificationCode = binding.verificationCode;
            verifyContainer = binding.verifyContainer;
            menuLogo = binding.menuLogo;
            verifyImageView = binding.verifyImageView;
            reload = binding.reload;
            verificationCodeText = binding.verificationCodeText;
        } else {
            ActivityVerifyCodeBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_verify_code);
            resend = binding.resend;
            verify = binding.verify;
            chronometer = binding.chronometer;
            title = binding.title;
            verifyDetail = binding.verifyDetail;
            verificationCode = binding.verificationCode;
            verifyContainer = binding.verifyContainer;
            menuLogo = binding.menuLogo;
            verifyImageView = binding.verifyImageView;
            reload = binding.reload;
            verificationCodeLayout = binding.verificationCodeLayout;
            logoBorder = binding.logoBorder;
            logoBackground = binding.logoBackground;
        }
        // Created before any network reply can arrive, because the verification success handlers
        // clear and refill its users table.
        databaseHelper = new DatabaseHelper(this);
        // Runs after both binding branches so that every view it styles for the current theme is
        // already assigned.
        setAppearance();
        Intent intent = getIntent();
        // Both values are read only when an "email" extra is present, and otherwise stay null, so
        // the launching screen is expected to pass "email" and "from" together.
        if (intent != null && intent.hasExtra("email")) {
            email = intent.getStringExtra("email");
            from = intent.getStringExtra("from");
            AppLog.e("email", email);
        }
        // Starts the first 30-second countdown at once, so the resend link is greyed out and
        // unclickable when the screen opens.
        setTimer();
        // Tapping the background container closes the soft keyboard.
        verifyContainer.setOnClickListener(view -> {
            hideKeyboard(VerifyCodeActivity.this);
        });
        // Taps while the countdown runs are ignored through timerRunning, on top of setTimer
        // making the link unclickable. When online, the timer is restarted before the request is
        // sent, so the link is already disabled while the request is in flight. When offline, the
        // timer is not restarted and the user can try again at once.
        resend.setOnClickListener(v -> {
            if (!timerRunning) {
                if (NetworkHandler.isOnline()) {
                    setTimer();
                    callResendVerifyCodeApi();
                } else {
                    Utility.callSnackBar(VerifyCodeActivity.this, verifyContainer, "Check your connection or try again");
                }
            }

        });

        // Checks run in order: empty input, then length, then connectivity. Only then is the code
        // sent. The first failing check shows its snackbar and stops.
        verify.setOnClickListener(v -> {
            if (TextUtils.isEmpty(verificationCode.getText().toString())) {
                Utility.callSnackBar(VerifyCodeActivity.this, verifyContainer, "Please enter your Verification Code");
            } else {
                // Accepts exactly six characters and checks nothing else about them. For example,
                // "12345" (5) and "1234567" (7) are rejected, while "123456" or "abc123" pass on
                // to the connectivity check.
                if (verificationCode.getText().toString().length() < 6 || verificationCode.getText().toString().length() > 6) {
                    Utility.callSnackBar(VerifyCodeActivity.this, verifyContainer, "Invalid Verification Code");
                } else {
                    if (NetworkHandler.isOnline()) {
                        // Registration and password reset send the same code to different
                        // endpoints under different request keys, chosen by the from extra.
                        if (from.equalsIgnoreCase("register")) {
                            verifyCodeForRegistration();
                            AppLog.e("from", from);
                        } else {
                            AppLog.e("from", from);
                            verifyCodeForForgetPassword();
                        }
                    } else {
                        Utility.callSnackBar(VerifyCodeActivity.this, verifyContainer, "Check your connection or try again");
                    }
                }
            }
        });
    }

    /**
     * Applies the colours and images stored in SharedPreferenceHandler to the views bound in
     * onCreate. The shared part runs for both themes. The branch on getTheme then styles only the
     * views that exist in that theme's layout.
     */
    private void setAppearance() {
        Utility.setStatusBarColour(this);
        verifyDetail.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        resend.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));

        // Prefers the authentication logo, and falls back to the secondary logo when the stored
        // name is empty. Either name is appended to API.APP_LOGO_IMAGE_PATH. The bundled app_logo
        // shows until the download finishes, and on failure the error is only logged.
        if (!SharedPreferenceHandler.getAuthenticationLogoImage().equalsIgnoreCase(""))
        {
            Picasso.get()
                    .load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAuthenticationLogoImage())
                    .placeholder(R.drawable.app_logo)
                    .into(menuLogo, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e("PicassoException", e.getMessage());
                        }
                    });
        }else {
            Picasso.get()
                    .load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getSecondaryLogoImage())
                    .placeholder(R.drawable.app_logo)
                    .into(menuLogo, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e("PicassoException", e.getMessage());
                        }
                    });
        }

        // The verify button's background tint follows the login button colour in both themes.
        verify.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour())));

        if (SharedPreferenceHandler.getTheme().equals("1")) {
            titleTheme1.setText(SharedPreferenceHandler.getLogoSubtitle());
            // The title band takes the logo border colour, which stays visible even when the
            // subtitle text is empty.
            titleTheme1.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getLogoBorderColour()));
            verificationCodeText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            // With no subtitle, the title view shrinks to a strip 5 pixels high (LayoutParams
            // heights are in pixels). This leaves a thin line in the border colour set above
            // instead of an empty text band.
            if (SharedPreferenceHandler.getLogoSubtitle().isEmpty()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTheme1.getLayoutParams();
                params.height = 5;
                titleTheme1.setLayoutParams(params);
                AppLog.e("Logo Subtitle", "Empty");
            } else {
                titleTheme1.setText(SharedPreferenceHandler.getLogoSubtitle());
                AppLog.e("Logo Subtitle", "Not Empty");
            }
        } else {
            // In the default theme, the verify text also takes the login button colour, and the
            // logo frame takes the stored border and background colours. The code field is styled
            // through Utility.editTextPreferences with the verification_code hint and the primary
            // text colour.
            title.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            verify.setTextColor(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour())));
            logoBorder.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLogoBorderColour())));
            logoBackground.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLogoBackgroundColour())));
            Utility.editTextPreferences(verifyContainer, VerifyCodeActivity.this, verificationCodeLayout, verificationCode, getResources().getString(R.string.verification_code),
                    Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            // Loads the stored background image, scaled with fit and centerCrop so it fills
            // verifyImageView. The login_background drawable shows until the image loads, or stays
            // if loading fails.
            Picasso.get()
                    .load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAppBgImage())
                    .placeholder(R.drawable.login_background)
                    .fit()
                    .centerCrop()
                    .into(verifyImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e("PicassoException", e.getMessage());
                        }
                    });
        }
    }

    /**
     * Sends the entered code with the email to the registration verification endpoint while a
     * progress dialog shows. A status of "1" marks the member approved; once the popup is
     * dismissed, it either stores the returned user and opens MemberInfo, or, with no user data,
     * goes to the walkthrough or home. A status of "-4" means approval is pending. Other statuses,
     * an unparsable reply and a failed request each show a message and leave the user here.
     */
    private void verifyCodeForRegistration() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Verifying");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("email", email);
        stringMap.put("verify_pin", verificationCode.getText().toString());
        // Records the attempt as a Sentry breadcrumb, so it is attached to any exception captured
        // later.
        Sentry.addBreadcrumb("Verify action with email " + email);
        NetworkHandler.getInstance().invokeWithoutStatus(NetworkHandler.POST, API.REGISTER_PIN_VERIFICATION, "", stringMap, new ServiceListener() {
            @Override
            public void success(Object response) {
                try {
                    // The reply is parsed before the progress dialog is dismissed. If parsing
                    // fails, this dismiss is skipped and the JSONException handler below closes
                    // the dialog instead.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    progressDialog.dismiss();
                    // The status is read as a string and compared with "1", so an integer 1 in the
                    // reply matches after getString converts it.
                    if (jsonObject.getString("status").equals(String.valueOf(1))) {
                        // Set as soon as the success reply arrives, before the popup is shown, so
                        // it holds even if the user never taps OK.
                        SharedPreferenceHandler.setIsMemberApproval(true);
                        // Navigation happens only inside this OK listener, so the server's message
                        // is shown before the user leaves the screen.
                        dialog1 = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    dialog1.dismiss();
                                    // With a "Data" object, the user is signed in. app_user_id,
                                    // first_name, id, name and email are read with getString, so
                                    // if any of them is missing an exception is thrown; the catch
                                    // below logs and reports it, and the user stays on this
                                    // screen. Preferences already written before that point are
                                    // kept. The other fields use optString and become empty
                                    // strings when absent.
                                    if (jsonObject.has("Data")) {
                                        JSONObject data = jsonObject.getJSONObject("Data");
                                        SharedPreferenceHandler.setAppUserID(data.getString("app_user_id"));
                                        SharedPreferenceHandler.setAppUserEmail(data.optString("email"));
                                        SharedPreferenceHandler.setDOB(data.optString("dateOfBirth"));
                                        SharedPreferenceHandler.setFirstname(data.getString("first_name"));
                                        SharedPreferenceHandler.setLastname(data.optString("last_name"));
                                        SharedPreferenceHandler.setSecretToken(data.optString("secret_token"));
                                        // The login flag, the AppModel status "1" and the
                                        // userLoggedIn call together record the session before the
                                        // local user row is replaced.
                                        SharedPreferenceHandler.setIsLogin(true);
                                        AppModel.getInstance().updateLoginStatus("1");
                                        AppModel.getInstance().userLoggedIn(data);
                                        //Delete existing data if present and update with new data
                                        databaseHelper.deleteAllUsers();
                                        // Arguments must follow the User constructor's parameter
                                        // order. Every value is a string, so the compiler would
                                        // not catch two swapped fields.
                                        User user = new User(
                                                data.getString("id"),
                                                data.getString("app_user_id"),
                                                data.getString("name"),
                                                data.getString("email"),
                                                data.optString("user_image"),
                                                data.optString("activate"),
                                                data.optString("industry"),
                                                data.optString("industry_1"),
                                                data.optString("industry_2"),
                                                data.optString("address"),
                                                data.optString("city"),
                                                data.optString("state"),
                                                data.optString("zip"),
                                                data.optString("cell"),
                                                data.optString("registeredToVote"),
                                                data.optString("dateOfBirth"),
                                                data.optString("employeeID"),
                                                data.optString("socialSecurityNumber"),
                                                data.optString("approved")
                                        );
                                        databaseHelper.insertIntoLoginTable(user);
                                        DatabaseUtils.peekAllDataFromUsers(VerifyCodeActivity.this);
                                        AppModel.getInstance().deleteUser("verify");
                                        // MemberInfo receives the raw Data JSON as a string, plus
                                        // the "verification_screen" sender tag. Calling finish
                                        // removes this screen, so Back does not return to code
                                        // entry.
                                        Intent intent = new Intent(VerifyCodeActivity.this, MemberInfo.class);
                                        intent.putExtra("data", data.toString());
                                        intent.putExtra("sender", "verification_screen");
                                        startActivity(intent);
                                        VerifyCodeActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        finish();
                                    } else {
                                        // Without Data, the walkthrough opens only when the stored
                                        // show-walkthrough flag is "1" and it has not been shown
                                        // yet. Both other cases open HomeActivity. Every target
                                        // gets from set to "login".
                                        if (SharedPreferenceHandler.getShowWalkThrough().equals("1")) {
                                            if (!SharedPreferenceHandler.getDidShowWalkthrough()) {
                                                AppLog.e("firstLaunch", "" + SharedPreferenceHandler.getDidShowWalkthrough());
                                                Intent intent = new Intent(VerifyCodeActivity.this, WalkThroughActivity.class);
                                                intent.putExtra("from", "login");
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(VerifyCodeActivity.this, HomeActivity.class);
                                                intent.putExtra("from", "login");
                                                startActivity(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent(VerifyCodeActivity.this, HomeActivity.class);
                                            intent.putExtra("from", "login");
                                            startActivity(intent);
                                        }
                                        // The slide-in-right / slide-out-left pair is the forward
                                        // transition used by every exit from this screen after a
                                        // successful verification.
                                        VerifyCodeActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    AppLog.e("Exception", "" + e);
                                    Sentry.captureException(e);
                                }
                            }
                        }, null);
                    } else if (jsonObject.getString("status").equals(String.valueOf(-4))) {
                        //Approval Pending
                        dialog = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // For a pending-approval reply, the user is signed in and sent
                                    // home only when Data is present and its approved value is
                                    // "0". In that case the approval flag is stored as false and
                                    // the server message is saved as the waiting text. In any
                                    // other case the OK tap just closes the popup and the user
                                    // stays here.
                                    if (jsonObject.has("Data")) {
                                        JSONObject data = jsonObject.getJSONObject("Data");
                                        if (data.getString("approved").equals("0")) {
                                            SharedPreferenceHandler.setIsMemberApproval(false);
                                            SharedPreferenceHandler.setWaitingText(jsonObject.getString("developer_message"));
                                            SharedPreferenceHandler.setAppUserID(data.getString("app_user_id"));
                                            SharedPreferenceHandler.setAppUserEmail(data.optString("email"));
                                            SharedPreferenceHandler.setDOB(data.optString("dateOfBirth"));
                                            SharedPreferenceHandler.setFirstname(data.getString("first_name"));
                                            SharedPreferenceHandler.setLastname(data.optString("last_name"));
                                            AppModel.getInstance().deleteUser("login");
                                            SharedPreferenceHandler.setIsLogin(true);
                                            AppModel.getInstance().updateLoginStatus("1");
                                            AppModel.getInstance().userLoggedIn(data);
                                            AppLog.e("app_user_id", SharedPreferenceHandler.getAppUserID());
                                            // Clears the local users table before inserting the
                                            // returned user, in the same way as the approved path.
                                            databaseHelper.deleteAllUsers();
                                            User user = new User(
                                                    data.getString("id"),
                                                    data.getString("app_user_id"),
                                                    data.getString("name"),
                                                    data.getString("email"),
                                                    data.optString("user_image"),
                                                    data.optString("activate"),
                                                    data.optString("industry"),
                                                    data.optString("industry_1"),
                                                    data.optString("industry_2"),
                                                    data.optString("address"),
                                                    data.optString("city"),
                                                    data.optString("state"),
                                                    data.optString("zip"),
                                                    data.optString("cell"),
                                                    data.optString("registeredToVote"),
                                                    data.optString("dateOfBirth"),
                                                    data.optString("employeeID"),
                                                    data.optString("socialSecurityNumber"),
                                                    data.optString("approved")
                                            );
                                            databaseHelper.insertIntoLoginTable(user);

                                            DatabaseUtils.peekAllDataFromUsers(VerifyCodeActivity.this);
                                            // Unlike the approved path, this one also fetches
                                            // notifications and goes straight to HomeActivity,
                                            // skipping MemberInfo and without a slide transition.
                                            AppModel.getInstance().fetchAllNotifications(null, "1");

                                            Intent intent = new Intent(VerifyCodeActivity.this, HomeActivity.class);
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
                                    e.printStackTrace();
                                    Sentry.captureException(e);
                                }
                            }
                        }, null);
                    } else {
                        // Any other status shows the server's developer_message and keeps the user
                        // on this screen, so they can correct the code and try again.
                        dialog = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, null);
                    }
                } catch (JSONException e) {
                    // Reached when the reply is not JSON, or lacks status or developer_message.
                    // The progress dialog may not have been dismissed yet, so it is closed here
                    // before the generic message appears.
                    progressDialog.dismiss();
                    dialog = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", "Something went wrong!", "OK", "", new View.OnClickListener() {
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
            public void fail(JSONObject jsonObject) {
                // The error body is copied into a new JSONObject and its developer_message is
                // shown. If that key is missing, no popup appears and the exception is only logged
                // and sent to Sentry.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                    dialog = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", jsonObject1.getString("developer_message"), "OK", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, null);
                    AppLog.e("fail", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        });
    }

    /**
     * Sends the code as forgot_token, with the email, to the password-reset verification endpoint.
     * Only a status of "1" moves on: it opens ResetPasswordActivity with the same email once the
     * popup is dismissed. Any other status or error shows a message and leaves the user here to
     * retry.
     */
    private void verifyCodeForForgetPassword() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Verifying");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("email", email);
        stringMap.put("forgot_token", verificationCode.getText().toString());
        NetworkHandler.getInstance().invokeWithoutStatus(NetworkHandler.POST, API.FORGET_PASSWORD_PIN_VERIFICATION, "", stringMap, new ServiceListener() {
            @Override
            public void success(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // As in the registration flow, parsing happens first, so a malformed reply
                    // leaves the dismiss to the catch block below.
                    progressDialog.dismiss();
                    if (jsonObject.getString("status").equals(String.valueOf(1))) {
                        dialog1 = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    dialog1.dismiss();
                                    //go to Reset password screen
                                    AppModel.getInstance().deleteUser("verify");
                                    // ResetPasswordActivity receives the email under the same
                                    // "email" key that this screen reads from its own intent.
                                    // finish then drops the verification screen from the back
                                    // stack.
                                    Intent intent = new Intent(VerifyCodeActivity.this, ResetPasswordActivity.class);
                                    intent.putExtra("email", email);
                                    startActivity(intent);
                                    VerifyCodeActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    finish();
                                } catch (Exception e) {
                                    AppLog.e("Exception", "" + e);
                                    Sentry.captureException(e);
                                }
                            }
                        }, null);
                    } else if (jsonObject.getString("status") != null) {
                        // Any status other than "1" shows the server's developer_message, and the
                        // user can retry with another code.
                        dialog = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, null);
                    } else {
                        try {
                            Utility.showAlert(VerifyCodeActivity.this, response.toString());
                            AppLog.e("fail", response.toString());
                        } catch (Exception e) {
                            AppLog.e("Exception", "" + e);
                            Sentry.captureException(e);
                        }
                    }
                } catch (JSONException e) {
                    // Covers a reply that cannot be parsed or lacks the expected keys. It closes
                    // the progress dialog and shows a generic message.
                    progressDialog.dismiss();
                    dialog = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", "Something went wrong!", "OK", "", new View.OnClickListener() {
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
            public void fail(JSONObject jsonObject) {
                // Handles a failed request by showing the developer_message from the error body;
                // if that key is absent, nothing is shown beyond the closed progress dialog.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                    dialog = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", jsonObject1.getString("developer_message"), "OK", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, null);
                    AppLog.e("fail", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        });
    }

    /**
     * Greys out and disables the resend link, shows the countdown, and starts a 30-second
     * CountDownTimer that ticks every second and writes the remaining time as 00:SS. onFinish
     * reverses each of those changes and clears timerRunning, which is what lets the resend
     * listener act again.
     */
    private void setTimer() {
        resend.setTextColor(getResources().getColor(R.color.gray));
        reload.setColorFilter(getResources().getColor(R.color.gray));
        resend.setClickable(false);
        chronometer.setVisibility(View.VISIBLE);
        //Setting timer
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerRunning = true;
                // Integer division floors the remaining milliseconds. For example, 29990 ms gives
                // 29 and shows "00:29", while 8500 ms gives 8 and the zero-padding branch shows
                // "00:08". The format only covers times under a minute, which the 30-second total
                // keeps.
                long seconds = millisUntilFinished / 1000;
                if (seconds > 9) {
                    chronometer.setText("00:" + seconds);
                } else {
                    chronometer.setText("00:0" + seconds);
                }
            }

            @Override
            public void onFinish() {
                timerRunning = false;
                // Colours return to the stored primary text colour, undoing the gray set in
                // setTimer.
                resend.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
                reload.setColorFilter(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
                chronometer.setVisibility(View.INVISIBLE);
                resend.setClickable(true);
            }
        }.start();
    }

    /**
     * Asks the server to send a new code to the stored email: RESEND_PIN_VERIFICATION in register
     * mode, or the FORGET_PASSWORD request again otherwise. Only the email is sent. The reply only
     * shows a popup and changes no stored state; the user then types the new code into the same
     * field.
     */
    private void callResendVerifyCodeApi() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Resending Verification Code");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("email", email);
        // Leaves a breadcrumb so a later captured error shows that a resend was attempted.
        Sentry.addBreadcrumb("Resend verification code action with email " + email);
        // Uses the same mode test as the verify button, so the resend goes to the endpoint
        // matching the flow whose code is being verified.
        if (from.equalsIgnoreCase("register")) {
            NetworkHandler.getInstance().invokeWithoutStatus(NetworkHandler.POST, API.RESEND_PIN_VERIFICATION, "", stringMap, new ServiceListener() {
                @Override
                public void success(Object response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // Parsing runs before the dismiss here too, so the JSONException handler
                        // must also close the progress dialog.
                        progressDialog.dismiss();
                        if (jsonObject.getString("status").equals(String.valueOf(1))) {
                            //Open Model for showing alert
                            dialog2 = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        dialog2.dismiss();
                                    } catch (Exception e) {
                                        AppLog.e("Exception", "" + e);
                                        Sentry.captureException(e);
                                    }
                                }
                            }, null);
                        } else if (jsonObject.getString("status") != null) {
                            // A status other than "1" shows the server's message. The countdown
                            // started before the request keeps running regardless of the outcome.
                            dialog = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }, null);
                        } else {
                            try {
                                Utility.showAlert(VerifyCodeActivity.this, response.toString());
                                AppLog.e("fail", response.toString());
                            } catch (Exception e) {
                                AppLog.e("Exception", "" + e);
                                Sentry.captureException(e);
                            }
                        }
                    } catch (JSONException e) {
                        // Closes the progress dialog and shows a generic message when the resend
                        // reply cannot be parsed or lacks the expected keys.
                        progressDialog.dismiss();
                        dialog = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", "Something went wrong!", "OK", "", new View.OnClickListener() {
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
                public void fail(JSONObject jsonObject) {
                    // Shows the developer_message from the failed resend's error body; if that key
                    // is missing, the exception is only logged and reported.
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                        dialog = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", jsonObject1.getString("developer_message"), "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, null);
                        AppLog.e("fail", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                }
            });
        } else {
            // In forgotten-password mode, the forgot-password request itself is sent again with
            // the same email, rather than a separate resend endpoint.
            NetworkHandler.getInstance().invokeWithoutStatus(NetworkHandler.POST, API.FORGET_PASSWORD, "", stringMap, new ServiceListener() {
                @Override
                public void success(Object response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        progressDialog.dismiss();
                        // Logs the raw status before the comparison, which helps tell apart the
                        // status values this endpoint returns.
                        AppLog.e("status", jsonObject.getString("status"));
                        if (jsonObject.getString("status").equals(String.valueOf(1))) {
                            //Open Model for showing alert
                            dialog2 = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        dialog2.dismiss();
                                    } catch (Exception e) {
                                        AppLog.e("Exception", "" + e);
                                        Sentry.captureException(e);
                                    }
                                }
                            }, null);
                        } else if (jsonObject.getString("status") != null) {
                            dialog = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }, null);
                        } else {
                            try {
                                Utility.showAlert(VerifyCodeActivity.this, response.toString());
                                AppLog.e("fail", response.toString());
                            } catch (Exception e) {
                                AppLog.e("Exception", "" + e);
                                Sentry.captureException(e);
                            }
                        }
                    } catch (JSONException e) {
                        // Closes the progress dialog and shows a generic message when this reply
                        // cannot be parsed or lacks the expected keys.
                        progressDialog.dismiss();
                        dialog = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", "Something went wrong!", "OK", "", new View.OnClickListener() {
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
                public void fail(JSONObject jsonObject) {
                    // Mirrors the other fail handlers: it closes the progress dialog, then shows
                    // the error body's developer_message when present.
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                        dialog = Utility.showCustomPopup(VerifyCodeActivity.this, "Alert", jsonObject1.getString("developer_message"), "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, null);
                        AppLog.e("fail", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                }
            });
        }
    }

    /** Cancels the countdown, so it no longer updates this finished screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    /**
     * Plays the slide animations in reverse of the forward transitions used when this screen opens
     * the next one, so going back slides the other way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
