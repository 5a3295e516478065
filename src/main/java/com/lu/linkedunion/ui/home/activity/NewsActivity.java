/*
 * Lists news items in a vertical RecyclerView backed by newsList, which loadList fills through
 * AppModel's getNews, with "News_Error" as the error tag. A tap on an item that has a URL opens
 * WebViewActivity with that URL under "initURL" and the item's title under "title". An item with
 * an empty URL ignores the tap.
 */
package com.lu.linkedunion.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.home.adapter.NewsAdapter;
import com.lu.linkedunion.ui.home.model.News;
import com.lu.linkedunion.ui.home.sub_activity.WebViewActivity;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The news list from the server; a tap opens the item's page in the web view.
 */
public class NewsActivity extends CustomActivity {

    final List<News> newsList = new ArrayList<>();
    NewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        String title = getIntent().getStringExtra("title");
        setUpNavBar(title != null ? title : "News");

        RecyclerView recyclerView = findViewById(R.id.newsRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsAdapter(this, newsList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((itemView, position) -> {
            // The position is checked against the current list before get(), so a stale index does
            // nothing instead of throwing.
            if (position < 0 || position >= newsList.size()) return;
            News news = newsList.get(position);
            // Items without a page open nothing.
            if (news.getUrl().isEmpty()) return;
            Intent intent = new Intent(NewsActivity.this, WebViewActivity.class);
            // getUrl() and getTitle() never return null, so the extras are never null.
            intent.putExtra("initURL", news.getUrl());
            intent.putExtra("title", news.getTitle());
            startActivity(intent);
            // Slides the new screen in from the right; onBackPressed plays the reverse slide.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        // The click handler indexes this same newsList, so the positions it receives match the
        // rows that loadList fills.
        loadList(AppModel.getInstance()::getNews, News[].class, newsList, adapter, "News_Error");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
