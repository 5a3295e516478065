/*
 * Loads the URL from the intent into a WebView with JavaScript, DOM storage and pinch zoom turned
 * on. A progress bar shows from page start to page finish. Marking the notification as read goes
 * through the local DatabaseHelper, and any failure is sent to Sentry without stopping the page.
 * Back steps through the WebView history first and closes the screen only at the first page.
 */
package com.lu.linkedunion.ui.home.sub_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lu.linkedunion.R;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.BaseActivity;

import io.sentry.Sentry;

/**
 * Shows one web page. Extras: initURL (the page), title (optional), one_signal_id (optional, the
 * push that led here, marked read), from and category (not used).
 */
public class WebViewActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Intent intent = getIntent();
        String url = intent.getStringExtra("initURL");
        String title = intent.getStringExtra("title");
        String oneSignalId = intent.getStringExtra("one_signal_id");

        // A missing title becomes an empty bar title instead of null.
        setUpNavBar(title == null ? "" : title);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.webProgress);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with the wide viewport, pages follow their viewport meta tag and start zoomed
        // out to the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);

        // Links open inside this screen, not in an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        if (url != null && !url.isEmpty()) {
            AppLog.e("WebView_url", url);
            webView.loadUrl(url);
        } else {
            // With no URL nothing loads and onPageFinished never fires, so the bar is hidden here
            // to keep it from spinning forever.
            progressBar.setVisibility(View.GONE);
        }

        if (oneSignalId != null && !oneSignalId.isEmpty()) {
            try {
                // "1" is the read status; NotificationAdapter shows a row as unread only while its
                // status is "0".
                new DatabaseHelper(this).updateNotificationStatus(oneSignalId, "1");
            } catch (Exception e) {
                Sentry.captureException(e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before onCreate has assigned the view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            // Runs after super so the closing screen slides out to the right.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
