/*
 * Lets a user set a new password for the email passed in the launching Intent and, once the server
 * accepts it, signs that user in. onCreate inflates one of two layouts depending on the stored
 * theme and copies the bound views into fields. setAppearance then styles those views from
 * SharedPreferenceHandler values. The reset button checks both fields and then calls
 * resetPassword, which posts the email and new password through NetworkHandler. Status "1" stores
 * the returned user and opens the walkthrough or home screen, "-4" stores an unapproved user and
 * opens home, and any other status shows the raw response.
 */
package com.lu.linkedunion.ui.authentication.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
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
import com.lu.linkedunion.databinding.ActivityResetPasswordBinding;
import com.lu.linkedunion.databinding.ActivityResetPasswordTheme1Binding;
import com.lu.linkedunion.listeners.ServiceListener;
import com.lu.linkedunion.network_handler.NetworkHandler;
import com.lu.linkedunion.ui.authentication.model.User;
import com.lu.linkedunion.ui.home.activity.HomeActivity;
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

public class ResetPasswordActivity extends BaseActivity {

    /**
     * title is bound only by the default layout and titleTheme1 only by the theme "1" layout, so
     * the other one stays null and may be used only behind the same theme check.
     */
    TextView reset,title,titleTheme1;
    TextInputEditText password, conPassword;
    RelativeLayout resetContainer;
    ImageView menuLogo,verifyImageView;
    /**
     * Filled only from the "email" Intent extra; without that extra it stays null, and
     * resetPassword still puts it into the request parameters.
     */
    String email;
    /**
     * Both input layouts, and the logo views below, are bound only in the default theme and are
     * read only in setAppearance's default-theme branch.
     */
    TextInputLayout passwordLayout,conPasswordLayout;
    View logoBackground,logoBorder;
    DatabaseHelper databaseHelper;
    /**
     * Holds the popup that is currently shown, so its own click listener can dismiss it; each new
     * popup replaces the previous reference.
     */
    DialogFragment dialog;
    /**
     * Bound only in the theme "1" layout, where these labels are coloured instead of the input
     * layouts.
     */
    CustomTextView passwordText,conPasswordText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the exact string "1" selects the alternate layout; every other stored theme value
        // falls through to the default layout.
        if(SharedPreferenceHandler.getTheme().equals("1")){
            ActivityResetPasswordTheme1Binding binding=DataBindingUtil.setContentView(this,R.layout.activity_reset_password_theme1);
            reset=binding.reset;
            password=binding.password;
            conPassword=binding.conPassword;
            resetContainer=binding.resetContainer;
            menuLogo=binding.menuLogo;
            verifyImageView=binding.verifyImageView;
            titleTheme1=binding.title;
            passwordText=binding.passwordText;
            conPasswordText=binding.conPasswordText;
        }
        else {
            ActivityResetPasswordBinding binding=DataBindingUtil.setContentView(this,R.layout.activity_reset_password);
            reset=binding.reset;
            password=binding.password;
            conPassword=binding.conPassword;
            resetContainer=binding.resetContainer;
            menuLogo=binding.menuLogo;
            verifyImageView=binding.verifyImageView;
            title=binding.title;
            logoBorder=binding.logoBorder;
            logoBackground=binding.logoBackground;
            passwordLayout=binding.passwordLayout;
            conPasswordLayout=binding.conPasswordLayout;
        }
        databaseHelper=new DatabaseHelper(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("email")) {
                email = intent.getStringExtra("email");
            }
        }

        // Must run after the binding block, because it reads the view fields assigned above.
        setAppearance();

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty first; for example "abc" with an empty
                // confirmation shows "Please fill empty fields first" and sends nothing.
                if (TextUtils.isEmpty(password.getText().toString()) ||
                        TextUtils.isEmpty(conPassword.getText().toString())) {
                    Utility.callSnackBar(ResetPasswordActivity.this, resetContainer, "Please fill empty fields first");
                } else {
                    // Both entries must match exactly and must still be non-empty once spaces are
                    // removed. Two entries of "   " are equal but fail the second check, so they
                    // get the "Passwords don't match" message. Spaces are stripped only for this
                    // check: the password is sent exactly as typed.
                    if (password.getText().toString().equals(conPassword.getText().toString()) && !TextUtils.isEmpty(password.getText().toString().replace(" ", ""))) {
                        resetPassword();
                    } else {
                        Utility.callSnackBar(ResetPasswordActivity.this, resetContainer, "Passwords don't match");
                    }
                }
            }
        });
    }

    /**
     * Loads the logo and, in the default theme, the background image, then tints the button, title
     * and inputs with the colours stored in SharedPreferenceHandler. It branches on the same theme
     * value as onCreate, so each branch touches only the views that its layout binds.
     */
    private void setAppearance() {
        Utility.setStatusBarColour(this);
        // When the authentication logo name is empty, the secondary logo name is appended to the
        // same base path instead. Both loads show the bundled app_logo while loading.
        if(!SharedPreferenceHandler.getAuthenticationLogoImage().equalsIgnoreCase("")) {
            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAuthenticationLogoImage())
                    .placeholder(R.drawable.app_logo).into(menuLogo, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    Log.e("PicassoException", e.getMessage());
                }
            });
        }
        else {
            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getSecondaryLogoImage())
                    .placeholder(R.drawable.app_logo).into(menuLogo, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    Log.e("PicassoException", e.getMessage());
                }
            });
        }
        // Applied in both themes, because the reset button exists in both layouts.
        reset.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour())));

        if(SharedPreferenceHandler.getTheme().equals("1")){
            // The subtitle bar uses the logo border colour as its background, so the bar stays
            // visible as a coloured strip even when it has no text.
            titleTheme1.setText(SharedPreferenceHandler.getLogoSubtitle());
            titleTheme1.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getLogoBorderColour()));
            passwordText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            conPasswordText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));

            // An empty subtitle shrinks the bar to a height of 5 (layout params are in pixels),
            // leaving a thin coloured line instead of an empty full-height label.
            if(SharedPreferenceHandler.getLogoSubtitle().isEmpty()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTheme1.getLayoutParams();
                params.height = 5;
                titleTheme1.setLayoutParams(params);
                AppLog.e("Logo Subtitle", "Empty");
            }
            else{
                titleTheme1.setText(SharedPreferenceHandler.getLogoSubtitle());
                AppLog.e("Logo Subtitle", "Not Empty");
            }
        }
        else {
            // In the default theme the button text also takes the login button colour, and the
            // separate logo border and background views are tinted.
            title.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            reset.setTextColor(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour())));
            logoBorder.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLogoBorderColour())));
            logoBackground.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLogoBackgroundColour())));

            // Each input is styled with its hint string and the primary text colour through
            // Utility.editTextPreferences, together with its TextInputLayout.
            Utility.editTextPreferences(resetContainer,this,passwordLayout,password,getResources().getString(R.string.password),
                    Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            Utility.editTextPreferences(resetContainer,this,conPasswordLayout,conPassword,getResources().getString(R.string.confirm_password),
                    Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));

            // The background image is scaled with fit plus centerCrop, so it fills
            // verifyImageView, cropping any overflow; login_background shows while it loads.
            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAppBgImage())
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the mirror of the slide_in_right/slide_out_left transition used for forward
        // navigation, so the screen slides back out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    // Method to reset password for a specific user
    private void resetPassword() {

        // Blocks the screen until a response arrives. It is dismissed in success, whether the
        // body parses or not, and in fail.
        final ProgressDialog progressDialog = new ProgressDialog(ResetPasswordActivity.this);
        progressDialog.setTitle("Reset Password");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        // The request carries exactly two keys, "email" and "password"; the confirmation field is
        // used only for the local match check.
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password.getText().toString());

        // Records the attempt and its email in Sentry, so a later captured exception has this step
        // in its trail.
        Sentry.addBreadcrumb("Reset password action with email " + email);

        // A POST to API.RESET_PASSWORD with an empty third argument. The listener's success
        // receives the raw body and fail receives a JSONObject.
        NetworkHandler.getInstance().invokeWithoutStatus(NetworkHandler.POST, API.RESET_PASSWORD, "", params, new ServiceListener() {
            @Override
            public void success(Object response) {
                try {
                    // A body that is not valid JSON throws here and jumps to the catch below,
                    // which dismisses the progress dialog and shows a generic popup.
                    JSONObject object = new JSONObject(response.toString());
                    progressDialog.dismiss();
                    // The status is compared as a string, so a server value of "1" matches and the
                    // number 1 is read by getString as "1". A missing "status" key throws
                    // JSONException into the same generic-error catch.
                    if (object.getString("status").equals(String.valueOf(1))) {

                        // Marks the member as approved before the popup appears, so the flag is
                        // set even if the user never taps OK.
                        SharedPreferenceHandler.setIsMemberApproval(true);
                        dialog = Utility.showCustomPopup(ResetPasswordActivity.this, "Alert", object.getString("developer_message"), "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {

                                    dialog.dismiss();

                                    // The login flag is set before "Data" is checked. A response
                                    // without "Data" therefore still signs in and navigates, but
                                    // stores no user details.
                                    SharedPreferenceHandler.setIsLogin(true);

                                    if (object.has("Data")) {
                                        JSONObject jsonObject = object.getJSONObject("Data");
                                        // getString keys (app_user_id, first_name) are required,
                                        // and a missing one throws into the catch below. The
                                        // dialog is already dismissed and the login flag already
                                        // set at that point, and no navigation happens. optString
                                        // keys default to an empty string instead.
                                        SharedPreferenceHandler.setAppUserID(jsonObject.getString("app_user_id"));
                                        SharedPreferenceHandler.setAppUserEmail(jsonObject.optString("email"));
                                        SharedPreferenceHandler.setDOB(jsonObject.optString("dateOfBirth"));
                                        SharedPreferenceHandler.setFirstname(jsonObject.getString("first_name"));
                                        SharedPreferenceHandler.setLastname(jsonObject.optString("last_name"));
                                        SharedPreferenceHandler.setSecretToken(jsonObject.optString("secret_token"));

                                        AppModel.getInstance().updateLoginStatus("1");
                                        AppModel.getInstance().userLoggedIn(jsonObject);
                                        // Clears the local users table before inserting, so the
                                        // login table holds only this user afterwards.
                                        databaseHelper.deleteAllUsers();

                                        // id, app_user_id, name and email are read with getString
                                        // and must be present; the remaining User fields fall back
                                        // to empty strings through optString.
                                        User user=new User(jsonObject.getString("id"),jsonObject.getString("app_user_id"),jsonObject.getString("name"),jsonObject.getString("email"),
                                                jsonObject.optString("user_image"),jsonObject.optString("activate"),jsonObject.optString("industry"),jsonObject.optString("industry_1"),
                                                jsonObject.optString("industry_2"),jsonObject.optString("address"),jsonObject.optString("city"),jsonObject.optString("state"),
                                                jsonObject.optString("zip"),jsonObject.optString("cell"),jsonObject.optString("registeredToVote"),jsonObject.optString("dateOfBirth"),
                                        jsonObject.optString("employeeID"),jsonObject.optString("socialSecurityNumber"),jsonObject.optString("approved"));
                                        databaseHelper.insertIntoLoginTable(user);
                                        DatabaseUtils.peekAllDataFromUsers(ResetPasswordActivity.this);
                                    }
                                    // The walkthrough opens only when the feature flag is "1" and
                                    // it has not been shown yet; every other combination goes
                                    // straight to HomeActivity. Both targets receive from=login.
                                    if (SharedPreferenceHandler.getShowWalkThrough().equals("1")) {
                                        if (!SharedPreferenceHandler.getDidShowWalkthrough()) {
                                            AppLog.e("firstLaunch", "" + SharedPreferenceHandler.getDidShowWalkthrough());
                                            Intent intent = new Intent(ResetPasswordActivity.this, WalkThroughActivity.class);
                                            intent.putExtra("from", "login");
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        } else {
                                            Intent intent = new Intent(ResetPasswordActivity.this, HomeActivity.class);
                                            intent.putExtra("from", "login");
                                            startActivity(intent);
                                        }
                                    } else {
                                        Intent intent = new Intent(ResetPasswordActivity.this, HomeActivity.class);
                                        intent.putExtra("from", "login");
                                        startActivity(intent);
                                    }
                                    // Removes this screen from the back stack, so Back from the
                                    // next screen does not return to the reset form.
                                    finish();
                                } catch (Exception e) {
                                    Sentry.captureException(e);
                                    AppLog.e("Exception", "" + e);
                                }
                            }
                        }, null);
                    } else if (object.getString("status").equals(String.valueOf(-4))) {
                        dialog = Utility.showCustomPopup(ResetPasswordActivity.this, "Alert", object.getString("developer_message"), "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (object.has("Data")) {
                                        JSONObject jsonObject = object.getJSONObject("Data");
                                        // approved "0" means the account is awaiting approval: the
                                        // approval flag becomes false and the server message is
                                        // saved as the waiting text for later screens.
                                        if (jsonObject.getString("approved").equals("0")) {
                                            SharedPreferenceHandler.setIsMemberApproval(false);
                                            SharedPreferenceHandler.setWaitingText(object.getString("developer_message"));
                                            SharedPreferenceHandler.setAppUserID(jsonObject.getString("app_user_id"));
                                            SharedPreferenceHandler.setAppUserEmail(jsonObject.optString("email"));
                                            SharedPreferenceHandler.setDOB(jsonObject.optString("dateOfBirth"));
                                            SharedPreferenceHandler.setFirstname(jsonObject.getString("first_name"));
                                            SharedPreferenceHandler.setLastname(jsonObject.optString("last_name"));

                                            // Deletes the stored "login" user through AppModel
                                            // before the login state is set again and the new user
                                            // data is written.
                                            AppModel.getInstance().deleteUser("login");
                                            SharedPreferenceHandler.setIsLogin(true);
                                            AppModel.getInstance().updateLoginStatus("1");
                                            AppModel.getInstance().userLoggedIn(jsonObject);
                                            AppLog.e("app_user_id", SharedPreferenceHandler.getAppUserID());

                                            // As in the status "1" path, the users table is
                                            // emptied first so that only the new user row remains.
                                            databaseHelper.deleteAllUsers();

                                            User user=new User(jsonObject.getString("id"),jsonObject.getString("app_user_id"),jsonObject.getString("name"),jsonObject.getString("email"),
                                                    jsonObject.optString("user_image"),jsonObject.optString("activate"),jsonObject.optString("industry"),jsonObject.optString("industry_1"),
                                                    jsonObject.optString("industry_2"),jsonObject.optString("address"),jsonObject.optString("city"),jsonObject.optString("state"),
                                                    jsonObject.optString("zip"),jsonObject.optString("cell"),jsonObject.optString("registeredToVote"),jsonObject.optString("dateOfBirth"),
                                                    jsonObject.optString("employeeID"),jsonObject.optString("socialSecurityNumber"),jsonObject.optString("approved"));
                                            databaseHelper.insertIntoLoginTable(user);
                                            DatabaseUtils.peekAllDataFromUsers(ResetPasswordActivity.this);

                                            // Starts a notification fetch with no listener and the
                                            // argument "1" before leaving for HomeActivity.
                                            AppModel.getInstance().fetchAllNotifications(null, "1");

                                            Intent intent = new Intent(ResetPasswordActivity.this, HomeActivity.class);
                                            intent.putExtra("from", "login");
                                            startActivity(intent);
                                            // This path calls finish without dismissing the popup,
                                            // unlike the branches below, which only dismiss it and
                                            // leave the user on this screen.
                                            finish();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    } else {
                                        dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    Sentry.captureException(e);
                                    e.printStackTrace();
                                }
                            }
                        }, null);
                    } else {
                        // Any status other than "1" or "-4" shows the whole raw response text in
                        // an alert, and any exception from that alert is reported to Sentry.
                        try {
                            Utility.showAlert(ResetPasswordActivity.this, response.toString());
                            AppLog.e("fail", response.toString());
                        } catch (Exception e) {
                            Sentry.captureException(e);
                            AppLog.e("Exception", "" + e);
                        }
                    }
                } catch (JSONException e) {
                    // The progress dialog is dismissed here because the dismiss call in the try
                    // block was skipped when parsing failed.
                    progressDialog.dismiss();
                    Sentry.captureException(e);
                    dialog = Utility.showCustomPopup(ResetPasswordActivity.this, "Alert", "Something went wrong!", "OK", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }, null);
                    e.printStackTrace();
                    AppLog.e("Exception", "" + e);
                }
            }

            @Override
            public void fail(JSONObject object) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    dialog = Utility.showCustomPopup(ResetPasswordActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }, null);
                    AppLog.e("fail", object.toString());
                } catch (JSONException e) {
                    Sentry.captureException(e);
                    e.printStackTrace();
                }
            }
        });
    }
}
