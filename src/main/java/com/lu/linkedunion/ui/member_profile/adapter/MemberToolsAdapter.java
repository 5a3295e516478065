/*
 * Shows a list of Navigation items as grid cells, each with the item's name and a remote icon
 * loaded by Picasso, using the app logo as the placeholder. The ViewHolder reads the stored menu
 * text colour once, when a cell is created, and sends taps on the whole cell to the listener given
 * through setOnItemClickListener, along with the cell's layout position. The adapter keeps the
 * list passed to its constructor, so later changes to that list show only after the caller
 * notifies the adapter.
 */
package com.lu.linkedunion.ui.member_profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MemberToolsAdapter extends RecyclerView.Adapter<MemberToolsAdapter.ViewHolder> {

    /**
     * Kept as passed, not copied, and read directly by getItemCount and onBindViewHolder, so it
     * must not be null.
     */
    private List<Navigation> memberToolsList;
    private Context context;

    /**
     * Each adapter has its own listener, so each grid's clicks reach the listener set on it.
     */
    private OnItemClickListener listener;

    public MemberToolsAdapter(Context context, List<Navigation> memberToolsList) {
        this.context = context;
        this.memberToolsList = memberToolsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_tools_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder (ViewHolder holder,final int position) {
        Navigation navigation = memberToolsList.get(position);
        holder.navigationName.setText(navigation.getName());

        // The icon is a full URL and is loaded as the server sent it.
        String imagePath = navigation.getIcon();
        // The callback's onError only logs the message; onSuccess does nothing.
        Picasso.get().load(imagePath).placeholder(R.drawable.app_logo).into(holder.icon, new Callback() {
            @Override
            public void onSuccess() {                }

            @Override
            public void onError(Exception e) {
                AppLog.e("PicassoException", e.getMessage());
            }
        });
        AppLog.e("ImagePath", imagePath);
    }
    @Override
    public int getItemCount() {
        return memberToolsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView navigationName;
        public ImageView icon;
        public  RelativeLayout nav_bg;

        public ViewHolder(View itemView) {
            super(itemView);
            navigationName = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.img);
            nav_bg = itemView.findViewById(R.id.nav_bg);

            // The colour is read when the holder is created, not on each bind, so a changed colour
            // shows only on newly created cells.
            navigationName.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getMenuItemTextColour()));

            itemView.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that arrive before a listener is set are dropped.
                    if (listener != null)
                        listener.onItemClick (itemView, getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {

        void onItemClick (View view, int position);
    }

    /**
     * Replaces any earlier listener; passing null turns click handling off.
     */
    public void setOnItemClickListener (final OnItemClickListener mListener) {
        this.listener = mListener;
    }
}
