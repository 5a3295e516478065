/*
 * Shows Navigation entries as grid cells with a name and an icon, choosing between two cell
 * layouts by the stored theme value. Theme "1" uses navigation_grid_item_theme1 and tints that
 * layout's right arrow. Any other value uses navigation_grid_item and leaves the arrow unset. Text
 * colour is applied on each bind, icons load through Picasso scaled to fit the cell, and taps go
 * to this adapter's listener with the row's current position.
 */
package com.lu.linkedunion.ui.home.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {

    private List<Navigation> navigationList;
    private Context context;

    /**
     * Each adapter keeps its own listener, so a finished screen is not kept by the class.
     */
    private OnItemClickListener listener;

    public NavigationAdapter(Context context, List<Navigation> navigationList) {
        this.context = context;
        this.navigationList = navigationList;
    }

    /**
     * A non-static inner class, so its click handler can read the adapter's listener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView navigationName;
        /**
         * rightArrow stays null unless the theme was "1" when the holder was built.
         */
        public ImageView icon, rightArrow;

        public ViewHolder(View itemView) {
            super(itemView);

            navigationName = itemView.findViewById(R.id.nav_title);
            icon = itemView.findViewById(R.id.img);

            // Same test as in onCreateViewHolder, which builds this holder right after inflating.
            // right_icon is only looked up for the theme-1 layout.
            if (SharedPreferenceHandler.getTheme().equals("1")){

                rightArrow = itemView.findViewById(R.id.right_icon);
                rightArrow.setImageTintList(ColorStateList.valueOf(Utility.hexToColour(SharedPreferenceHandler.getMenuItemArrowColour())));

            }

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        // getLayoutPosition is read at tap time, so a recycled holder reports the
                        // row it now shows.
                        listener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored, and the layout depends only on the stored theme. Every holder made
        // while that value is unchanged therefore uses the same layout.
        if (SharedPreferenceHandler.getTheme().equals("1")){

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.navigation_grid_item_theme1, parent, false);

            return new ViewHolder(view);

        } else {


            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.navigation_grid_item, parent, false);

            return new ViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Navigation navigation = navigationList.get(position);
        holder.navigationName.setText(navigation.getName());
        // Drops any load still pending for this recycled ImageView, so an icon meant for an
        // earlier row cannot arrive after the new one.
        Picasso.get().cancelRequest(holder.icon);
        // Set on every bind, so rows pick up a changed colour preference as they are rebound.
        holder.navigationName.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getMenuItemTextColour()));

        String defaultImage = API.PATH_FOR_NAVIGATION_ICONS+ navigation.getIcon();
        // Example: an icon value "home.png" is not a valid URL, so API.PATH_FOR_NAVIGATION_ICONS
        // followed by home.png is loaded; a full http or https URL loads unchanged.
        String imagePath = URLUtil.isValidUrl(navigation.getIcon()) ? navigation.getIcon() : defaultImage;
        // fit() waits until the ImageView is measured and resizes the image to its bounds.
        // centerInside keeps the whole image visible at its aspect ratio, and app_logo shows in
        // the meantime. The callbacks only log.
        Picasso.get()
                .load(imagePath)
                .placeholder(R.drawable.app_logo)
                .fit()
                .centerInside()
                .into(holder.icon, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d("PicassoException", "Image loaded");
                    }

                    @Override
                    public void onError(Exception e) {
                        AppLog.e("PicassoException", e.getMessage());
                    }
                });

        AppLog.e("ImagePath", imagePath);
    }

    @Override
    public int getItemCount() {
        // The list is read live, with no null check, unlike the member adapters.
        return navigationList.size();
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position);
    }
}
