/*
 * Shows the member's stored profile picture full screen with Picasso and keeps a spinner up until
 * the load ends either way. An empty stored value shows the bundled default picture without any
 * network call. A failed load also falls back to that picture, and the error is logged.
 */
package com.lu.linkedunion.ui.member_profile.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.utils.BaseActivity;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * Shows the member's profile picture full size.
 */
public class MemberProfilePictureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_profile_picture);
        setUpNavBar(getResources().getString(R.string.my_profile));

        ImageView image = findViewById(R.id.fullProfileImage);
        ProgressBar loader = findViewById(R.id.loader);

        String userImage = SharedPreferenceHandler.getUserImage();
        // Nothing to load, so the spinner is hidden straight away.
        if (userImage.isEmpty()) {
            loader.setVisibility(View.GONE);
            image.setImageResource(R.drawable.profile);
            return;
        }
        // The stored image is usually a file name; a full URL is used as it is.
        String path = URLUtil.isValidUrl(userImage) ? userImage : API.USER_PROFILE_IMAGE_PATH + userImage;
        // No memory cache, so a newly uploaded picture under the same name shows.
        Picasso.get().load(path).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.profile).into(image, new Callback() {
            @Override
            public void onSuccess() {
                // The spinner is hidden here and in onError, so it never stays on screen after the
                // load ends.
                loader.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                // The error drawable is already in place, so only the spinner and the log remain.
                loader.setVisibility(View.GONE);
                Log.e("PicassoException", "Profile picture " + e.getMessage());
            }
        });
    }
}
