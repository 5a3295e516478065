package com.lu.linkedunion.ui.home.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.home.adapter.MemberDocumentAdapter;
import com.lu.linkedunion.ui.home.model.MemberDocuments;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The member documents from the server. The adapter handles taps itself (locked items ask for a
 * login, others open their page).
 */
public class MemberDocumentsActivity extends CustomActivity {

    final List<MemberDocuments> documentList = new ArrayList<>();
    MemberDocumentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_documents);
        String title = getIntent().getStringExtra("title");
        setUpNavBar(title != null ? title : "Member Documents");

        RecyclerView recyclerView = findViewById(R.id.memberDocumentRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberDocumentAdapter(documentList, this);
        recyclerView.setAdapter(adapter);

        loadList(AppModel.getInstance()::getMemberDocuments, MemberDocuments[].class, documentList, adapter, "MemberDocuments_Error");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the login screen: the lock marks depend on the login state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
