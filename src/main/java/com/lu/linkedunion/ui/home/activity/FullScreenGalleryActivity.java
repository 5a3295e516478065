/*
 * Shows a gallery's images in a swipeable pager and a "page / total" counter that updates on every
 * swipe. The image array comes from the launching intent and is shared by the adapter and the
 * counter. The optional start page is applied only when it falls inside the array.
 */
package com.lu.linkedunion.ui.home.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.home.adapter.FullScreenImageAdapter;
import com.lu.linkedunion.utils.CustomActivity;

/**
 * Pages through one gallery's images. Extras: images (String[]: file names or URLs), title,
 * position (optional first page).
 */
public class FullScreenGalleryActivity extends CustomActivity {

    ViewPager viewPager;
    TextView pageCounter;
    String[] images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_gallery);
        String title = getIntent().getStringExtra("title");
        setUpNavBar(title != null ? title : "");

        images = getIntent().getStringArrayExtra("images");
        // With an empty array the pager has no pages and the counter stays blank, instead of
        // failing on a missing extra.
        if (images == null) images = new String[0];

        viewPager = findViewById(R.id.galleryPager);
        pageCounter = findViewById(R.id.pageCounter);
        viewPager.setAdapter(new FullScreenImageAdapter(this, images));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCounter(position);
            }
        });

        int position = getIntent().getIntExtra("position", 0);
        // Page 0 is already the default, so only positions from 1 to length − 1 are applied. For
        // example, position 5 with 3 images is ignored, and the pager stays on the first page.
        if (position > 0 && position < images.length) {
            viewPager.setCurrentItem(position, false);
        }
        // The counter is also set directly, so it shows a value even when the pager starts on page
        // 0 and no page change occurs.
        showCounter(viewPager.getCurrentItem());
    }

    private void showCounter(int position) {
        // Index 1 of 5 images shows "2 / 5". A single image, or none, leaves the counter blank.
        pageCounter.setText(images.length > 1 ? (position + 1) + " / " + images.length : "");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
