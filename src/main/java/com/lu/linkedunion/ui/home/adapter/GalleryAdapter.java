/*
 * Binds a list of Gallery items to RecyclerView rows showing a name, a description and a thumbnail
 * loaded by Picasso, with a spinner until the load ends. Holders are made from one layout and
 * rebound as rows scroll. Each bind restarts the spinner and the image load for that row's item.
 * Row taps go through the holder's click handler to this adapter's listener, with the row's
 * current position.
 */
package com.lu.linkedunion.ui.home.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.ui.home.model.Gallery;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.sentry.Sentry;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    private List<Gallery> galleryList;
    /**
     * Each adapter keeps its own listener, so a finished screen is not kept by the class.
     */
    private OnItemClickListener listener;

    /**
     * A non-static inner class, so its click handler can read the adapter's listener field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, details;
        public ImageView thumbnail;
        ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            title =  view.findViewById(R.id.title);
            details = view.findViewById(R.id.details);
            thumbnail =  view.findViewById(R.id.thumbnail);
            progressBar = view.findViewById(R.id.progressBar);

            // The handler is set once per holder. getLayoutPosition is read at tap time, so a
            // recycled holder reports the row it shows now.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(itemView, getLayoutPosition());
                }
            });
        }
    }


    public GalleryAdapter(List<Gallery> galleryList) {
        this.galleryList = galleryList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Gallery gallery = galleryList.get(position);
        holder.title.setText(gallery.getName());
        holder.details.setText(gallery.getGalleryDescription());

        // Shown again on every bind, because a recycled holder may have hidden it after an earlier
        // load.
        holder.progressBar.setVisibility(View.VISIBLE);
        final String defaultImage = API.PATH_FOR_GALLERY + gallery.getImage();
        // Example: an image value "a.jpg" is not a valid URL, so API.PATH_FOR_GALLERY followed by
        // a.jpg is loaded; a full http or https URL is loaded unchanged.
        final String imagePath = URLUtil.isValidUrl(gallery.getImage()) ? gallery.getImage() : defaultImage;

        // no_image_available replaces the thumbnail if loading fails. Both callbacks hide the
        // spinner, and failures are also reported to Sentry.
        Picasso.get().load(imagePath).error(R.drawable.no_image_available).into(holder.thumbnail, new Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                Sentry.captureException(e);
                Log.e("PicassoException", "Gallery Adapter "+e.getMessage());
                holder.progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is read live, so the item count always follows its current size.
        return galleryList.size();
    }


    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position);
    }
}
