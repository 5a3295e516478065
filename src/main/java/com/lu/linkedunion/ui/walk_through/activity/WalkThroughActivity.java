/*
 * Shows a swipeable tutorial whose pages come from walkthrough rows in the local database. When
 * the database holds none, it fetches them from the server through AppModel and reads the database
 * again once that call succeeds. onCreate binds the themed layout, reads the "from" extra,
 * attaches TutorialAdapter and the page indicator to the pager, then fills the adapter's list. The
 * adapter builds each page from that list: the page image, the title and body in the theme's
 * colours, and the shared background image. The skip text closes the screen; when the screen was
 * reached from login, it first marks the walkthrough as shown and opens HomeActivity.
 */
package com.lu.linkedunion.ui.walk_through.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.custom_views.CirclePageIndicator;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.databinding.ActivityWalkThroughBinding;
import com.lu.linkedunion.databinding.ActivityWalkthroughTheme1Binding;
import com.lu.linkedunion.ui.home.activity.HomeActivity;
import com.lu.linkedunion.ui.walk_through.interfaces.IconPagerAdapter;
import com.lu.linkedunion.ui.walk_through.model.Walkthrough;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomActivity;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;
import com.lu.linkedunion.utils.WebserviceCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WalkThroughActivity extends CustomActivity
{
    /**
     * The pager draws its pages from this adapter's own walkThroughList, not from
     * walkThroughArrayList.
     */
    TutorialAdapter adapter;
    DatabaseHelper databaseHelper;
    /**
     * Holds the rows from the last database read and is replaced by a new list on each
     * retrieveWalkThroughFromDB call. Its size is the modulus used for the indicator position.
     */
    List<Walkthrough> walkThroughArrayList = new ArrayList<>();
    /**
     * Caller tag from the "from" intent extra. It stays "" when the extra is absent, so the skip
     * button then only finishes the screen.
     */
    String from = "";
    ViewPager viewPager;
    CirclePageIndicator pageControl;
    TextView skipTxt;
    ImageView bgImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bindViews must run first, because every view field used below stays null until it sets
        // the content view.
        bindViews();

        Intent i = getIntent();
        if (i != null && i.hasExtra("from"))
        {
            from = i.getStringExtra("from");
        }

        Utility.setStatusBarColour(this);

        databaseHelper = new DatabaseHelper(this);

        // The adapter and indicator are attached before any data exists, so the pager starts with
        // zero pages and gains them through notifyDataSetChanged.
        adapter = new TutorialAdapter();
        viewPager.setAdapter(adapter);
        pageControl.setViewPager(viewPager);

        // The local table is read first. Only an empty result triggers the network fetch, whose
        // success handler reads the table again.
        retrieveWalkThroughFromDB();
        if (walkThroughArrayList.isEmpty()){
            getWalkThrough();
        }

        pageControl.setSnap(true);
        skipTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the login entry point records that the walkthrough was seen and moves on to
                // home with the "tutorial" tag. Any other caller just finishes, returning to the
                // previous screen.
                if (from.equalsIgnoreCase("login")){
                    SharedPreferenceHandler.setDidShowWalkthrough(true);
                    Intent i = new Intent(WalkThroughActivity.this, HomeActivity.class);
                    i.putExtra("from","tutorial");
                    startActivity(i);
                }
                    finish();
            }
        });

        // Keeps the page indicator in step with the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The selected position is reduced modulo the row count of walkThroughArrayList before
            // it reaches the indicator. For example, position 4 with three rows shows as 1.
            @Override
            public void onPageSelected(int position)
            {
                // Here below line is used to set current item
                // to that selected item on swipe.
                pageControl.setCurrentItem(position % walkThroughArrayList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Sets the content view to the theme "1" layout or the default one and binds the screen's
     * views from it.
     */
    public void bindViews() {
        // A stored theme of "1" picks the theme-1 layout, and any other value picks the default.
        // Both bindings expose the same four views, so the rest of the screen works with either
        // layout.
        if (SharedPreferenceHandler.getTheme().equals("1")) {
            ActivityWalkthroughTheme1Binding binding = DataBindingUtil.setContentView(this, R.layout.activity_walkthrough_theme1);
            viewPager = binding.viewPager;
            pageControl = binding.pageControl;
            skipTxt = binding.skipTxt;
            bgImageView = binding.bgImageView;
        } else {
            ActivityWalkThroughBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_walk_through);
            viewPager = binding.viewPager;
            pageControl = binding.pageControl;
            skipTxt = binding.skipTxt;
            bgImageView = binding.bgImageView;
        }
    }

    /**
     * On success the JSON output is not read; the screen reloads its rows from the database
     * instead. On error the call is only logged and the pager keeps whatever pages it had.
     */
    private void getWalkThrough() {
        AppModel.getInstance().getWalkThrough(new WebserviceCallback() {
            @Override
            public void onSuccess(JSONObject output) {
                retrieveWalkThroughFromDB();
            }

            @Override
            public void onError(String error) {
                AppLog.e("fail", error);
            }
        });
    }

    /**
     * Swaps walkThroughArrayList for a fresh database read and appends those rows to the adapter's
     * list, which is not cleared here. notifyDataSetChanged then makes the pager recount its pages
     * from getCount.
     */
    private void retrieveWalkThroughFromDB()
    {
        walkThroughArrayList.clear();
        walkThroughArrayList = databaseHelper.getAllWalkThrough();
        adapter.walkThroughList.addAll(walkThroughArrayList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one tutorial_item view per row of walkThroughList. The icon resource it reports is
     * always 0.
     */
    private class TutorialAdapter extends PagerAdapter implements IconPagerAdapter
    {
        List<Walkthrough> walkThroughList = new ArrayList<>();

        /**
         * Rows whose id is "custom" return their image value unchanged, and instantiateItem parses
         * that value as a drawable resource id. Other rows get API.PATH_FOR_WALK_THROUGH prepended
         * to form the address to load.
         */
        public String getItemImage(int position) {
            if (walkThroughList.get(position).getId().equals("custom")) {
                return walkThroughList.get(position).getImage();
            }
            return API.PATH_FOR_WALK_THROUGH + walkThroughList.get(position).getImage();
        }

        public String getItemTitle(int position) {
            return walkThroughList.get(position).getTitle();
        }

        public String getItemDesc(int position) {
            return walkThroughList.get(position).getBody();
        }


        @Override
        public int getCount() {
            return walkThroughList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Each page's key object is its own view, because instantiateItem returns the inflated
            // layout.
            return view == object;
        }


        /**
         * Inflates one page, loads its picture, sets the title and body with their colours, and
         * reloads the screen-wide background image. It then adds the page to the container and
         * returns the page view as its key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.tutorial_item, null);

            ImageView tutorialImage = layout.findViewById(R.id.image);
            TextView title = layout.findViewById(R.id.titleTxt);
            TextView des = layout.findViewById(R.id.descTxt);


            if(walkThroughList.equals(null)){
                AppLog.e("walk_through", "null");
            }else{
                if (walkThroughList.get(position).getId().equals("custom")) {
                    // For "custom" rows the image string must parse as an int resource id;
                    // otherwise Integer.parseInt throws NumberFormatException before anything
                    // loads.
                    Picasso.get().load(Integer.parseInt(getItemImage(position))).into(tutorialImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e("PicassoException",e.getMessage());
                        }
                    });
                } else {
                    // Other rows load by address, and a failed load is only logged.
                    Picasso.get().load(getItemImage(position)).into(tutorialImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e("PicassoException",e.getMessage());
                        }
                    });
                }
            }

            // Text comes straight from the row. Below, each colour falls back to white when its
            // preference is empty and is otherwise parsed from hex by Utility.hexToColour.
            title.setText(getItemTitle(position));
            des.setText(getItemDesc(position));

            // Walk Through Custom Theme
            title.setTextColor(SharedPreferenceHandler.getWalkthroughTitleTextColor().isEmpty()?getResources().getColor(R.color.white):Utility.hexToColour(SharedPreferenceHandler.getWalkthroughTitleTextColor()));
            des.setTextColor(SharedPreferenceHandler.getWalkthroughBodyTextColor().isEmpty()?getResources().getColor(R.color.white):Utility.hexToColour(SharedPreferenceHandler.getWalkthroughBodyTextColor()));

            // Uses the walkthrough-specific background image when one is set and the app
            // background image otherwise, both under API.APP_LOGO_IMAGE_PATH. splash_background
            // shows until loading ends. bgImageView is shared by all pages, so every page build
            // reloads it.
            if (SharedPreferenceHandler.getWalkthroughBackgroundImage().equals("")) {
                Picasso.get()
                    .load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getAppBgImage())
                    .placeholder(R.drawable.splash_background)
                    .into(bgImageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e("PicassoException", e.getMessage());
                        }
                    });
            }
            else {
                Picasso.get()
                        .load(API.APP_LOGO_IMAGE_PATH + SharedPreferenceHandler.getWalkthroughBackgroundImage())
                        .placeholder(R.drawable.splash_background)
                        .into(bgImageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                Log.e("PicassoException", e.getMessage());
                            }
                        });
            }
            // The page is inserted at child index 0. The same layout is returned as the key that
            // isViewFromObject compares against.
            container.addView(layout, 0);

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The object is the layout that instantiateItem returned, so it can be removed from
            // the container directly.
            container.removeView((View) object);
        }

        @Override
        public int getIconResId(int index) {
            return 0;
        }
    }
}
