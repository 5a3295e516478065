package com.lu.linkedunion.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.home.adapter.InfoAdapter;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.WebserviceCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The info menu: rows from the server (Navigation shape); a tap opens the row like a main menu
 * item.
 */
public class InfoActivity extends CustomActivity {

    final List<Navigation> infoList = new ArrayList<>();
    InfoAdapter adapter;
    ProgressBar loader;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        String title = getIntent().getStringExtra("title");
        setUpNavBar(title != null ? title : "Info");

        loader = findViewById(R.id.loader);
        emptyText = findViewById(R.id.emptyText);
        RecyclerView recyclerView = findViewById(R.id.infoRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InfoAdapter(this, infoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((v, position) -> {
            if (position < 0 || position >= infoList.size()) return;
            Intent intent = navigationSelected(infoList.get(position), InfoActivity.this, "info");
            if (intent != null) {
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        getInfo();
    }

    private void getInfo() {
        loader.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        AppModel.getInstance().getInfo(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loader.setVisibility(View.GONE);
                List<Navigation> rows = parseDataList(response, Navigation[].class);
                infoList.clear();
                if (rows != null) infoList.addAll(rows);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(infoList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String error) {
                AppLog.e("Info_Error", error);
                loader.setVisibility(View.GONE);
                emptyText.setText("Could not load. Check your internet connection.");
                emptyText.setVisibility(infoList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
