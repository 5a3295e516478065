/*
 * Drives the sign-up screen: onCreate picks one of two layouts from the stored theme ("1" or any
 * other value), binds that layout's views into fields, then runs init to build the date-picker
 * dialog and setAppearance to colour, label and show or hide fields from stored preferences.
 * Tapping register runs validateData, then checks the network, and only then calls registerUser,
 * which posts the form and either routes to the verification screen or shows the server's message
 * in a popup. Because only one layout is bound, each getter checks the theme again on every call
 * so it reads from the views that exist. The activity joins the shared version-update listener
 * list in onCreate and leaves it in onDestroy, and refreshAppearance re-runs setAppearance when it
 * is notified.
 */
package com.lu.linkedunion.ui.authentication.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.custom_views.CustomEditText;
import com.lu.linkedunion.custom_views.CustomTextView;
import com.lu.linkedunion.databinding.ActivityRegisterBinding;
import com.lu.linkedunion.databinding.ActivityRegisterTheme1Binding;
import com.lu.linkedunion.listeners.AppVersionUpdateListener;
import com.lu.linkedunion.listeners.ServiceListener;
import com.lu.linkedunion.network_handler.NetworkHandler;
import com.lu.linkedunion.ui.home.sub_activity.WebViewActivity;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.BaseActivity;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;
import com.squareup.picasso.Picasso;

import io.sentry.Sentry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AppVersionUpdateListener so that stored appearance changes reach this screen while it
 * is alive; the registration is tied to onCreate and onDestroy.
 */
public class RegisterActivity extends BaseActivity implements AppVersionUpdateListener {
    /**
     * Holds the most recent popup returned by Utility.showCustomPopup. Each popup's button handler
     * dismisses whatever this field holds at click time, so every new popup is assigned here
     * before its button can be pressed.
     */
    DialogFragment dialog;
    /**
     * Inputs for the default layout. They stay null under theme "1", which is why each getter
     * checks the theme before reading.
     */
    TextInputEditText firstName, lastName, dob, emailAddress, password, employeeId;
    /**
     * Inputs for the theme "1" layout, null under any other theme. Both layouts bind emailAddress,
     * so that one field needs no theme check.
     */
    CustomEditText firstNameTheme1, lastNameTheme1, passwordTheme1, employeeIDTheme1;
    /**
     * Wrappers that carry the floating labels in the default layout; dobLayout also receives the
     * DOB hint once a date is chosen.
     */
    TextInputLayout firstNameLayout, lastNameLayout, dobLayout, emailAddressLayout, passwordLayout, employeeIdLayout;
    TextView register, title, titleTheme1, termsText;
    RelativeLayout registerContainer, termsLayout;
    CustomTextView firstNameText, lastNameText, emailText, passwordText, employeeIDText, dateOfBirthText;
    CheckBox termsAndCondition;
    View logoBorder;
    View logoBackground;
    ImageView registerImageView, menuLogo;
    /**
     * Theme "1" date-of-birth display; tapping it opens the calendar dialog instead of taking
     * typed input.
     */
    CustomTextView dateOfBirth;
    /**
     * Built once in init and reused for every date selection, so the picker keeps the last chosen
     * date between openings.
     */
    Dialog calendarDialog;
    DatePicker datePicker;
    TextView header, setDate;
    /**
     * mDate is the text shown in the field and saveDate is the value validateData checks and
     * registerUser sends. Both receive the same month/day/year string, and saveDate stays null
     * until the set button is pressed.
     */
    String mDate, saveDate;
    int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy so the shared model can call refreshAppearance only
        // while this activity exists.
        AppModel.getInstance().versionUpdateListener.add(this);

        // Theme "1" binds the themed layout; any other stored value, including an unexpected one,
        // falls through to the default layout.
        if (SharedPreferenceHandler.getTheme().equals("1")) {
            ActivityRegisterTheme1Binding activityRegisterTheme1Binding = DataBindingUtil.setContentView(this, R.layout.activity_register_theme1);
            firstNameTheme1 = activityRegisterTheme1Binding.firstName;
            lastNameTheme1 = activityRegisterTheme1Binding.lastName;
            // emailAddress is assigned in both branches, so getEmailAddress and the space filter
            // in setAppearance work under either theme.
            emailAddress = activityRegisterTheme1Binding.emailAddress;
            passwordTheme1 = activityRegisterTheme1Binding.password;
            employeeIDTheme1 = activityRegisterTheme1Binding.employeeID;
            dateOfBirthText = activityRegisterTheme1Binding.dateOfBirthText;
            employeeIDText = activityRegisterTheme1Binding.employeeIDText;
            firstNameText = activityRegisterTheme1Binding.firstNameText;
            lastNameText = activityRegisterTheme1Binding.lastNameText;
            passwordText = activityRegisterTheme1Binding.passwordText;
            emailText = activityRegisterTheme1Binding.emailText;
            dateOfBirth = activityRegisterTheme1Binding.dateOfBirth;
            titleTheme1 = activityRegisterTheme1Binding.title;
            register = activityRegisterTheme1Binding.register;
            termsAndCondition = activityRegisterTheme1Binding.termsCheckBox;
            menuLogo = activityRegisterTheme1Binding.menuLogo;
            termsText = activityRegisterTheme1Binding.termsText;
            registerImageView = activityRegisterTheme1Binding.registerImageView;
            registerContainer = activityRegisterTheme1Binding.registerContainer;
            termsLayout = activityRegisterTheme1Binding.termsLayout;
        } else {
            ActivityRegisterBinding activityRegisterBinding = DataBindingUtil.setContentView(this, R.layout.activity_register);

            firstName = activityRegisterBinding.firstName;
            lastName = activityRegisterBinding.lastName;
            emailAddress = activityRegisterBinding.emailAddress;
            password = activityRegisterBinding.password;
            employeeId = activityRegisterBinding.employeeId;
            dob = activityRegisterBinding.dob;
            firstNameLayout = activityRegisterBinding.firstNameLayout;
            lastNameLayout = activityRegisterBinding.lastNameLayout;
            employeeIdLayout = activityRegisterBinding.employeeIdLayout;
            dobLayout = activityRegisterBinding.dobLayout;
            emailAddressLayout = activityRegisterBinding.emailAddressLayout;
            passwordLayout = activityRegisterBinding.passwordLayout;
            title = activityRegisterBinding.title;
            termsText = activityRegisterBinding.termsText;
            register = activityRegisterBinding.register;
            termsAndCondition = activityRegisterBinding.termsCheckBox;
            menuLogo = activityRegisterBinding.menuLogo;
            registerImageView = activityRegisterBinding.registerImageView;
            // logoBorder and logoBackground exist only in the default layout and are tinted only
            // in that branch of setAppearance.
            logoBorder = activityRegisterBinding.logoBorder;
            logoBackground = activityRegisterBinding.logoBackground;
            registerContainer = activityRegisterBinding.registerContainer;
            termsLayout = activityRegisterBinding.termsLayout;

        }

        // init must run before setAppearance and before the listener below, because both use
        // setDate and header, which init looks up from the calendar dialog.
        init();
        setAppearance();

        setDate.setOnClickListener(view -> {
            // DatePicker months are zero-based, hence the +1: picking 15 March 1990 gives getMonth
            // 2 and the string "3/15/1990". Day and month are not zero-padded, so 5 January 2001
            // becomes "1/5/2001".
            mYear = datePicker.getYear();
            mMonth = datePicker.getMonth() + 1;
            mDay = datePicker.getDayOfMonth();
            mDate = mMonth + "/" + mDay + "/" + mYear;
            saveDate = mMonth + "/" + mDay + "/" + mYear;

            // The theme is read again here because only the matching layout's date view was bound
            // in onCreate.
            if (SharedPreferenceHandler.getTheme().equals("1")) {
                dateOfBirth.setText(mDate);
            } else {
                dob.setText(mDate);
                // Moves the field's hint to the layout's floating label and clears the inline hint
                // so it does not overlap the chosen date.
                dobLayout.setHint(dob.getHint());
                dob.setHint("");
            }
            calendarDialog.dismiss();
        });

        // Tapping any empty area of the form hides the soft keyboard.
        registerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(RegisterActivity.this);
            }
        });

        register.setOnClickListener(v -> {
            // Validation runs first, so the offline message appears only for a complete, valid
            // form; registerUser is reached only when both checks pass.
            if (validateData()) {
                if (NetworkHandler.isOnline()) {
                    registerUser();
                } else {
                    Utility.callSnackBar(this, registerContainer, "Check your connection or try again");
                }
            }
        });

        termsText.setOnClickListener(v -> {
            // Opens the in-app web view titled with the terms string and pointed at the info page
            // built from the "privacy" key in "english".
            gotoWebViewActivity(getString(R.string.terms_conditions), API.INFO_WEB_VIEW("privacy", "english"));
        });
    }

    /**
     * Passes the title and starting address as the extras "title" and "initURL" for the web view
     * screen to read, sliding it in from the right.
     */
    private void gotoWebViewActivity(String title, String initURL) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("initURL", initURL);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppModel.getInstance().versionUpdateListener.remove(this);
    }

    /**
     * Builds the date-picker dialog once. Its content view is set before the findViewById calls,
     * so setDate, datePicker and header are non-null for setAppearance and the set-date listener.
     */
    private void init() {
        calendarDialog = new Dialog(this);
        calendarDialog.setContentView(R.layout.custom_date_picker);
        setDate = calendarDialog.findViewById(R.id.setDate);
        datePicker = calendarDialog.findViewById(R.id.datePicker);
        // Starts the picker at 1 January 1970 (month 0 is January) with no change listener; the
        // chosen date is read only when setDate is tapped.
        datePicker.init(1970, 0, 1, null);
        // Caps selection at the current moment, so a birth date in the future cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        header = calendarDialog.findViewById(R.id.date_header);
    }

    /**
     * Applies stored colours, labels, logos and field visibility. It runs once from onCreate and
     * again from refreshAppearance, so each step sets a value rather than adding one; re-setting
     * the DOB click listener replaces the earlier listener.
     */
    private void setAppearance() {
        Utility.setStatusBarColour(this);
        setDate.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        header.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        register.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour())));

        // A non-empty authentication logo name is used; otherwise the secondary logo is loaded.
        // Either file name is appended to API.APP_LOGO_IMAGE_PATH, and the bundled app_logo shows
        // while the image loads.
        if (!SharedPreferenceHandler.getAuthenticationLogoImage().equalsIgnoreCase("")) {
            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAuthenticationLogoImage())
                    .placeholder(R.drawable.app_logo).into(menuLogo, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    // Load failures are only logged, and the rest of the screen is unaffected.
                    Log.e("PicassoException", "Register Activity " + e.getMessage());
                }
            });
        } else {
            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getSecondaryLogoImage())
                    .placeholder(R.drawable.app_logo).into(menuLogo, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    Log.e("PicassoException", "Register Activity " + e.getMessage());
                }
            });
        }

        if (SharedPreferenceHandler.getTheme().equals("1")) {
            // A two-factor flag of "1" reveals the DOB and ID fields and wires the DOB tap. Any
            // other value hides them, and validateData then skips those checks.
            if (SharedPreferenceHandler.getTwoFactor().equals("1")) {
                dateOfBirth.setVisibility(View.VISIBLE);
                dateOfBirthText.setVisibility(View.VISIBLE);
                employeeIDTheme1.setVisibility(View.VISIBLE);
                employeeIDText.setVisibility(View.VISIBLE);

                dateOfBirth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dateOfBirthFieldClicked();
                    }
                });
                // The label is picked by language: "en" uses the English title and any other
                // language the Spanish one, falling back to the English title when the Spanish one
                // is empty. If the English title is also empty, the label stays empty.
                String twoFactorLabel;
                if (Utility.getLang().equals("en")) {
                    twoFactorLabel = SharedPreferenceHandler.getTwoFactorLabelTitle();
                } else {
                    twoFactorLabel = SharedPreferenceHandler.getTwoFactorLabelTitleSpanish();
                }
                if (twoFactorLabel.isEmpty()) {
                    twoFactorLabel = SharedPreferenceHandler.getTwoFactorLabelTitle();
                }

                // Same language rule and English fallback as the two-factor label, applied to the
                // date-of-birth title.
                String dobLabel;
                if (Utility.getLang().equals("en")) {
                    dobLabel = SharedPreferenceHandler.getDOBEnglishLabelTitle();
                } else {
                    dobLabel = SharedPreferenceHandler.getDOBSpanishLabelTitle();
                }
                if (dobLabel.isEmpty()) {
                    dobLabel = SharedPreferenceHandler.getDOBEnglishLabelTitle();
                }

                // Theme "1" shows each label twice, as the input's hint and as the caption above
                // it.
                employeeIDTheme1.setHint(twoFactorLabel);
                employeeIDText.setText(twoFactorLabel);
                dateOfBirth.setHint(dobLabel);
                dateOfBirthText.setText(dobLabel);
                AppLog.e("twoFactorLabel",twoFactorLabel);
                AppLog.e("twoFactorLabel",dobLabel);

            } else {
                dateOfBirth.setVisibility(View.GONE);
                dateOfBirthText.setVisibility(View.GONE);
                employeeIDTheme1.setVisibility(View.GONE);
                employeeIDText.setVisibility(View.GONE);
            }


            // The subtitle bar takes the logo border colour whether or not it has text.
            titleTheme1.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getLogoBorderColour()));

            // With no subtitle, the bar's height is forced to 5 pixels, leaving a thin coloured
            // strip instead of an empty text row. The cast requires the title to sit inside a
            // RelativeLayout.
            if (SharedPreferenceHandler.getLogoSubtitle().isEmpty()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTheme1.getLayoutParams();
                params.height = 5;
                titleTheme1.setLayoutParams(params);
                AppLog.e("Logo Subtitle", "Empty");
            } else {
                titleTheme1.setText(SharedPreferenceHandler.getLogoSubtitle());
                AppLog.e("Logo Subtitle", "Not Empty");
            }

            // Every caption in theme "1" uses the stored primary text colour, matching the dialog
            // header and set button.
            firstNameText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            lastNameText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            employeeIDText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            dateOfBirthText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            emailText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            passwordText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));

        } else {
            // Default layout: the two-factor flag shows or hides the whole input layouts, which
            // take their labels with them.
            if (SharedPreferenceHandler.getTwoFactor().equals("1")) {
                dobLayout.setVisibility(View.VISIBLE);
                employeeIdLayout.setVisibility(View.VISIBLE);
                dob.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dateOfBirthFieldClicked();
                    }
                });

            } else {
                dobLayout.setVisibility(View.GONE);
                employeeIdLayout.setVisibility(View.GONE);
            }
            title.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            register.setTextColor(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour())));
            // The logo backdrop and ring are tinted separately from the stored background and
            // border colours.
            logoBackground.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLogoBackgroundColour())));
            logoBorder.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLogoBorderColour())));
            // Same label selection as in the theme "1" branch: "en" picks English, other languages
            // pick Spanish, and an empty result falls back to English.
            String twoFactorLabel;
            if (Utility.getLang().equals("en")) {
                twoFactorLabel = SharedPreferenceHandler.getTwoFactorLabelTitle();
            } else {
                twoFactorLabel = SharedPreferenceHandler.getTwoFactorLabelTitleSpanish();
            }

            if (twoFactorLabel.isEmpty()) {
                twoFactorLabel = SharedPreferenceHandler.getTwoFactorLabelTitle();
            }

            String dobLabel;
            if (Utility.getLang().equals("en")) {
                dobLabel = SharedPreferenceHandler.getDOBEnglishLabelTitle();
            } else {
                dobLabel = SharedPreferenceHandler.getDOBSpanishLabelTitle();
            }

            if (dobLabel.isEmpty()) {
                dobLabel = SharedPreferenceHandler.getDOBEnglishLabelTitle();
            }

            AppLog.e("2_factor", SharedPreferenceHandler.getTwoFactorLabelTitle());
            AppLog.e("dobEnglishLabel", dobLabel);
            // Each call passes the container, input layout, input, label and primary colour to
            // Utility.editTextPreferences, which styles that field. The ID and DOB fields use the
            // two-factor labels chosen above, while the rest use string resources.
            Utility.editTextPreferences(registerContainer, RegisterActivity.this, firstNameLayout, firstName, getString(R.string.first_name_label), Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            Utility.editTextPreferences(registerContainer, RegisterActivity.this, lastNameLayout, lastName, getString(R.string.last_name_label), Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            Utility.editTextPreferences(registerContainer, RegisterActivity.this, employeeIdLayout, employeeId, twoFactorLabel, Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            Utility.editTextPreferences(registerContainer, RegisterActivity.this, dobLayout, dob, dobLabel, Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            Utility.editTextPreferences(registerContainer, RegisterActivity.this, emailAddressLayout, emailAddress, getResources().getString(R.string.email_address1), Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            Utility.editTextPreferences(registerContainer, RegisterActivity.this, passwordLayout, password, getResources().getString(R.string.password), Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            // Only the default layout loads a background image; fit and centerCrop scale it to the
            // view's bounds and crop it to fill them.
            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAppBgImage())
                    .placeholder(R.drawable.login_background).fit().centerCrop()
                    .into(registerImageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e("PicassoException", "Register Activity " + e.getMessage());
                        }
                    });
        }

        // Drops any typed or pasted chunk that contains whitespace
        InputFilter trimFilterForEmail = new InputFilter() {
            // Returning "" rejects the whole incoming chunk and returning null keeps it unchanged,
            // so pasting "a b" inserts nothing while "ab" goes in as is. Character.isSpaceChar
            // matches Unicode space separators, not tabs.
            public CharSequence filter(CharSequence src, int start,
                                       int end, Spanned dst, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isSpaceChar(src.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        // setFilters replaces any filters already on the field, and re-running setAppearance
        // installs a fresh copy in the same way.
        emailAddress.setFilters(new InputFilter[]{trimFilterForEmail});

        // The terms row is hidden only for "0" in any case, while validateData enforces the
        // checkbox only for "1".
        if (SharedPreferenceHandler.getShowTermsOnRegistrationScreen().equalsIgnoreCase("0")) {
            termsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard first so it does not sit over the calendar dialog.
     */
    private void dateOfBirthFieldClicked() {
        hideKeyboard(this);
        calendarDialog.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing one snackbar:
     * presence of names, email and password, then email format, password length, terms, and
     * finally the two-factor ID and date. Returns true only when every applicable check passes.
     */
    private boolean validateData() {
        // getEmailAddress already strips plain spaces; trim also removes other leading or trailing
        // whitespace before the pattern match.
        String emailAdd = getEmailAddress().trim();

        if (TextUtils.isEmpty(getFirstName())) {
            Utility.callSnackBar(this, registerContainer, "Please enter your first name");
            return false;
        }
        if (TextUtils.isEmpty(getLastName())) {
            Utility.callSnackBar(this, registerContainer, "Please enter your last name");
            return false;
        }
        if (TextUtils.isEmpty(getEmailAddress())) {
            Utility.callSnackBar(this, registerContainer, "Please enter your email address");
            return false;
        }
        if (TextUtils.isEmpty(getPassword())) {
            Utility.callSnackBar(this, registerContainer, "Please enter password");
            return false;
        }
        // String.matches requires the whole trimmed address to match Utility.emailPattern, not
        // just a part of it.
        if (!emailAdd.matches(Utility.emailPattern)) {
            Utility.callSnackBar(this, registerContainer, "Please enter a valid email address");
            return false;
        }
        // The minimum is four characters of any kind, so "abc" fails and "abcd" passes.
        if (getPassword().length() < 4) {
            Utility.callSnackBar(this, registerContainer, "Please enter at least 4 digit password");
            return false;
        }
        if (!termsAndCondition.isChecked() && SharedPreferenceHandler.getShowTermsOnRegistrationScreen().equalsIgnoreCase("1")) {
            Utility.callSnackBar(this, registerContainer, "Please click on the checkbox to agree to our Terms and Conditions");
            return false;
        }

        // The ID and date are required only when two-factor is "1". The date check relies on
        // saveDate, which only the date dialog's set button assigns.
        if (SharedPreferenceHandler.getTwoFactor().equals("1")) {
            if (TextUtils.isEmpty(getEmployeeID())) {
                String twoFactorLabel;
                // Here the label choice keys on "es": Spanish for "es" and English otherwise, with
                // the English title used when the Spanish one is empty.
                if (Utility.getLang().equals("es")) {
                    twoFactorLabel = SharedPreferenceHandler.getTwoFactorLabelTitleSpanish();
                } else {
                    twoFactorLabel = SharedPreferenceHandler.getTwoFactorLabelTitle();
                }

                if (twoFactorLabel.isEmpty()) {
                    twoFactorLabel = SharedPreferenceHandler.getTwoFactorLabelTitle();
                }
                Utility.callSnackBar(this, registerContainer, "Please enter your " + twoFactorLabel);
                return false;
            }
            if (saveDate == null || TextUtils.isEmpty(saveDate)) {
                String dobLabel;
                if (Utility.getLang().equals("es")) {
                    dobLabel = SharedPreferenceHandler.getDOBSpanishLabelTitle();
                } else {
                    dobLabel = SharedPreferenceHandler.getDOBEnglishLabelTitle();
                }

                if (dobLabel.isEmpty()) {
                    dobLabel = SharedPreferenceHandler.getDOBEnglishLabelTitle();
                }

                Utility.callSnackBar(this, registerContainer, "Please select your " + dobLabel);
                return false;
            }
        }

        return true;
    }

    /**
     * Shows a progress dialog, posts the form to API.USER_REGISTER and handles the reply in the
     * listener. The same params map is sent again if the user agrees to a membership request.
     */
    private void registerUser() {
        ProgressDialog progressDialog = new ProgressDialog(RegisterActivity.this);
        progressDialog.setTitle("Registering User");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("first_name", getFirstName());
        params.put("last_name", getLastName());
        params.put("email", getEmailAddress());
        params.put("password", getPassword());
        // employeeID is sent on every request, as an empty string when the field is blank.
        // DateOfBirth is sent as an empty string when no date was picked.
        params.put("employeeID", getEmployeeID());
        if (saveDate == null) {
            params.put("DateOfBirth", "");
        } else {
            params.put("DateOfBirth", saveDate);
        }

        // Records the submitted name, email, ID and date, but not the password, so they appear
        // alongside any exception later reported to Sentry.
        Sentry.addBreadcrumb("Register action with email " + getEmailAddress() + ", First Name: " + getFirstName() + ", Last Name: " + getLastName() + ", Employee ID: " + getEmployeeID() + " & DOB: " + (saveDate != null ? saveDate : ""));

        NetworkHandler.getInstance().invokeWithoutStatus(NetworkHandler.POST, API.USER_REGISTER, "", params, new ServiceListener() {
            @Override
            public void success(Object result) {
                try {
                    // The progress dialog is dismissed only after the reply parses; if parsing
                    // fails, the catch block dismisses it.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    progressDialog.dismiss();
                    // Status "1" means the registration was accepted. The popup shows
                    // developer_message, and OK clears the stored user via deleteUser("register"),
                    // opens VerifyCodeActivity with the email and from="register", and finishes
                    // this screen so back does not return to it.
                    if (jsonObject.getString("status").equals(String.valueOf(1))) {
                        dialog = Utility.showCustomPopup(RegisterActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    dialog.dismiss();
                                    AppModel.getInstance().deleteUser("register");
                                    Intent intent = new Intent(RegisterActivity.this, VerifyCodeActivity.class);
                                    intent.putExtra("email", getEmailAddress());
                                    intent.putExtra("from", "register");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    finish();
                                } catch (Exception e) {
                                    AppLog.e("Exception", "" + e);
                                    Sentry.captureException(e);
                                }
                            }
                        }, null);
                    } else if (jsonObject.getString("status").equals(String.valueOf(-3)) && SharedPreferenceHandler.getMembershipRequest().equals("1")) {
                        // Status "-3" gets this two-button popup only when membership requests are
                        // enabled ("1"); otherwise it falls to the generic popup below. Continue
                        // posts the same params to API.SEND_MEMBERSHIP_REQUEST, and Okay just
                        // closes.
                        dialog = Utility.showCustomPopup(RegisterActivity.this, "Alert", jsonObject.getString("developer_message"), "Continue", "Okay", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NetworkHandler.getInstance().invokeWithoutStatus(NetworkHandler.POST, API.SEND_MEMBERSHIP_REQUEST, "", params, new ServiceListener() {
                                    @Override
                                    public void success(Object result) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result.toString());
                                            // On status "1", the Continue popup still held in
                                            // dialog is closed and the user goes to verification
                                            // as after a normal registration. Any other status
                                            // swaps in a popup showing the server message.
                                            if (jsonObject.getString("status").equals(String.valueOf(1))) {
                                                dialog.dismiss();
                                                AppModel.getInstance().deleteUser("register");
                                                Intent intent = new Intent(RegisterActivity.this, VerifyCodeActivity.class);
                                                intent.putExtra("email", getEmailAddress());
                                                intent.putExtra("from", "register");
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                finish();
                                            } else {
                                                dialog.dismiss();
                                                dialog = Utility.showCustomPopup(RegisterActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                }, null);
                                            }
                                        } catch (JSONException e) {
                                            // Shows the parse error text in a popup and reports
                                            // the exception to Sentry.
                                            dialog = Utility.showCustomPopup(RegisterActivity.this, "Alert", e.getMessage(), "OK", "", new View.OnClickListener() {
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
                                    public void fail(JSONObject result) {
                                        try {
                                            // Reparses the failure object from its string form to
                                            // read developer_message. If that key is missing,
                                            // getString throws, so only the exception is reported
                                            // and no popup appears.
                                            JSONObject jsonObject = new JSONObject(result.toString());
                                            dialog = Utility.showCustomPopup(RegisterActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            }, null);
                                            AppLog.e("fail", result.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Sentry.captureException(e);
                                        }
                                    }
                                });
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Any other status, including "-3" when membership requests are off, shows
                        // the server message and leaves the form filled for another attempt.
                        dialog = Utility.showCustomPopup(RegisterActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, null);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or lacks status or developer_message ends
                    // here: the progress dialog closes and the parser's message is shown.
                    progressDialog.dismiss();
                    dialog = Utility.showCustomPopup(RegisterActivity.this, "Alert", e.getMessage(), "OK", "", new View.OnClickListener() {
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
            public void fail(JSONObject result) {
                // Closed before parsing, so the progress dialog is gone even when the failure body
                // cannot be read.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    dialog = Utility.showCustomPopup(RegisterActivity.this, "Alert", jsonObject.getString("developer_message"), "OK", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, null);
                    AppLog.e("fail", result.toString());
                } catch (JSONException e) {
                    Sentry.captureException(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the forward slide so leaving mirrors how screens opened from here
        // enter.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Each getter reads from the theme's bound view and returns the raw text without trimming;
     * validateData and registerUser both go through them, so they see the same value.
     */
    private String getFirstName() {
        if (SharedPreferenceHandler.getTheme().equals("1")) {
            return firstNameTheme1.getText().toString();
        } else {
            return firstName.getText().toString();
        }
    }

    private String getLastName() {
        if (SharedPreferenceHandler.getTheme().equals("1")) {
            return lastNameTheme1.getText().toString();
        } else {
            return lastName.getText().toString();
        }
    }

    /**
     * Removes only plain spaces, so the value checked and sent matches what the input filter let
     * through; other whitespace such as tabs is kept.
     */
    private String getEmailAddress() {
        return emailAddress.getText().toString().replace(" ", "");
    }

    private String getPassword() {
        if (SharedPreferenceHandler.getTheme().equals("1")) {
            return passwordTheme1.getText().toString();
        } else {
            return password.getText().toString();
        }
    }

    private String getEmployeeID() {
        if (SharedPreferenceHandler.getTheme().equals("1")) {
            return employeeIDTheme1.getText().toString();
        } else {
            return employeeId.getText().toString();
        }
    }

    @Override
    public void refreshAppearance() {
        setAppearance();
    }

    @Override
    public void refreshData() {

    }
}
