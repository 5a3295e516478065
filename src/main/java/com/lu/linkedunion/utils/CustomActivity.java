/*
 * Adds the app background image to each subclass screen's content root on every start. onStart
 * detaches the view left by the last start, builds a new ImageView and loads the image through a
 * Picasso instance kept for the activity's life. It then attaches the view with match-parent
 * params and fixed margins to whichever of four root layout types it finds. onDestroy shuts that
 * Picasso instance down.
 */
package com.lu.linkedunion.utils;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.squareup.picasso.Picasso;

/**
 * On every start, loads the app background image into a fresh ImageView and puts it in the
 * window's content root in place of the last start's one.
 */
public class CustomActivity extends BaseActivity
{
    /**
     * The view attached on the last start, kept so the next onStart can detach it.
     */
    ImageView imgView;
    /**
     * Built on the first onStart of this activity instance and reused on later starts until
     * onDestroy.
     */
    Picasso picasso;

    @Override
    protected void onStart()
    {
        super.onStart();

        // A new view is created on each onStart, so the last start's view leaves the root first.
        if (imgView != null && imgView.getParent() != null) {
            ((ViewGroup) imgView.getParent()).removeView(imgView);
        }
        imgView = new ImageView(this);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // A separate Picasso instance whose listener logs load failures, built on the screen's
        // first start and shut down in onDestroy. R.drawable.background shows until loading ends.
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.listener(new Picasso.Listener()
        {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception)
            {
                Log.e("PicassoException","Custom "+exception.getMessage());
            }

        });
        if (picasso == null) {
            picasso = builder.build();
        }
        // fit() sizes the request to the view's measured size, so the load waits until layout
        // gives the view a size; centerCrop then fills that size.
        picasso
                    .load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAppBgImage())
                    .placeholder(R.drawable.background)
                    .fit()
                    .centerCrop()
                    .into(imgView);
        // android.R.id.content is the parent view that holds the layout set through
        // setContentView.
        View content = getWindow().getDecorView().findViewById(android.R.id.content);

        // Each branch needs its own LayoutParams subclass. The LinearLayout, RelativeLayout and
        // ConstraintLayout branches append the view after the existing children, while the
        // FrameLayout branch inserts it at index 0, beneath them. A root of any other type gets no
        // image.
        if(content instanceof LinearLayout){
            LinearLayout head = (LinearLayout) content;
    
            imgView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                    ViewGroup.LayoutParams.MATCH_PARENT));
    
            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) imgView.getLayoutParams();
            imgParams.setMargins(0,-50,0,-20);
    
            head.addView(imgView);
        }else if(content instanceof FrameLayout){
            FrameLayout head = (FrameLayout) content;
            imgView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                    ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) imgView.getLayoutParams();
            imgParams.setMargins(0,-50,0,-20);
            head.addView(imgView, 0);
        }else if(content instanceof RelativeLayout){
            RelativeLayout head = (RelativeLayout) content;
            imgView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                    ViewGroup.LayoutParams.MATCH_PARENT));
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
            imgParams.setMargins(0,-50,0,-20);
            head.addView(imgView);
        }else if(content instanceof ConstraintLayout){
            ConstraintLayout head = (ConstraintLayout) content;
            imgView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                        ViewGroup.LayoutParams.MATCH_PARENT));

            ConstraintLayout.LayoutParams imgParams = (ConstraintLayout.LayoutParams) imgView.getLayoutParams();
            imgParams.setMargins(0,-50,0,-20);
            head.addView(imgView);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // picasso stays null if onStart never ran, so the check avoids calling shutdown on
        // nothing.
        if (picasso != null) {
            picasso.shutdown();
        }
    }
}
