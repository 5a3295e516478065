/*
 * Builds an editable list of the member questions held in AppModel.formData, fetching member data
 * first when those questions are still empty and the device is online. The questions are
 * deep-copied into `questions` and prefilled from AppModel.memberData, or from the intent's login
 * data when memberData is null. They are then wrapped with heading rows and a submit row in
 * `rows`, which WorkPlaceAdapter shows and edits in place. When the adapter calls callback,
 * required answers are checked and sent with AppModel.submitMemberInfo. On status "1" the answers
 * are copied back into AppModel before the screen finishes.
 */
package com.lu.linkedunion.ui.member_profile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lu.linkedunion.R;
import com.lu.linkedunion.listeners.SubmitMemberInfoListener;
import com.lu.linkedunion.network_handler.NetworkHandler;
import com.lu.linkedunion.ui.home.activity.HomeActivity;
import com.lu.linkedunion.ui.home.adapter.WorkPlaceAdapter;
import com.lu.linkedunion.ui.member_profile.model.FormModel;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.Utility;
import com.lu.linkedunion.utils.WebserviceCallback;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lets the member answer the member questions (AppModel.formData) and sends the answers.
 * Extras: sender ("member_profile" or "verification_screen") and, from verification, data (the
 * login Data object as JSON). Finishes with result code 10 and update_profile "true" after a
 * successful submit; after verification it goes on to the home screen.
 */
public class MemberInfo extends CustomActivity implements SubmitMemberInfoListener {

    RecyclerView recyclerView;
    ProgressBar loader;
    RelativeLayout container;
    WorkPlaceAdapter adapter;
    /** The rows shown: a heading, the questions and the submit button. */
    final List<FormModel> rows = new ArrayList<>();
    /** Copies of the questions, so unsent edits never reach AppModel.formData. */
    final List<FormModel> questions = new ArrayList<>();
    /**
     * Starts as "" so fromVerification is false when the extra is missing.
     */
    String sender = "";
    /**
     * Stays null when there is no data extra or it is not valid JSON; buildRows then has nothing
     * to prefill from besides memberData.
     */
    JSONObject loginData;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);

        Intent intent = getIntent();
        // Overwrites the "" default only when the extra is present.
        if (intent.hasExtra("sender")) sender = intent.getStringExtra("sender");
        if (intent.hasExtra("data")) {
            try {
                // A parse failure is reported to Sentry, and the screen still opens without login
                // data.
                loginData = new JSONObject(intent.getStringExtra("data"));
            } catch (Exception e) {
                Sentry.captureException(e);
            }
        }

        // Verification shows a fixed English title; every other sender gets the localized
        // edit-profile title.
        setUpNavBar(fromVerification() ? "Complete Your Profile" : getResources().getString(R.string.edit_profile));

        container = findViewById(R.id.memberInfoContainer);
        loader = findViewById(R.id.loader);
        recyclerView = findViewById(R.id.memberInfoRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this same rows instance, which buildRows refills in place before
        // notifying it.
        adapter = new WorkPlaceAdapter(this, this, rows);
        adapter.setSubmitButtonListener(this);
        recyclerView.setAdapter(adapter);

        // Right after registration the questions may not be loaded yet.
        if (AppModel.getInstance().formData.isEmpty() && NetworkHandler.isOnline()) {
            loader.setVisibility(View.VISIBLE);
            // Rows are built on success and on error alike; if the fetch fails, formData may still
            // be empty and the form shows only the headings and the "no questions" subtitle.
            AppModel.getInstance().fetchMyData(new WebserviceCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    loader.setVisibility(View.GONE);
                    buildRows();
                }

                @Override
                public void onError(String error) {
                    AppLog.e("MemberInfo_Error", error);
                    loader.setVisibility(View.GONE);
                    buildRows();
                }
            });
        } else {
            // Also reached offline with empty formData, which gives the same empty form.
            buildRows();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter holds its own submit listener; setting it again keeps it this screen.
        adapter.setSubmitButtonListener(this);
    }

    private boolean fromVerification() {
        // Any other sender, including "member_profile" or none at all, counts as editing from the
        // profile.
        return sender.equals("verification_screen");
    }

    /**
     * Rows 0-2 are a title, a subtitle and a separator: WorkPlaceAdapter reads the lock state of
     * every text field from row 2, so that row must be one of ours.
     */
    private void buildRows() {
        questions.clear();
        Gson gson = new Gson();
        // The JSON round trip yields separate FormModel objects, so edits made on screen never
        // touch AppModel.formData until keepAnswers copies sent values back.
        FormModel[] copies = gson.fromJson(gson.toJson(AppModel.getInstance().formData), FormModel[].class);
        if (copies != null) questions.addAll(Arrays.asList(copies));

        // memberData wins; for example, when memberData is null after verification, the intent's
        // login data fills the answers.
        JSONObject answers = AppModel.getInstance().memberData != null ? AppModel.getInstance().memberData : loginData;
        for (FormModel question : questions) {
            // Fields set to null by the JSON are normalised here, so the adapter and callback can
            // read value and isLocked without null checks.
            if (question.value == null) question.value = "";
            if (question.isLocked == null) question.isLocked = "false";
            // Keys that are missing or JSON null leave the question's own value in place.
            if (answers != null && question.apiKey != null && !question.apiKey.isEmpty()
                    && answers.has(question.apiKey) && !answers.isNull(question.apiKey)) {
                // optString also turns numbers and booleans into text; a stored true becomes
                // "true".
                question.value = answers.optString(question.apiKey);
            }
        }

        rows.clear();
        rows.add(new FormModel(fromVerification() ? "Complete Your Profile" : "Update Your Information", "title"));
        rows.add(new FormModel(questions.isEmpty() ? "There are no questions to answer right now." : "Please review your details and tap submit.", "subtitle"));
        rows.add(new FormModel("separator"));
        rows.addAll(questions);
        // The submit label, upper-cased, is the left button; the empty right title means there is
        // no second button.
        rows.add(new FormModel("buttons", getResources().getString(R.string.submit).toUpperCase(), ""));
        // A full refresh is needed because the number of questions can differ from the last build.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void callback(List<FormModel> dataList) {
        // dataList is not read: the question objects in rows are the same instances held in
        // questions, so the adapter's edits are already there.
        hideKeyboard(this);
        // When offline, the method returns before any validation.
        if (!NetworkHandler.isOnline()) {
            Toast.makeText(this, "No Internet Connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> answers = new HashMap<>();
        for (FormModel question : questions) {
            // Questions without an apiKey are neither checked nor sent.
            if (question.apiKey == null || question.apiKey.isEmpty()) continue;
            String value = question.value == null ? "" : question.value.trim();
            // "true" in any letter case or "1" marks a field required; "yes" does not.
            boolean required = "true".equalsIgnoreCase(question.isRequired) || "1".equals(question.isRequired);
            // A required checkbox counts as answered only when ticked.
            boolean unanswered = value.isEmpty() || (question.getRowType() == 13 && value.equalsIgnoreCase("false"));
            if (required && unanswered) {
                // A null or empty title falls back to the placeholder in the message.
                String name = question.title == null || question.title.isEmpty() ? question.placeHolder : question.title;
                Utility.callSnackBar(this, container, "Please fill '" + name + "'");
                // Stops at the first missing required field in list order, and nothing is sent.
                return;
            }
            // Values are sent trimmed, while the on-screen value keeps its spaces.
            answers.put(question.apiKey, value);
        }
        submit(answers);
    }

    private void submit(Map<String, String> answers) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Saving");
        progressDialog.setMessage("Please Wait...");
        // Keeps the dialog up until the reply arrives; dismissProgress closes it on either path.
        progressDialog.setCancelable(false);
        progressDialog.show();

        AppModel.getInstance().submitMemberInfo(answers, new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissProgress();
                // Only status "1" counts as success; anything else shows developer_message, or a
                // generic text when that is empty.
                if (response.optString("status").equals("1")) {
                    keepAnswers(answers);
                    Intent result = new Intent();
                    result.putExtra("update_profile", "true");
                    // The result is set before finish so the starting screen receives code 10 with
                    // update_profile "true".
                    setResult(10, result);
                    if (fromVerification()) {
                        // In the verification flow, home is started before this screen finishes;
                        // otherwise the starting screen comes back into view.
                        goHome();
                    }
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    String message = response.optString("developer_message");
                    Utility.callSnackBar(MemberInfo.this, container, message.isEmpty() ? "Could not save. Please try again." : message);
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                AppLog.e("MemberInfo_Error", error);
                Utility.callSnackBar(MemberInfo.this, container, "Could not save. Please try again.");
            }
        });
    }

    /**
     * Copies the sent answers into the held member data, so screens show them before the next
     * fetch.
     */
    private void keepAnswers(Map<String, String> answers) {
        // Writes the sent values into the shared questions by apiKey, so other readers of formData
        // see them.
        for (FormModel question : AppModel.getInstance().formData) {
            if (question.apiKey != null && answers.containsKey(question.apiKey)) {
                question.value = answers.get(question.apiKey);
            }
        }
        JSONObject memberData = AppModel.getInstance().memberData;
        if (memberData != null) {
            try {
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    // put also adds keys that memberData did not have before.
                    memberData.put(answer.getKey(), answer.getValue());
                }
            } catch (Exception e) {
                // A JSON error is reported to Sentry; any entries put before it stay written.
                Sentry.captureException(e);
            }
        }
    }

    private void dismissProgress() {
        // Safe when the dialog was never created or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void goHome() {
        Intent home = new Intent(this, HomeActivity.class);
        // Tells HomeActivity it was opened from the login flow.
        home.putExtra("from", "login");
        startActivity(home);
    }

    @Override
    public void onBackPressed() {
        // After verification the member is logged in already, so leaving goes on to the home
        // screen.
        if (fromVerification()) {
            goHome();
            finish();
        } else {
            super.onBackPressed();
        }
        // The slide animation applies on both paths.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
