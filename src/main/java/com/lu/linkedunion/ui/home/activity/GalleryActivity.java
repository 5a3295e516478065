package com.lu.linkedunion.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.home.adapter.GalleryAdapter;
import com.lu.linkedunion.ui.home.model.Gallery;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.WebserviceCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The galleries from the server; a tap shows that gallery's images full screen.
 */
public class GalleryActivity extends CustomActivity {

    final List<Gallery> galleryList = new ArrayList<>();
    GalleryAdapter adapter;
    ProgressBar loader;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        String title = getIntent().getStringExtra("title");
        setUpNavBar(title != null ? title : "Gallery");

        loader = findViewById(R.id.loader);
        emptyText = findViewById(R.id.emptyText);
        RecyclerView recyclerView = findViewById(R.id.galleryRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GalleryAdapter(galleryList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((v, position) -> {
            if (position < 0 || position >= galleryList.size()) return;
            openGallery(galleryList.get(position));
        });

        getGallery();
    }

    /**
     * A gallery without an image list shows its cover image alone.
     */
    private void openGallery(Gallery gallery) {
        List<String> images = new ArrayList<>();
        if (gallery.getImages() != null) {
            for (String image : gallery.getImages()) {
                if (image != null && !image.isEmpty()) images.add(image);
            }
        }
        if (images.isEmpty() && !gallery.getImage().isEmpty()) {
            images.add(gallery.getImage());
        }
        if (images.isEmpty()) return;

        Intent intent = new Intent(this, FullScreenGalleryActivity.class);
        intent.putExtra("images", images.toArray(new String[0]));
        intent.putExtra("title", gallery.getName());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void getGallery() {
        loader.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        AppModel.getInstance().getGallery(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loader.setVisibility(View.GONE);
                List<Gallery> rows = parseDataList(response, Gallery[].class);
                galleryList.clear();
                if (rows != null) galleryList.addAll(rows);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(galleryList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String error) {
                AppLog.e("Gallery_Error", error);
                loader.setVisibility(View.GONE);
                emptyText.setText("Could not load. Check your internet connection.");
                emptyText.setVisibility(galleryList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
