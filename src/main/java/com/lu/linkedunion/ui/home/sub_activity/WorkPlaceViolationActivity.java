/*
 * Lets the user either pick a gallery photo or go straight to WorkPlaceFormActivity for a
 * violation report. Picking a photo first needs READ_EXTERNAL_STORAGE (request code 3) and then
 * launches an ACTION_PICK intent (request code 1). onActivityResult converts the returned content
 * URI into a file path, stores it in static filePath and shows checkImageLayout with a preview.
 * Its continue button opens the form, which uploads that path, and its reselect button picks
 * again. The back key hides a visible preview before it leaves the screen.
 */
package com.lu.linkedunion.ui.home.sub_activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.lu.linkedunion.R;
import com.lu.linkedunion.custom_views.CustomTextView;
import com.lu.linkedunion.databinding.ActivityWorkPlaceViolationBinding;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

/**
 * Entry screen: the user either picks a photo or goes straight to the form. checkImageLayout and
 * filePath are static because WorkPlaceFormActivity reads and changes them. filePath outlives any
 * single instance; the static views are let go when the screen that set them is destroyed.
 */
public class WorkPlaceViolationActivity extends CustomActivity{

    public ActivityWorkPlaceViolationBinding binding;
    CustomTextView titleText;
    /**
     * Set from the "title" extra and shown in the nav bar. It stays null when the extra is absent.
     */
    String name;
    public static RelativeLayout checkImageLayout, navBarTopPanel, workPlaceContainer;
    public static String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding has to exist before init and inflateView run, since both read views from the
        // inflated layout.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_work_place_violation);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("title")) name = intent.getStringExtra("title");
        }
        // init writes name into the title, so the intent must be read first.
        init();
        inflateView();
        binding.uploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_photo_from_gallery();
            }
        });
        binding.fillOutForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A form filled out without a photo sends none, whatever was picked before.
                filePath = null;
                Intent intent = new Intent(WorkPlaceViolationActivity.this, WorkPlaceFormActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        binding.reselectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the old preview before picking again. A cancelled pick leaves it hidden
                // while filePath keeps the earlier path.
                checkImageLayout.setVisibility(View.GONE);
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });
        binding.continueImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filePath is left as set by onActivityResult, so the form uploads the picked
                // photo.
                Intent intent = new Intent(WorkPlaceViolationActivity.this, WorkPlaceFormActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    private void init(){
        titleText = findViewById(R.id.navBarTitleTxt);
        navBarTopPanel = findViewById(R.id.navBarTopPanel);
        checkImageLayout = findViewById(R.id.checkImageLayout);
        workPlaceContainer = findViewById(R.id.workPlaceContainer);
        titleText.setText(name);
    }

    private void inflateView(){
        Utility.setStatusBarColour(this);
        ViewStub stub = findViewById(R.id.layout_stub);
        loadPrimaryLogoView(stub,binding.workPlaceLayout);
        navBarTopPanel.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getNavigationBarBgColor()));
        binding.reselectImage.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getStateButtonColor())));
        binding.continueImage.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getLocalButtonColour())));

        binding.camera.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour())));
        binding.form.setBackgroundTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour())));

        binding.uploadPhotoText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        binding.fillOutFormText.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));

        // One GradientDrawable object is set on both buttons, so the single setStroke call colours
        // both borders. Any later change to it affects both buttons.
        GradientDrawable gd = (GradientDrawable) binding.uploadPhoto.getBackground();
        // The stroke width is 3 pixels, not dp.
        gd.setStroke(3, Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        binding.uploadPhoto.setBackground(gd);
        binding.fillOutForm.setBackground(gd);
    }

    public void select_photo_from_gallery() {
        // On the first tap without permission, the second check below still fails and nothing
        // opens. The picker is started later from onRequestPermissionsResult, once the user grants
        // the permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // filePath is assigned before the preview is shown, so it is set even if the preview
            // fails to load.
            filePath = getPath(data.getData());
            checkImageLayout.setVisibility(View.VISIBLE);
            // Below API 26 the URI is decoded directly into the view. From Oreo on, Picasso loads
            // it with memory and network caching off, so a reselected image is never served from a
            // cached earlier load.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                binding.previewImage.setImageURI(data.getData());
            } else {
                Picasso.get()
                        .load(data.getData())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(binding.previewImage, new Callback() {
                            @Override
                            public void onSuccess() {

                            }
                            @Override
                            public void onError(Exception e) {
                                AppLog.e("PicassoException", e.getMessage());
                            }
                        });
            }
            AppLog.e("filepath", filePath);
        }
    }

    public String getPath(Uri uri) {
        // Queries the MediaStore DATA column for the picked URI and returns the file path from the
        // first row.
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 3, the storage request, is handled here. A denial or an empty result does
        // nothing, and the user must tap again.
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                select_photo_from_gallery();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics are cleared only if they still hold this instance's views. A newer instance
        // may already have replaced them in its own init, and clearing them then would null out
        // that screen's views.
        if (checkImageLayout == findViewById(R.id.checkImageLayout)) {
            checkImageLayout = navBarTopPanel = workPlaceContainer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While a preview is showing, the back key only hides it, returning to the two choices. A
        // second press leaves the screen.
        if(checkImageLayout.getVisibility() == View.VISIBLE){
            checkImageLayout.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
