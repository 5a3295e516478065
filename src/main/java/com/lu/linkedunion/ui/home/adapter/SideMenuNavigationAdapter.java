/*
 * Shows side-menu navigation entries as RecyclerView rows, each with a name and an icon tinted
 * black. onCreateViewHolder inflates the side_menu_item layout into a MyViewHolder, and that
 * holder's click handler reports the row view and its layout position to the listener passed to
 * setOnItemClickListener. onBindViewHolder sets the name, picks the icon address, and loads the
 * icon with a Picasso instance it builds for that bind, logging any failed load.
 */
package com.lu.linkedunion.ui.home.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class SideMenuNavigationAdapter extends RecyclerView.Adapter<SideMenuNavigationAdapter.MyViewHolder> {

    private List<Navigation> sideMenuNavigationList;
    private Context context;
    /**
     * Each adapter keeps its own listener, so a finished screen is not kept by the class.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView navigationImage;
        public TextView navigationName;

        public MyViewHolder(View itemView) {
            super(itemView);
            navigationImage = itemView.findViewById(R.id.sideMenuIcon);
            navigationName = itemView.findViewById(R.id.sideMenuText);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is checked at click time, so clicks before a listener is set are
                    // dropped and a listener set later still receives them.
                    if (listener != null) {
                        listener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });
        }
    }

    public SideMenuNavigationAdapter(Context context, List<Navigation> sideMenuNavigationList) {
        this.context = context;
        this.sideMenuNavigationList = sideMenuNavigationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.side_menu_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Navigation sideMenuNavigation = sideMenuNavigationList.get(position);
        holder.navigationName.setText(sideMenuNavigation.getName());
        // SRC_ATOP draws black only where the icon has pixels and keeps its alpha, so every loaded
        // icon appears as a black shape whatever its own colours.
        holder.navigationImage.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.black),
                PorterDuff.Mode.SRC_ATOP));

        //use the icon as a full URL if valid, otherwise build it from the icons path
        String icon = API.PATH_FOR_SIDE_MENU_NAVIGATION_ICONS + sideMenuNavigation.getIcon();
        // For example, an icon value "home.png" yields the icons path followed by "home.png",
        // whereas a value URLUtil accepts as a full URL is loaded unchanged.
        if (URLUtil.isValidUrl(sideMenuNavigation.getIcon())) {
            icon = sideMenuNavigation.getIcon();
        }
        // The builder gives a separate instance whose listener logs the exception message of each
        // failed load it runs; Picasso.get() is not used here.
        Picasso picasso = new Picasso.Builder(context)
                .listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                        AppLog.e("PicassoException", exception.getMessage());
                    }
                })
                .build();

        picasso.load(icon).into(holder.navigationImage);

    }

    @Override
    public int getItemCount() {
        return sideMenuNavigationList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
