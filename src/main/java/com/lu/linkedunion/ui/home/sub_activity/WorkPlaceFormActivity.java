/*
 * Builds a fixed list of form rows for reporting a workplace violation, shows them in a
 * RecyclerView through WorkPlaceAdapter, and receives the filled rows back through callback when
 * the user submits. A submit goes through three gates in order: connectivity, validateData, then
 * uploadSubmitWorkViolation. The upload posts every answer, plus an optional photo, as one
 * multipart form. The photo path is the static WorkPlaceViolationActivity.filePath, which the
 * screen that opened this one set. The request runs asynchronously; its callbacks move to the UI
 * thread for snackbars, and a status of "1" closes this screen after a delay and resets the
 * previous screen's preview.
 */
package com.lu.linkedunion.ui.home.sub_activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.config.Constants;
import com.lu.linkedunion.custom_views.CustomTextView;
import com.lu.linkedunion.listeners.SubmitMemberInfoListener;
import com.lu.linkedunion.network_handler.NetworkHandler;
import com.lu.linkedunion.ui.home.adapter.WorkPlaceAdapter;
import com.lu.linkedunion.ui.member_profile.model.FormModel;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;

import io.sentry.Sentry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to the adapter as the submit listener, so the adapter's submit row ends up in
 * callback with the list of rows to send.
 */
public class WorkPlaceFormActivity extends CustomActivity implements SubmitMemberInfoListener {

    RecyclerView recyclerView;
    WorkPlaceAdapter workPlaceAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Created in initAdapter and handed to the adapter while still empty; getQuestions fills it
     * afterwards in place.
     */
    List<FormModel> formData;
    CustomTextView titleText;
    /**
     * organizeContainer is the anchor view for every snackbar on this screen, both from validation
     * and from the network callbacks.
     */
    RelativeLayout violationLayout, navBarTopPanel,organizeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views with findViewById.
        setContentView(R.layout.activity_work_place_form);
        // The order matters: initAdapter creates formData, and getQuestions calls
        // formData.clear(), which would throw NullPointerException if run first.
        init();
        initAdapter();
        getQuestions();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored colour must be in a form such as #RRGGBB. The bar background in init goes through
        // Utility.hexToColour instead.
        titleText.setTextColor(Color.parseColor(SharedPreferenceHandler.getNavigationBarTextColor()));
    }

    private void init() {
        recyclerView = findViewById(R.id.workPlaceRecycler);
        titleText = findViewById(R.id.navBarTitleTxt);
        violationLayout = findViewById(R.id.violationLayout);
        navBarTopPanel = findViewById(R.id.navBarTopPanel);
        organizeContainer = findViewById(R.id.organizeContainer);
        titleText.setText("Report A Violation");
        navBarTopPanel.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getNavigationBarBgColor()));
    }

    private void initAdapter() {
        formData = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        workPlaceAdapter = new WorkPlaceAdapter(this, this, formData);
        // Without this registration the adapter's submit row would not reach callback, and nothing
        // would be sent.
        workPlaceAdapter.setSubmitButtonListener(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(workPlaceAdapter);
    }

    /**
     * Row order is fixed. validateData reads indices 10 and 13, and uploadSubmitWorkViolation
     * sends indices 1, 2, 4 to 10, 13 and 15. Inserting, removing or reordering rows shifts every
     * one of those reads.
     */
    private void getQuestions() {
        // Clearing first keeps a repeated call from appending a second copy of every row.
        formData.clear();
        formData.add(new FormModel(getResources().getString(R.string.workplace_intro), "subtitle"));
        // Index 1, sent as incidentDate.
        formData.add(new FormModel("Date", "Select Date", "incidentDate", "false", "date", "false", "false"));
        // Index 2, sent as submitAnonymously.
        formData.add(new FormModel("Submit this Workplace Violation Claim anonymously?", "Yes", "submitAnonymously", "false", "singlecheckbox", "false", "false"));
        formData.add(new FormModel("separator"));
        // Indices 4 to 7 are the reporter's name, phone, email and SSN digits, sent under the keys
        // given here.
        formData.add(new FormModel("Name", "Enter Name", "reporterName", "false", "textfield", "false", "false"));
        formData.add(new FormModel("Phone Number", "Enter Phone Number", "reporterPhoneNumber", "false", "textfield", "false", "false"));
        formData.add(new FormModel("Email Address", "Enter Email Address", "reporterEmail", "false", "textfield", "false", "false"));
        formData.add(new FormModel("Last 4 Digits of SSN", "Enter Last 4 Digits of SSN", "reporterSSN", "false", "textfield", "false", "false"));
        // Indices 8 and 9 are free-text rows.
        formData.add(new FormModel("If known, Article(s) Paragraph(s) Violated", "", "articlesVoilated", "false", "textview", "false", "false"));
        formData.add(new FormModel("Explain the Workplace Violation in detail in the space provided below", "", "voilationDetail", "false", "textview", "false", "false"));
        // Index 10 uses a six-argument constructor in a different order from the text rows.
        // validateData requires it to hold a value other than "" or "false".
        formData.add(new FormModel("I would like to request a follow up regarding the situation", "Yes", "No", "multiplecheckbox", "requestFollowUp", "false"));
        formData.add(new FormModel(getResources().getString(R.string.terms), "title"));
        formData.add(new FormModel(getResources().getString(R.string.terms_intro, Constants.app_name()), "subtitle"));
        // Index 13 has an empty title, so validateData builds its error message from the
        // placeholder instead.
        formData.add(new FormModel("", getResources().getString(R.string.accept_terms), "acceptTerms", "true", "termscheckbox", "false", "false"));
        formData.add(new FormModel(getResources().getString(R.string.terms_intro2), "subtitle"));
        // Index 15, sent as requestNotification.
        formData.add(new FormModel("", getResources().getString(R.string.request), "requestNotification", "false", "reqnoticheckbox", "false", "false"));
        formData.add(new FormModel(getResources().getString(R.string.terms_intro3), "subtitle"));
        // Index 17 is the submit button row. It is never read back.
        formData.add(new FormModel("buttons", getResources().getString(R.string.submit).toUpperCase(), ""));
    }

    @Override
    public void callback(List<FormModel> dataList) {
        // When offline, the screen only shows a toast. Nothing is validated or sent, and the rows
        // keep their values for another try.
        if (NetworkHandler.isOnline()) {
            if (validateData(dataList)) {
                // filePath is read at submit time, so it holds whatever the previous screen last
                // stored. That is null when the user chose the form without a photo.
                AppLog.e("Path", WorkPlaceViolationActivity.filePath);
                uploadSubmitWorkViolation(dataList, WorkPlaceViolationActivity.filePath);
            }
        } else {
            Toast.makeText(this, "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }
    }

    // Index 10 is the follow-up question, index 13 the terms acceptance
    private boolean validateData(List<FormModel> dataList) {
        // The comparison ignores case: "", "false" and "FALSE" fail, and any other value, such as
        // "Yes" or "No", passes. The two checks run in order, so only the first failing row is
        // reported.
        if (dataList.get(10).value.equalsIgnoreCase("") || dataList.get(10).value.toLowerCase().equals("false")) {
            Utility.callSnackBar(WorkPlaceFormActivity.this, organizeContainer, "Please fill '" + dataList.get(10).title + "'");
            return false;
        }
        if (dataList.get(13).value.equalsIgnoreCase("") || dataList.get(13).value.toLowerCase().equals("false")) {
            // Row 13's title is "", so the message names its placeholder text, the accept-terms
            // string.
            Utility.callSnackBar(WorkPlaceFormActivity.this, organizeContainer, "Please fill '" + dataList.get(13).placeHolder + "'");
            return false;
        }
        return true;
    }

    public void uploadSubmitWorkViolation(List<FormModel> formList, String filepath) {
        // The dialog is kept on the shared AppModel instance so both network callbacks can reach
        // it. Because it cannot be cancelled, it blocks the screen until a callback or the catch
        // block dismisses it.
        AppModel.getInstance().progressDialog = new ProgressDialog(WorkPlaceFormActivity.this);
        AppModel.getInstance().progressDialog.setTitle("Uploading Data...");
        AppModel.getInstance().progressDialog.setMessage("Please Wait");
        AppModel.getInstance().progressDialog.setCancelable(false);
        AppModel.getInstance().progressDialog.show();

        try {
            // This default applies to any file whose path does not end in "png".
            MediaType MEDIA_TYPE = MediaType.parse("image/jpeg");
            File file = null;
            RequestBody requestBody = null;
            // Both bodies send user_id. With a file, the file goes first in a part named
            // "VideoName" with the fixed filename "testing.png".
            if (filepath == null) {
                // Without a photo the body carries only the text fields.
                requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", SharedPreferenceHandler.getAppUserID())
                        .addFormDataPart("incidentDate", formList.get(1).value)
                        .addFormDataPart("submitAnonymously", formList.get(2).value)
                        .addFormDataPart("reporterName", formList.get(4).value)
                        .addFormDataPart("reporterPhoneNumber", formList.get(5).value)
                        .addFormDataPart("reporterEmail", formList.get(6).value)
                        .addFormDataPart("reporterSSN", formList.get(7).value)
                        .addFormDataPart("articlesVoilated", formList.get(8).value)
                        .addFormDataPart("voilationDetail", formList.get(9).value)
                        .addFormDataPart("requestFollowUp", formList.get(10).value)
                        .addFormDataPart("acceptTerms", formList.get(13).value)
                        .addFormDataPart("requestNotification", formList.get(15).value)
                        .build();
            } else {
                file = new File(filepath);
                // Logs whether the path exists on disk. The body is still built either way.
                AppLog.e("IMAGE UPLOAD", "File...::::" + file + " : " + file.exists());
                MediaType MEDIA_TYPE2;
                // The suffix check is case-sensitive: "/x/a.png" is sent as image/png, while
                // "/x/a.PNG" or "/x/a.jpg" fall back to image/jpeg.
                if (filepath.endsWith("png")) {
                    MEDIA_TYPE2 = MediaType.parse("image/png");
                } else {
                    MEDIA_TYPE2 = MEDIA_TYPE;
                }
                requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("VideoName", "testing.png", RequestBody.create(MEDIA_TYPE2, file))
                        .addFormDataPart("user_id", SharedPreferenceHandler.getAppUserID())
                        .addFormDataPart("incidentDate", formList.get(1).value)
                        .addFormDataPart("submitAnonymously", formList.get(2).value)
                        .addFormDataPart("reporterName", formList.get(4).value)
                        .addFormDataPart("reporterPhoneNumber", formList.get(5).value)
                        .addFormDataPart("reporterEmail", formList.get(6).value)
                        .addFormDataPart("reporterSSN", formList.get(7).value)
                        .addFormDataPart("articlesVoilated", formList.get(8).value)
                        .addFormDataPart("voilationDetail", formList.get(9).value)
                        .addFormDataPart("requestFollowUp", formList.get(10).value)
                        .addFormDataPart("acceptTerms", formList.get(13).value)
                        .addFormDataPart("requestNotification", formList.get(15).value)
                        .build();
            }

            // Both bodies post to the same API.REPORT_IMMIGRATION_RAID endpoint.
            Request request = new Request.Builder()
                    .url(API.REPORT_IMMIGRATION_RAID)
                    .post(requestBody)
                    .build();
            OkHttpClient client = new OkHttpClient();

            // The Firebase Performance wrapper enqueues the call and records its network metrics.
            // The callbacks then run on an OkHttp background thread, not the UI thread, which is
            // why every view update below goes through runOnUiThread.
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // onFailure covers transport errors such as no connection or a timeout. The
                    // error goes to Sentry and the user sees a generic snackbar.
                    Sentry.captureException(e);
                    e.printStackTrace();
                    AppModel.getInstance().progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.callSnackBar(WorkPlaceFormActivity.this, organizeContainer, "Something went wrong");
                        }
                    });
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The dialog is dismissed before parsing, so it closes on every response,
                    // whatever the status.
                    AppModel.getInstance().progressDialog.dismiss();
                    try {
                        // The body can be read only once. A response that is not JSON throws
                        // JSONException, which is reported to Sentry and shown as "Something
                        // went wrong".
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // getString throws JSONException when "status" is missing, which the outer
                        // catch handles. Any value other than "1", such as "0", takes the else
                        // branch.
                        if (jsonObject.getString("status").equals("1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utility.callSnackBar(WorkPlaceFormActivity.this, organizeContainer, "Your Violation Report has been submitted.");
                                    // The 2000 ms delay keeps the confirmation visible before
                                    // closing. Hiding checkImageLayout makes the previous screen
                                    // show the choice buttons instead of the old preview. The
                                    // timer fires on its own thread, so the views are touched on
                                    // the UI thread, and the timer ends its thread once it has.
                                    Timer timer = new Timer();
                                    TimerTask timerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            timer.cancel();
                                            runOnUiThread(() -> {
                                                if (WorkPlaceViolationActivity.checkImageLayout != null) WorkPlaceViolationActivity.checkImageLayout.setVisibility(View.GONE);
                                                WorkPlaceFormActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                                WorkPlaceFormActivity.this.finish();
                                            });
                                        }
                                    };
                                    timer.schedule(timerTask, 2000);
                                }
                            });
                        } else {
                            // Shows the server's own message for a non-success status. jsonObject
                            // is captured by the runnable and read on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A response without "developer_message" throws here and
                                        // shows "Something went wrong" instead.
                                        Utility.callSnackBar(WorkPlaceFormActivity.this, organizeContainer, jsonObject.getString("developer_message"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Utility.callSnackBar(WorkPlaceFormActivity.this, organizeContainer, "Something went wrong");
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        Sentry.captureException(e);
                        e.printStackTrace();
                        runOnUiThread(() -> Utility.callSnackBar(WorkPlaceFormActivity.this, organizeContainer, "Something went wrong"));
                    }
                }
            });
        } catch (Exception e) {
            Sentry.captureException(e);
            AppModel.getInstance().progressDialog.dismiss();
            AppLog.e("IMAGE UPLOAD", "Other Error: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied after super finishes the activity, mirroring the
        // transition used by the success path.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
