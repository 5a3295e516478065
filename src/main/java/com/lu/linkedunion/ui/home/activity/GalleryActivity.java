/*
 * Lists the galleries in a vertical RecyclerView backed by galleryList. The list is filled through
 * loadList with AppModel's getGallery, and "Gallery_Error" is passed as its error tag. A tap
 * gathers the chosen gallery's non-empty image entries, falling back to its cover image, and opens
 * FullScreenGalleryActivity with those images and the gallery's name as the title.
 */
package com.lu.linkedunion.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.home.adapter.GalleryAdapter;
import com.lu.linkedunion.ui.home.model.Gallery;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The galleries from the server; a tap shows that gallery's images full screen.
 */
public class GalleryActivity extends CustomActivity {

    final List<Gallery> galleryList = new ArrayList<>();
    GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        String title = getIntent().getStringExtra("title");
        setUpNavBar(title != null ? title : "Gallery");

        RecyclerView recyclerView = findViewById(R.id.galleryRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GalleryAdapter(galleryList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((v, position) -> {
            // Guards against positions that no longer fall inside the list, for example while the
            // list is being replaced.
            if (position < 0 || position >= galleryList.size()) return;
            openGallery(galleryList.get(position));
        });

        loadList(AppModel.getInstance()::getGallery, Gallery[].class, galleryList, adapter, "Gallery_Error");
    }

    /**
     * A gallery without an image list shows its cover image alone.
     */
    private void openGallery(Gallery gallery) {
        List<String> images = new ArrayList<>();
        if (gallery.getImages() != null) {
            for (String image : gallery.getImages()) {
                // Null and empty entries are dropped, so the pager never gets a blank page.
                if (image != null && !image.isEmpty()) images.add(image);
            }
        }
        // The cover is used only when no usable entry is left in the image list.
        if (images.isEmpty() && !gallery.getImage().isEmpty()) {
            images.add(gallery.getImage());
        }
        // A gallery with neither images nor a cover opens nothing.
        if (images.isEmpty()) return;

        Intent intent = new Intent(this, FullScreenGalleryActivity.class);
        // The extras go as a String[] under "images" and "title", which are the keys
        // FullScreenGalleryActivity reads. No "position" extra is sent, so the pager starts on the
        // first image.
        intent.putExtra("images", images.toArray(new String[0]));
        intent.putExtra("title", gallery.getName());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
