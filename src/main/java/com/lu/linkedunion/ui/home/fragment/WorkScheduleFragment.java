/*
 * Shows the work schedule entries that fall in one Sunday-to-Saturday week, lets the user page a
 * week at a time, and exports every stored entry to a CSV file that can be shared. onCreateView
 * finds the views, loads all entries from DatabaseHelper, pins the calendar `current` to a Sunday,
 * labels the week, and filters the entries into the list handed to WorkScheduleAdapter. `current`,
 * `workScheduleList` and `currentWeekSchedule` are the state shared by the paging, filtering and
 * result-handling methods. init must run first, since every later step reads the views it assigns,
 * and the data must be loaded before filtering or writing the CSV.
 */
package com.lu.linkedunion.ui.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.custom_views.CustomTextView;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.fragment_handler.FragmentUtils;
import com.lu.linkedunion.ui.home.adapter.WorkScheduleAdapter;
import com.lu.linkedunion.ui.home.model.WorkSchedule;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.BaseActivity;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;

import io.sentry.Sentry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.DAY_OF_YEAR;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SATURDAY;
import static java.util.Calendar.SUNDAY;
import static java.util.Calendar.WEEK_OF_MONTH;

public class WorkScheduleFragment extends Fragment {
    View view;
    private WorkScheduleAdapter adapter;
    /**
     * The entries of the displayed week, in database order. onActivityResult clears and refills
     * this same list object and then calls notifyDataSetChanged, instead of building a new adapter
     * as show_list does.
     */
    ArrayList<WorkSchedule> currentWeekSchedule;
    DatabaseHelper databaseHelper;
    /**
     * Every stored entry. The CSV and the share check use this whole list, not only the displayed
     * week.
     */
    private List<WorkSchedule> workScheduleList;

    RecyclerView tableView;
    RelativeLayout relativeLayout, workScheduleLayout;
    ImageView btn_next, btn_previous;
    TextView textWeek;

    /**
     * Holds the Sunday of the displayed week between calls. set_week moves it to Saturday for a
     * moment and then back to Sunday.
     */
    private Calendar current;

    /**
     * The file lives in the app's internal files directory. saveCSVFile writes it and the share
     * button sends it.
     */
    public static final String FILE_NAME = "WorkSchedule.csv";
    public ImageView share_csv;
    /**
     * Default heading, replaced by a "title" extra on the hosting activity's intent when one is
     * present.
     */
    String title = "Work Schedule";
    TextView btn_add_work_bottom;

    RelativeLayout navBarTopPanel;
    /**
     * share_csv and titleText are reassigned by init() every time the view is created.
     * WorkScheduleAdapter reaches them through its parentFragment.
     */
    public CustomTextView titleText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_work_schedule,container, false);

        init();
        Intent intent = getActivity().getIntent();
        if(intent!=null)
        {
            if(intent.hasExtra("title")){
                title = intent.getStringExtra("title");
            }

        }
        titleText.setText(title);

        // Order matters here: the entries must be loaded and `current` set before show_list
        // filters by week.
        get_data_from_db();
        init_calendar();
        show_list();
        inflateView();
        AppLog.e("onCreate", "Running");
        btn_add_work_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkScheduleForm workScheduleForm = new WorkScheduleForm();
                Bundle args = new Bundle();
                args.putString("title", "Add Work Schedule");
                workScheduleForm.setArguments(args);
                // Request code 20 is set here, but onActivityResult branches on the result code
                // alone.
                workScheduleForm.setTargetFragment(WorkScheduleFragment.this, 20);
                FragmentUtils.replace((FragmentActivity) getContext(), workScheduleForm, R.id.work_content, true,
                        false, "");
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // Share and title are hidden while the form covers this screen. onActivityResult
                // shows the share button again only for result codes 20 and 30.
                share_csv.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_week();
            }
        });
        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previous_week();
            }
        });
        // The CSV is rewritten each time the view is created, so a later share sends the entries
        // as they were at that moment or at the last result.
        saveCSVFile();
        share_csv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (workScheduleList.size()>0){
                    File file = new File(getActivity().getFilesDir(), FILE_NAME);
                    // FileProvider only returns a content URI for this authority if a provider
                    // with the same authority is declared in the manifest.
                    Uri path = FileProvider.getUriForFile(getContext(), "com.lu_app.teamstersjc42.fileprovider", file);
                    Intent fileIntent = new Intent(Intent.ACTION_SEND);
                    fileIntent.setType("text/csv");
                    fileIntent.putExtra(Intent.EXTRA_SUBJECT, "WorkSchedule");
                    // Without this flag the app that receives the content URI could not read the
                    // file.
                    fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    fileIntent.putExtra(Intent.EXTRA_STREAM, path);
                    startActivity(Intent.createChooser(fileIntent, "Share file by:"));
                } else {
                    Toast.makeText(getContext(), "No data to share", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Sentry.addBreadcrumb("Work schedule screen loaded: " + title);
        return view;
    }

    /**
     * One header row, then one row per entry in database order. HOURS comes from Utility.getHours
     * on the start and end strings. The note is quoted, as it may hold commas, quotes or line
     * breaks. MODE_PRIVATE without append replaces any earlier file.
     */
    private void saveCSVFile() {
        StringBuilder data = new StringBuilder();

        data.append("DATE,DAY,START TIME,END TIME,HOURS,NOTES");
        for (WorkSchedule workSchedule: workScheduleList) {
            // Only the note is quoted, and each double quote in it is doubled. For example, the
            // note say "hi", ok is written as "say ""hi"", ok". The other five fields are written
            // unquoted.
            data.append("\n"+ Utility.getSimpleDateFormatForWorkSchedule(workSchedule.getDate()).toString() +"," + Utility.getDay(workSchedule.getDate()).toString() + "," + workSchedule.getStart_time().toString() + "," + workSchedule.getEnd_time().toString() + "," + String.valueOf(Utility.getHours(String.valueOf(workSchedule.getStart_time()), String.valueOf(workSchedule.getEnd_time())))  + ",\"" + workSchedule.getNote().replace("\"", "\"\"") + "\"");
        }
        try {
            FileOutputStream fileOutputStream = getActivity().openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            // The bytes use the platform default charset.
            fileOutputStream.write(data.toString().getBytes());
            fileOutputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failed write is only logged and reported to Sentry. The screen keeps working with
            // any earlier file.
            Sentry.captureException(e);
        }
    }

    private void inflateView() {
        Utility.setStatusBarColour(getActivity());
        ViewStub stub = view.findViewById(R.id.layout_stub);
        ((BaseActivity) getActivity()).loadPrimaryLogoView(stub, workScheduleLayout, 20);
        // The colours are hex strings from SharedPreferenceHandler, turned into colour ints by
        // Utility.hexToColour.
        navBarTopPanel.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getNavigationBarBgColor()));

        btn_next.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour())));
        btn_previous.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour())));
        share_csv.setVisibility(View.VISIBLE);
    }

    private void init_calendar(){

        // The displayed week starts on Sunday, with US week rules whatever the default locale
        // (Spanish weeks begin on Monday, which would move current to the coming Sunday).
        current=Calendar.getInstance(Locale.US);
        current.set(DAY_OF_WEEK, SUNDAY);
        // Labelled as paging does, naming the next month only when the week runs into it.
        set_week();

    }
    private void next_week(){
        // Calendar.add carries into the year, so paging from late December lands in January of the
        // next year.
        current.add(DAY_OF_YEAR,7);
        set_week();
        show_list();
    }

    private void set_week() {

        // c ends up on the 1st of the month after current's month, in current's year. The Saturday
        // below is compared against it.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, current.get(Calendar.YEAR));
        c.set(DAY_OF_YEAR, current.get(DAY_OF_YEAR));
        c.set(MONTH,current.get(MONTH));
        if (c.get(Calendar.MONTH) <= current.get(Calendar.MONTH)){
            c.add(Calendar.MONTH,1);
        }
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.MONTH counts from 0, while getMonth expects 1 to 12.
        int currentMonth = current.get(Calendar.MONTH)+1;
        // With Locale.US week rules, a week's number is where it falls in current's month. For
        // Sunday 28 Jan 2024 this gives week 5, because 1 to 6 Jan counts as week 1.
        int week = current.get(WEEK_OF_MONTH);
        int currentYear = current.get(Calendar.YEAR);

        // Move to the last day of the week to check whether it reaches into the next month
        current.set(DAY_OF_WEEK, SATURDAY);
        // For a week number outside 1 to 6, convertToEnglish returns an empty string and the label
        // falls back to "5th".
        if (convertToEnglish(week).isEmpty()){
            String week_text = "5th week of " +  getMonth(currentMonth) + ", " + currentYear;
            // This holds when the Saturday lies after the 1st of the next month. Tracing Sunday 28
            // Jan 2024: the Saturday is 3 Feb and c is 1 Feb, so the label reads "5th week of JAN,
            // 2024 - 1st Week of FEB, 2024".
            if (current.getTimeInMillis() > c.getTimeInMillis()) {
                String newMonth = getMonth(c.get(Calendar.MONTH) + 1);
                String past_week_text = week_text + " - " + "1st Week of " + newMonth + ", " + c.get(Calendar.YEAR);
                textWeek.setText(past_week_text);
            } else {
                textWeek.setText(week_text);
            }
            // This returns `current` to the same week's Sunday, which show_list and the next
            // paging step rely on.
            current.set(DAY_OF_WEEK, SUNDAY);
        } else {
            String week_text  = convertToEnglish(week) + " week of " + getMonth(currentMonth) + ", " + currentYear;
            if (current.getTimeInMillis() > c.getTimeInMillis()) {
                String newMonth = getMonth(c.get(Calendar.MONTH) + 1);
                String past_week_text = week_text + " - " + "1st Week of " + newMonth + ", " + c.get(Calendar.YEAR);
                textWeek.setText(past_week_text);
            } else {
                textWeek.setText(week_text);
            }
            current.set(DAY_OF_WEEK, SUNDAY);
        }
    }

    /**
     * Like next_week, this moves `current` by whole weeks, so it stays on a Sunday.
     */
    private void previous_week(){
        current.add(DAY_OF_YEAR,-7);
        set_week();
        show_list();
    }

    private void get_data_from_db(){
        workScheduleList=databaseHelper.getAllWorkSchedule();
    }

    /**
     * Every entry is checked against each of the seven days from `current`'s Sunday. An entry is
     * kept when both its day of year and its year match one of those days.
     */
    private void show_list() {
        try {
            currentWeekSchedule = new ArrayList<>();
            Date dateStart;
            int currentWeekDate;
            int startDate;
            Calendar calendarStart;
            Calendar calendarCurrent;

            for (int i=0; i<workScheduleList.size();i++){
                // Utility.getDate turns the entry's date string into a Date using the two patterns
                // given.
                dateStart = Utility.getDate(workScheduleList.get(i).getDate(), "dd-M-yyyy", "MMM dd, yyyy");
                calendarStart = Calendar.getInstance();
                calendarStart.setTime(dateStart);
                calendarCurrent = Calendar.getInstance();
                // A copy is used so that stepping through the week leaves `current` on its Sunday.
                calendarCurrent.setTime(current.getTime());

                mainloop:
                for(int x = 0; x<7; x++){
                    startDate = calendarStart.get(Calendar.DAY_OF_YEAR);
                    currentWeekDate = calendarCurrent.get(Calendar.DAY_OF_YEAR);
                    // Checking the year stops the same day of year in another year from matching.
                    // In the week of Sunday 29 Dec 2024, an entry dated 2 Jan 2025 matches at x =
                    // 4.
                    if(startDate==currentWeekDate && calendarStart.get(Calendar.YEAR)==calendarCurrent.get(Calendar.YEAR)) {
                        currentWeekSchedule.add(workScheduleList.get(i));
                        // A date matches at most one day of the week, so the search stops at the
                        // first match.
                        break mainloop;
                    }
                    calendarCurrent.add(Calendar.DAY_OF_YEAR, 1);
                }
            }

            // A new adapter is built on every call. parentFragment gives it a way back to this
            // fragment.
            adapter = new WorkScheduleAdapter(getContext(), currentWeekSchedule);
            adapter.parentFragment = this;
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            tableView.setLayoutManager(layoutManager);
            tableView.setAdapter(adapter);

        }catch (Exception e){
            e.printStackTrace();
            Sentry.captureException(e);
        }

    }


    private void init() {
        relativeLayout = view.findViewById(R.id.relativeLayout);
        workScheduleLayout = view.findViewById(R.id.workScheduleLayout);
        tableView = view.findViewById(R.id.tableView);
        textWeek = view.findViewById(R.id.txt_week);
        databaseHelper = new DatabaseHelper(getContext());
        share_csv= view.findViewById(R.id.share_csv);
        btn_next= view.findViewById(R.id.btn_next);
        btn_previous= view.findViewById(R.id.btn_previous);
        navBarTopPanel = view.findViewById(R.id.navBarTopPanel);
        titleText = view.findViewById(R.id.navBarTitleTxt);
        btn_add_work_bottom = view.findViewById(R.id.btn_add_work_bottom);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes 20 and 30 do the same work: reload every entry and refilter the week that
        // `current` still points to. Any other code leaves the list as it was.
        if (resultCode==20) {
            get_data_from_db();
            currentWeekSchedule.clear();
            Date dateStart;
            int currentWeekDate;
            int startDate;
            Calendar calendarStart;
            Calendar calendarCurrent;

            for (int i=0; i<workScheduleList.size();i++){
                dateStart = Utility.getDate(workScheduleList.get(i).getDate(), "dd-M-yyyy", "MMM dd, yyyy");
                calendarStart = Calendar.getInstance();
                calendarStart.setTime(dateStart);
                calendarCurrent = Calendar.getInstance();
                calendarCurrent.setTime(current.getTime());

                mainloop:
                for(int x = 0; x<7; x++){
                    startDate = calendarStart.get(Calendar.DAY_OF_YEAR);
                    currentWeekDate = calendarCurrent.get(Calendar.DAY_OF_YEAR);
                    if(startDate==currentWeekDate && calendarStart.get(Calendar.YEAR)==calendarCurrent.get(Calendar.YEAR)) {
                        currentWeekSchedule.add(workScheduleList.get(i));
                        break mainloop;
                    }
                    calendarCurrent.add(Calendar.DAY_OF_YEAR, 1);
                }
            }
            share_csv.setVisibility(View.VISIBLE);
            // This relies on `adapter`, created by show_list, still holding currentWeekSchedule.
            adapter.notifyDataSetChanged();

        } else if (resultCode==30) {
            get_data_from_db();
            currentWeekSchedule.clear();
            Date dateStart;
            int currentWeekDate;
            int startDate;
            Calendar calendarStart;
            Calendar calendarCurrent;

            for (int i=0; i<workScheduleList.size();i++){
                dateStart = Utility.getDate(workScheduleList.get(i).getDate(), "dd-M-yyyy", "MMM dd, yyyy");
                calendarStart = Calendar.getInstance();
                calendarStart.setTime(dateStart);
                calendarCurrent = Calendar.getInstance();
                calendarCurrent.setTime(current.getTime());

                mainloop:
                for(int x = 0; x<7; x++){
                    startDate = calendarStart.get(Calendar.DAY_OF_YEAR);
                    currentWeekDate = calendarCurrent.get(Calendar.DAY_OF_YEAR);
                    if(startDate==currentWeekDate && calendarStart.get(Calendar.YEAR)==calendarCurrent.get(Calendar.YEAR)) {
                        currentWeekSchedule.add(workScheduleList.get(i));
                        break mainloop;
                    }
                    calendarCurrent.add(Calendar.DAY_OF_YEAR, 1);
                }
            }
            share_csv.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        // The CSV is rewritten for every result code, including codes that do not refresh the
        // list.
        saveCSVFile();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        share_csv.setVisibility(View.VISIBLE);
    }

    /**
     * Turns week numbers 1 to 6 into ordinal words. For 7 and any other value it returns an empty
     * string, which set_week treats as the "5th" case.
     */
    private String convertToEnglish(int week){
        switch (week){
            case 1:
                return "1st";
            case 2:
                return "2nd";
            case 3:
                return "3rd";
            case 4:
                return "4th";
            case 5:
                return "5th";
            case 6:
                return "6th";
            case 7:
                return "";
        }
        return "";
    }

    /**
     * Maps a 1-based month to its upper-case three-letter name. Values outside 1 to 12 give an
     * empty string.
     */
    private String getMonth(int month) {
        switch (month){
            case 1:
                return "JAN";
            case 2:
                return "FEB";
            case 3:
                return "MAR";
            case 4:
                return "APR";
            case 5:
                return "MAY";
            case 6:
                return "JUN";
            case 7:
                return "JUL";
            case 8:
                return "AUG";
            case 9:
                return "SEP";
            case 10:
                return "OCT";
            case 11:
                return "NOV";
            case 12:
                return "DEC";
        }
        return "";
    }
}
