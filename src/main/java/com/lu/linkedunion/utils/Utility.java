/*
 * Static helpers for an Android app: input checks, dialogs and snackbars, text-field styling,
 * date-time conversion between patterns and zones, asset reading, colour parsing and language
 * switching. No instance is needed, and the only shared state is outside the class. applyLanguage
 * writes AppSettings.AppLanguage and getLang reads it, and the status-bar colour comes from
 * SharedPreferenceHandler. getNotificationTimeStamp chains getUtcTimeStamp into
 * convertServerDateToUserTimeZone. Most parsing helpers catch the parse failure and return a
 * fallback (the input, null, an empty string, -1 or a zero placeholder) instead of throwing.
 */
package com.lu.linkedunion.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lu.linkedunion.R;
import com.lu.linkedunion.model.Enums;
import com.lu.linkedunion.ui.home.network_manager.AppSettings;

import io.sentry.Sentry;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, and the only field that can change is serverDateFormatForTimestamp,
 * which is read anew on each timestamp call.
 */
public class Utility {
    //Email Pattern Validator
    public static final String emailPattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$";
    /**
     * Pattern constants for SimpleDateFormat, kept here so that callers format dates the same way.
     */
    public static final String notificationDateFormat = "MMMM dd, yyyy";
    /**
     * Unlike the final constants beside it, this one can be reassigned, and doing so changes the
     * output of both getUtcTimeStamp and getLocalTimeStamp.
     */
    public static String serverDateFormatForTimestamp = "yyyy-MM-dd HH:mm:ss";
    public static final String serverDateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    public static final String userFriendlyDateFormatForEvents = "EEEE, d-MMM-yyyy";
    public static final String userFriendlyDateTimeFormatForEvents = "EEEE, d-MMM-yyyy  h:mm a";
    /**
     * The '%' is literal text to SimpleDateFormat and Z prints an offset such as -0800;
     * getDateStringWithTimeZone later rewrites that part into a short GMT label.
     */
    public static final String userFriendlyDateTimeWithTimeZoneFormatForEvents = "EEE, d-MMM-yyyy  h:mm a (%Z)";

    /**
     * Requires at least one digit, one lowercase letter, one uppercase letter and one of
     * @#$%^&+=!, no whitespace, and four or more characters, so "Ab1!" passes while "Abc1" fails.
     * The pattern is compiled again on each call.
     */
    public static boolean isValidPassword(String password)
    {
        Pattern pass = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{4,}$");

        Matcher matcher= pass.matcher(password);

        return matcher.matches();
    }

    /**
     * Texts travel to the popup in its argument Bundle under fixed keys, while the listeners are
     * set directly on the instance. The context is cast to FragmentActivity to reach its support
     * fragment manager, so any other context type throws ClassCastException.
     */
    public static CustomDialogFragment showCustomPopup(Context context, String title, String body, String firstBtnText, String secondBtnText, View.OnClickListener primaryBtnListener, View.OnClickListener secondaryBtnListener) {
        CustomPopup customPopup = new CustomPopup();
        customPopup.setOnClickListener(primaryBtnListener, secondaryBtnListener);

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("body", body);
        args.putString("firstBtnText", firstBtnText);
        args.putString("secondBtnText", secondBtnText);
        customPopup.setArguments(args);

        Sentry.addBreadcrumb("Showing Custom Popup");
        customPopup.show(((FragmentActivity) context).getSupportFragmentManager(), null);

        return customPopup;
    }

    //Show Dialog without close button.
    public static Dialog showCustomDialogWithoutClose(Context context, String pTitle, String pMessage, String pPositiveButtonText, View.OnClickListener pPositiveButtonListener) {
        // The layout must contain views with the ids title, message, positive_btn and
        // negative_btn, or the lookups below return null.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog);
        TextView title = dialog.findViewById(R.id.title);
        TextView message = dialog.findViewById(R.id.message);
        title.setText(pTitle);
        message.setText(pMessage);

        final TextView positiveButton = dialog.findViewById(R.id.positive_btn);
        final TextView negativeButton = dialog.findViewById(R.id.negative_btn);

        // An empty label leaves the button with the text from the layout.
        if (!TextUtils.isEmpty(pPositiveButtonText)) {
            positiveButton.setText(pPositiveButtonText);
        }

        // The negative button is always hidden here, whatever the layout shows.
        negativeButton.setVisibility(View.GONE);

        // With no listener the only button is hidden too. A listener receives the clicked view and
        // not the dialog, so closing it goes through the returned Dialog.
        if (pPositiveButtonListener == null) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setOnClickListener(pPositiveButtonListener);
        }

        dialog.show();
        return dialog;
    }

    //Showing Dialog with close button and continue button.
    public static Dialog showCustomDialogWithCloseAndContinue(Context context, String pTitle, String pMessage, String pPositiveButtonText, String pNegativeButtonText, View.OnClickListener pPositiveButtonListener, View.OnClickListener pNegativeButtonListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog);
        TextView title = dialog.findViewById(R.id.title);
        TextView message = dialog.findViewById(R.id.message);
        title.setText(pTitle);
        message.setText(pMessage);

        final TextView positiveButton = dialog.findViewById(R.id.positive_btn);
        final TextView negativeButton = dialog.findViewById(R.id.negative_btn);

        // Labels are applied only when both are non-empty; if either is empty, both buttons keep
        // their layout text.
        if (!TextUtils.isEmpty(pPositiveButtonText) && !TextUtils.isEmpty(pNegativeButtonText)) {
            positiveButton.setText(pPositiveButtonText);
            negativeButton.setText(pNegativeButtonText);
        }

        if (pPositiveButtonListener == null) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setOnClickListener(pPositiveButtonListener);
        }

        // Each button is hidden on its own when its listener is null, so a dialog can end up with
        // one button or none.
        if (pNegativeButtonListener == null) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setOnClickListener(pNegativeButtonListener);
        }
        dialog.show();
        return dialog;
    }

    //Method for Converting device time zone to GMT Time Zone UTC
    public static String localToGMT() {
        // Formats the current instant in UTC as yyyy-MM-dd HH:mm:ss, the same text getUtcTimeStamp
        // gives while its pattern field is unchanged.
        Date date = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    //Showing Alert Messages...
    public static void showAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back presses and outside touches can't close the alert, so the Ok button is the only way
        // out.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //Snack Bar for Showing various popups
    public static void callSnackBar(Context mContext, View parentLayout, String message) {
        // Short form: long display time and no Close action.
        callSnackBar(mContext,parentLayout, message, false, false);
    }

    //Snack Bar for Showing various popups
    public static void callSnackBar(Context mContext, View parentLayout, String message, boolean isForLongTime, boolean hasClose) {
        // Error-style snackbar. It starts at LENGTH_LONG, which the flags below can extend or fit
        // with a Close action.
        Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG);
        View snackbarLayout = snackbar.getView();
        if (hasClose){
            snackbar.setAction("Close", view -> {
                // The check avoids dismissing a snackbar that is already gone.
                if (snackbar.isShown())
                    snackbar.dismiss();
            });
            snackbar.setActionTextColor(mContext.getResources().getColor(R.color.white));
        }
        // An indefinite snackbar stays until dismissed, so with hasClose false the caller has to
        // dismiss it in code.
        if (isForLongTime) {
            snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
        // Gravity TOP pins the bar to the top of its parent instead of the bottom.
        layoutParams.gravity = Gravity.TOP;
        snackbarLayout.setLayoutParams(layoutParams);
        snackbarLayout.setBackgroundColor(Color.parseColor("#FD6C7F"));
        // The message view is found by the Material library's own id. Up to five lines allow
        // longer messages than the default wrap.
        TextView textView = snackbarLayout.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setMaxLines(5);
        textViewFont(mContext, textView);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Same top placement, centred white text and font as callSnackBar, but with its own background
     * colour, a fixed long duration and no action.
     */
    public static void callSnackBarSuccess(Context mContext, View parentLayout, String message) {
        Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG);
        View snackbarLayout = snackbar.getView();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
        layoutParams.gravity = Gravity.TOP;
        snackbarLayout.setLayoutParams(layoutParams);
        snackbarLayout.setBackgroundColor(Color.parseColor("#51925A"));
        TextView textView = snackbarLayout.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setMaxLines(5);
        textViewFont(mContext, textView);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    //For Setting Fonts on TextView
    public static void textViewFont(Context mContext, TextView view) {
        // Sets the bundled medium weight; the TextInputLayout helper below uses the regular
        // weight.
        view.setTypeface(ResourcesCompat.getFont(mContext, R.font.montserrat_medium));
    }

    //For Setting Fonts on TextInputLayout
    public static void textInputFont(Context mContext, TextInputLayout view) {
        view.setTypeface(ResourcesCompat.getFont(mContext, R.font.montserrat_regular));
    }


    //For Getting Version Code of the App
    public static int getVersionCode(Context mContext) {
        try {
            // Reads the integer versionCode from the installed package info of this app.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only if the package lookup fails, so 0 means "unknown".
        return 0;
    }


    //For getting UTC TimeStamp
    public static String getUtcTimeStamp() {
        // A new formatter per call, using the default locale, formats the current time in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat(serverDateFormatForTimestamp);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(Calendar.getInstance().getTime());
    }

    public static String getLocalTimeStamp() {
        // Same pattern as above but in the device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat(serverDateFormatForTimestamp);
        return sdf.format(Calendar.getInstance().getTime());
    }

    public static double getHours(String startTime, String endTime) {
        double difference = 0;
        // The pattern uses a 12-hour clock with an AM/PM marker, parsed in the default locale, so
        // both times need markers that locale recognises.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        try {
            Date date1 = format.parse(startTime);
            Date date2 = format.parse(endTime);
            // Milliseconds become hours and wrap into 0..24 via the modulo, so a shift past
            // midnight counts forward. For example, "09:00 AM" to "05:30 PM" gives 30,600,000 ms,
            // which is 8.5 hours, and "10:00 PM" to "06:00 AM" gives 8. Any parse failure leaves
            // the result at 0.
            difference = ((date2.getTime() - date1.getTime()) / 3600000.0 % 24.0 + 24.0) % 24.0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("Hours", difference + " " + round(difference, 2));
        return round(difference, 2);
    }

    /**
     * Scales by 10^places, rounds half up with Math.round, then scales back: 8.456 with 2 places
     * gives 845.6, then 846, then 8.46. Negative places throw.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    public static String getDateString(String stringDate, String outputFormat, String inputFormat) {
        // An empty zone skips all zone handling below, so both formatters use the device zone and
        // the offset cleanup never runs.
        return getDateStringWithTimeZone(stringDate, outputFormat, inputFormat, "");
    }

    public static String getDateStringWithTimeZone(String stringDate, String outputFormat, String inputFormat, String timeZone /*request time timezone*/) {
        // Three abbreviations are mapped to region ids. Other values go straight to
        // TimeZone.getTimeZone, which falls back to GMT for ids it doesn't know.
        if (timeZone.equalsIgnoreCase("PST")) {
            timeZone = "US/Pacific";
        } else if (timeZone.equalsIgnoreCase("CST")) {
            timeZone = "US/Central";
        }else if (timeZone.equalsIgnoreCase("AKST")){
            timeZone = "US/Alaska";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(inputFormat);
        // Starts as the input so that a parse failure returns the text unchanged.
        String formattedDate = stringDate;
        try {
            // Parsing and formatting use the same zone, so the clock time is kept and the zone
            // only decides daylight rules and the printed offset.
            if (!timeZone.isEmpty())
                dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));

            Date myDate = dateFormat.parse(stringDate);
            SimpleDateFormat timeFormat = new SimpleDateFormat(outputFormat);
            if (!timeZone.isEmpty())
                timeFormat.setTimeZone(TimeZone.getTimeZone(timeZone));


            formattedDate = timeFormat.format(myDate);
            // Turns the offset from userFriendlyDateTimeWithTimeZoneFormatForEvents into a short
            // label. "(%-0800)" becomes "(GMT-0800)", then "(GMT-800)", then "(GMT-8)". UTC's
            // "(%+0000)" becomes "(GMT+0000)", then "(GMT+000)", then "(GMT)".
            if (!timeZone.isEmpty()) {
                formattedDate = formattedDate.replace("%", "GMT");
                formattedDate = formattedDate.replace("+0", "+");
                formattedDate = formattedDate.replace("-0", "-");
                formattedDate = formattedDate.replace("GMT+000", "GMT");
                formattedDate = formattedDate.replace("00)", ")");
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return formattedDate;
    }

    /**
     * Rewrites day/month/year text as abbreviated English month, unpadded day and year, the form
     * getDay and getSimpleDateFormatForWorkSchedule read. Returns null when the input doesn't
     * match.
     */
    public static String getDateForWorkSchedule(String date) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            cal.setTime(dateFormat.parse(date));
            SimpleDateFormat monthDayYearFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
            return monthDayYearFormat.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inverse of getDateForWorkSchedule, back to zero-padded day/month/year, with null on a
     * mismatch.
     */
    public static String getSimpleDateFormatForWorkSchedule(String date) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        try {
            cal.setTime(dateFormat.parse(date));
            SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            return dayMonthYearFormat.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses with inputFormat, then formats and parses again with outputFormat, which drops fields
     * the output pattern lacks. An output of yyyy-MM-dd yields midnight of that day. A first-parse
     * failure returns null; a second-parse failure returns the first result.
     */
    public static Date getDate(String inputDate, String outputFormat, String inputFormat) {
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        try {
            date = dateFormat.parse(inputDate);
            SimpleDateFormat timeFormat = new SimpleDateFormat(outputFormat, Locale.ENGLISH);
            date = timeFormat.parse(timeFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns the current time in the device zone as yyyy-MM-dd HH:mm:ss.
     */
    public static String getNotificationTimeStamp() { //Get /Server/Notification Date/Time to Display in INBOX
        String formattedDate = "";
        // The current time goes in as UTC text, the zone convertServerDateToUserTimeZone reads.
        String dateAsPerUserTimeZone = convertServerDateToUserTimeZone(getUtcTimeStamp(), "yyyy-MM-dd HH:mm:ss");
        if (!dateAsPerUserTimeZone.isEmpty()) {
            formattedDate = dateAsPerUserTimeZone;
        }
        return formattedDate;
    }

    public static String convertServerDateToUserTimeZone(String serverDate, String outputFormat) {
        // Placeholder returned on any failure, in this fixed shape whatever outputFormat is.
        String convertedDate = "0000-00-00 00:00:00";
        try {
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Server text is read as UTC and written in the device's default zone. On a device at
            // UTC+05:00, 10:00:00 becomes 15:00:00, and 22:00:00 rolls forward into the next day
            // at 03:00:00.
            Date value = sourceFormat.parse(serverDate);
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat destFormat = new SimpleDateFormat(outputFormat, Locale.ENGLISH);
            destFormat.setTimeZone(tz);
            convertedDate = destFormat.format(value);
        } catch (Exception ex) {
            convertedDate = "0000-00-00 00:00:00";
        }
        return convertedDate;
    }

    /**
     * Takes the abbreviated-month form from getDateForWorkSchedule and returns the three-letter
     * English weekday, such as "Mon", or an empty string when parsing fails.
     */
    public static String getDay(String pDate) {
        String dayOfTheWeek = "";
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        try {
            cal.setTime(dateFormat.parse(pDate));
            SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);
            dayOfTheWeek = dayOfWeekFormat.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfTheWeek;
    }

    public static long convertSecondsToMilliSeconds(long seconds) {
        return TimeUnit.SECONDS.toMillis(seconds);
    }

    public static long convertMinutesToMilliSeconds(long minutes) {
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * Makes the edit text show the hint in upper case inside the field, and moves it to the
     * layout's floating label once the field has focus or holds text.
     */
    public static void editTextPreferences(View view, Context context, TextInputLayout layout, TextInputEditText editText, String hint, int color) {
        layout.setHintTextAppearance(R.style.EditText);
        layout.setHint("");
        textInputFont(context, layout);
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        // Below API 23 the passed view's background gets the tint; from API 23 on, the edit text's
        // own background tint is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            ViewCompat.setBackgroundTintList(view, colorStateList);
        else
            editText.setSupportBackgroundTintList(colorStateList);
        editText.clearComposingText();
        editText.setHint(hint.toUpperCase());
        editText.setHintTextColor(color);

        // This replaces any focus listener already on editText. The hint swap follows focus and
        // whether text is present, not every keystroke.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus || !editText.getText().toString().isEmpty()) {
                    layout.setHint(hint.toUpperCase());
                    editText.setHint("");
                } else {
                    layout.setHint("");
                    editText.setHint(hint.toUpperCase());
                }
            }
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            ViewCompat.setBackgroundTintList(view, colorStateList);
        else
            editText.setCompoundDrawableTintList(colorStateList);
        editText.setTypeface(ResourcesCompat.getFont(context, R.font.montserrat_regular));
    }

    /**
     * Reads the whole asset at path into one UTF-8 string, with the buffer sized from available().
     * Returns null when the asset can't be opened or read.
     */
    public static String loadCountries(Context context, String path) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(path);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, StandardCharsets.UTF_8);


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Any text containing "clear" becomes alpha zero (fully transparent). Empty text becomes
     * opaque black, and a missing '#' is added, so "FF8800" parses as "#FF8800". Malformed input
     * makes Color.parseColor throw IllegalArgumentException.
     */
    public static int hexToColour(String hex) {
        if (hex.contains("clear")) {
            hex = "#00000000";
        } else if (hex.equals("")) {
            hex = "#000000";
        } else if (!hex.contains("#"))
            hex = "#" + hex;
        return Color.parseColor(hex);
    }

    public static void setStatusBarColour(Activity activity) {
        // Status-bar colour can only be set from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Utility.hexToColour(SharedPreferenceHandler.getStatusBarBackgroundColour()));
        }
    }

    /**
     * Maps the shared AppSettings.AppLanguage to a language code; any value other than Spanish
     * yields "en".
     */
    public static String getLang() {
        if (AppSettings.AppLanguage == Enums.LANGUAGE_TYPE.ENGLISH)
            return "en";
        if (AppSettings.AppLanguage == Enums.LANGUAGE_TYPE.SPANISH)
            return "es";

        return "en";
    }

    /**
     * Saves the choice, updates the shared AppLanguage, sets the JVM default locale and pushes a
     * configuration with that locale into the context's resources. Languages other than the two
     * cases leave the locale null, so nothing is applied.
     */
    public static void applyLanguage(Enums.LANGUAGE_TYPE language, Context context){
        Locale locale = null;
        switch (language) {
            case ENGLISH:
                AppSettings.sharedInstance(context).saveLocale(Enums.LANGUAGE_TYPE.ENGLISH);
                locale = new Locale("en", "US");
                AppSettings.AppLanguage = Enums.LANGUAGE_TYPE.ENGLISH;
                break;
            case SPANISH:
                AppSettings.sharedInstance(context).saveLocale(Enums.LANGUAGE_TYPE.SPANISH);
                locale = new Locale("es", "ES");
                AppSettings.AppLanguage = Enums.LANGUAGE_TYPE.SPANISH;
                break;
        }
        if(locale!=null) {
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            try{
                // A NullPointerException here is only logged, leaving the saved setting and
                // default locale already changed.
                context.getResources().updateConfiguration(config,null);
            } catch (NullPointerException e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns Calendar's zero-based month, so "January" gives 0 and "December" 11. Names are
     * parsed in the default locale, and -1 means no match.
     */
    public static int convertMonthNameToMonthNumber(String monthName) {
        SimpleDateFormat parser = new SimpleDateFormat("MMMM");
        try {
            Date date = parser.parse(monthName);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String cleanPhoneNumber(String formattedPhoneNumber) {
        // Removes dashes, parentheses and spaces, so "(123) 456-7890" becomes "1234567890"; other
        // characters such as '+' or '.' stay.
        return formattedPhoneNumber.replace("-", "").replace("(", "").replace(")", "").replace(" ", "");
    }

    public static String applyPhoneNumberPattern(String phoneNumber){
        // Groups the first three, the next three and all remaining digits: "1234567890" gives
        // "(123) 456-7890". Fewer than seven digits leave the text unchanged.
        return phoneNumber.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");
    }

    public static int convertToPX(int dp, float density){
        // The cast truncates toward zero, so 10 dp at density 1.5 gives 15, but 3 dp gives 4
        // rather than 5.
        return (int)(dp * density);
    }
}
