/*
 * Lets the user pick English or Spanish before logging in. onCreate chooses a themed layout,
 * styles it, fills a two-entry spinner and preselects an entry from the current language. Picking
 * an entry stores its index in pos and relabels the button in that language. Submitting applies
 * the chosen language, saves its code and opens LoginActivity, finishing this screen. Back also
 * goes to LoginActivity without changing the language. The activity is a version-update listener
 * from onCreate to onDestroy, so refreshAppearance can restyle it.
 */
package com.lu.linkedunion.ui.authentication.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.custom_views.CustomTextView;
import com.lu.linkedunion.databinding.ActivityLanguageSelectionBinding;
import com.lu.linkedunion.databinding.ActivityLanguageSelectionTheme1Binding;
import com.lu.linkedunion.listeners.AppVersionUpdateListener;
import com.lu.linkedunion.model.Enums;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.BaseActivity;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class LanguageSelectionActivity extends BaseActivity implements AppVersionUpdateListener {

    /**
     * As in the other themed screens, titleTheme1 and selectLang are bound only under theme "1".
     * lang_title, separator, logoBorder and logoBackground are bound only otherwise; the unbound
     * ones stay null.
     */
    Spinner langCodesSpinner;
    TextView submit, lang_title, titleTheme1;
    ImageView menuLogo, bgImageView;
    CustomTextView selectLang;
    View separator, logoBorder, logoBackground;

    /**
     * Spinner index of the chosen language, 0 for English and 1 for Spanish; submit reads it to
     * decide which language to apply.
     */
    int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the removal in onDestroy.
        AppModel.getInstance().versionUpdateListener.add(this);

        if (SharedPreferenceHandler.getTheme().equals("1")) {
            ActivityLanguageSelectionTheme1Binding activityLanguageSelectionBinding = DataBindingUtil.setContentView(this, R.layout.activity_language_selection_theme1);
            langCodesSpinner = activityLanguageSelectionBinding.langCodesSpinner;
            submit = activityLanguageSelectionBinding.submit;
            menuLogo = activityLanguageSelectionBinding.menuLogo;
            bgImageView = activityLanguageSelectionBinding.bgImageView;
            titleTheme1 = activityLanguageSelectionBinding.title;
            selectLang = activityLanguageSelectionBinding.selectLang;
        } else {

            ActivityLanguageSelectionBinding activityLanguageSelectionBinding = DataBindingUtil.setContentView(this, R.layout.activity_language_selection);
            langCodesSpinner = activityLanguageSelectionBinding.langCodesSpinner;
            submit = activityLanguageSelectionBinding.submit;
            menuLogo = activityLanguageSelectionBinding.menuLogo;
            bgImageView = activityLanguageSelectionBinding.bgImageView;
            logoBorder = activityLanguageSelectionBinding.logoBorder;
            logoBackground = activityLanguageSelectionBinding.logoBackground;
            separator = activityLanguageSelectionBinding.separator;
            lang_title = activityLanguageSelectionBinding.langTitle;
        }

        setAppearance();
        // Entry order fixes the meaning of pos: index 0 must stay English and index 1 Spanish,
        // matching the checks in the listener and the submit handler.
        String langCodesArray[] = new String[2];
        langCodesArray[0] = getResources().getString(R.string.language_english);
        langCodesArray[1] = getResources().getString(R.string.language_spanish);

        ArrayAdapter ad = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item_layout, langCodesArray);
        langCodesSpinner.setAdapter(ad);

        // Any current language other than "en" preselects Spanish, the only other entry.
        if (Utility.getLang().equals("en"))
            langCodesSpinner.setSelection(0);
        else
            langCodesSpinner.setSelection(1);


        langCodesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                pos = position;

                if (pos == 0) {
                    // Labels are hard-coded per language, so the button reads in the selected
                    // language before that language is actually applied.
                    submit.setText("SUBMIT");
                } else {
                    submit.setText("ENVIAR");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pos == 0) {
                    // Applies the locale and persists its code, so the choice outlasts this
                    // screen.
                    Utility.applyLanguage(Enums.LANGUAGE_TYPE.ENGLISH, LanguageSelectionActivity.this);
                    SharedPreferenceHandler.setMyLang("en");
                } else {
                    Utility.applyLanguage(Enums.LANGUAGE_TYPE.SPANISH, LanguageSelectionActivity.this);
                    SharedPreferenceHandler.setMyLang("es");
                }

                // Finishing removes this screen from the back stack once login opens.
                Intent i = new Intent(LanguageSelectionActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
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

        // Uses the authentication logo when one is stored, otherwise the secondary logo, each with
        // app_logo as placeholder.
        if (!SharedPreferenceHandler.getAuthenticationLogoImage().equalsIgnoreCase("")) {

            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAuthenticationLogoImage()).placeholder(R.drawable.app_logo).into(menuLogo, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                    Log.e("PicassoException","Language Selection "+ e.getMessage());
                }
            });
        } else {

            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getSecondaryLogoImage()).placeholder(R.drawable.app_logo).into(menuLogo, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                    Log.e("PicassoException","Language Selection "+ e.getMessage());
                }
            });
        }

        submit.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour())));

        if (SharedPreferenceHandler.getTheme().equals("1")) {

            titleTheme1.setText(SharedPreferenceHandler.getLogoSubtitle());
            titleTheme1.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getLogoBorderColour()));

            selectLang.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            // With no subtitle, the title collapses to a 5-pixel strip in the logo border colour
            // set just above.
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
            // The title text and separator line both take the primary text colour in the default
            // theme.
            lang_title.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            separator.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));

            submit.setTextColor(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLoginButtonColour())));

            logoBackground.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLogoBackgroundColour())));
            logoBorder.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLogoBorderColour())));

            // The background image fills the view with a centre crop, falling back to
            // login_background.
            Picasso.get().load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAppBgImage()).placeholder(R.drawable.login_background).fit().centerCrop().into(bgImageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    Log.e("PicassoException","Language Selection "+ e.getMessage());
                }
            });
        }

    }


    @Override
    public void onBackPressed() {
        // Back leads to the login screen rather than whatever preceded this one, and leaves the
        // stored language unchanged.
        Intent i = new Intent(LanguageSelectionActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void refreshAppearance() {
        // Restyles from the current stored preferences.
        setAppearance();
    }
}
