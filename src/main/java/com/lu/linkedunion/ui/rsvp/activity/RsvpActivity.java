/*
 * Shows the RSVP rows held in the database as a one-column list, and each tap opens that row's url
 * in WebViewActivity with the row's title. The rows are read once in onCreate into rsvpList, which
 * the inner adapter reads for binding, counting and click handling. Links added to the database
 * while the screen is open therefore appear only after it is opened again. Forward and back
 * navigation use mirrored slide animations.
 */
package com.lu.linkedunion.ui.rsvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.ui.home.sub_activity.WebViewActivity;
import com.lu.linkedunion.ui.rsvp.model.Rsvp;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored RSVP links; a tap opens the link in the web view. Extra: title (the home
 * screen's button title).
 */
public class RsvpActivity extends CustomActivity {

    /**
     * Filled once in onCreate and never changed afterwards, so adapter positions always match
     * indexes in this list.
     */
    final List<Rsvp> rsvpList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rsvp);
        String title = getIntent().getStringExtra("title");
        // A missing title extra falls back to "RSVP".
        setUpNavBar(title != null ? title : "RSVP");

        // The rows must be loaded before the adapter is attached and before the empty-text check
        // below, because both read rsvpList.
        rsvpList.addAll(new DatabaseHelper(this).getAllRsvp());

        RecyclerView recyclerView = findViewById(R.id.rsvpRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RsvpAdapter());

        TextView emptyText = findViewById(R.id.emptyText);
        // Checked only once: the hint shows exactly when no RSVP row was stored at the time the
        // screen opened.
        emptyText.setVisibility(rsvpList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void open(Rsvp rsvp) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // WebViewActivity reads the page from "initURL"; an Rsvp with a null url sends "" because
        // getUrl never returns null.
        intent.putExtra("initURL", rsvp.getUrl());
        intent.putExtra("title", rsvp.getTitle());
        startActivity(intent);
        // Slides the new page in from the right; onBackPressed plays the reverse slide.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private class RsvpAdapter extends RecyclerView.Adapter<RsvpAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView arrow;

            ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.rsvpTitle);
                arrow = itemView.findViewById(R.id.rsvpArrow);
                // The colour is read from preferences each time a holder is created, so rows
                // created later pick up a colour changed by a settings refresh.
                title.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
                arrow.setColorFilter(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
                itemView.setOnClickListener(v -> {
                    // getAdapterPosition is NO_POSITION while the item is being removed or re-laid
                    // out, and the guard skips a tap in that state instead of indexing the list
                    // with -1.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) open(rsvpList.get(position));
                });
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rsvp_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.title.setText(rsvpList.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return rsvpList.size();
        }
    }
}
