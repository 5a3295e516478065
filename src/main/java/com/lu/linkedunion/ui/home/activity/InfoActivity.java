/*
 * Lists info rows in a vertical RecyclerView. The rows are Navigation objects that loadList
 * fetches through AppModel's getInfo, with "Info_Error" as the error tag. A tap asks
 * navigationSelected for an Intent for the row, using the "info" context. When an Intent comes
 * back, the row's shown name is added as the title and the screen slides in.
 */
package com.lu.linkedunion.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.home.adapter.InfoAdapter;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The info menu: rows from the server (Navigation shape); a tap opens the row like a main menu
 * item.
 */
public class InfoActivity extends CustomActivity {

    final List<Navigation> infoList = new ArrayList<>();
    InfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        String title = getIntent().getStringExtra("title");
        setUpNavBar(title != null ? title : "Info");

        RecyclerView recyclerView = findViewById(R.id.infoRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InfoAdapter(this, infoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((v, position) -> {
            // Positions outside the current list are ignored, so get() cannot throw.
            if (position < 0 || position >= infoList.size()) return;
            // A null result means the row leads nowhere from here, and the tap does nothing.
            Intent intent = navigationSelected(infoList.get(position), InfoActivity.this, "info");
            if (intent != null) {
                // The page gets the name the row shows.
                intent.putExtra("title", InfoAdapter.shownName(infoList.get(position)));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // infoList and adapter are the same objects the click handler reads, so a tap always
        // indexes the rows that are on screen.
        loadList(AppModel.getInstance()::getInfo, Navigation[].class, infoList, adapter, "Info_Error");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
