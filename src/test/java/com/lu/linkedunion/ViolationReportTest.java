/*
 * Covers the workplace violation report: from the home menu item to the entry screen, then to the
 * form either directly or after picking a photo. The form is a RecyclerView whose rows are reached
 * by position; helpers type into rows, set the incident date through its dialog, and submit,
 * waiting for the resulting message to appear on screen. After each sent report the test reads the
 * server's last report and compares every field, then checks the photo bytes the server received.
 */
package com.lu.linkedunion;

import static com.lu.linkedunion.WorkScheduleTest.openFromMenu;
import static com.lu.linkedunion.WorkScheduleTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;


import com.lu.linkedunion.ui.home.sub_activity.WorkPlaceFormActivity;
import com.lu.linkedunion.ui.home.sub_activity.WorkPlaceViolationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import unionserver.UnionServer;

/** Workplace violation report, opened from its menu item and sent to the server. */
public class ViolationReportTest extends AppTest {

    /**
     * The follow-up question's label, which the form quotes in its first validation message.
     */
    private static final String FOLLOW_UP = "I would like to request a follow up regarding the situation";

    /**
     * Opens the menu item of type 108, checks it targets the violation screen and builds that
     * screen from the intent.
     */
    private static WorkPlaceViolationActivity entry() {
        Intent intent = openFromMenu("108");
        assertEquals(WorkPlaceViolationActivity.class.getName(), intent.getComponent().getClassName());
        WorkPlaceViolationActivity entry = Robolectric.buildActivity(WorkPlaceViolationActivity.class, intent).setup().get();
        assertEquals("Report a Violation", ((TextView) entry.findViewById(R.id.navBarTitleTxt)).getText().toString());
        return entry;
    }

    /**
     * Taps a button on the entry screen and builds the form from the intent it started.
     */
    private static WorkPlaceFormActivity form(Activity entry, int button) {
        entry.findViewById(button).performClick();
        Intent intent = shadowOf(entry).getNextStartedActivity();
        return Robolectric.buildActivity(WorkPlaceFormActivity.class, intent).setup().get();
    }

    /**
     * Form rows are found by adapter position after scrolling, so positions here follow the form's
     * row order.
     */
    private static View cell(WorkPlaceFormActivity form, int position, int id) {
        return row(form.findViewById(R.id.workPlaceRecycler), position).findViewById(id);
    }

    private static void type(WorkPlaceFormActivity form, int position, String text) {
        ((EditText) cell(form, position, R.id.textField)).setText(text);
    }

    /**
     * Row 1 is the incident date; its dialog's month is zero-based, so (2026, 10, 5) is stored as
     * "5/11/2026".
     */
    private static void pickDate(WorkPlaceFormActivity form, int year, int month, int day) {
        cell(form, 1, R.id.textField).performClick();
        ShadowDialog.getLatestDialog().<DatePicker>findViewById(R.id.datePicker).updateDate(year, month, day);
        ShadowDialog.getLatestDialog().findViewById(R.id.setDate).performClick();
    }

    /**
     * Row 17 holds the submit button; waiting for the message text covers both local checks and
     * server replies.
     */
    private static void submit(WorkPlaceFormActivity form, String message) {
        cell(form, 17, R.id.left_button).performClick();
        TestUtil.waitFor(() -> TestUtil.visibleTexts(form).contains(message));
    }

    /**
     * Sets the date and rows 4 to 9 (reporter details, articles and detail); the checkbox rows are
     * left to each test.
     */
    private static void fill(WorkPlaceFormActivity form) {
        pickDate(form, 2026, 10, 5);
        type(form, 4, "Ana Diaz");
        type(form, 5, "5551234567");
        type(form, 6, "ana@example.com");
        type(form, 7, "1234");
        type(form, 8, "Art. 4, par. 2");
        type(form, 9, "No breaks on the night shift.");
    }

    /** The server's last report as JSON (read by reflection: the server's Gson lies outside the sandbox). */
    private JSONObject lastReport() throws Exception {
        // The result is turned into a string and parsed as JSON, so lastReport may return any
        // object whose string form is JSON.
        return new JSONObject(String.valueOf(UnionServer.class.getMethod("lastReport").invoke(server)));
    }

    /**
     * followUp, anonymous and notification vary with the checkboxes; an unchecked box is expected
     * as an empty string.
     */
    private static void assertFields(JSONObject fields, String followUp, String anonymous, String notification) throws Exception {
        assertEquals("5/11/2026", fields.getString("incidentDate"));
        assertEquals(anonymous, fields.getString("submitAnonymously"));
        assertEquals("Ana Diaz", fields.getString("reporterName"));
        assertEquals("5551234567", fields.getString("reporterPhoneNumber"));
        assertEquals("ana@example.com", fields.getString("reporterEmail"));
        assertEquals("1234", fields.getString("reporterSSN"));
        assertEquals("Art. 4, par. 2", fields.getString("articlesVoilated"));
        assertEquals("No breaks on the night shift.", fields.getString("voilationDetail"));
        assertEquals(followUp, fields.getString("requestFollowUp"));
        assertEquals("true", fields.getString("acceptTerms"));
        assertEquals(notification, fields.getString("requestNotification"));
    }

    @Test
    public void formWithoutPhotoIsCheckedThenSentWithTheUser() throws Exception {
        WorkPlaceFormActivity form = form(entry(), R.id.fillOutForm);
        assertEquals("Report A Violation", ((TextView) form.findViewById(R.id.navBarTitleTxt)).getText().toString());

        // Submitting the untouched form fails on the follow-up question first.
        submit(form, "Please fill '" + FOLLOW_UP + "'");
        fill(form);
        // Row 10's second box answers the follow-up question with No, which is what the report
        // carries.
        cell(form, 10, R.id.checkBox02).performClick();
        // Terms are checked after follow-up, and nothing reaches the server while either is
        // missing.
        submit(form, "Please fill '" + form.getString(R.string.accept_terms) + "'");
        assertEquals(0, server.reportCount());

        // Anonymous locks the reporter fields and keeps what was typed in them.
        cell(form, 2, R.id.checkBox).performClick();
        TestUtil.settle();
        // Anonymous disables the name field but keeps its text, which is why the report still
        // carries the reporter's details.
        assertFalse(cell(form, 4, R.id.textField).isEnabled());
        assertEquals("Ana Diaz", ((TextView) cell(form, 4, R.id.textField)).getText().toString());
        // Row 13 holds the terms checkbox; once it is ticked the report goes through.
        cell(form, 13, R.id.termsCheckBox).performClick();
        submit(form, "Your Violation Report has been submitted.");
        TestUtil.waitFor(form::isFinishing);

        JSONObject report = lastReport();
        // A form opened without a photo sends no file.
        assertEquals(0, report.getJSONArray("files").length());
        // The signed-in member's id is sent even for an anonymous report.
        assertEquals("101", report.getJSONObject("fields").getString("user_id"));
        assertFields(report.getJSONObject("fields"), "No", "true", "");
    }

    @Test
    public void photoIsSentOnceThenLeftOut() throws Exception {
        WorkPlaceViolationActivity entry = entry();
        // The permission is granted up front so the upload tap goes straight to the gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        entry.findViewById(R.id.uploadPhoto).performClick();
        Intent pick = shadowOf(entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Real bytes on disk let the test compare exactly what the server received.
        File photo = File.createTempFile("violation", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(photo.toPath(), bytes);
        Uri uri = Uri.parse("content://gallery.test/images/7");
        // The cursor answers the app's query for the picked content URI with the temp file's path
        // in the DATA column, which is how the app finds the file to upload.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{photo.getPath()}});
        shadowOf(entry.getContentResolver()).setCursor(uri, cursor);
        // Delivering the pick result to the entry screen shows the photo preview.
        shadowOf(entry).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(View.VISIBLE, entry.findViewById(R.id.checkImageLayout).getVisibility());

        WorkPlaceFormActivity form = form(entry, R.id.continueImage);
        fill(form);
        // Row 10's first box gives a follow-up of "true"; anonymous is left unchecked and so is
        // empty, and row 15's box requests notification.
        cell(form, 10, R.id.checkBox01).performClick();
        cell(form, 13, R.id.termsCheckBox).performClick();
        cell(form, 15, R.id.reqNotiCheckBoxx).performClick();
        submit(form, "Your Violation Report has been submitted.");
        TestUtil.waitFor(form::isFinishing);
        // A sent report hides the preview again, which is why the next form goes without the
        // photo.
        assertEquals(View.GONE, entry.findViewById(R.id.checkImageLayout).getVisibility());

        JSONObject report = lastReport();
        assertEquals("101", report.getJSONObject("fields").getString("user_id"));
        assertFields(report.getJSONObject("fields"), "true", "", "true");
        JSONObject file = report.getJSONArray("files").getJSONObject(0);
        // The upload is sent under the part name VideoName with an image/png type.
        assertEquals("VideoName", file.getString("name"));
        assertEquals("image/png", file.getString("content_type"));
        assertArrayEquals(bytes, server.lastReportPhoto());

        // The next report filled out without a photo carries none, and the server's refusal is shown.
        form = form(entry, R.id.fillOutForm);
        // Only the checkboxes are set, so the date is missing and the server refuses.
        cell(form, 10, R.id.checkBox01).performClick();
        cell(form, 13, R.id.termsCheckBox).performClick();
        // This message comes from the server's reply, and the count staying at 1 shows the refused
        // report was not stored.
        submit(form, "Please give the date of the incident.");
        assertEquals(1, server.reportCount());
        fill(form);
        submit(form, "Your Violation Report has been submitted.");
        // The second report sends no photo while still carrying the member's id.
        assertNull(server.lastReportPhoto());
        assertTrue(lastReport().getJSONObject("fields").has("user_id"));
    }
}
