/*
 * Lets a user request a password reset by email. onCreate inflates one of two layouts depending on
 * the stored theme and binds the shared widgets to fields. It then pre-fills the email from the
 * launching intent and styles the screen through setAppearance. The reset button validates the
 * address and checks connectivity before forgetPassword posts it to the reset endpoint. A status
 * of "1" leads, once the user taps OK on the popup, to VerifyCodeActivity with the email; other
 * replies only show the server's message. The activity sits in the app-wide version-update
 * listener list from onCreate to onDestroy, so refreshAppearance can restyle it while it is alive.
 */
package com.lu.linkedunion.ui.authentication.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.lu.linkedunion.databinding.ActivityForgetPasswordBinding;
import com.lu.linkedunion.databinding.ActivityForgetPasswordTheme1Binding;
import com.lu.linkedunion.listeners.AppVersionUpdateListener;
import com.lu.linkedunion.listeners.ServiceListener;
import com.lu.linkedunion.network_handler.NetworkHandler;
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

public class ForgetPasswordActivity extends BaseActivity implements AppVersionUpdateListener {

    /**
     * Which of these fields get bound depends on the theme: titleTheme1 and emailLabelTheme1 only
     * under theme "1"; fp_title, emailAddressLayout, logoBorder and logoBackground only otherwise.
     * The unbound ones stay null, so any code touching them must check the theme first, as
     * setAppearance does.
     */
    TextView resetPass, titleTheme1, fp_title;
    TextInputEditText emailAddress;
    ImageView menuLogo, forgetImageView;
    /**
     * Holds the popup currently shown, so its OK handler can dismiss it; each new popup overwrites
     * it.
     */
    DialogFragment dialog;
    RelativeLayout forgetContainer;
    TextInputLayout emailAddressLayout;
    CustomTextView emailLabelTheme1;
    View logoBorder, logoBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the removal in onDestroy, so the shared listener list never keeps a
        // destroyed activity.
        AppModel.getInstance().versionUpdateListener.add(this);

        // Only the exact value "1" selects the alternate layout; any other theme value falls
        // through to the default layout.
        if (SharedPreferenceHandler.getTheme().equals("1")) {
            ActivityForgetPasswordTheme1Binding activityForgetPasswordTheme1Binding =
                    DataBindingUtil.setContentView(this, R.layout.activity_forget_password_theme1);

            emailLabelTheme1 = activityForgetPasswordTheme1Binding.emailText;
            emailAddress = activityForgetPasswordTheme1Binding.emailAddress;
            titleTheme1 = activityForgetPasswordTheme1Binding.title;
            resetPass = activityForgetPasswordTheme1Binding.resetPass;
            menuLogo = activityForgetPasswordTheme1Binding.menuLogo;
            forgetImageView = activityForgetPasswordTheme1Binding.forgetImageView;
            forgetContainer = activityForgetPasswordTheme1Binding.forgetContainer;
        } else {

            ActivityForgetPasswordBinding activityForgetPasswordBinding = DataBindingUtil.setContentView(this, R.layout.activity_forget_password);
            emailAddress = activityForgetPasswordBinding.emailAddress;
            fp_title = activityForgetPasswordBinding.fpTitle;
            resetPass = activityForgetPasswordBinding.resetPass;
            menuLogo = activityForgetPasswordBinding.menuLogo;
            forgetContainer = activityForgetPasswordBinding.forgetContainer;
            forgetImageView = activityForgetPasswordBinding.forgetImageView;
            emailAddressLayout = activityForgetPasswordBinding.emailAddressLayout;
            logoBorder = activityForgetPasswordBinding.logoBorder;
            logoBackground = activityForgetPasswordBinding.logoBackground;
        }


        Intent intent = getIntent();
        if (intent != null) {
            // Pre-fills the field when the caller passes an address. The whitespace filter is
            // attached later in setAppearance, so spaces in this text are not blocked here and are
            // only stripped by getEmailAddress.
            if (intent.hasExtra("email")) {
                emailAddress.setText(intent.getStringExtra("email"));
            }
        }

        // Must run after the bindings above, since it dereferences the bound views.
        setAppearance();

        forgetContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(ForgetPasswordActivity.this);
            }
        });

        resetPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String strEmail = getEmailAddress().trim();

                if (TextUtils.isEmpty(getEmailAddress())) {
                    Utility.callSnackBar(ForgetPasswordActivity.this, forgetContainer, "Please enter your email address");
                } else if (!strEmail.matches(Utility.emailPattern)) {
                    Utility.callSnackBar(ForgetPasswordActivity.this, forgetContainer, "Please enter a valid email address");
                } else {
                    // The request is only sent when a connection is reported; otherwise a snackbar
                    // is shown and nothing else changes.
                    if (NetworkHandler.isOnline())
                        forgetPassword();
                    else
                        Utility.callSnackBar(ForgetPasswordActivity.this, forgetContainer, "Check your connection or try again");
                }

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppModel.getInstance().versionUpdateListener.remove(this);
    }

    private void setAppearance() {

        Utility.setStatusBarColour(this);

        // Prefers the authentication logo; when that name is empty it falls back to the secondary
        // logo. Both keep the bundled app_logo as placeholder if loading fails.
        if (!SharedPreferenceHandler.getAuthenticationLogoImage().equalsIgnoreCase("")) {
            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAuthenticationLogoImage()).placeholder(R.drawable.app_logo).into(menuLogo, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                    Log.e("PicassoException", "Forget Password Activity " + e.getMessage());
                }
            });
        } else {

            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getSecondaryLogoImage()).placeholder(R.drawable.app_logo).into(menuLogo, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                    Log.e("PicassoException", "Forget Password Activity " + e.getMessage());
                }
            });
        }

        // The button's background tint uses the login button colour in both themes.
        resetPass.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour())));

        if (SharedPreferenceHandler.getTheme().equals("1")) {
            emailLabelTheme1.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));

            titleTheme1.setText(SharedPreferenceHandler.getLogoSubtitle());
            titleTheme1.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getLogoBorderColour()));
            // With no subtitle, the title view is shrunk to a 5-pixel-high strip. It keeps the
            // logo border background set above, so it shows as a thin coloured band.
            if (SharedPreferenceHandler.getLogoSubtitle().isEmpty()) {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTheme1.getLayoutParams();
                layoutParams.height = 5;
                titleTheme1.setLayoutParams(layoutParams);

                AppLog.e("Logo Subtitle", "Empty");
            } else {
                titleTheme1.setText(SharedPreferenceHandler.getLogoSubtitle());
                AppLog.e("Logo Subtitle", "Not Empty");
            }
        } else {


            fp_title.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));

            logoBackground.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLogoBackgroundColour())));
            logoBorder.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLogoBorderColour())));

            resetPass.setTextColor(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour())));

            // Only the default theme shows a background image, scaled to fill the view and
            // cropped, with login_background as placeholder.
            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAppBgImage()).placeholder(R.drawable.login_background).fit().centerCrop().into(forgetImageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    Log.e("PicassoException", "Forget Password Activity " + e.getMessage());
                }
            });

            Utility.editTextPreferences(forgetContainer, this, emailAddressLayout, emailAddress, getResources().getString(R.string.email_address1), Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));

        }

        // Rejects any input that contains whitespace
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter (CharSequence source,int start,int end, Spanned dest,
                int dstart, int dend){
                // Scans only the inserted range [start, end). Returning "" discards the whole
                // insertion, so pasting "a b" adds nothing at all. Returning null keeps the text
                // unchanged.
                for (int i = start; i < end; i++) {
                    if (Character.isSpaceChar(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };

        // setFilters replaces the view's filter array, so repeated calls from refreshAppearance do
        // not stack filters.
        emailAddress.setFilters(new InputFilter[]{filter});
    }


    private void forgetPassword() {

        // Not cancelable, so the user cannot act until a response arrives. Both the success and
        // fail paths dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Reset Password");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, String> param = new HashMap<>();
        // The address is sent with spaces removed.
        param.put("email", getEmailAddress());
        Sentry.addBreadcrumb("Forgot password action with email " + getEmailAddress());
        NetworkHandler.getInstance().invokeWithoutStatus(NetworkHandler.POST, API.FORGET_PASSWORD, "", param, new ServiceListener() {
            @Override
            public void success(Object response) {

                try {
                    JSONObject object = new JSONObject(response.toString());
                    progressDialog.dismiss();
                    AppLog.e("status", object.getString("status"));
                    // Status is compared as text, so only the string "1" counts as success.
                    if (object.getString("status").equals(String.valueOf(1))) {

                        // Assigned to the field before any click can occur, so the listener's
                        // dialog.dismiss() reaches this popup.
                        dialog = Utility.showCustomPopup(ForgetPasswordActivity.this, "Alert",
                                object.getString("developer_message"), "OK","", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {

                                            dialog.dismiss();

                                            // Passes the email plus a "forgetPassword" origin
                                            // marker to the code-verification screen, then
                                            // finishes so back navigation does not return here.
                                            Intent i = new Intent(ForgetPasswordActivity.this, VerifyCodeActivity.class);
                                            i.putExtra("email", getEmailAddress());
                                            i.putExtra("from", "forgetPassword");
                                            startActivity(i);

                                            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                                            finish();

                                        } catch (Exception e) {
                                            Sentry.captureException(e);
                                            AppLog.e("Exception", "" + e);
                                        }
                                    }
                                }, null);

                    } else if (object.getString("status") != null) {
                        // Any other status shows the server's developer_message and leaves the
                        // user on this screen to retry.
                        dialog = Utility.showCustomPopup(ForgetPasswordActivity.this, "Alert", object.getString("developer_message"), "OK","", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, null);


                    } else {
                        try {
                            Utility.showAlert(ForgetPasswordActivity.this, response.toString());
                            AppLog.e("fail", response.toString());
                        } catch (Exception e) {
                            Sentry.captureException(e);
                            AppLog.e("Exception", "" + e);
                        }
                    }

                } catch (JSONException e) {
                    // Reached when the body is not valid JSON or lacks "status" or
                    // "developer_message". The progress dialog is dismissed here too, because the
                    // dismiss in the try block may not have run.
                    Sentry.captureException(e);
                    progressDialog.dismiss();
                    dialog = Utility.showCustomPopup(ForgetPasswordActivity.this, "Alert", "Something went wrong!", "OK", "",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, null);

                    e.printStackTrace();
                    AppLog.e("Exception", "" + e);
                }

            }

            @Override
            public void fail(JSONObject response) {
                // Dismissed before parsing, so the spinner closes even if the error body cannot be
                // read.
                progressDialog.dismiss();

                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    dialog = Utility.showCustomPopup(ForgetPasswordActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                        }
                    }, null);
                    AppLog.e("fail", response.toString());


                } catch (JSONException e) {
                    // When the error body has no developer_message, no popup appears; the
                    // exception is only reported.
                    Sentry.captureException(e);

                    e.printStackTrace();
                }
            }
        });

    }


    /*
        Method for getting Email
     */
    private String getEmailAddress() {

        return emailAddress.getText().toString().replace(" ", "");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the forward slide used when opening the verification screen.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

    }


    /**
     * Nothing on this screen is reloaded when app data refreshes.
     */
    @Override
    public void refreshData() {

    }

    @Override
    public void refreshAppearance() {
        // Re-applies logo, colours, background and the input filter from the current stored
        // preferences.
        setAppearance();
    }
}
