package com.lu.linkedunion.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.home.adapter.NewsAdapter;
import com.lu.linkedunion.ui.home.model.News;
import com.lu.linkedunion.ui.home.sub_activity.WebViewActivity;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.WebserviceCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The news list from the server; a tap opens the item's page in the web view.
 */
public class NewsActivity extends CustomActivity {

    final List<News> newsList = new ArrayList<>();
    NewsAdapter adapter;
    ProgressBar loader;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        String title = getIntent().getStringExtra("title");
        setUpNavBar(title != null ? title : "News");

        loader = findViewById(R.id.loader);
        emptyText = findViewById(R.id.emptyText);
        RecyclerView recyclerView = findViewById(R.id.newsRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsAdapter(this, newsList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((itemView, position) -> {
            if (position < 0 || position >= newsList.size()) return;
            News news = newsList.get(position);
            // Items without a page open nothing.
            if (news.getUrl().isEmpty()) return;
            Intent intent = new Intent(NewsActivity.this, WebViewActivity.class);
            intent.putExtra("initURL", news.getUrl());
            intent.putExtra("title", news.getTitle());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        getNews();
    }

    private void getNews() {
        loader.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        AppModel.getInstance().getNews(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loader.setVisibility(View.GONE);
                List<News> rows = parseDataList(response, News[].class);
                newsList.clear();
                if (rows != null) newsList.addAll(rows);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String error) {
                AppLog.e("News_Error", error);
                loader.setVisibility(View.GONE);
                emptyText.setText("Could not load. Check your internet connection.");
                emptyText.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
