/*
 * Exercises the work schedule screen, which keeps entries in the device database and shows them a
 * week at a time. openFromMenu signs in, opens home and taps a menu item by its type, returning
 * the started intent; row() scrolls a RecyclerView to a position and returns the laid-out row, and
 * both are shared with the violation tests. Entries are added and edited through the screen's date
 * and time dialogs, then checked in the weekly table, in the database and in the shared CSV file.
 * Other tests open the schedule in Spanish and from a push.
 */
package com.lu.linkedunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.ui.authentication.activity.LoginActivity;
import com.lu.linkedunion.ui.home.activity.HomeActivity;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.ui.home.sub_activity.WorkScheduleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Work schedule, opened from its menu item, kept on the device. */
public class WorkScheduleTest extends AppTest {

    /**
     * Signs the member in on the login screen, starts home as login does and taps the menu grid's
     * item of that type; returns the intent the tap starts.
     */
    static Intent openFromMenu(String type) {
        // Each field is set directly rather than through LoginTest's helpers, so this works from
        // any test class.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailAddress)).setText("member@union.test");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        // Login starts home only after the server answers, so the test waits for that intent but
        // builds home itself.
        TestUtil.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = new Intent(login, HomeActivity.class).putExtra("from", "login");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        RecyclerView grid = home.findViewById(R.id.gridListView);
        TestUtil.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // The grid's positions follow the English navigation list in the database, so the item's
        // index there is its position in the grid.
        List<Navigation> items = new DatabaseHelper(home).getAllEnglishNavigation();
        int position = 0;
        // There is no bound on position: a type not in the list ends in an
        // IndexOutOfBoundsException.
        while (!items.get(position).getType().equals(type)) {
            position++;
        }
        View item = row(grid, position);
        // getNextStartedActivity removes each intent it returns, so this empty loop drains what
        // home started while loading and leaves only the tap's intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what home started on its own
        }
        item.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The laid-out view of a list row (scrolled to first). */
    static View row(RecyclerView list, int position) {
        // Scrolling and then idling the main looper makes the RecyclerView lay out the row, so the
        // view holder below is not null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Day, date, times and hours of each entry row shown, then the total. */
    private static List<String> table(WorkScheduleActivity activity) {
        // Position 0 is taken as the header and the last position as the total, so entries are
        // rows 1 to count minus 2.
        RecyclerView table = activity.findViewById(R.id.tableView);
        List<String> rows = new ArrayList<>();
        int count = table.getAdapter().getItemCount();
        // Time text is split over two lines on screen; removing the newline gives "09:00 AM -
        // 05:06 PM".
        for (int i = 1; i < count - 1; i++) {
            View r = row(table, i);
            rows.add(text(r, R.id.txt_day) + " " + text(r, R.id.txt_date) + " " + text(r, R.id.txt_time).replace("\n", "")
                    + " " + text(r, R.id.txt_hrs));
        }
        // An empty week gives a list with only the total line, so a size of 2 means one entry.
        rows.add("total " + text(row(table, count - 1), R.id.txt_total_hrs));
        return rows;
    }

    /** Fills the open form through its pickers (null leaves a field as it is) and saves. */
    private static void save(WorkScheduleActivity activity, Calendar day, int[] start, int[] end, String note) {
        // Each dialog is confirmed with its positive button and the looper idled so the form field
        // updates before the next step.
        if (day != null) {
            activity.findViewById(R.id.workDate).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Times are {hour, minute} in 24-hour form, e.g. {17, 6} is 05:06 PM.
        int[][] times = {start, end};
        int[] ids = {R.id.workStartTime, R.id.workEndTime};
        for (int i = 0; i < 2; i++) {
            if (times[i] != null) {
                activity.findViewById(ids[i]).performClick();
                TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
                picker.updateTime(times[i][0], times[i][1]);
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        if (note != null) {
            ((EditText) activity.findViewById(R.id.workNote)).setText(note);
        }
        // Save validates the form; on failure a toast appears and the form stays open.
        activity.findViewById(R.id.btnSaveWork).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void add(WorkScheduleActivity activity, Calendar day, int[] start, int[] end, String note) {
        // The add button opens the form in place, which the title check confirms before filling.
        activity.findViewById(R.id.btn_add_work_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Add Work Schedule", text(activity, R.id.navBarTitleTxt));
        save(activity, day, start, end, note);
    }

    @Test
    public void addPageEditAndShareFromTheMenuItem() throws Exception {
        // 107 is the menu item type of the schedule.
        Intent intent = openFromMenu("107");
        assertEquals(WorkScheduleActivity.class.getName(), intent.getComponent().getClassName());
        WorkScheduleActivity activity = Robolectric.buildActivity(WorkScheduleActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Work Schedule", text(activity, R.id.navBarTitleTxt));
        // The label of the week shown on opening, compared again after paging away and back.
        String thisWeek = text(activity, R.id.txt_week);
        // Sharing an empty schedule shows a toast instead of starting a chooser.
        activity.findViewById(R.id.share_csv).performClick();
        assertEquals("No data to share", ShadowToast.getTextOfLatestToast());

        // Sunday of the current week, as the default locale's week begins; Monday is the day
        // after.
        Calendar sunday = Calendar.getInstance();
        sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Calendar monday = (Calendar) sunday.clone();
        monday.add(Calendar.DAY_OF_YEAR, 1);
        // 12 January of next year, found later by paging forward.
        Calendar nextYear = Calendar.getInstance();
        nextYear.set(nextYear.get(Calendar.YEAR) + 1, Calendar.JANUARY, 12);
        Calendar lastYear = (Calendar) monday.clone();
        lastYear.add(Calendar.YEAR, -1);
        // One year before Monday, set to the same day-of-year number; it must not show in the
        // current week.
        lastYear.set(Calendar.DAY_OF_YEAR, monday.get(Calendar.DAY_OF_YEAR));

        // Without an end time nothing is stored and the form stays.
        add(activity, sunday, new int[]{9, 0}, null, "");
        // A missing end time is refused and nothing is written, as the database count confirms.
        assertEquals("Please select the date, start time and end time.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.navBarBackBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new DatabaseHelper(activity).getAllWorkSchedule().size());

        // 09:00 to 17:06 is 8 h 6 min, shown as 8.1 hours.
        add(activity, sunday, new int[]{9, 0}, new int[]{17, 6}, "Early");
        // A night shift from 22:00 to 06:12 crosses midnight and counts 8 h 12 min, shown as 8.2,
        // not a negative value.
        add(activity, monday, new int[]{22, 0}, new int[]{6, 12}, "Night");
        add(activity, nextYear, new int[]{8, 0}, new int[]{12, 0}, "Site A, gate 2");
        add(activity, lastYear, new int[]{8, 0}, new int[]{9, 0}, "a year ago, same day of the year");
        // Adding entries on other weeks leaves the shown week as it was.
        assertEquals(thisWeek, text(activity, R.id.txt_week));
        SimpleDateFormat shown = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        String sun = shown.format(sunday.getTime()), mon = shown.format(monday.getTime());
        // Only the two current-week entries appear, and the total 8.1 + 8.2 = 16.3.
        assertEquals(List.of("Sun " + sun + " 09:00 AM - 05:06 PM 8.1", "Mon " + mon + " 10:00 PM - 06:12 AM 8.2",
                "total 16.3"), table(activity));

        // Pages forward until the only entry shown is 12 January; the cap of 60 pages fails the
        // test instead of looping forever.
        int pages = 0;
        while (table(activity).size() != 2 || !table(activity).get(0).contains("Jan 12")) {
            activity.findViewById(R.id.btn_next).performClick();
            assertTrue(++pages < 60);
        }
        String label = text(activity, R.id.txt_week);
        assertTrue(label, label.endsWith("week of JAN, " + nextYear.get(Calendar.YEAR)));
        // Paging back the same number of times must land on the starting week.
        for (int i = 0; i < pages; i++) {
            activity.findViewById(R.id.btn_previous).performClick();
        }
        assertEquals(thisWeek, text(activity, R.id.txt_week));
        // Two entries plus the total row.
        assertEquals(3, table(activity).size());

        // Edit the Sunday entry from its row.
        row(activity.findViewById(R.id.tableView), 1).findViewById(R.id.btn_edit_work).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Edit Work Schedule", text(activity, R.id.navBarTitleTxt));
        assertEquals(sun, text(activity, R.id.workDate));
        assertEquals("05:06 PM", text(activity, R.id.workEndTime));
        assertEquals("Early", text(activity, R.id.workNote));
        // Only the end time changes, to 17:30, so the Sunday entry becomes 8 h 30 min, 8.5 hours.
        save(activity, null, null, new int[]{17, 30}, null);
        // The new total is 8.5 + 8.2 = 16.7.
        assertEquals(List.of("Sun " + sun + " 09:00 AM - 05:30 PM 8.5", "Mon " + mon + " 10:00 PM - 06:12 AM 8.2",
                "total 16.7"), table(activity));
        // Editing updates the entry in place: still four rows in the database.
        assertEquals(4, new DatabaseHelper(activity).getAllWorkSchedule().size());

        activity.findViewById(R.id.share_csv).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share tap starts a chooser wrapping the send intent, whose stream is a content URI
        // from the app's file provider.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is exposed through the app's FileProvider authority.
        assertEquals("com.lu_app.teamstersjc42.fileprovider", uri.getAuthority());
        SimpleDateFormat csv = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // The CSV lists all four entries sorted by date, not just the current week, with notes
        // quoted so the commas in them stay inside one field.
        String expected = "DATE,DAY,START TIME,END TIME,HOURS,NOTES\n"
                + csv.format(lastYear.getTime()) + "," + new SimpleDateFormat("EEE", Locale.ENGLISH).format(lastYear.getTime())
                + ",08:00 AM,09:00 AM,1.0,\"a year ago, same day of the year\"\n"
                + csv.format(sunday.getTime()) + ",Sun,09:00 AM,05:30 PM,8.5,\"Early\"\n"
                + csv.format(monday.getTime()) + ",Mon,10:00 PM,06:12 AM,8.2,\"Night\"\n"
                + csv.format(nextYear.getTime()) + "," + new SimpleDateFormat("EEE", Locale.ENGLISH).format(nextYear.getTime())
                + ",08:00 AM,12:00 PM,4.0,\"Site A, gate 2\"";
        // The file is written to the app's files directory under a fixed name, so each share
        // overwrites it.
        assertEquals(expected, new String(Files.readAllBytes(new File(activity.getFilesDir(), "WorkSchedule.csv").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void spanishScheduleOpensOnTheWeekOfToday() {
        // Spanish makes es_ES the default locale, whose weeks begin on Monday.
        HomeTest.chooseSpanishAtLogin();
        // Built from openFromMenu after the language is set, so the schedule opens under es_ES.
        WorkScheduleActivity activity = Robolectric.buildActivity(WorkScheduleActivity.class, openFromMenu("107")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        add(activity, Calendar.getInstance(), new int[]{9, 0}, new int[]{17, 0}, "");
        // An entry for today must appear in the week shown on opening: one entry plus the total.
        assertEquals(2, table(activity).size());
    }

    @Test
    public void pushForTheScheduleOpensIt() {
        // As NotificationOpenListener starts home for a push of type "workSchedule".
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("from", "workSchedule")
                .putExtra("title", "Shift changed").putExtra("message", "See your schedule").putExtra("one_signal_id", "n1");
        // A push-style intent makes home forward to the schedule screen on creation.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push).setup().get();
        // That forwarded intent is the first one home starts.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkScheduleActivity.class.getName(), started.getComponent().getClassName());
        WorkScheduleActivity activity = Robolectric.buildActivity(WorkScheduleActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Work Schedule", text(activity, R.id.navBarTitleTxt));
    }
}
