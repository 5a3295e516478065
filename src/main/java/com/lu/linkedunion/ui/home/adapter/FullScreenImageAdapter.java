/*
 * Supplies ViewPager pages that each show one image from a string array at full size, with a
 * progress bar until the load ends. Each page is inflated in instantiateItem, added to the
 * container and returned as its own key. isViewFromObject matches that key by identity, and
 * destroyItem removes the same view. Image entries may be full URLs or names under the gallery
 * path, and taps on an image go to one listener held in a static field.
 */
package com.lu.linkedunion.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.utils.AppLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.sentry.Sentry;

public class FullScreenImageAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Entries map straight to pages: page n shows images[n], and the page count is the array
     * length.
     */
    String[] images;
    /**
     * Static, so every instance of this adapter uses whichever listener was set last through
     * setOnItemClickListener.
     */
    private static OnItemClickListener listener;

    public FullScreenImageAdapter(Context context, String[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount()
    {
        return images.length;
    }


    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }


    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout params on the layout's own root are ignored, and the pager
        // gives the page its own.
        View itemView = inflater.inflate(R.layout.full_item_test, null);
        ImageView imageView = itemView.findViewById(R.id.img_test);
        ProgressBar progressBar = itemView.findViewById(R.id.progressBar);

        imageView.setOnClickListener(v ->
        {
            if (listener != null) {
                // The position is captured when the page is built, so each page reports the same
                // position for as long as it exists.
                listener.onItemClick(container, position);
            }
        });


        progressBar.setVisibility(View.VISIBLE);
        final String defaultImage = API.PATH_FOR_GALLERY + images[position];
        // Example: "photo.jpg" is not a valid URL, so API.PATH_FOR_GALLERY followed by photo.jpg
        // is loaded; a full http or https URL is loaded as given.
        final String imagePath = URLUtil.isValidUrl(images[position]) ? images[position] : defaultImage;
        // On failure Picasso shows no_image_available. Both callbacks hide the progress bar, and
        // errors are also sent to Sentry and logged.
        Picasso.get().load(imagePath).error(R.drawable.no_image_available).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                Sentry.captureException(e);
                progressBar.setVisibility(View.GONE);
                AppLog.e("PicassoException", e.getMessage());
            }
        });


        // instantiateItem must add the page to the container itself before returning it.
        container.addView(itemView, 0);
        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }




    public void setOnItemClickListener(final OnItemClickListener listener) {
        FullScreenImageAdapter.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(ViewGroup parent, int position);
    }
}
