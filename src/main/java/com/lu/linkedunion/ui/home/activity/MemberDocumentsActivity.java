package com.lu.linkedunion.ui.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.home.adapter.MemberDocumentAdapter;
import com.lu.linkedunion.ui.home.model.MemberDocuments;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.WebserviceCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The member documents from the server. The adapter handles taps itself (locked items ask for a
 * login, others open their page).
 */
public class MemberDocumentsActivity extends CustomActivity {

    final List<MemberDocuments> documentList = new ArrayList<>();
    MemberDocumentAdapter adapter;
    ProgressBar loader;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_documents);
        String title = getIntent().getStringExtra("title");
        setUpNavBar(title != null ? title : "Member Documents");

        loader = findViewById(R.id.loader);
        emptyText = findViewById(R.id.emptyText);
        RecyclerView recyclerView = findViewById(R.id.memberDocumentRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberDocumentAdapter(documentList, this);
        recyclerView.setAdapter(adapter);

        getMemberDocuments();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the login screen: the lock marks depend on the login state.
        adapter.notifyDataSetChanged();
    }

    private void getMemberDocuments() {
        loader.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        AppModel.getInstance().getMemberDocuments(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loader.setVisibility(View.GONE);
                List<MemberDocuments> rows = parseDataList(response, MemberDocuments[].class);
                documentList.clear();
                if (rows != null) documentList.addAll(rows);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(documentList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String error) {
                AppLog.e("MemberDocuments_Error", error);
                loader.setVisibility(View.GONE);
                emptyText.setText("Could not load. Check your internet connection.");
                emptyText.setVisibility(documentList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
