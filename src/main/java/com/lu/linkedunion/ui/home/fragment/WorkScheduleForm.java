/*
 * A form fragment for one work schedule entry, kept in the local database through DatabaseHelper.
 * onCreateView reads the arguments, finds the views and colours the nav bar. In edit mode it also
 * fills the fields from the stored entry, then wires the pickers and the save button. The date and
 * time pickers read and write the TextViews as text in fixed English formats, so that text is the
 * single source of the values. save() checks that the date and both times are filled in, then
 * inserts or updates the entry. It reports to the target fragment and pops itself off the back
 * stack.
 */
package com.lu.linkedunion.ui.home.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lu.linkedunion.R;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.ui.home.model.WorkSchedule;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;

import io.sentry.Sentry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adds or edits one work schedule entry. Arguments: title, isEdit (boolean), work_id (edit).
 * After saving it reports to the target fragment (WorkScheduleFragment) with result code 20 (added)
 * or 30 (edited), then leaves the back stack.
 */
public class WorkScheduleForm extends Fragment {

    /** The stored formats: WorkSchedule.date and start_time/end_time. */
    private static final String DATE_FORMAT = "MMM d, yyyy";
    /**
     * Locale.ENGLISH is used for both formatting and parsing, so month names and AM/PM always
     * match whatever the pickers wrote.
     */
    private static final String TIME_FORMAT = "hh:mm a";

    View view;
    TextView dateText, startText, endText, saveButton;
    EditText noteText;
    DatabaseHelper databaseHelper;
    /**
     * These defaults give add mode when no arguments are passed.
     */
    boolean isEdit = false;
    String workId = "";
    String title = "Add Work Schedule";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_work_schedule_form, container, false);

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title", title);
            isEdit = args.getBoolean("isEdit", false);
            workId = args.getString("work_id", "");
        }

        // The helper stays in a field because both the edit-mode load and save() use it.
        databaseHelper = new DatabaseHelper(getContext());
        dateText = view.findViewById(R.id.workDate);
        startText = view.findViewById(R.id.workStartTime);
        endText = view.findViewById(R.id.workEndTime);
        noteText = view.findViewById(R.id.workNote);
        saveButton = view.findViewById(R.id.btnSaveWork);

        // This must run after saveButton is found, because setAppearance colours it.
        setAppearance();

        if (isEdit) {
            WorkSchedule workSchedule = databaseHelper.getWorkSchedule(workId);
            // If no stored entry matches workId, the form stays empty but still saves as an edit
            // for that id.
            if (workSchedule != null) {
                dateText.setText(workSchedule.getDate());
                startText.setText(workSchedule.getStart_time());
                endText.setText(workSchedule.getEnd_time());
                noteText.setText(workSchedule.getNote());
            }
        }

        dateText.setOnClickListener(v -> pickDate());
        startText.setOnClickListener(v -> pickTime(startText));
        endText.setOnClickListener(v -> pickTime(endText));
        saveButton.setOnClickListener(v -> save());
        return view;
    }

    private void setAppearance() {
        TextView titleText = view.findViewById(R.id.navBarTitleTxt);
        View navBarTopPanel = view.findViewById(R.id.navBarTopPanel);
        View back = view.findViewById(R.id.navBarBackBtn);
        titleText.setText(title);
        try {
            // If any colour setting fails to parse, the remaining colours in this block are
            // skipped.
            navBarTopPanel.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getNavigationBarBgColor()));
            titleText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getNavigationBarTextColor()));
            saveButton.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        } catch (Exception e) {
            // Unreadable colour settings keep the layout's colours.
            Sentry.captureException(e);
        }
        // Back uses the same close() as save, so the keyboard is hidden and the fragment is
        // popped.
        back.setOnClickListener(v -> close());
    }

    private void pickDate() {
        // When the field is empty or unreadable, the dialog opens on today's date.
        Calendar calendar = parse(dateText.getText().toString(), DATE_FORMAT);
        new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // Calendar and DatePickerDialog both number months from 0, so month passes through
            // unchanged. The time of day is left as now, but only the date is formatted.
            picked.set(year, month, day);
            dateText.setText(new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(picked.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime(TextView target) {
        Calendar calendar = parse(target.getText().toString(), TIME_FORMAT);
        new TimePickerDialog(requireContext(), (picker, hour, minute) -> {
            Calendar picked = Calendar.getInstance();
            // For example, hour 14 and minute 5 format as "02:05 PM".
            picked.set(Calendar.HOUR_OF_DAY, hour);
            picked.set(Calendar.MINUTE, minute);
            target.setText(new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).format(picked.getTime()));
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

    /**
     * The shown value as a Calendar, or now when it is empty or unreadable.
     */
    private Calendar parse(String value, String format) {
        Calendar calendar = Calendar.getInstance();
        if (!value.isEmpty()) {
            try {
                // Parsing time-only text gives a Calendar on the epoch day, but callers read only
                // its hour and minute fields.
                calendar.setTime(new SimpleDateFormat(format, Locale.ENGLISH).parse(value));
            } catch (ParseException e) {
                // On a parse error the calendar keeps the current date and time.
                e.printStackTrace();
            }
        }
        return calendar;
    }

    /**
     * Stores the entry only when the date and both times are set.
     */
    private void save() {
        String date = dateText.getText().toString();
        String start = startText.getText().toString();
        String end = endText.getText().toString();
        // The note is optional; only the date and the two times are required.
        if (date.isEmpty() || start.isEmpty() || end.isEmpty()) {
            Toast.makeText(getContext(), "Please select the date, start time and end time.", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new entry gets an empty id here; insertWorkSchedule assigns the real one.
        WorkSchedule workSchedule = new WorkSchedule(isEdit ? workId : "", date, start, end, noteText.getText().toString().trim());
        if (isEdit) {
            databaseHelper.updateWorkSchedule(workSchedule);
        } else {
            databaseHelper.insertWorkSchedule(workSchedule);
        }

        // WorkScheduleFragment reloads its week on 20 (added) and 30 (edited).
        Fragment target = getTargetFragment();
        if (target != null) {
            // The request code is always 20, and the result code tells an added entry (20) from an
            // edited one (30). No data is sent, so the target has to reload from the database.
            target.onActivityResult(20, isEdit ? 30 : 20, null);
        }
        // close() runs only after the report, so the target already knows of the change when this
        // form leaves.
        close();
    }

    private void close() {
        hideKeyboard();
        // The pop hands control back to the fragment below this form on the back stack.
        getParentFragmentManager().popBackStack();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when both the input service and the inflated view exist.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
